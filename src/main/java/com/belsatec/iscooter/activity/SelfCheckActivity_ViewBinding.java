/*
 * Wires the activity's toolbar views and test label to its fields, and makes the back button call
 * onViewClicked through a debounced listener; unbind clears all of it.
 */
package com.belsatec.iscooter.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belsatec.iscooter.R;

public class SelfCheckActivity_ViewBinding implements Unbinder {
  private SelfCheckActivity target;

  private View tbIbLeftView;

  public SelfCheckActivity_ViewBinding(SelfCheckActivity target) {
    // Without an explicit root view, it searches the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SelfCheckActivity_ViewBinding(final SelfCheckActivity target, View source) {
    this.target = target;

    View view;
    // A missing view makes the lookup fail at bind time, and the message names both the field and
    // the click method that need it.
    view = Utils.findRequiredView(source, R.id.tb_ib_left, "field 'tbIbLeft' and method 'onViewClicked'");
    target.tbIbLeft = Utils.castView(view, R.id.tb_ib_left, "field 'tbIbLeft'", ImageButton.class);
    // The view is kept so that unbind can detach its listener.
    tbIbLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tbIvCenter = Utils.findRequiredViewAsType(source, R.id.tb_iv_center, "field 'tbIvCenter'", ImageView.class);
    target.tbTvCenter = Utils.findRequiredViewAsType(source, R.id.tb_tv_center, "field 'tbTvCenter'", TextView.class);
    target.tbIbRight = Utils.findRequiredViewAsType(source, R.id.tb_ib_right, "field 'tbIbRight'", ImageButton.class);
    target.test = Utils.findRequiredViewAsType(source, R.id.test, "field 'test'", TextView.class);
  }

  @Override
  public void unbind() {
    SelfCheckActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbIbLeft = null;
    target.tbIvCenter = null;
    target.tbTvCenter = null;
    target.tbIbRight = null;
    target.test = null;

    // Removing the listener stops the view from calling back into a finished activity.
    tbIbLeftView.setOnClickListener(null);
    tbIbLeftView = null;
  }
}
