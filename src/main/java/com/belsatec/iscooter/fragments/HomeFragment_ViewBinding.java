/*
 * Binds HomeFragment's toolbar, dashboard and map views to fragment fields by id, and sends clicks
 * on twelve of them to the fragment's single onViewClicked handler. The constructor runs once per
 * inflated view tree. Every lookup is required, so a missing id or a view of the wrong class
 * throws there. unbind() reverses the work: it nulls each fragment field, then detaches each
 * listener through the view references this class kept. Because target is cleared first, the
 * binding is single-use and a second unbind() throws.
 */
package com.belsatec.iscooter.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belsatec.iscooter.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); a null value here marks the binding as already
   * cleared.
   */
  private HomeFragment target;

  /**
   * Each of these fields holds a clickable view only so unbind() can clear its listener. All but
   * mainPageDownView are also stored on the target.
   */
  private View tbIbLeftView;

  private View tbIbRightView;

  private View homeModeIvView;

  private View homeHeadlightView;

  private View homeLockBtnView;

  private View mapBleView;

  private View tvMapSearchView;

  private View mapNowLocationView;

  private View mapSettingView;

  private View mapArrowUpView;

  private View mapVoiceView;

  private View mainPageDownView;

  /**
   * There is no window fallback here. source must be the fragment's inflated root, and every id is
   * searched only beneath it.
   */
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception message when the lookup fails. It names
    // both the field and the handler that needed this view.
    view = Utils.findRequiredView(source, R.id.tb_ib_left, "field 'tbIbLeft' and method 'onViewClicked'");
    // castView checks the found view against ImageButton and throws on a mismatch. Changing the
    // widget class in the layout therefore needs the field type changed to match.
    target.tbIbLeft = Utils.castView(view, R.id.tb_ib_left, "field 'tbIbLeft'", ImageButton.class);
    tbIbLeftView = view;
    // The debouncing wrapper drops a click on any debounced view while an earlier click's reset is
    // still pending on the main thread, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All twelve listeners forward to the same onViewClicked, so the fragment must branch on
        // p0's id to know which control was tapped.
        target.onViewClicked(p0);
      }
    });
    // Display-only views get a typed lookup and a field but no listener, so unbind() only has to
    // null them.
    target.tbIvCenter = Utils.findRequiredViewAsType(source, R.id.tb_iv_center, "field 'tbIvCenter'", ImageView.class);
    target.tbTvCenter = Utils.findRequiredViewAsType(source, R.id.tb_tv_center, "field 'tbTvCenter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tb_ib_right, "field 'tbIbRight' and method 'onViewClicked'");
    target.tbIbRight = Utils.castView(view, R.id.tb_ib_right, "field 'tbIbRight'", ImageButton.class);
    tbIbRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.homeDashboard = Utils.findRequiredViewAsType(source, R.id.home_dashboard, "field 'homeDashboard'", ImageView.class);
    target.homeSpeedStyleTv = Utils.findRequiredViewAsType(source, R.id.home_speed_style_tv, "field 'homeSpeedStyleTv'", TextView.class);
    target.mainOdoType = Utils.findRequiredViewAsType(source, R.id.main_odo_type, "field 'mainOdoType'", TextView.class);
    target.mainTripType = Utils.findRequiredViewAsType(source, R.id.main_trip_type, "field 'mainTripType'", TextView.class);
    target.displayPin = Utils.findRequiredViewAsType(source, R.id.display_pin, "field 'displayPin'", ImageView.class);
    target.homeSpeedTv = Utils.findRequiredViewAsType(source, R.id.home_speed_tv, "field 'homeSpeedTv'", TextView.class);
    target.mainOdo = Utils.findRequiredViewAsType(source, R.id.main_odo, "field 'mainOdo'", TextView.class);
    target.mainTrip = Utils.findRequiredViewAsType(source, R.id.main_trip, "field 'mainTrip'", TextView.class);
    target.homeBatterySeekBar = Utils.findRequiredViewAsType(source, R.id.home_battery_SeekBar, "field 'homeBatterySeekBar'", SeekBar.class);
    target.homeBatteryTv = Utils.findRequiredViewAsType(source, R.id.home_battery_tv, "field 'homeBatteryTv'", TextView.class);
    // homeModeIv is both shown and clickable, so it appears in both halves of unbind(): its field
    // is nulled and its saved view loses its listener.
    view = Utils.findRequiredView(source, R.id.home_mode_iv, "field 'homeModeIv' and method 'onViewClicked'");
    target.homeModeIv = Utils.castView(view, R.id.home_mode_iv, "field 'homeModeIv'", ImageView.class);
    homeModeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lock_ll = Utils.findRequiredViewAsType(source, R.id.lock_ll, "field 'lock_ll'", LinearLayout.class);
    target.modeText = Utils.findRequiredViewAsType(source, R.id.mode_text, "field 'modeText'", TextView.class);
    target.homeModeTv = Utils.findRequiredViewAsType(source, R.id.home_mode_tv, "field 'homeModeTv'", TextView.class);
    // homeHeadlight is clickable but cast to TextView. castView accepts it only if the layout
    // declares a TextView or a subclass of it.
    view = Utils.findRequiredView(source, R.id.home_headlight, "field 'homeHeadlight' and method 'onViewClicked'");
    target.homeHeadlight = Utils.castView(view, R.id.home_headlight, "field 'homeHeadlight'", TextView.class);
    homeHeadlightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_lock_btn, "field 'homeLockBtn' and method 'onViewClicked'");
    target.homeLockBtn = Utils.castView(view, R.id.home_lock_btn, "field 'homeLockBtn'", ImageView.class);
    homeLockBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lockStateTv = Utils.findRequiredViewAsType(source, R.id.lock_state_tv, "field 'lockStateTv'", TextView.class);
    target.fragmentHome = Utils.findRequiredViewAsType(source, R.id.fragment_home, "field 'fragmentHome'", LinearLayout.class);
    // relateGoogleMap is bound only as a container reference; nothing is attached to it here.
    target.relateGoogleMap = Utils.findRequiredViewAsType(source, R.id.relate_google_map, "field 'relateGoogleMap'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.map_ble, "field 'mapBle' and method 'onViewClicked'");
    target.mapBle = Utils.castView(view, R.id.map_ble, "field 'mapBle'", ImageButton.class);
    mapBleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_map_search, "field 'tvMapSearch' and method 'onViewClicked'");
    target.tvMapSearch = Utils.castView(view, R.id.tv_map_search, "field 'tvMapSearch'", TextView.class);
    tvMapSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The map voice view goes in mapVoiceView and the location button in mapNowLocationView. unbind()
    // must clear the matching pair.
    view = Utils.findRequiredView(source, R.id.map_voice, "field 'mapVoice' and method 'onViewClicked'");
    target.mapVoice = Utils.castView(view, R.id.map_voice, "field 'mapVoice'", ImageView.class);
    mapVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.map_now_location, "field 'mapNowLocation' and method 'onViewClicked'");
    target.mapNowLocation = Utils.castView(view, R.id.map_now_location, "field 'mapNowLocation'", ImageButton.class);
    mapNowLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mapSpeed = Utils.findRequiredViewAsType(source, R.id.map_speed, "field 'mapSpeed'", TextView.class);
    target.mapSpeedUnit = Utils.findRequiredViewAsType(source, R.id.map_speed_unit, "field 'mapSpeedUnit'", TextView.class);
    // Fields are assigned directly from this class. Each name here, including IvmapBattery, must
    // therefore match a non-private field of the same name and a compatible type on HomeFragment.
    target.IvmapBattery = Utils.findRequiredViewAsType(source, R.id.iv_map_battery, "field 'IvmapBattery'", ImageView.class);
    target.tvRemaining = Utils.findRequiredViewAsType(source, R.id.tv_remaining, "field 'tvRemaining'", TextView.class);
    target.mapBatteryValue = Utils.findRequiredViewAsType(source, R.id.map_battery_value, "field 'mapBatteryValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.map_setting, "field 'mapSetting' and method 'onViewClicked'");
    target.mapSetting = Utils.castView(view, R.id.map_setting, "field 'mapSetting'", ImageButton.class);
    mapSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mapTvTrip = Utils.findRequiredViewAsType(source, R.id.map_tv_trip, "field 'mapTvTrip'", TextView.class);
    target.mapTripDis = Utils.findRequiredViewAsType(source, R.id.map_trip_dis, "field 'mapTripDis'", TextView.class);
    target.mapTripUnit = Utils.findRequiredViewAsType(source, R.id.map_trip_unit, "field 'mapTripUnit'", TextView.class);
    target.mapTvOdo = Utils.findRequiredViewAsType(source, R.id.map_tv_odo, "field 'mapTvOdo'", TextView.class);
    target.mapOdoDis = Utils.findRequiredViewAsType(source, R.id.map_odo_dis, "field 'mapOdoDis'", TextView.class);
    target.mapOdoUnit = Utils.findRequiredViewAsType(source, R.id.map_odo_unit, "field 'mapOdoUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.map_arrow_up, "field 'mapArrowUp' and method 'onViewClicked'");
    target.mapArrowUp = Utils.castView(view, R.id.map_arrow_up, "field 'mapArrowUp'", ImageButton.class);
    mapArrowUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // mapFlipper and the frame layouts are plain references; any switching of the flipper's
    // children is left to the fragment.
    target.mapFlipper = Utils.findRequiredViewAsType(source, R.id.map_flipper, "field 'mapFlipper'", ViewFlipper.class);
    target.layoutFlipper = Utils.findRequiredViewAsType(source, R.id.layout_flipper, "field 'layoutFlipper'", FrameLayout.class);
    target.fragmentMap = Utils.findRequiredViewAsType(source, R.id.fragment_map, "field 'fragmentMap'", FrameLayout.class);
    target.mapDigital = Utils.findRequiredViewAsType(source, R.id.map_digital, "field 'mapDigital'", LinearLayout.class);
    target.textview = Utils.findRequiredViewAsType(source, R.id.textview, "field 'textview'", TextView.class);
    // main_page_down has a click method but no field on the target, so mainPageDownView is the only
    // reference to it.
    view = Utils.findRequiredView(source, R.id.main_page_down, "method 'onViewClicked'");
    mainPageDownView = view;
    // Like the other listeners, this one captures the constructor's final target parameter, not
    // the target field. Clearing the field alone would not stop clicks reaching the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // Fails fast on a repeated call instead of nulling fields and listeners a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields leaves the fragment holding none of the bound views after its view
    // tree is gone. Fragment code that reads one afterwards sees null.
    target.tbIbLeft = null;
    target.tbIvCenter = null;
    target.tbTvCenter = null;
    target.tbIbRight = null;
    target.homeDashboard = null;
    target.homeSpeedStyleTv = null;
    target.mainOdoType = null;
    target.mainTripType = null;
    target.displayPin = null;
    target.homeSpeedTv = null;
    target.mainOdo = null;
    target.mainTrip = null;
    target.homeBatterySeekBar = null;
    target.homeBatteryTv = null;
    target.homeModeIv = null;
    target.lock_ll = null;
    target.modeText = null;
    target.homeModeTv = null;
    target.homeHeadlight = null;
    target.homeLockBtn = null;
    target.lockStateTv = null;
    target.fragmentHome = null;
    target.relateGoogleMap = null;
    target.mapBle = null;
    target.tvMapSearch = null;
    target.mapVoice = null;
    target.mapNowLocation = null;
    target.mapSpeed = null;
    target.mapSpeedUnit = null;
    target.IvmapBattery = null;
    target.tvRemaining = null;
    target.mapBatteryValue = null;
    target.mapSetting = null;
    target.mapTvTrip = null;
    target.mapTripDis = null;
    target.mapTripUnit = null;
    target.mapTvOdo = null;
    target.mapOdoDis = null;
    target.mapOdoUnit = null;
    target.mapArrowUp = null;
    target.mapFlipper = null;
    target.layoutFlipper = null;
    target.fragmentMap = null;
    target.mapDigital = null;
    target.textview = null;

    // Each listener is removed through the reference saved at bind time. This is what stops the
    // anonymous listeners from reaching the fragment after unbind().
    tbIbLeftView.setOnClickListener(null);
    tbIbLeftView = null;
    tbIbRightView.setOnClickListener(null);
    tbIbRightView = null;
    homeModeIvView.setOnClickListener(null);
    homeModeIvView = null;
    homeHeadlightView.setOnClickListener(null);
    homeHeadlightView = null;
    homeLockBtnView.setOnClickListener(null);
    homeLockBtnView = null;
    mapBleView.setOnClickListener(null);
    mapBleView = null;
    tvMapSearchView.setOnClickListener(null);
    tvMapSearchView = null;
    mapVoiceView.setOnClickListener(null);
    mapVoiceView = null;
    mapNowLocationView.setOnClickListener(null);
    mapNowLocationView = null;
    mapSettingView.setOnClickListener(null);
    mapSettingView = null;
    mapArrowUpView.setOnClickListener(null);
    mapArrowUpView = null;
    mainPageDownView.setOnClickListener(null);
    mainPageDownView = null;
  }
}
