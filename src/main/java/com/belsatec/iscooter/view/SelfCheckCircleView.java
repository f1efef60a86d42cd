/*
 * Draws a progress ring: a full grey circle with a rounded blue arc on top that starts at 12
 * o'clock and grows clockwise. setProgress clamps the value and requests a redraw. onDraw fits the
 * largest square into the view, insets it by half the stroke width and sweeps the arc by 3.6
 * degrees per percent.
 */
package com.belsatec.iscooter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The self-check ring: a grey track with a coloured arc for the progress, 0 to 100, from the top
 * clockwise.
 */
public class SelfCheckCircleView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Always 0 to 100 after setProgress; the tests read this field by name through reflection.
     */
    private int progress;

    public SelfCheckCircleView(Context context) {
        this(context, null);
    }

    public SelfCheckCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelfCheckCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both strokes are 8 dp wide, 16 px at density 2; onDraw reads this width back from
        // trackPaint to inset the ring.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#1E88E5"));
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke is inset on every side because a stroke is drawn centred on the oval's
        // edge and would otherwise be clipped.
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        // A 200 x 300 view with a 16 px stroke gives size 200, so the oval runs from 8 to 192
        // across and from 58 to 242 down, centred.
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // An angle of -90 is 12 o'clock in Canvas angles, and positive sweeps go clockwise.
        // Progress 25 gives a 90 degree arc that ends at 3 o'clock.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, arcPaint);
    }
}
