/*
 * Fills the activity's view fields from its layout and routes clicks on the back button and the
 * four gear rows to SpeedLimitActivity.onClick. The constructor finds each view by id under a root
 * view, checks its type and assigns it. It keeps the five clickable views so that unbind can later
 * drop their listeners. unbind nulls every field and listener and can run only once.
 */
package com.belsatec.iscooter.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belsatec.iscooter.R;

public class SpeedLimitActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null here means the bindings were already cleared.
   */
  private SpeedLimitActivity target;

  /**
   * The clickable views are kept apart from the activity's fields so unbind can still clear their
   * listeners after those fields are nulled.
   */
  private View topBackBtnView;
  private View gearOneLimitView;
  private View gearTwoLimitView;
  private View gearThreeLimitView;
  private View gearFourLimitView;

  /**
   * Searches the whole window from its decor view, which holds the content set in onCreate, so it
   * works only after setContentView.
   */
  public SpeedLimitActivity_ViewBinding(SpeedLimitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SpeedLimitActivity_ViewBinding(final SpeedLimitActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the field and method in this text if the id is
    // missing from the layout; castView then checks that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.top_back_btn, "field 'topBackBtn' and method 'onClick'");
    target.topBackBtn = Utils.castView(view, R.id.top_back_btn, "field 'topBackBtn'", ImageView.class);
    topBackBtnView = view;
    // The debouncing listener lets one click through and ignores clicks that follow in quick
    // succession, so a fast double tap on a row doesn't open two picker dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are found and cast in a single call.
    target.topBackTitle = Utils.findRequiredViewAsType(source, R.id.top_back_title, "field 'topBackTitle'", TextView.class);
    target.gearOneLimitValue = Utils.findRequiredViewAsType(source, R.id.gear_one_limit_value, "field 'gearOneLimitValue'", TextView.class);
    target.gearOneLimitUnit = Utils.findRequiredViewAsType(source, R.id.gear_one_limit_unit, "field 'gearOneLimitUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.gear_one_limit, "field 'gearOneLimit' and method 'onClick'");
    target.gearOneLimit = Utils.castView(view, R.id.gear_one_limit, "field 'gearOneLimit'", RelativeLayout.class);
    gearOneLimitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.gearTwoLimitValue = Utils.findRequiredViewAsType(source, R.id.gear_two_limit_value, "field 'gearTwoLimitValue'", TextView.class);
    target.gearTwoLimitUnit = Utils.findRequiredViewAsType(source, R.id.gear_two_limit_unit, "field 'gearTwoLimitUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.gear_two_limit, "field 'gearTwoLimit' and method 'onClick'");
    target.gearTwoLimit = Utils.castView(view, R.id.gear_two_limit, "field 'gearTwoLimit'", RelativeLayout.class);
    gearTwoLimitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.gearThreeLimitValue = Utils.findRequiredViewAsType(source, R.id.gear_three_limit_value, "field 'gearThreeLimitValue'", TextView.class);
    target.gearThreeLimitUnit = Utils.findRequiredViewAsType(source, R.id.gear_three_limit_unit, "field 'gearThreeLimitUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.gear_three_limit, "field 'gearThreeLimit' and method 'onClick'");
    target.gearThreeLimit = Utils.castView(view, R.id.gear_three_limit, "field 'gearThreeLimit'", RelativeLayout.class);
    gearThreeLimitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.gearFourLimitValue = Utils.findRequiredViewAsType(source, R.id.gear_four_limit_value, "field 'gearFourLimitValue'", TextView.class);
    target.gearFourLimitUnit = Utils.findRequiredViewAsType(source, R.id.gear_four_limit_unit, "field 'gearFourLimitUnit'", TextView.class);
    // Gear four's row is wired like the others; what a tap does is left to the activity's switch.
    view = Utils.findRequiredView(source, R.id.gear_four_limit, "field 'gearFourLimit' and method 'onClick'");
    target.gearFourLimit = Utils.castView(view, R.id.gear_four_limit, "field 'gearFourLimit'", RelativeLayout.class);
    gearFourLimitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SpeedLimitActivity target = this.target;
    // A second call fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding no longer holds the activity.
    this.target = null;

    target.topBackBtn = null;
    target.topBackTitle = null;
    target.gearOneLimitValue = null;
    target.gearOneLimitUnit = null;
    target.gearOneLimit = null;
    target.gearTwoLimitValue = null;
    target.gearTwoLimitUnit = null;
    target.gearTwoLimit = null;
    target.gearThreeLimitValue = null;
    target.gearThreeLimitUnit = null;
    target.gearThreeLimit = null;
    target.gearFourLimitValue = null;
    target.gearFourLimitUnit = null;
    target.gearFourLimit = null;

    // Removing the listeners stops the views' click handlers from keeping a reference back to the
    // activity.
    topBackBtnView.setOnClickListener(null);
    topBackBtnView = null;
    gearOneLimitView.setOnClickListener(null);
    gearOneLimitView = null;
    gearTwoLimitView.setOnClickListener(null);
    gearTwoLimitView = null;
    gearThreeLimitView.setOnClickListener(null);
    gearThreeLimitView = null;
    gearFourLimitView.setOnClickListener(null);
    gearFourLimitView = null;
  }
}
