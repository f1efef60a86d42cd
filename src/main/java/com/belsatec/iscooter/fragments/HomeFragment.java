/*
 * Shows a dashboard page and a map page for the scooter, switched by main_page_down and
 * map_arrow_up, and drives mode, headlight and lock from taps. CODE_OK or a checked 10-byte frame
 * marks the link connected, and a disconnect resets the readings. Each data broadcast is first
 * matched as text for mode, headlight, unit, lock and device id, then decoded as a frame into
 * speed, battery, trip and odo. Taps send a command and a later query through one Handler; isLock,
 * lightOn and modeStyle change only on replies, and num, taken from the unit, scales every
 * reading.
 */
package com.belsatec.iscooter.fragments;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belsatec.iscooter.R;
import com.belsatec.iscooter.activity.SettingActivity;
import com.belsatec.iscooter.bluetooth.BytesUtils;
import com.belsatec.iscooter.bluetooth.DiscoverActivity;
import com.belsatec.iscooter.bluetooth.LFBluetootService;
import com.belsatec.iscooter.googlemap.SportsActivity;
import com.belsatec.iscooter.utils.Constants;
import com.belsatec.iscooter.utils.MyApplication;
import com.belsatec.iscooter.utils.SystemUtility;
import com.belsatec.iscooter.utils.YiHuoUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.UnsupportedEncodingException;

//首页 fragment：仪表盘页与地图页，规则同 MainActivity
public class HomeFragment extends Fragment implements OnMapReadyCallback {

    Unbinder unbinder;
    @BindView(R.id.tb_ib_left)
    ImageButton tbIbLeft;
    @BindView(R.id.tb_iv_center)
    ImageView tbIvCenter;
    @BindView(R.id.tb_tv_center)
    TextView tbTvCenter;
    @BindView(R.id.tb_ib_right)
    ImageButton tbIbRight;
    @BindView(R.id.home_dashboard)
    ImageView homeDashboard;
    @BindView(R.id.home_speed_style_tv)
    TextView homeSpeedStyleTv;
    @BindView(R.id.main_odo_type)
    TextView mainOdoType;
    @BindView(R.id.main_trip_type)
    TextView mainTripType;
    @BindView(R.id.display_pin)
    ImageView displayPin;
    @BindView(R.id.home_speed_tv)
    TextView homeSpeedTv;
    @BindView(R.id.main_odo)
    TextView mainOdo;
    @BindView(R.id.main_trip)
    TextView mainTrip;
    @BindView(R.id.home_battery_SeekBar)
    SeekBar homeBatterySeekBar;
    @BindView(R.id.home_battery_tv)
    TextView homeBatteryTv;
    @BindView(R.id.home_mode_iv)
    ImageView homeModeIv;
    @BindView(R.id.lock_ll)
    LinearLayout lock_ll;
    @BindView(R.id.mode_text)
    TextView modeText;
    @BindView(R.id.home_mode_tv)
    TextView homeModeTv;
    @BindView(R.id.home_headlight)
    TextView homeHeadlight;
    @BindView(R.id.home_lock_btn)
    ImageView homeLockBtn;
    @BindView(R.id.lock_state_tv)
    TextView lockStateTv;
    @BindView(R.id.fragment_home)
    LinearLayout fragmentHome;
    @BindView(R.id.relate_google_map)
    RelativeLayout relateGoogleMap;
    @BindView(R.id.map_ble)
    ImageButton mapBle;
    @BindView(R.id.tv_map_search)
    TextView tvMapSearch;
    @BindView(R.id.map_voice)
    ImageView mapVoice;
    @BindView(R.id.map_now_location)
    ImageButton mapNowLocation;
    @BindView(R.id.map_speed)
    TextView mapSpeed;
    @BindView(R.id.map_speed_unit)
    TextView mapSpeedUnit;
    @BindView(R.id.iv_map_battery)
    ImageView IvmapBattery;
    @BindView(R.id.tv_remaining)
    TextView tvRemaining;
    @BindView(R.id.map_battery_value)
    TextView mapBatteryValue;
    @BindView(R.id.map_setting)
    ImageButton mapSetting;
    @BindView(R.id.map_tv_trip)
    TextView mapTvTrip;
    @BindView(R.id.map_trip_dis)
    TextView mapTripDis;
    @BindView(R.id.map_trip_unit)
    TextView mapTripUnit;
    @BindView(R.id.map_tv_odo)
    TextView mapTvOdo;
    @BindView(R.id.map_odo_dis)
    TextView mapOdoDis;
    @BindView(R.id.map_odo_unit)
    TextView mapOdoUnit;
    @BindView(R.id.map_arrow_up)
    ImageButton mapArrowUp;
    @BindView(R.id.map_flipper)
    ViewFlipper mapFlipper;
    @BindView(R.id.layout_flipper)
    FrameLayout layoutFlipper;
    @BindView(R.id.fragment_map)
    FrameLayout fragmentMap;
    @BindView(R.id.map_digital)
    LinearLayout mapDigital;
    @BindView(R.id.textview)
    TextView textview;

    /**
     * isLock and lightOn follow the scooter's last replies and decide which command a tap sends.
     * modeClick ignores taps on mode, headlight and lock until the delayed query has gone out.
     */
    private boolean isConnect;
    private boolean isLock;
    private boolean lightOn;
    private boolean modeClick;
    /**
     * The last mode reply, "1" before any reply arrives; a tap on mode sends the mode that follows
     * it.
     */
    private String modeStyle = "1";
    /**
     * 1 for kilometres and 0.62 for miles, set by showUnit; every speed and distance is multiplied
     * by it before display.
     */
    private double num;
    /**
     * "KMH", or anything else, which showUnit treats as miles.
     */
    private String unit;
    private SharedPreferences preferences;
    /**
     * The shared editor of MyApplication.preferences; each write here commits at once.
     */
    private SharedPreferences.Editor editor;
    /**
     * Created with the fragment on the looper of the thread that creates it. All delayed commands
     * and queries go through it, so onDestroyView can drop them in one call.
     */
    private final Handler mTimeHandler = new Handler();
    /**
     * Null until onMapReady, which moveToLastLocation checks for.
     */
    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The receiver uses both, so they are set before it is registered below.
        preferences = MyApplication.preferences;
        editor = preferences.edit();
        // The toolbar shows the logo, not a title; left connects, right opens the settings.
        tbIvCenter.setVisibility(View.VISIBLE);
        tbTvCenter.setVisibility(View.GONE);
        tbIbLeft.setImageResource(R.mipmap.ic_bluetooth);
        tbIbLeft.setContentDescription(getText(R.string.home_connect));
        tbIbLeft.setVisibility(View.VISIBLE);
        tbIbRight.setImageResource(R.mipmap.menu_setting);
        tbIbRight.setContentDescription(getText(R.string.more_settings));
        tbIbRight.setVisibility(View.VISIBLE);

        // A new map fragment replaces whatever fragment_map holds each time the view is created,
        // and getMapAsync hands the map to onMapReady.
        SupportMapFragment mapFragment = new SupportMapFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_map, mapFragment).commit();
        mapFragment.getMapAsync(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(LFBluetootService.ACTION_BLE_CODE_OK);
        filter.addAction(LFBluetootService.ACTION_GATT_DISCONNECTED);
        filter.addAction(LFBluetootService.ACTION_DATA_AVAILABLE);
        // Registered here and unregistered in onDestroyView, so broadcasts reach only a live view.
        requireContext().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a unit changed in settings shows on return.
        unit = preferences.getString(Constants.PREFERENCES_UNIT, "MPH");
        // This also sets num, so frames decoded after it use the new factor.
        showUnit(unit);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered first, so no broadcast runs against views that are being unbound.
        requireContext().unregisterReceiver(mReceiver);
        // The delayed commands touch the bound views, which unbind() clears.
        mTimeHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }

    @OnClick({R.id.tb_ib_left, R.id.tb_ib_right, R.id.home_mode_iv, R.id.home_headlight, R.id.home_lock_btn,
            R.id.map_ble, R.id.tv_map_search, R.id.map_voice, R.id.map_now_location, R.id.map_setting,
            R.id.map_arrow_up, R.id.main_page_down})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tb_ib_left:
            case R.id.map_ble:
                // If DiscoverActivity is already running in this task, CLEAR_TOP closes the
                // screens above it instead of starting a second copy.
                startActivity(new Intent(getContext(), DiscoverActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.tb_ib_right:
            case R.id.map_setting:
                startActivity(new Intent(getContext(), SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.tv_map_search:
                startActivity(new Intent(getContext(), SportsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.main_page_down:
                // The two pages only swap visibility. Each reading is written to both pages, so
                // either page is current when shown.
                fragmentHome.setVisibility(View.GONE);
                relateGoogleMap.setVisibility(View.VISIBLE);
                break;
            case R.id.map_arrow_up:
                relateGoogleMap.setVisibility(View.GONE);
                fragmentHome.setVisibility(View.VISIBLE);
                break;
            case R.id.map_now_location:
                moveToLastLocation();
                break;
            case R.id.home_headlight:// 大灯
                if (isConnect) {
                    if (!modeClick) {
                        // modeClick is shared by mode, headlight and lock, so one pending command
                        // blocks all three until its query has gone out.
                        modeClick = true;
                        // 0：关闭 1：打开 ?：查询
                        mTimeHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the expected state at once, but lightOn changes only when
                                // the HLGT reply arrives. For example, with the light off the
                                // button turns selected, "HLGT=1" goes out at 200 ms and "HLGT=?"
                                // at 300 ms.
                                homeHeadlight.setSelected(!lightOn);
                                LFBluetootService.getInstent().sendString(lightOn ? "HLGT=0" : "HLGT=1");
                            }
                        }, 200);
                        mTimeHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                modeClick = false;
                                // Cleared here, 100 ms after the command, so a new tap can follow
                                // the query.
                                LFBluetootService.getInstent().sendString("HLGT=?");
                            }
                        }, 300);
                    }
                } else {
                    // When not connected, a dialog is shown and nothing is sent.
                    SystemUtility.disconnectDialog(getContext());
                }
                break;
            case R.id.home_lock_btn:// 车锁
                if (isConnect) {
                    if (!modeClick) {
                        modeClick = true;
                        // 0：解锁 1：锁车 ?：查询; the "+LOCK=?" reply decides isLock.
                        homeLockBtn.setSelected(!isLock);
                        // Unlike the headlight, the lock command goes out at once, and its query
                        // 300 ms later.
                        LFBluetootService.getInstent().sendString(isLock ? "+LOCK=0" : "+LOCK=1");
                        mTimeHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LFBluetootService.getInstent().sendString("+LOCK=?");
                                modeClick = false;
                            }
                        }, 300);
                    }
                } else {
                    SystemUtility.disconnectDialog(getContext());
                }
                break;
            case R.id.home_mode_iv:// 模式
                if (isConnect) {
                    if (!modeClick) {
                        modeClick = true;
                        // 1：慢速 2：中速 3：高速, cycling 1 → 2 → 3 → 1
                        mTimeHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Reads modeStyle when it runs, 200 ms after the tap: "2" sends
                                // "+MODE=3", and "3" or any other value sends "+MODE=1".
                                if (modeStyle.equals("1")) {
                                    LFBluetootService.getInstent().sendString("+MODE=2");
                                } else if (modeStyle.equals("2")) {
                                    LFBluetootService.getInstent().sendString("+MODE=3");
                                } else {
                                    LFBluetootService.getInstent().sendString("+MODE=1");
                                }
                            }
                        }, 200);
                        mTimeHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Sent at 400 ms, 200 ms after the change; its "+MODE=n" reply
                                // updates modeStyle.
                                LFBluetootService.getInstent().sendString("+MODE=?");
                                modeClick = false;
                            }
                        }, 400);
                    }
                } else {
                    SystemUtility.disconnectDialog(getContext());
                }
                break;
        }
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        mMap = googleMap;
        // The my-location layer needs fine location; without it the map still loads but does not
        // show the phone's own position.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
        }
    }

    /**
     * Centres the map on the last known fix, GPS first, then network, as SportsActivity reads it.
     */
    private void moveToLastLocation() {
        Context context = requireContext();
        // Stops when the map is not ready or when neither fine nor coarse location is granted;
        // either one of them is enough.
        if (mMap == null
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Uses last known fixes only and requests no new location, so with no cached fix the
        // camera does not move.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), 13));
        }
    }

    /**
     * 接收蓝牙连接状态及车辆数据的广播
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (LFBluetootService.ACTION_BLE_CODE_OK.equals(action)) {
                // An accepted password counts as connected even before any frame arrives.
                isConnect = true;
                // Written to preferences under "isConnect", so the flag outlives this view.
                editor.putBoolean("isConnect", isConnect).commit();
            } else if (LFBluetootService.ACTION_GATT_DISCONNECTED.equals(action)) {
                isConnect = false;
                // Zeroes the readings and buttons, but isLock, lightOn and modeStyle keep their
                // last values until new replies arrive.
                showDefaultView();
                editor.putBoolean("isConnect", isConnect).commit();
            } else if (LFBluetootService.ACTION_DATA_AVAILABLE.equals(action)) {
                final byte[] txValue = intent.getByteArrayExtra(LFBluetootService.EXTRA_DATA);
                // Every data broadcast is matched as text first, so string replies and binary
                // frames share this path.
                checkCarStyle(new String(txValue));

                // This one exact frame, compared as upper-case hex, makes the app drop the current
                // link.
                if (BytesUtils.BytesToString(txValue).equals("AAA404555500000ABB")) {
                    LFBluetootService.getInstent().disconnect(
                            LFBluetootService.getInstent().getConnectedAddress());
                }

                //校验成功，解析数据
                if (txValue.length == 10
                        && (txValue[0] & 0xFF) == 0xAA
                        && (txValue[9] & 0xFF) == 0xBB
                        && ((YiHuoUtil.getXor(txValue) & 0xFF) == (txValue[8] & 0xFF))) {
                    // A frame that passes the check also marks the link connected, so data alone
                    // enables the buttons.
                    isConnect = true;
                    editor.putBoolean("isConnect", isConnect).commit();
                    // Only frames passing all four checks (length, first byte, last byte, check
                    // byte) reach showFrame; shorter, longer or mismatched ones are dropped.
                    showFrame(txValue);
                }
            }
        }
    };

    /**
     * 0xA1: battery % in byte 3, speed in tenths in bytes 4..5; 0xA2: trip in tenths in bytes
     * 3..4, odo in tenths in bytes 5..7. All big-endian, shown in the stored unit.
     */
    private void showFrame(byte[] txValue) {
        // A type byte other than 0xA1 or 0xA2 changes nothing.
        switch (txValue[1] & 0xFF) {
            case 0xA1: {
                // Capped at 100, so the text and the seek bar never go past 100%.
                int cl = Math.min(txValue[3] & 0xFF, 100);
                int sd = ((txValue[4] & 0xFF) << 8) | txValue[5] & 0xFF;
                float speedValue = sd / 10f;
                // For example, bytes 4..5 = 00 FA give 250, which is 25.0 km/h, or "15.5" in miles
                // (25.0 × 0.62).
                String speed = String.format("%.1f", speedValue * num);
                homeSpeedTv.setText(speed);
                mapSpeed.setText(speed);
                // The pointer's rotation in degrees grows linearly with the shown speed: 25.0
                // gives about 168.9 degrees.
                setSpeedValue((float) ((speedValue * num) * 6.7555555555555555));
                homeBatteryTv.setText(cl + "%");
                mapBatteryValue.setText(cl + "%");
                homeBatterySeekBar.setProgress(cl);
                break;
            }
            case 0xA2: {
                int jl = ((txValue[3] & 0xFF) << 8) | txValue[4] & 0xFF;
                // Three bytes, so odo reaches 16777215 tenths; for example, 00 27 10 = 10000 gives
                // "1000.0" km or "620.0" miles.
                int lc = ((txValue[5] & 0xFF) << 16) | (txValue[6] & 0xFF) << 8 | txValue[7] & 0xFF;
                String trip = String.format("%.1f", jl * num / 10.0);
                String odo = String.format("%.1f", lc * num / 10.0);
                mainTrip.setText(trip);
                mapTripDis.setText(trip);
                mainOdo.setText(odo);
                mapOdoDis.setText(odo);
                break;
            }
        }
    }

    /**
     * 解析车辆回复的字符串，更新状态
     */
    private void checkCarStyle(String model) {
        try {
            // Reinterprets the UTF-8 bytes as GBK; if that charset is missing, the text stays as
            // received.
            model = new String(model.getBytes("utf-8"), "gbk");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // A device-id reply starts the status queries.
        if (model.contains("imoogoo")) {
            // Any reply containing the marker schedules the four queries, so a repeated reply
            // sends them again.
            sendStatusQueries();
        }

        //1：初级2：中级3：高级
        if (model.equals("+MODE=1")) {
            // showMode records the style that the next tap cycles from.
            showMode("1", R.drawable.selector_mode_beginner, R.string.home_beginner);
        } else if (model.equals("+MODE=2")) {
            showMode("2", R.drawable.selector_mode_medium, R.string.home_medium);
        } else if (model.equals("+MODE=3")) {
            showMode("3", R.drawable.selector_mode_adv, R.string.home_advanced);
        }

        // 0：关闭 1：打开
        if (model.equals("HLGT=0")) {
            lightOn = false;
            homeHeadlight.setSelected(false);
        } else if (model.equals("HLGT=1")) {
            lightOn = true;
            homeHeadlight.setSelected(true);
        }

        //0：公制 1：英制
        if (model.contains("+UNIT=")) {
            // An unexpected value such as "+UNIT=2" keeps the current unit but still redraws it.
            if (model.equals("+UNIT=0")) {
                unit = "KMH";
                editor.putString(Constants.PREFERENCES_UNIT, unit).commit();
            } else if (model.equals("+UNIT=1")) {
                unit = "MPH";
                editor.putString(Constants.PREFERENCES_UNIT, unit).commit();
            }
            showUnit(unit);
        }

        // 0：开锁 其他：锁车
        if (model.contains("+LOCK=")) {
            // Only the exact "+LOCK=0" means unlocked; any other text containing "+LOCK=", such as
            // "+LOCK=1", counts as locked.
            isLock = !model.equals("+LOCK=0");
            lockStateTv.setText(isLock ? R.string.home_lock : R.string.home_unlock);
            homeLockBtn.setSelected(isLock);
        }
    }

    /**
     * Shared by the three mode replies; the caller supplies the image and text.
     */
    private void showMode(String style, int imageRes, int textRes) {
        modeStyle = style;
        // The button stays selected until a disconnect resets it in showDefaultView.
        homeModeIv.setSelected(true);
        homeModeIv.setImageResource(imageRes);
        homeModeTv.setText(textRes);
    }

    /**
     * 识别车型后，依次查询公英制、模式、大灯、车锁，相隔 200 ms
     */
    private void sendStatusQueries() {
        String[] queries = {"+UNIT=?", "+MODE=?", "HLGT=?", "+LOCK=?"};
        // For i = 0..3 the delays are 400, 600, 800 and 1000 ms after the reply, so the queries go
        // out one at a time.
        for (int i = 0; i < queries.length; i++) {
            final String query = queries[i];
            mTimeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LFBluetootService.getInstent().sendString(query);
                }
            }, 400 + 200 * i);
        }
    }

    /**
     * 根据单位显示当前速度单位：KMH 为公里，其他为英里
     */
    private void showUnit(String unit) {
        String distanceUnit;
        String speedUnit;
        // Only the exact "KMH" selects kilometres; "MPH", or any other text, selects miles.
        if (unit.equals("KMH")) {
            num = 1;
            mainOdoType.setText(R.string.settings_km);
            distanceUnit = "KM";
            speedUnit = "KM/H";
            homeDashboard.setImageResource(R.mipmap.home_dashboard_km);
        } else {
            // showFrame multiplies readings by this, so the raw values show at 62% of their size.
            num = 0.62;
            mainOdoType.setText(R.string.settings_mile);
            distanceUnit = "MILES";
            speedUnit = "MPH";
            homeDashboard.setImageResource(R.mipmap.home_dashboard_mile);
        }
        // Trip and odo use the same unit on both pages.
        mainTripType.setText(distanceUnit);
        mapTripUnit.setText(distanceUnit);
        mapOdoUnit.setText(distanceUnit);
        homeSpeedStyleTv.setText(speedUnit);
        mapSpeedUnit.setText(speedUnit);
    }

    /**
     * 断开后读数归零，按钮恢复默认
     */
    private void showDefaultView() {
        mainOdo.setText("0");
        mainTrip.setText("0");
        homeSpeedTv.setText("0");
        homeBatteryTv.setText("0%");
        homeBatterySeekBar.setProgress(0);
        // The map page gets the same zeros as the dashboard.
        mapOdoDis.setText("0");
        mapTripDis.setText("0");
        mapSpeed.setText("0");
        mapBatteryValue.setText("0%");
        // This also swings the pointer back to 0 degrees.
        setSpeedValue(0);
        homeModeIv.setSelected(false);
        homeModeIv.setImageResource(R.drawable.selector_mode_beginner);
        homeModeTv.setText(R.string.home_beginner);
        homeHeadlight.setSelected(false);
        homeLockBtn.setSelected(false);
        lockStateTv.setText(R.string.home_unlock);
    }

    /**
     * 仪表盘指针旋转动画
     */
    private void setSpeedValue(float value) {
        ObjectAnimator indicatorAnimator = ObjectAnimator.ofFloat(displayPin, "rotation", value);
        // Each call starts a new 20 ms animation from the pointer's current angle, so the pointer
        // keeps close to each new frame.
        indicatorAnimator.setDuration(20);
        indicatorAnimator.start();
    }
}
