/*
 * Binds the settings screen's views to fields on a SettingActivity and routes their clicks to it,
 * using Butter Knife's Unbinder contract. The constructor looks up every view by id under a root
 * view, casts each to its declared type and stores it on the activity. Clickable views also get a
 * debouncing listener that calls the activity's single onViewClicked handler, and a reference to
 * each is kept here. unbind reverses this: it clears the activity's view fields, detaches every
 * listener it attached, and can run only once per binding.
 */
package com.belsatec.iscooter.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belsatec.iscooter.R;

/**
 * Each instance binds one activity and holds it in target until unbind clears it, so the instance
 * is single-use.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as already unbound and throws.
   */
  private SettingActivity target;

  /**
   * This and the other private View fields below keep only the views given a click listener, so
   * unbind can detach exactly those listeners; views bound without a listener have no field here.
   */
  private View tbIbLeftView;

  private View settingsRenameLlView;

  private View settingsPwdLlView;

  private View settingsUnitBtnView;

  private View settingLightLlView;

  private View settingBeamLightView;

  private View settingWalkModeView;

  private View settingStartupTipsView;

  private View settingStartupZeroView;

  private View settingStartupNonZeroView;

  private View settingsSystemInfoLlView;

  private View settingsGearLlView;

  private View settingsSelfCheckLlView;

  /**
   * Uses the window's decor view as the search root, so the activity's layout must already be in
   * the window or the first required lookup fails.
   */
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in layout field order and each one throws if its id is missing, so a failure
   * partway leaves earlier fields on target assigned and their listeners attached.
   */
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // The description string only goes into the error message raised when the id is missing; it
    // names both the field and the handler so a missing view can be traced to either.
    view = Utils.findRequiredView(source, R.id.tb_ib_left, "field 'tbIbLeft' and method 'onViewClicked'");
    // castView checks the found view against ImageButton and throws on a mismatch, so a layout
    // change to another widget type fails here instead of at first use.
    target.tbIbLeft = Utils.castView(view, R.id.tb_ib_left, "field 'tbIbLeft'", ImageButton.class);
    tbIbLeftView = view;
    // Butter Knife's debouncing listener ignores a click that arrives before the main thread
    // re-enables clicks after the previous one, and this gate is shared by every such listener, so
    // two bound views tapped in the same moment yield one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view below calls this same handler, so onViewClicked must tell them
        // apart by the clicked view's id; adding a clickable view means adding a case there.
        target.onViewClicked(v);
      }
    });
    // Display-only views get no listener, so they are assigned directly and need no stored
    // reference for unbind.
    target.tbIvCenter = Utils.findRequiredViewAsType(source, R.id.tb_iv_center, "field 'tbIvCenter'", ImageView.class);
    target.tbTvCenter = Utils.findRequiredViewAsType(source, R.id.tb_tv_center, "field 'tbTvCenter'", TextView.class);
    target.tbIbRight = Utils.findRequiredViewAsType(source, R.id.tb_ib_right, "field 'tbIbRight'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.settings_rename_ll, "field 'settingsRenameLl' and method 'onViewClicked'");
    target.settingsRenameLl = Utils.castView(view, R.id.settings_rename_ll, "field 'settingsRenameLl'", LinearLayout.class);
    settingsRenameLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_pwd_ll, "field 'settingsPwdLl' and method 'onViewClicked'");
    target.settingsPwdLl = Utils.castView(view, R.id.settings_pwd_ll, "field 'settingsPwdLl'", LinearLayout.class);
    settingsPwdLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_unit_btn, "field 'settingsUnitBtn' and method 'onViewClicked'");
    // The switch gets a click listener, not a checked-change listener, so only user taps reach
    // onViewClicked; calling setChecked in code does not.
    target.settingsUnitBtn = Utils.castView(view, R.id.settings_unit_btn, "field 'settingsUnitBtn'", Switch.class);
    settingsUnitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_light_ll, "field 'settingLightLl' and method 'onViewClicked'");
    target.settingLightLl = Utils.castView(view, R.id.setting_light_ll, "field 'settingLightLl'", LinearLayout.class);
    settingLightLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_beam_light, "field 'settingBeamLight' and method 'onViewClicked'");
    target.settingBeamLight = Utils.castView(view, R.id.setting_beam_light, "field 'settingBeamLight'", ImageView.class);
    settingBeamLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.settingsBeamLightLl = Utils.findRequiredViewAsType(source, R.id.settings_beam_light_ll, "field 'settingsBeamLightLl'", LinearLayout.class);
    // Bound as a plain View with no cast, so any widget type at this id is accepted.
    target.settingsBeamLightView = Utils.findRequiredView(source, R.id.settings_beam_light_view, "field 'settingsBeamLightView'");
    view = Utils.findRequiredView(source, R.id.setting_walk_mode, "field 'settingWalkMode' and method 'onViewClicked'");
    target.settingWalkMode = Utils.castView(view, R.id.setting_walk_mode, "field 'settingWalkMode'", ImageView.class);
    settingWalkModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_startup_tips, "field 'settingStartupTips' and method 'onViewClicked'");
    target.settingStartupTips = Utils.castView(view, R.id.setting_startup_tips, "field 'settingStartupTips'", ImageView.class);
    settingStartupTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_startup_zero, "field 'settingStartupZero' and method 'onViewClicked'");
    target.settingStartupZero = Utils.castView(view, R.id.setting_startup_zero, "field 'settingStartupZero'", ImageButton.class);
    settingStartupZeroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_startup_non_zero, "field 'settingStartupNonZero' and method 'onViewClicked'");
    target.settingStartupNonZero = Utils.castView(view, R.id.setting_startup_non_zero, "field 'settingStartupNonZero'", ImageButton.class);
    settingStartupNonZeroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound without a listener, like the other display-only views; taps on it do not reach
    // onViewClicked.
    target.settingStartupWalkLl = Utils.findRequiredViewAsType(source, R.id.setting_startup_walk_ll, "field 'settingStartupWalkLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.settings_system_info_ll, "field 'settingsSystemInfoLl' and method 'onViewClicked'");
    target.settingsSystemInfoLl = Utils.castView(view, R.id.settings_system_info_ll, "field 'settingsSystemInfoLl'", LinearLayout.class);
    settingsSystemInfoLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_gear_ll, "field 'settingsGearLl' and method 'onViewClicked'");
    target.settingsGearLl = Utils.castView(view, R.id.settings_gear_ll, "field 'settingsGearLl'", LinearLayout.class);
    settingsGearLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_self_check_ll, "field 'settingsSelfCheckLl' and method 'onViewClicked'");
    target.settingsSelfCheckLl = Utils.castView(view, R.id.settings_self_check_ll, "field 'settingsSelfCheckLl'", LinearLayout.class);
    settingsSelfCheckLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are touched so the binding counts as released even if a later step
    // throws, and a retry fails fast instead of running twice.
    this.target = null;

    // After this block the activity's view fields are null, so any code on the activity that uses
    // them after unbind fails with a NullPointerException.
    target.tbIbLeft = null;
    target.tbIvCenter = null;
    target.tbTvCenter = null;
    target.tbIbRight = null;
    target.settingsRenameLl = null;
    target.settingsPwdLl = null;
    target.settingsUnitBtn = null;
    target.settingLightLl = null;
    target.settingBeamLight = null;
    target.settingsBeamLightLl = null;
    target.settingsBeamLightView = null;
    target.settingWalkMode = null;
    target.settingStartupTips = null;
    target.settingStartupZero = null;
    target.settingStartupNonZero = null;
    target.settingStartupWalkLl = null;
    target.settingsSystemInfoLl = null;
    target.settingsGearLl = null;
    target.settingsSelfCheckLl = null;

    // Removing each listener drops the anonymous class's reference to the activity, so a view that
    // outlives the binding does not keep the activity reachable; clicks after this point do
    // nothing.
    tbIbLeftView.setOnClickListener(null);
    tbIbLeftView = null;
    settingsRenameLlView.setOnClickListener(null);
    settingsRenameLlView = null;
    settingsPwdLlView.setOnClickListener(null);
    settingsPwdLlView = null;
    settingsUnitBtnView.setOnClickListener(null);
    settingsUnitBtnView = null;
    settingLightLlView.setOnClickListener(null);
    settingLightLlView = null;
    settingBeamLightView.setOnClickListener(null);
    settingBeamLightView = null;
    settingWalkModeView.setOnClickListener(null);
    settingWalkModeView = null;
    settingStartupTipsView.setOnClickListener(null);
    settingStartupTipsView = null;
    settingStartupZeroView.setOnClickListener(null);
    settingStartupZeroView = null;
    settingStartupNonZeroView.setOnClickListener(null);
    settingStartupNonZeroView = null;
    settingsSystemInfoLlView.setOnClickListener(null);
    settingsSystemInfoLlView = null;
    settingsGearLlView.setOnClickListener(null);
    settingsGearLlView = null;
    settingsSelfCheckLlView.setOnClickListener(null);
    settingsSelfCheckLlView = null;
  }
}
