/*
 * Binds MoreFragment's four toolbar views and its two menu rows by id, and sends clicks on the two
 * rows to the fragment's onViewClicked. The constructor assigns the fragment's fields directly and
 * keeps the clicked views. unbind(), which the fragment calls from onDestroyView, then clears the
 * fields and detaches both listeners. A second unbind() throws because target is nulled first.
 */
package com.belsatec.iscooter.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belsatec.iscooter.R;

public class MoreFragment_ViewBinding implements Unbinder {
  private MoreFragment target;

  private View moreVersionView;

  private View moreShareView;

  public MoreFragment_ViewBinding(final MoreFragment target, View source) {
    this.target = target;

    View view;
    // The toolbar views are bound without listeners, even though tbIbLeft and tbIbRight are
    // buttons, so taps on them reach no handler through this binding.
    target.tbIbLeft = Utils.findRequiredViewAsType(source, R.id.tb_ib_left, "field 'tbIbLeft'", ImageButton.class);
    target.tbIvCenter = Utils.findRequiredViewAsType(source, R.id.tb_iv_center, "field 'tbIvCenter'", ImageView.class);
    target.tbTvCenter = Utils.findRequiredViewAsType(source, R.id.tb_tv_center, "field 'tbTvCenter'", TextView.class);
    target.tbIbRight = Utils.findRequiredViewAsType(source, R.id.tb_ib_right, "field 'tbIbRight'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.more_version, "field 'moreVersion' and method 'onViewClicked'");
    target.moreVersion = Utils.castView(view, R.id.more_version, "field 'moreVersion'", RelativeLayout.class);
    moreVersionView = view;
    // Both rows share one handler that switches on the clicked view's id. A repeat click is
    // dropped while an earlier debounced click's reset is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_share, "field 'moreShare' and method 'onViewClicked'");
    target.moreShare = Utils.castView(view, R.id.more_share, "field 'moreShare'", RelativeLayout.class);
    moreShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbIbLeft = null;
    target.tbIvCenter = null;
    target.tbTvCenter = null;
    target.tbIbRight = null;
    target.moreVersion = null;
    target.moreShare = null;

    // The listeners hold the constructor's target parameter, so removing them is what stops clicks
    // from reaching the destroyed fragment's handler.
    moreVersionView.setOnClickListener(null);
    moreVersionView = null;
    moreShareView.setOnClickListener(null);
    moreShareView = null;
  }
}
