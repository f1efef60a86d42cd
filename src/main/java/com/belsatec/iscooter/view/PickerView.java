/*
 * Draws up to five strings from a list, centred on a selected index, and moves that index as the
 * finger drags vertically. setData stores the list and picks its middle item. onDraw lays the rows
 * out around the view's centre, each row shrinking and fading with its distance from the
 * selection. onTouchEvent turns drag distance into whole-row steps through select, which clamps
 * the index to the list and redraws only on a change.
 */
package com.belsatec.iscooter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list of texts with the selected one large in the middle and its neighbours smaller
 * and fainter above and below. Dragging by one row height moves the selection by one; it stops
 * at the first and last item.
 */
public class PickerView extends View {
    /**
     * Rows drawn on each side of the selection; 2 gives five rows in all, fewer near either end of
     * the list.
     */
    private static final int SHOWN_EACH_SIDE = 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One row in pixels: the spacing between drawn rows and also the drag distance for one step,
     * 80 px at density 2.
     */
    private final float itemHeight;
    private final float maxTextSize;
    private List<String> data = new ArrayList<String>();
    private int selected;
    /**
     * Y of the drag anchor, moved by whole rows so the leftover distance carries into the next
     * move event.
     */
    private float lastY;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = 40 * density;
        maxTextSize = 24 * density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#333333"));
    }

    /**
     * Shows data with its middle item selected.
     */
    public void setData(List<String> data) {
        // The list is kept by reference, not copied, so later changes to it show on the next draw.
        this.data = data;
        // Middle index: 5 items give 2, 4 items give 2, an empty list gives 0 and nothing is
        // drawn.
        selected = data.size() / 2;
        invalidate();
    }

    public int getCurrentSelected() {
        return selected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        for (int d = -SHOWN_EACH_SIDE; d <= SHOWN_EACH_SIDE; d++) {
            int i = selected + d;
            if (i < 0 || i >= data.size()) {
                continue;
            }
            // The text size drops a quarter per row of distance: at density 2, 48 px in the
            // middle, 36 px one row away and 24 px two rows away.
            float scale = 1f - 0.25f * Math.abs(d);
            paint.setTextSize(maxTextSize * scale);
            // The alpha drops 35% per row of distance: 255 in the middle, 165 one row away, 76 two
            // rows away.
            paint.setAlpha((int) (255 * (1f - 0.35f * Math.abs(d))));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // The ascent is negative, so subtracting half of ascent plus descent centres the
            // glyphs vertically on the row's centre line.
            float baseline = centerY + d * itemHeight - (fm.ascent + fm.descent) / 2;
            canvas.drawText(data.get(i), centerX, baseline, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for ACTION_DOWN is what makes the view receive the following ACTION_MOVE
        // events of the gesture.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down brings the items above into the middle.
                while (event.getY() - lastY >= itemHeight) {
                    // With 80 px rows, a 100 px drag makes one step and carries 20 px over, so the
                    // next 60 px down makes the next step.
                    lastY += itemHeight;
                    select(selected - 1);
                }
                // Dragging up by a row brings the next, later item into the middle.
                while (lastY - event.getY() >= itemHeight) {
                    lastY -= itemHeight;
                    select(selected + 1);
                }
                break;
        }
        return true;
    }

    /**
     * Clamps to 0 through size minus 1. At either end lastY still advances, so extra dragging past
     * the end does not build up, and reversing the drag acts after one row.
     */
    private void select(int index) {
        int clamped = Math.max(0, Math.min(data.size() - 1, index));
        if (clamped != selected) {
            selected = clamped;
            invalidate();
        }
    }
}
