/*
 * Runs a ride screen that decodes 10-byte frames broadcast by LFBluetootService into speed,
 * battery and odometer readings, and shows one rider-chosen value in a large panel. A
 * java.util.Timer fires every second while a ride runs and posts message 10 to mHandler, which
 * advances elapsed time and integrates the current speed into distance on the main thread. The
 * start, pause, continue and finish buttons move the ride between states through isStart, isPause,
 * isResume and isStartLocation, and both the Bluetooth receiver and the location listener read
 * these flags. While the ride runs unpaused, LocationManager fixes are added to a JSON array and
 * drawn as a red polyline on a Google map. On save, the totals and the track text are stored
 * through GPSInfoService on a worker thread and handed to MotionRecordActivity.
 */
package com.belsatec.iscooter.googlemap;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.belsatec.iscooter.R;
import com.belsatec.iscooter.bluetooth.LFBluetootService;
import com.belsatec.iscooter.utils.ChangeToHour;
import com.belsatec.iscooter.utils.Constants;
import com.belsatec.iscooter.utils.MyApplication;
import com.belsatec.iscooter.utils.SystemUtility;
import com.belsatec.iscooter.utils.YiHuoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, touch, map-ready, Play Services connection and LocationSource callback,
 * so these listeners are all registered with this instance. Ride state lives in instance fields
 * shared by mHandler, mReceiver and mLocationListener. These all run on the main thread, so they
 * need no locking.
 */
public class SportsActivity extends FragmentActivity implements OnClickListener, OnTouchListener, LocationSource.OnLocationChangedListener, GoogleMap.OnMyLocationButtonClickListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationSource{

    /*******************地图开启**************************************/
    private Location mLocation;
    /**
     * System location service; getCurrentLocation registers mLocationListener with it for the GPS
     * and network providers.
     */
    private LocationManager mLocationManager;
    private GoogleApiClient mGoogleApiClient;
    /**
     * True between onConnected and onConnectionSuspended of mGoogleApiClient.
     */
    private boolean myConnected;

    private LocationSource.OnLocationChangedListener mListener;//位置发生变化时调用

    private SupportMapFragment mapFragment;
    /**
     * LatLng of the newest fix, built in the location listener and compared with startLat.
     */
    private LatLng lalng;
    private GoogleMap mMap;

    private MarkerOptions markerOptions;
    /**
     * Marker most recently added by drawMarker; mMap.clear() inside drawMarker removes the one
     * before it.
     */
    private Marker marker;


    /**
     * Metres between the previous fix and the newest one, from getDistance; 100 m is the threshold
     * that decides whether a fix also extends the drawn path.
     */
    private double distance;
    /**
     * Position held in latitude/longitude before the newest fix overwrote them, i.e. the previous
     * fix or a last-known location.
     */
    private LatLng startLat;
    private PolylineOptions rectOptions;
    private Polyline polyline;
    /**
     * Points of the drawn path in order; each new polyline is given this whole list, so the path
     * always starts at the first point that passed the 100 m test.
     */
    private List<LatLng> pointList;

    private JSONObject mLocationObject;//储存本次轨迹点的JSonObject
    private JSONArray mLocationArray;//储存本次轨迹点的JsonArray

    /*******************地图结束**************************************/

    private static String TAG = "SportsActivity";
    private static final boolean D = false;

    /**
     * Live speed readout, refreshed on every 0xA1 frame with the unit suffix appended.
     */
    private TextView mSpeedValue;
    private TextView selectTopSpeed;
    private TextView selectAvgSpeed;
    private TextView selectDistance;
    private TextView selectPower;
    private TextView selectRemining;
    private TextView selectTime;
    private TextView selectShowValue;

    /**
     * mValue01 and mValue03 to mValue07 are the small per-metric fields; the handler makes exactly
     * one of them visible for the chosen mode, and mValue02 holds that mode's unit label.
     */
    private TextView mValue01;
    private TextView mValue02;

    private TextView mValue03;

    private TextView mValue04;
    private TextView mValue05;
    private TextView mValue06;
    private TextView mValue07;

    private FrameLayout flSportsStart;
    private FrameLayout flSportsPause;
    private LinearLayout sportsContinueFinish;
    private LinearLayout sportsReturnSave;
    private RelativeLayout sportsBottomTools;
    private SharedPreferences preferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Highest decoded speed of this ride in km/h; multiplied by num only when displayed.
     */
    private float sportsTopSpeed = 0;
    private float sportsAvgSpeed = 0;
    /**
     * Odometer-based distance from the 0xA2 branch, with travel during pauses subtracted.
     */
    private float sportsDistance = 0;
    /**
     * Percentage clamped to 0..100 from byte 3 of a 0xA1 frame.
     */
    private float sportsBattery = 0;
    /**
     * isStart is true while riding, isPause while paused; the back key and back button refuse to
     * leave in either state.
     */
    private boolean isStart = false;
    private boolean isPause = false;
    private boolean isLock = false;

    private String sportsShowValue;
    private TextView mTextView_current_time, mTextView_miles;

    private String unit;
    private String carStyle;


    private ConnectivityManager cm;
    private NetworkInfo networkInfo;

    private boolean isConnect;

    /**
     * Lock overlay shown by the lock button and dismissed by a vertical swipe in onTouch.
     */
    private ViewFlipper mViewFlipper;
    /**
     * Slide-in list of selectors used to pick which metric fills the large panel.
     */
    private ViewFlipper viewFlipper01;
    /**
     * Main-thread handler used only for the 800 ms delayed hides after flipper animations.
     */
    private Handler mTimerHandler;
    private float touchDownY;
    private float touchUpY;
    private Bundle extras;
    private GPSInfoService gpsinfoService = null;
    private ImageView mHistoryMemory;
    private ImageView mTopBack;

    /**
     * True while paused. It stops location points being recorded and makes 0xA2 frames count
     * odometer travel as pause distance instead of ride distance.
     */
    private boolean isResume = false;
    /**
     * True while the map overlay is visible, so back closes the map before it closes the screen.
     */
    private boolean isMap = false;

    /**
     * Display factor: 1 for km, 0.6 for MPH. Internal speeds and ss stay in km/h and km, and
     * displays multiply by num.
     */
    private double num = 1;
    private Timer timer;
    private long time1;
    /**
     * timeInterval is the ride start in whole seconds since the epoch, set in startRide and saved
     * as the record's start.
     */
    private long timeInterval, timeInterval_start, timeInterval_stop;


    private String location;
    /**
     * Ride length in seconds, copied from current_time at save time for the worker thread.
     */
    private long time;
    private TextView mTime;
    /**
     * Timer posting message 10 each second. Pause cancels it and continue replaces it, because a
     * cancelled java.util.Timer cannot be scheduled again.
     */
    private Timer locationTime;
    private TimerTask locationTask;

    /**
     * Odometer bookkeeping in display units: v_start is the reading at ride start, v_resume the
     * last reading before a pause, v_resume1 the travel during the current pause, v_resume_sum all
     * finished pauses, and v_end the latest reading.
     */
    double v_start = 0,v_resume = 0,v_resume1 = 0,v_resume_sum = 0,v_end = 0;
    /**
     * Latest coordinates from a fix or last-known location; the listener reads them as the
     * previous point before overwriting them.
     */
    private Double latitude = 0.0;
    private Double longitude = 0.0;
    private Double altitude = 0.0;
    private float mSpeed = 0;
    private double totalDistance = 0, saveDistance = 0, saveTopSpeed = 0, saveAvgSpeed = 0;
    /**
     * Speed from the latest 0xA1 frame in km/h; the 1-second tick integrates it into ss.
     */
    private double currentSpeed = 0;
    private int speedValue = 0;
    /**
     * Elapsed ride seconds, raised by one on every tick message while the timer runs, so pauses
     * are excluded.
     */
    private int current_time = 0;
    /**
     * Set by both finish-dialog buttons so that the next fix draws and then removes a red marker.
     */
    private boolean isStop = false;
    /**
     * True from startRide until a finish-dialog button. Before it, 0xA2 frames only record the
     * starting odometer; after it, they compute distance and averages.
     */
    private boolean isStartLocation = false;
    private double topSpeed = 0;//本次轨迹组刷新时的速度
    private double ss;//行进里程
    private double avg_speed;//平均速度

    /**
     * Created during construction on the main thread, so it handles timer messages on the main
     * looper and can touch views. It re-reads the unit preference on every message. what 0..5
     * picks the large-panel metric and 10 is the one-second ride tick.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            preferences = MyApplication.preferences;
            unit = preferences.getString(Constants.PREFERENCES_UNIT, "MPH");
            super.handleMessage(msg);
            switch (msg.what) {
                // DISTANCE = 0;//行进里程,
                case 0:
                    // Distance mode: shows ss, the speed-integrated kilometres, scaled by num.
                    selectShowValue
                            .setText(""+String.format("%.2f", ss * num));
                    mValue01.setVisibility(View.VISIBLE);
                    mValue03.setVisibility(View.GONE);
                    mValue04.setVisibility(View.GONE);
                    mValue05.setVisibility(View.GONE);
                    mValue06.setVisibility(View.GONE);
                    mValue07.setVisibility(View.GONE);
                    // Any stored unit other than MPH is labelled in kilometres here.
                    if (unit.equals("MPH")) {
                        mValue02.setText("miles");
                    } else {
                        mValue02.setText("km");
                    }
                    break;
                // TOP_SPEED = 1;//最大时速
                case 1:
                    selectShowValue.setText(""+String.format("%.2f", sportsTopSpeed * num));
                    mValue01.setVisibility(View.GONE);
                    mValue03.setVisibility(View.VISIBLE);
                    mValue04.setVisibility(View.GONE);
                    mValue05.setVisibility(View.GONE);
                    mValue06.setVisibility(View.GONE);
                    mValue07.setVisibility(View.GONE);
                    if (unit.equals("MPH")) {
                        mValue02.setText("MPH");
                    } else {
                        mValue02.setText("km/h");
                    }
                    break;
                // AVER_SPEED = 2;//平均时速
                case 2:
                    selectShowValue
                            .setText(""+String.format("%.2f", sportsAvgSpeed * num));

                    mValue01.setVisibility(View.GONE);
                    mValue03.setVisibility(View.GONE);
                    mValue04.setVisibility(View.VISIBLE);
                    mValue05.setVisibility(View.GONE);
                    mValue06.setVisibility(View.GONE);
                    mValue07.setVisibility(View.GONE);
                    if (unit.equals("MPH")) {
                        mValue02.setText("MPH");
                    } else {
                        mValue02.setText("km/h");
                    }
                    break;
                // REMI_RIDE = 3;//剩余里程
                case 3:
                    // Remaining range is 12.0 × num × battery%; for example 50% gives 6.00 in km
                    // mode and 3.60 in MPH mode.
                    selectShowValue.setText("" + String.format("%.2f", 12.0*num*sportsBattery * 0.01));
                    mValue01.setVisibility(View.GONE);
                    mValue03.setVisibility(View.GONE);
                    mValue04.setVisibility(View.GONE);
                    mValue05.setVisibility(View.VISIBLE);
                    mValue06.setVisibility(View.GONE);
                    mValue07.setVisibility(View.GONE);
                    mValue05.setText(String.format("%.2f", 12.0*num*sportsBattery * 0.01));
                    if (unit.equals("MPH")) {
                        mValue02.setText("Miles");
                    } else {
                        mValue02.setText("km");
                    }
                    break;
                // REMI_POWER = 4;//剩余电量
                case 4:
                    // Shows the float battery value as text, so 80 is shown as "80.0".
                    selectShowValue.setText("" + String.valueOf(sportsBattery));
                    mValue01.setVisibility(View.GONE);
                    mValue03.setVisibility(View.GONE);
                    mValue04.setVisibility(View.GONE);
                    mValue05.setVisibility(View.GONE);
                    mValue06.setVisibility(View.VISIBLE);
                    mValue07.setVisibility(View.GONE);
                    mValue02.setText("%");
                    break;
                case 5:
                    // Time mode shows current_time formatted by ChangeToHour.changeTomin and has
                    // no unit label.
                    selectShowValue.setText(ChangeToHour.changeTomin(current_time));
                    mValue01.setVisibility(View.GONE);
                    mValue03.setVisibility(View.GONE);
                    mValue04.setVisibility(View.GONE);
                    mValue05.setVisibility(View.GONE);
                    mValue06.setVisibility(View.GONE);
                    mValue07.setVisibility(View.VISIBLE);
                    mValue02.setText("");
                    break;
                case 10:
                    // Shows the time before incrementing it, so the first tick, which runs at once
                    // because the timer delay is 0, shows 0.
                    mTextView_current_time.setText(ChangeToHour.changeTomin(current_time));
                    mTime.setText(ChangeToHour.changeTomin(current_time));
                    mValue07.setText(ChangeToHour.changeTomin(current_time));
                    current_time++;
                    // Adds one second of travel in km: speed/3600 equals speed/36 × 0.01. At 36
                    // km/h each tick adds 0.01 km, so one minute adds 0.6 km.
                    ss += currentSpeed / 36.0 * 0.01;
                    Log.i("ss_ss==", String.valueOf(ss));
                    Log.i("ss_ssv==", String.valueOf(currentSpeed));
                    // Resets num from the unit on every tick, so the factor follows a preference
                    // change within a second.
                    if (unit.equals("MPH")) {
                        num = 0.6;
                        mTextView_miles.setText(String.format(Locale.CHINA, "%.2f", ss * num));
                        mValue01.setText(String.format(Locale.CHINA, "%.2f", ss * num));
                    } else {
                        num = 1;
                        mTextView_miles.setText(String.format(Locale.CHINA, "%.2f", ss * num));
                        mValue01.setText(String.format(Locale.CHINA, "%.2f", ss * num));
                    }
                    break;

            }
        }
    };


    /**
     * Acts on ACTION_DATA_AVAILABLE frames; the bond and GATT connection actions are accepted but
     * change nothing here.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                final int state = intent
                        .getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
            } else if (LFBluetootService.ACTION_GATT_CONNECTED.equals(action)) {
            } else if (LFBluetootService.ACTION_GATT_DISCONNECTED.equals(action)) {
            } else if (LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED
                    .equals(action)) {
            } else if (LFBluetootService.ACTION_DATA_AVAILABLE.equals(action)) {
                // Raw frame from LFBluetootService; only 10-byte frames are decoded below.
                final byte[] data1 = intent
                        .getByteArrayExtra(LFBluetootService.EXTRA_DATA);
                // Accepts only frames 10 bytes long with 0xAA in the first byte and 0xBB in the
                // last; anything else is dropped silently.
                if (data1.length == 10 && (data1[0] & 0xff) == 0xAA
                        && (data1[9] & 0xff) == 0xBB) {
                    // Byte 8 must equal the low byte of YiHuoUtil.getXor over the frame; otherwise
                    // the frame is ignored.
                    int xor = YiHuoUtil.getXor(data1);
                    if ((xor & 0xFF) == (data1[8] & 0xff)) {
                        int byte1 = data1[1] & 0xff;
                        int byte3 = data1[3] & 0xff;


                        // Speed is big-endian in bytes 4 and 5, in tenths of km/h: bytes 0x01,
                        // 0x2C give 300, shown as 30.0.
                        int byte4 = (data1[4] & 0xff) << 8;
                        int byte5 = data1[5] & 0xff;


                        int byte7 = data1[7] & 0xff;

                        // 速度：data1[4]高位，data1[5]低位
                        int speed = byte4 | byte5;
                        // 里程：data1[5]、data1[6]、data1[7]由高到低
                        int mileage = (byte5 << 16) | ((data1[6] & 0xff) << 8) | byte7;

                        float value;
                        // Byte 1 selects the frame kind: 0xA1 updates speed and battery, 0xA2
                        // updates odometer distance, and other values are ignored.
                        switch (byte1) {
                            case 0xA1:
                                // Keeps the percentage within 0..100 before it feeds the battery
                                // and range displays.
                                if (byte3 < 0) {
                                    byte3 = 0;
                                } else if (byte3 > 100) {
                                    byte3 = 100;
                                }
                                sportsBattery = byte3;

                                // topSpeed keeps whole km/h here, truncated by the int cast; 30.7
                                // is stored as 30.
                                if (speed / 10.0 > topSpeed) {
                                    topSpeed = (int) (speed / 10.0);
                                }

                                value = speed / 10.0f;
                                // currentSpeed stays in km/h, like the distance tick that reads
                                // it; num (1 for km, 0.6 for MPH) is applied where it is shown.
                                currentSpeed = value;
                                // Ride maximum in km/h; it is reset to 0 in startRide.
                                if (sportsTopSpeed <= currentSpeed) {
                                    sportsTopSpeed = (float) currentSpeed;
                                }

                                // The readout is labelled MPH only when unit is exactly "MPH";
                                // other units show km/h.
                                if (unit.equals("MPH")) {
                                    mSpeedValue.setText(String.format("%.2f", currentSpeed * num) + "MPH");
                                } else {
                                    mSpeedValue.setText(String.format("%.2f", currentSpeed * num) + "km/h");
                                }
                                mValue03.setText(""
                                        + String.format("%.2f", sportsTopSpeed * num));
                                // Keeps the hidden range and battery fields current, so switching
                                // modes shows fresh values immediately.
                                mValue05.setText(""
                                        + String.format("%.2f", 12.0*num*sportsBattery * 0.01));
                                mValue06.setText(String.valueOf(sportsBattery) + "%");
                                break;
                            case 0xA2://运动界面
                                // Before the ride starts, 0xA2 frames only set the baseline in the
                                // else branch.
                                if(isStartLocation){
                                    value = mileage / 10.0f;
                                    v_end = num * value;
                                    Log.d(TAG, "value=end-----------" + v_end);
                                    // While paused, only the pause travel is tracked. On the first
                                    // frame after continue it is folded into v_resume_sum. For
                                    // example: start 10.0, pause at 12.0, frames reach 12.5 while
                                    // paused (v_resume1 0.5), next frame after continue 12.6 gives
                                    // 12.6 − 10.0 − 0.5 = 2.1.
                                    if (isResume) {
                                        v_resume1 = v_end - v_resume;
                                    } else {
                                        v_resume_sum = v_resume_sum + v_resume1;
                                        v_resume1 = 0;
                                        v_resume = (mileage * num) / 10.0;
                                        totalDistance = v_end - v_start - v_resume_sum;
                                    }
                                    Log.d(TAG, "v_resume_sum-----------" + v_resume_sum);
                                    Log.d(TAG, "totalDistance-----------" + totalDistance);
                                    sportsDistance = (float) totalDistance;
                                    // Average speed shown from the time-integrated ss rather than
                                    // the odometer: ss/seconds × 3600, scaled by num.
                                    mValue04.setText(String.format("%.2f", ss*num / (double) current_time * 3600));

                                    // Average km/h, e.g. 0.5 km after 180 s gives 10.0. Both
                                    // operands are doubles, so current_time of 0 gives Infinity or
                                    // NaN instead of throwing.
                                    avg_speed = (ss / (double) current_time) * 3600;
                                    sportsAvgSpeed = (float) avg_speed;
                                }else {
                                    value = mileage / 10.0F;
                                    v_start = num * value;
                                    v_resume = num * value;
                                    Log.d(TAG, "value=start-----------" + v_start);
                                }

                                break;

                        }
                    }
                }
            }
        }
    };

    /**
     * Wires the screen: the receiver first, then views and listeners, then the location objects,
     * then the async map load. initMyLocation must run before mGoogleApiClient.connect() because
     * it creates the client.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports);

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(LFBluetootService.ACTION_GATT_CONNECTED);
        filter.addAction(LFBluetootService.ACTION_GATT_DISCONNECTED);
        filter.addAction(LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(LFBluetootService.ACTION_DATA_AVAILABLE);
        // Not exported, so only broadcasts from this app reach mReceiver; onDestroy unregisters
        // it.
        registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        initView();
        initEvent();
        initMyLocation();

        findViewById(R.id.map).setVisibility(View.VISIBLE);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);//实例化 SupportMapFragment
        // mMap stays null until onMapReady, so later code checks mMap before drawing.
        mapFragment.getMapAsync(this);//地图加载完毕后回调 onMapReady
        mGoogleApiClient.connect();
    }

    /**
     * Looks up every view this screen updates; it must run before initEvent, which attaches
     * listeners to the flippers.
     */
    private void initView() {
        ((TextView) findViewById(R.id.top_back_title))
                .setText(getText(R.string.sports_title));
        mTopBack = (ImageView) findViewById(R.id.top_back);
        mHistoryMemory = (ImageView) findViewById(R.id.sports_history_memory);
        sportsContinueFinish = (LinearLayout) findViewById(R.id.sports_continue_finish);
        sportsReturnSave = (LinearLayout) findViewById(R.id.sports_return_save);
        mValue01 = (TextView) findViewById(R.id.sports_show_value01);
        mValue02 = (TextView) findViewById(R.id.sports_show_value02);
        sportsBottomTools = (RelativeLayout) findViewById(R.id.sports_bottom_tools);
        mValue03 = (TextView) findViewById(R.id.sports_show_value03);
        mValue04 = (TextView) findViewById(R.id.sports_show_value04);
        mValue05 = (TextView) findViewById(R.id.sports_show_value05);
        mValue06 = (TextView) findViewById(R.id.sports_show_value06);
        mValue07 = (TextView) findViewById(R.id.sports_show_value07);
        selectShowValue = (TextView) findViewById(R.id.select_show_value);
        mSpeedValue = (TextView) findViewById(R.id.sports_speed_value);
        mTime = (TextView) findViewById(R.id.sports_time_value);
        flSportsStart = (FrameLayout) findViewById(R.id.fl_sports_start);
        flSportsPause = (FrameLayout) findViewById(R.id.fl_sports_pause);
        mViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        viewFlipper01 = (ViewFlipper) findViewById(R.id.viewFlipper01);
        selectTopSpeed = (TextView) findViewById(R.id.selector_sports_top_speed);
        selectDistance = (TextView) findViewById(R.id.selector_sports_distance);
        selectAvgSpeed = (TextView) findViewById(R.id.selector_sports_avg_speed);
        selectRemining = (TextView) findViewById(R.id.selector_sports_remaining);
        selectPower = (TextView) findViewById(R.id.selector_sports_power);
        selectTime = (TextView) findViewById(R.id.selector_sports_time);
        mTextView_current_time = (TextView) findViewById(R.id.home_current_time);
        mTextView_miles = (TextView) findViewById(R.id.home_miles);
    }

    /**
     * Attaches this activity as click or touch listener and creates the empty point list and JSON
     * array that the location listener appends to.
     */
    private void initEvent() {
        preferences = MyApplication.preferences;
        mEditor = preferences.edit();
        findViewById(R.id.top_back).setOnClickListener(this);
        findViewById(R.id.sports_history_memory).setOnClickListener(this);
        findViewById(R.id.sports_map).setOnClickListener(this);
        findViewById(R.id.map_return).setOnClickListener(this);
        findViewById(R.id.sports_show_value0).setOnClickListener(this);
        findViewById(R.id.selector_sports_top_speed).setOnClickListener(this);
        findViewById(R.id.selector_sports_distance).setOnClickListener(this);
        findViewById(R.id.selector_sports_avg_speed).setOnClickListener(this);
        findViewById(R.id.selector_sports_remaining).setOnClickListener(this);
        findViewById(R.id.selector_sports_power).setOnClickListener(this);
        findViewById(R.id.selector_sports_time).setOnClickListener(this);
        findViewById(R.id.sports_start).setOnClickListener(this);
        findViewById(R.id.sports_pause).setOnClickListener(this);
        findViewById(R.id.sports_continue).setOnClickListener(this);
        findViewById(R.id.sports_finish).setOnClickListener(this);
        findViewById(R.id.sports_slide_unlock).setOnTouchListener(this);
        mViewFlipper.setOnTouchListener(this);
        mTimerHandler = new Handler();
        findViewById(R.id.sports_camera).setOnClickListener(this);
        findViewById(R.id.sports_lock).setOnClickListener(this);
        findViewById(R.id.sports_setting).setOnClickListener(this);
        // Snapshot of the connection flag; the start button re-reads the preference instead of
        // using this field.
        isConnect = preferences.getBoolean("isConnect", false);
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        pointList = new ArrayList<LatLng>();
        mLocationArray = new JSONArray();

    }

    /**
     * Back is consumed on its first press: riding or paused shows a toast and stays, an open map
     * is closed, and otherwise the screen finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isStart) {
                Toast.makeText(this, R.string.sports_pause_navigation,
                        Toast.LENGTH_SHORT).show();
            } else if (isPause) {
                Toast.makeText(this, R.string.sports_stop_navigation,
                        Toast.LENGTH_SHORT).show();
            } else if (isMap) {
                isMap = false;
                findViewById(R.id.map_show).setVisibility(View.GONE);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reloads the unit and the stored display mode each time the screen returns, and re-renders
     * the large panel for that mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sportsShowValue = preferences.getString("sports_show_value", "0");
        Log.i("sportsShowValue==", sportsShowValue);
        unit = preferences.getString(Constants.PREFERENCES_UNIT,
                "MPH");
        carStyle = preferences.getString("car_style", "cxw02");

        // num is set before the mode message is sent, so the panel is drawn with the right factor;
        // any unit other than KMH gets 0.6 here.
        if (unit.equals("KMH")) {
            num = 1;
            mSpeedValue.setText("0.0 km/h");
            ((TextView) findViewById(R.id.home_miles_unit))
                    .setText(getText(R.string.sports_distance_kph));

        } else {
            num = 0.6;
            mSpeedValue.setText("0.0 MPH");
            ((TextView) findViewById(R.id.home_miles_unit))
                    .setText(getText(R.string.sports_distance_mph));

        }

        // A stored mode outside "0".."5" sends no message and leaves the panel as it was.
        if (sportsShowValue.equals("0")) {
            mHandler.sendEmptyMessage(0);
        } else if (sportsShowValue.equals("1")) {
            mHandler.sendEmptyMessage(1);
        } else if (sportsShowValue.equals("2")) {
            mHandler.sendEmptyMessage(2);
        } else if (sportsShowValue.equals("3")) {
            mHandler.sendEmptyMessage(3);
        } else if (sportsShowValue.equals("4")) {
            mHandler.sendEmptyMessage(4);
        }else if (sportsShowValue.equals("5")) {
            mHandler.sendEmptyMessage(5);
        }
    }

    /**
     * Releases what onCreate and the ride set up: the Play Services connection, the receiver, the
     * location updates and the ride timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mGoogleApiClient.disconnect();
        unregisterReceiver(mReceiver);
        // deactivate sets mLocationListener to null; in that case no removal is attempted.
        if (mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        if (locationTime != null) {
            locationTime.cancel();
        }
    }

    /**
     * One dispatcher for all buttons. Selectors change and persist the display mode, ride buttons
     * move the ride state, and lock or unlock toggles the overlay.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_return://底部地图返回按钮
                isMap = false;
                findViewById(R.id.map_show).setVisibility(View.GONE);
                break;
            case R.id.top_back:
                if (isStart) {
                    Toast.makeText(this, R.string.sports_pause_navigation,
                            Toast.LENGTH_SHORT).show();
                } else if (isPause) {
                    Toast.makeText(this, R.string.sports_stop_navigation,
                            Toast.LENGTH_SHORT).show();
                } else if (isMap) {
                    isMap = false;
                    findViewById(R.id.map_show).setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;
            case R.id.sports_history_memory:
                Intent mIntent = new Intent(this, HistoryMemoryActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                break;
            case R.id.sports_map:
                isMap = true;
                findViewById(R.id.map_show).setVisibility(View.VISIBLE);
                break;
            // Shows the metric picker by sliding viewFlipper01 in from below.
            case R.id.sports_show_value0:
                viewFlipper01.setVisibility(View.VISIBLE);
                viewFlipper01.setInAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.from_down_in));
                viewFlipper01.setOutAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.from_down_out));
                viewFlipper01.showPrevious();
                break;
            // Each selector renders its mode through mHandler, marks only itself selected,
            // persists the mode with commit so onResume restores it, and slides the picker away.
            case R.id.selector_sports_top_speed:
                mHandler.sendEmptyMessage(1);
                selectTopSpeed.setSelected(true);
                selectDistance.setSelected(false);
                selectAvgSpeed.setSelected(false);
                selectRemining.setSelected(false);
                selectPower.setSelected(false);
                selectTime.setSelected(false);
                mEditor.putString("sports_show_value", "1");
                mEditor.commit();
                viewFlipper01.setInAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.from_down_out));
                viewFlipper01.setOutAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.from_up_in));
                viewFlipper01.showNext();
                // Hides the picker after 800 ms, once the slide-out animation has had time to
                // play.
                mTimerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewFlipper01.setVisibility(View.GONE);
                    }
                }, 800);
                break;
            case R.id.selector_sports_avg_speed:
                mHandler.sendEmptyMessage(2);
                selectTopSpeed.setSelected(false);
                selectDistance.setSelected(false);
                selectAvgSpeed.setSelected(true);
                selectRemining.setSelected(false);
                selectPower.setSelected(false);
                selectTime.setSelected(false);
                mEditor.putString("sports_show_value", "2");
                mEditor.commit();
                viewFlipper01.setInAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.from_down_out));
                viewFlipper01.setOutAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.from_up_in));
                viewFlipper01.showNext();
                mTimerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewFlipper01.setVisibility(View.GONE);
                    }
                }, 800);
                break;
            case R.id.selector_sports_distance:
                mHandler.sendEmptyMessage(0);
                selectTopSpeed.setSelected(false);
                selectDistance.setSelected(true);
                selectAvgSpeed.setSelected(false);
                selectRemining.setSelected(false);
                selectPower.setSelected(false);
                selectTime.setSelected(false);
                mEditor.putString("sports_show_value", "0");
                mEditor.commit();
                viewFlipper01.setInAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.from_down_out));
                viewFlipper01.setOutAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.from_up_in));
                viewFlipper01.showNext();
                mTimerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        viewFlipper01.setVisibility(View.GONE);
                    }
                }, 800);
                break;
            case R.id.selector_sports_remaining:
                mHandler.sendEmptyMessage(3);
                selectTopSpeed.setSelected(false);
                selectDistance.setSelected(false);
                selectAvgSpeed.setSelected(false);
                selectRemining.setSelected(true);
                selectPower.setSelected(false);
                selectTime.setSelected(false);
                mEditor.putString("sports_show_value", "3");
                mEditor.commit();
                viewFlipper01.setInAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.from_down_out));
                viewFlipper01.setOutAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.from_up_in));
                viewFlipper01.showNext();
                mTimerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewFlipper01.setVisibility(View.GONE);
                    }
                }, 800);
                break;
            case R.id.selector_sports_power:
                mHandler.sendEmptyMessage(4);
                selectTopSpeed.setSelected(false);
                selectDistance.setSelected(false);
                selectAvgSpeed.setSelected(false);
                selectRemining.setSelected(false);
                selectPower.setSelected(true);
                selectTime.setSelected(false);
                mEditor.putString("sports_show_value", "4");
                mEditor.commit();
                viewFlipper01.setInAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.from_down_out));
                viewFlipper01.setOutAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.from_up_in));
                viewFlipper01.showNext();
                mTimerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewFlipper01.setVisibility(View.GONE);
                    }
                }, 800);
                break;

            case R.id.selector_sports_time:
                mHandler.sendEmptyMessage(5);
                selectTopSpeed.setSelected(false);
                selectDistance.setSelected(false);
                selectAvgSpeed.setSelected(false);
                selectRemining.setSelected(false);
                selectPower.setSelected(false);
                selectTime.setSelected(true);
                mEditor.putString("sports_show_value", "5");
                mEditor.commit();
                viewFlipper01.setInAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.from_down_out));
                viewFlipper01.setOutAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.from_up_in));
                viewFlipper01.showNext();
                mTimerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewFlipper01.setVisibility(View.GONE);
                    }
                }, 800);
                break;
            // A ride can start only when the stored isConnect preference is true; otherwise a
            // disconnect dialog is shown.
            case R.id.sports_start:
                if (preferences.getBoolean("isConnect", false)) {
                    isStart = true;


                    mTopBack.setVisibility(View.GONE);
                    findViewById(R.id.sports_lock).setVisibility(View.VISIBLE);
                    flSportsStart.setVisibility(View.GONE);

                    flSportsPause.setVisibility(View.VISIBLE);
                    startRide();

                } else {
                    SystemUtility.disconnectDialog(SportsActivity.this);
                }
                break;
            // Pausing cancels the tick timer, which freezes current_time and ss, and sets isResume
            // so location points and odometer distance stop accruing.
            case R.id.sports_pause:
                flSportsPause.setVisibility(View.GONE);
                findViewById(R.id.sports_lock).setVisibility(View.INVISIBLE);
                sportsContinueFinish.setVisibility(View.VISIBLE);
                isStart = false;
                isPause = true;
                // Assumes a ride was started, because startRide is what creates locationTime.
                locationTime.cancel();
                isResume = true;
                break;
            // Continue clears isResume and starts a fresh one-second timer; the first tick fires
            // at once and adds one second.
            case R.id.sports_continue:
                flSportsPause.setVisibility(View.VISIBLE);
                findViewById(R.id.sports_lock).setVisibility(View.VISIBLE);
                sportsContinueFinish.setVisibility(View.GONE);
                isPause = false;
                isStart = true;
                isResume = false;
                locationTime = new Timer();
                locationTask = new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(10);
                    }
                };
                locationTime.schedule(locationTask, 0, 1000);


                break;
            // Opens the full-screen dialog that either discards or saves the ride.
            case R.id.sports_finish:
                isMap = false;
                showSportsReturnSave();
                break;

            // Shows the lock overlay and disables the panel, history and map taps until onTouch
            // sees an unlock swipe.
            case R.id.sports_lock:
                mViewFlipper.setVisibility(View.VISIBLE);
                mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.from_down_in));
                mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.from_down_out));
                mViewFlipper.showPrevious();
                findViewById(R.id.sports_show_value0).setClickable(false);
                findViewById(R.id.sports_history_memory).setClickable(false);
                findViewById(R.id.sports_map).setClickable(false);
                selectShowValue.setClickable(false);
                break;
            case R.id.sports_camera:
                startTakePhoto();
                break;
            case R.id.sports_setting:
                showMusicSetting();
                break;

        }
    }

    /**
     * Resets the per-ride counters, enables the map's my-location layer when permission is held,
     * marks the ride started and starts the one-second tick. totalDistance and the v_ odometer
     * fields are not reset here.
     */
    private void startRide() {
        ss = 0;
        saveDistance = 0;
        saveTopSpeed = 0;
        saveAvgSpeed = 0;
        avg_speed = 0;
        sportsTopSpeed = 0;
        current_time = 0;

        // Without fine location permission it requests code 1 and still starts the ride; the map
        // layer is then left as it was.
        if (ContextCompat.checkSelfPermission(SportsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED) {
            //没有权限，向用户请求权限
            requestPermissions(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            Log.d(TAG, "申请权限！--onClick");
        } else {
            if (mMap != null) {
                Log.d(TAG, "有权限--onClick");
                checkPermission();
                /**开启定位**/
                mMap.setMyLocationEnabled(true);
                /**显示默认的定位按钮*/
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                /**启用全部手势**/
                mMap.getUiSettings().setAllGesturesEnabled(true);
            }
        }

        isStartLocation = true;
        // Whole seconds since the epoch, truncated by the long cast, e.g. 1234.9 s becomes 1234.
        timeInterval = (long) (System.currentTimeMillis() / 1000.0);
        locationTime = new Timer();
        locationTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(10);
            }
        };
        // Delay 0 and period 1000 ms; the timer thread only posts message 10, so all state changes
        // happen on the main thread.
        locationTime.schedule(locationTask, 0, 1000);
    }

    /**
     * Bottom-anchored, full-width dialog whose two buttons only dismiss it.
     */
    private void showMusicSetting() {
        final Dialog dialog = new Dialog(SportsActivity.this, R.style.dialog_warn);
        LayoutInflater inflater = LayoutInflater.from(SportsActivity.this);
        View view = inflater.inflate(R.layout.sports_setting_dialog, null);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.findViewById(R.id.sports_open_music).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.findViewById(R.id.sports_add_music).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Opens the system image capture with request code 1; no result is handled in this class.
     */
    private void startTakePhoto() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(intent, 1);
    }


    /**
     * Full-screen finish dialog sized to the display; both buttons end the ride and stop the timer
     * and task, and they differ in what follows.
     */
    private void showSportsReturnSave() {
        final Dialog dialog = new Dialog(SportsActivity.this, R.style.dialog_warn);
        LayoutInflater inflater = LayoutInflater.from(SportsActivity.this);
        View view = inflater.inflate(R.layout.sports_finish_dialog, null);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        int width = d.getWidth();
        int height = d.getHeight();
        // Uses the display's pixel size so the dialog content covers the screen.
        dialog.setContentView(view, new ViewGroup.LayoutParams(width, height));
        // Discard: resets the UI flags, clears the map and relaunches this activity with
        // CLEAR_TOP, then finishes, so nothing is saved.
        dialog.findViewById(R.id.sports_return).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isPause = false;
                        isStart = false;
                        mTopBack.setVisibility(View.VISIBLE);
                        flSportsStart.setVisibility(View.VISIBLE);
                        flSportsPause.setVisibility(View.GONE);
                        sportsContinueFinish.setVisibility(View.GONE);
                        isStop = true;
                        if (locationTime != null) {
                            locationTime.cancel();
                        }
                        if (locationTask != null) {
                            locationTask.cancel();
                        }
                        isStartLocation = false;
                        if (mMap != null) {
                            mMap.clear();
                        }
                        dialog.dismiss();
                        Intent mIntent = new Intent(SportsActivity.this, SportsActivity.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mIntent);
                        finish();
                    }
                });
        // Save: the same teardown as discard, then turnToTrackHistory writes the record and opens
        // the summary screen.
        dialog.findViewById(R.id.sports_save).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        isPause = false;
                        isStart = false;
                        mTopBack.setVisibility(View.VISIBLE);
                        flSportsStart.setVisibility(View.VISIBLE);
                        flSportsPause.setVisibility(View.GONE);
                        sportsContinueFinish.setVisibility(View.GONE);
                        findViewById(R.id.map_show).setVisibility(View.GONE);
                        isStop = true;
                        if (locationTime != null) {
                            locationTime.cancel();
                        }
                        if (locationTask != null) {
                            locationTask.cancel();
                        }
                        isStartLocation = false;
                        if (mMap != null) {
                            mMap.clear();
                        }
                        checkPermission();
                        turnToTrackHistory();
                        dialog.dismiss();

                    }
                }
        );
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    /**
     * Snapshots the ride totals into fields, stores them on a worker thread and passes them to
     * MotionRecordActivity, then finishes.
     */
    private void turnToTrackHistory() {
        // Queued on the main looper, so this tick runs only after this method returns and is not
        // part of the values captured below.
        mHandler.sendEmptyMessage(10);
        location = changeJsonToData(mLocationArray);
        time = current_time;
        saveDistance = ss;
        saveTopSpeed = sportsTopSpeed;
        saveAvgSpeed = avg_speed;
        timeInterval_stop = (System.currentTimeMillis());
        timeInterval_start = timeInterval;
        // The fields read by save() are assigned before Thread.start, so the worker thread sees
        // them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                save();
            }
        }).start();
        Intent intent = new Intent();
        intent.setClass(SportsActivity.this, MotionRecordActivity.class);
        Bundle extras = new Bundle();
        extras.putString("location", changeJsonToData(mLocationArray));
        extras.putString("distance", "" + saveDistance);
        extras.putString("topSpeed", "" + saveTopSpeed);
        // "time" carries the start in epoch seconds and "timeLong" the ride length in seconds.
        extras.putString("time", "" + timeInterval);
        extras.putString("timeLong", "" + current_time);
        extras.putString("avgSpeed", "" + saveAvgSpeed);
        intent.putExtras(extras);
        startActivity(intent);
        mTextView_miles.setText("0.00");
        mValue01.setText("0.00");
        // Sets inSports to true in preferences before leaving for the summary screen.
        mEditor.putBoolean("inSports", true).commit();
        finish();
    }
    /**
     * Builds a GPSInfo from the snapshot fields as strings and inserts it through GPSInfoService;
     * it runs on a worker thread started by turnToTrackHistory.
     */
    public void save() {
        gpsinfoService = new GPSInfoService(this);

        String save_location = location;
        String current_start = String.valueOf(timeInterval);
        String current_distance = String.valueOf(saveDistance);
        String current_ntime = String.valueOf(time);
        String current_topSpeed = String.valueOf(saveTopSpeed);
        String current_avgSpeed = String.valueOf(saveAvgSpeed);
        GPSInfo saveittaskinfo = new GPSInfo(save_location, current_start, current_distance, current_ntime, current_topSpeed, current_avgSpeed);
        gpsinfoService.insert(saveittaskinfo);
        Log.w(TAG, "save_location--" + save_location + " current_start--" + current_start + " current_distance--" + current_distance + " current_ntime--" + current_ntime + " current_topSpeed--" + current_topSpeed + " current_avgSpeed--" + current_avgSpeed);
    }
    /**
     * Writes the array back out as JSON text by hand, keeping only altitude, longitude and
     * latitude, in that order, with the values inserted as the text getString returns. An empty
     * array gives "[]". An entry that throws JSONException has its stack trace printed and is left
     * out.
     */
    public String changeJsonToData(JSONArray mLocationArray2) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("[");
        for (int i = 0; i < mLocationArray2.length(); i++) {
            try {
                JSONObject j = (JSONObject) mLocationArray2.get(i);
                String altitude = j.getString("altitude");
                String longitude = j.getString("longitude");
                String latitude = j.getString("latitude");
                if (i == (mLocationArray2.length() - 1)) {
                    sBuilder.append("{\"altitude\":" + altitude + ",\"longitude\":" + longitude + ",\"latitude\":" + latitude + "}");
                } else {
                    sBuilder.append("{\"altitude\":" + altitude + ",\"longitude\":" + longitude + ",\"latitude\":" + latitude + "},");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sBuilder.append("]");
        return sBuilder.toString();
    }

    /**
     * Detects a vertical swipe on the lock overlay or the slide-unlock view. DOWN returns true so
     * that UP is delivered, and a movement over 50 pixels either way unlocks.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = event.getY();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchUpY = event.getY();
            // Unlocks only on a vertical move over 50 pixels; the taps are re-enabled after the
            // 800 ms slide animation.
            if (Math.abs(touchUpY - touchDownY) > 50) {
                mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.from_down_out));
                mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.from_up_in));
                mViewFlipper.showNext();
                mTimerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewFlipper.setVisibility(View.GONE);
                        findViewById(R.id.sports_show_value0).setClickable(true);
                        selectShowValue.setClickable(true);
                        findViewById(R.id.sports_history_memory).setClickable(true);
                        findViewById(R.id.sports_map).setClickable(true);
                    }
                }, 800);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates the location service and a GoogleApiClient for LocationServices with this activity
     * as callbacks; onCreate connects it.
     */
    private void initMyLocation() {
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * Connection state is only recorded; location data here comes from LocationManager.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        myConnected = true;
    }

    @Override
    public void onConnectionSuspended(int i) {
        myConnected = false;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Returning false lets the map use its default my-location behaviour when no fix is known.
     * Otherwise it centres on mLocation at zoom 13 and consumes the click.
     */
    @Override
    public boolean onMyLocationButtonClick() {

        if (mLocation == null) {
            return false;
        } else {
            LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
            return true;
        }
    }

    /**
     * Stores the map's location listener passed in by the LocationSource contract.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
    }

    /**
     * Clears mLocationListener, so onDestroy then skips removing location updates.
     */
    @Override
    public void deactivate() {
        mLocationListener = null;
    }

    /**
     * Keeps the map and, when fine location permission is held, enables the my-location layer and
     * starts location updates through getCurrentLocation. Without permission it asks for it on API
     * 23 and above.
     */
    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        if (ContextCompat.checkSelfPermission(SportsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED) {
            // Runtime requests exist only from API 23, where permissions are granted at runtime.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //没有权限，向用户请求权限
                requestPermissions(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
            Log.d(TAG, "申请权限！--onClick");
        } else {
            if (mMap != null) {
                Log.d(TAG, "有权限--onClick");
                checkPermission();
                /**进入页面我们就开启定位**/
                mMap.setMyLocationEnabled(true);
                /**显示默认的定位按钮*/
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                /**启用全部手势**/
                mMap.getUiSettings().setAllGesturesEnabled(true);
                // Without permission this is not reached, so mLocationListener gets no updates
                // until onMapReady runs again with permission.
                getCurrentLocation();
            }
        }

    }
    /**
     * Receives fixes from both providers. It measures each fix against the previous one, records
     * points while the ride runs unpaused, and extends the red path only for jumps of 100 m or
     * more.
     */
    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                // Taken before the fields are overwritten, so distance is measured from the
                // previous point; before any fix it is the last-known location, or 0,0 if none was
                // found.
                startLat = new LatLng(latitude, longitude);
                Log.d(TAG, "onLocationChanged2---latitude2=" + String.valueOf(latitude) + "longitude=" + String.valueOf(longitude));
                mLocation = location;
                latitude = mLocation.getLatitude();
                longitude = mLocation.getLongitude();
                altitude = mLocation.getAltitude();
                lalng = new LatLng(latitude, longitude);
                Log.d(TAG, "onLocationChanged2---latitude3=" + String.valueOf(latitude) + "longitude=" + String.valueOf(longitude));
                distance = getDistance(startLat, lalng);
                Log.d(TAG, "distance=" + distance);
                // A jump of 100 m or more during an unpaused ride is recorded and also added to
                // the drawn path.
                if (distance >= 100 && isStartLocation && !isResume) {
                    mLocationObject = changeDataToJson(altitude, longitude, latitude);
                    mLocationArray.put(mLocationObject);
                    // Location.getSpeed is in metres per second, while frame updates store whole
                    // km/h in the same field.
                    if (topSpeed < mLocation.getSpeed()) {
                        topSpeed = mLocation.getSpeed();
                    }
                    // Each qualifying fix adds another polyline set to the full pointList: red, 15
                    // px wide, geodesic.
                    rectOptions = new PolylineOptions();
                    rectOptions.add(lalng);
                    polyline = mMap.addPolyline(rectOptions);//添加path
                    polyline.setWidth(15);//path线宽
                    polyline.setColor(Color.RED);//path颜色
                    polyline.setGeodesic(true);//path是球面还是平面
                    pointList.add(lalng);
                    polyline.setPoints(pointList);

                    Log.d(TAG, "speed=" + topSpeed);
                }
                // After a finish button, the next fix draws a red marker, which clears the map
                // first, and then removes that marker.
                if (isStop) {

                    drawMarker(mLocation, R.mipmap.location_red);
                    isStop = false;
                    marker.remove();

                }
                // The other fixes of a running, unpaused ride are saved here, so each is saved
                // once and none from before or after the ride or from a pause.
                if (distance < 100 && isStartLocation && !isResume) {
                    mLocationObject = changeDataToJson(altitude, longitude, latitude);
                    mLocationArray.put(mLocationObject);
                }
            }
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
        @Override
        public void onProviderEnabled(String provider) {
        }
        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Registers for updates from every enabled provider, GPS and network, and seeds mLocation and
     * the coordinates from their last-known fixes. The network value overwrites the GPS one when
     * both exist. A known location is then shown as a green marker.
     */
    private void getCurrentLocation() {
        boolean isGpsEnable = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetEnable = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (isGpsEnable || isNetEnable) {
            if (isGpsEnable) {//GPS定位，精确度较高
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Updates every 1000 ms or 1 m, whichever limit the provider applies; the same
                // listener serves both providers.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1.0f, mLocationListener);
                mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (mLocation != null) {
                    Log.d(TAG, mLocation.getLatitude() + "--gps--" + mLocation.getLongitude());
                    longitude = mLocation.getLongitude();
                    latitude = mLocation.getLatitude();
                }
            }
            if (isNetEnable) {//网络定位，网络好时较精确
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1.0f, mLocationListener);
                checkPermission();
                // Can return null; then mLocation stays null even if GPS gave a last-known fix
                // above.
                mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (mLocation != null) {
                    Log.d(TAG, mLocation.getLatitude() + "--wifi--" + mLocation.getLongitude());
                    longitude = mLocation.getLongitude();
                    latitude = mLocation.getLatitude();
                }
            }
        }
        // If neither provider is enabled or no fix is cached, no marker is drawn.
        if (mLocation != null) {
            drawMarker(mLocation, R.mipmap.location_green);
        }

    }
    /**
     * mMap.clear() removes every marker and polyline, including the drawn path, before the single
     * marker is added. The camera then animates to it at zoom 13; nothing happens until the map is
     * ready.
     */
    private void drawMarker(Location location, int imageId) {
        if (mMap != null) {
            mMap.clear();
            LatLng gpsLocation = new LatLng(location.getLatitude(), location.getLongitude());
            markerOptions = new MarkerOptions().position(gpsLocation).icon(BitmapDescriptorFactory.fromResource(imageId)).title("Current Position");
            marker = mMap.addMarker(markerOptions);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(gpsLocation, 13));
        }
    }
    /**
     * Builds one track point with keys altitude, longitude and latitude. org.json rejects NaN or
     * infinite doubles with JSONException, which is printed, and the partly filled object is still
     * returned.
     */
    public JSONObject changeDataToJson(double altitude2, double longitude2, double latitude2) {
        JSONObject object = new JSONObject();
        try {
            object.put("altitude", altitude2);
            object.put("longitude", longitude2);
            object.put("latitude", latitude2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Spherical law of cosines on a 6371 km sphere, returning metres. Two points 0.001° of
     * latitude apart on one meridian give 0.001 × π/180 × 6371000 ≈ 111.2 m, above the 100 m path
     * threshold.
     */
    public double getDistance(LatLng start, LatLng end) {
        double lat1 = (Math.PI / 180) * start.latitude;
        double lat2 = (Math.PI / 180) * end.latitude;
        double lon1 = (Math.PI / 180) * start.longitude;
        double lon2 = (Math.PI / 180) * end.longitude;
        // 地球半径
        double R = 6371;
        // 两点间距离，单位米
        double d = Math.acos(Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1)
                * Math.cos(lat2)
                * Math.cos(lon2 - lon1))
                * R * 1000;

        return d;
    }
    /**
     * Checks whether fine or coarse location is granted; it returns nothing and has no effect in
     * either case.
     */
    public void checkPermission() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
    }

}
