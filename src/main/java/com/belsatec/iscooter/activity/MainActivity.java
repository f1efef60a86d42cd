/*
 * Runs the main dashboard for a scooter linked over Bluetooth Low Energy. It binds to
 * LFBluetootService, listens for its broadcasts, decodes binary status frames into speed, battery,
 * trip and odometer readings, and sends text commands for the headlight, lock and ride mode.
 * onCreate injects views, wires listeners, builds the side menu and registers the receiver, and
 * onResume binds the service. After ACTION_BLE_CODE_OK a device-id query goes out, and a model
 * reply schedules staggered status queries; checkCarStyle parses the text replies back into the
 * view state. Button commands are posted with delays on mTimeHandler, and the shared flag
 * modeClick makes further presses wait until the follow-up query is sent.
 */
package com.belsatec.iscooter.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.belsatec.iscooter.R;
import com.belsatec.iscooter.adapter.ContentAdapter;
import com.belsatec.iscooter.bean.ContentModel;
import com.belsatec.iscooter.bluetooth.BytesUtils;
import com.belsatec.iscooter.bluetooth.DiscoverActivity;
import com.belsatec.iscooter.bluetooth.LFBluetootService;
import com.belsatec.iscooter.utils.CheckAppUpdataUtils;
import com.belsatec.iscooter.utils.CommonUtils;
import com.belsatec.iscooter.utils.Constants;
import com.belsatec.iscooter.utils.MyApplication;
import com.belsatec.iscooter.utils.SystemUtility;
import com.belsatec.iscooter.utils.YiHuoUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener: onClick dispatches on the clicked view id, and onItemClick dispatches
 * on the position in the drawer menu list.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    /**
     * ViewUtils.inject fills these views from their ViewInject ids in onCreate. They stay null
     * until then, so no code may use them before that call.
     */
    @ViewInject(R.id.home_headlight)
    TextView homeHeadlightTv;
    @ViewInject(R.id.home_lock_btn)
    TextView homeLockBtn;
    @ViewInject(R.id.main_odo)
    TextView mainOdoTv;
    @ViewInject(R.id.main_trip)
    TextView mainTripTv;
    @ViewInject(R.id.main_trip_type)
    TextView mainTripTypeTv;
    @ViewInject(R.id.main_odo_type)
    TextView mainOdoTypeTv;
    @ViewInject(R.id.home_mode_iv)
    ImageView homeModeIv;
    @ViewInject(R.id.home_mode_tv)
    TextView homeModeTv;
    @ViewInject(R.id.home_battery_tv)
    TextView homeBatteryTv;
    @ViewInject(R.id.home_speed_style_tv)
    TextView homeSpeedStyleTv;
    @ViewInject(R.id.home_speed_tv)
    TextView homeSpeedTv;
    @ViewInject(R.id.home_battery_SeekBar)
    SeekBar homeBatterySeekBar;
    @ViewInject(R.id.home_dashboard)
    ImageView homeDashboardIv;
    @ViewInject(R.id.display_pin)
    ImageView displayPinIv;

    /**
     * These are looked up with findViewById in initData rather than injected. closeMyDrawers reads
     * drawerLayout, so initData must run before the first onResume.
     */
    DrawerLayout drawerLayout;
    RelativeLayout rightLayout;
    ListView listView;

    private List<ContentModel> list;
    private ContentAdapter adapter;

    /**
     * isLock, lightOn and modeStyle mirror the last state the scooter reported, as parsed in
     * checkCarStyle. The button handlers read them to choose which command to send next.
     */
    private boolean isLock;
    private boolean lightOn;
    /**
     * Model code chosen in checkCarStyle and saved under car_style. It keeps this starting value
     * until a model reply arrives.
     */
    private String carStyle = "hbm01";
    /**
     * Set true by BLE_CODE_OK or by any valid status frame, and false by a GATT disconnect. Each
     * change is committed to preferences under isConnect. While it is false, the headlight, lock
     * and mode buttons only show the disconnect dialog.
     */
    private boolean isConnect = false;
    private boolean modeCheck = true;//true 就应经是切换好了的 false 表示的就是还没有切换好
    /**
     * Busy flag shared by the headlight, lock and mode buttons. It is set when a command sequence
     * starts and cleared by that sequence's delayed query runnable, so presses in between do
     * nothing.
     */
    private boolean modeClick;
    /**
     * Multiplier applied to speed, trip and odometer readings. showUnit sets it to 1 for KMH and
     * to 0.62 for anything else.
     */
    private double num;
    private String unit;

    /**
     * Time of the last back press that showed the exit toast; onBackPressed compares against it.
     */
    private long exittime = 0;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private static final String TAG = "MainActivity";
    private static final boolean D = false;

    private static final int REQUEST_ENABLE_BT = 2;
    private BluetoothAdapter mBluetoothAdapter = null;

    /**
     * Set when a binding made in onResume or onRequestPermissionsResult connects, and cleared on
     * disconnect. Commands themselves go through LFBluetootService.getInstent(), not through this
     * field.
     */
    private LFBluetootService bleService = null;
    private String mConnectedDeviceName = null;
    /**
     * Created in onCreate on the main thread, so every runnable posted to it runs on that thread
     * and may update views directly.
     */
    private Handler mTimeHandler;

    /**
     * Keys into the default shared preferences for the last connected device. initEvent reads them
     * into LastAddress and mConnectedDeviceName, with an empty string when nothing was saved.
     */
    String LastDeviceNameKey = "LastDeviceName";
    String LastAddrKey = "LastDeviceAddress";
    String LastAddress = null;

    private ValueAnimator indicatorAnimator;//速度动画
    /**
     * speedValue holds the last decoded speed before unit scaling. rotationAngle is that speed
     * times num times the fixed dial factor, and it is handed to setSpeedValue.
     */
    private float rotationAngle;//当前仪表盘指针角度
    private float speedValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Order matters here. inject must fill the annotated views before initEvent attaches a
        // listener to homeLockBtn. initData must set drawerLayout before onResume calls
        // closeMyDrawers.
        ViewUtils.inject(this);
        initEvent();
        initData();
        // Only the broadcast receiver is set up here; binding to the service waits for onResume.
        initBleService();
    }

    /**
     * 初始化服务
     */
    private void initBleService() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(LFBluetootService.ACTION_GATT_CONNECTED);
        filter.addAction(LFBluetootService.ACTION_BLE_CODE_OK);
        filter.addAction(LFBluetootService.ACTION_GATT_DISCONNECTED);
        filter.addAction(LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(LFBluetootService.ACTION_DATA_AVAILABLE);
        // RECEIVER_NOT_EXPORTED stops other apps from delivering broadcasts to this receiver.
        // onDestroy unregisters it.
        registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void initEvent() {
        initGPS();
        // The update check uses Constants.UPDATE_URL followed by this package name, which is the
        // same link the share menu item sends.
        CheckAppUpdataUtils.checkUpdate(this, Constants.UPDATE_URL
                + getPackageName());
        preferences = MyApplication.preferences;
        editor = preferences.edit();
        mTimeHandler = new Handler();
        // The connect button is hidden but still gets a click listener. Its case in onClick can
        // only run if something makes the button visible again.
        findViewById(R.id.top_bar_connect).setVisibility(View.GONE);
        findViewById(R.id.top_bar_connect).setOnClickListener(this);
        findViewById(R.id.sliding_btn).setOnClickListener(this);
        findViewById(R.id.home_battery_iv).setOnClickListener(this);
        findViewById(R.id.home_mode_iv).setOnClickListener(this);
        findViewById(R.id.home_map).setOnClickListener(this);
        findViewById(R.id.home_headlight).setOnClickListener(this);
        homeLockBtn.setOnClickListener(this);
        // 获得蓝牙适配器
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // 如果蓝牙适配器为空表明本设备没有蓝牙适配器
        if (mBluetoothAdapter == null) {
            // Without a Bluetooth adapter the activity finishes and returns before reading the
            // saved device, so LastAddress and mConnectedDeviceName stay null.
            Toast.makeText(this, R.string.no_bt_device, Toast.LENGTH_LONG)
                    .show();
            finish();
            return;
        }

        // 读取上次连接的蓝牙设备名称和地址
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        LastAddress = prefs.getString(LastAddrKey, "");
        mConnectedDeviceName = prefs.getString(LastDeviceNameKey, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        closeMyDrawers();
        // The unit is re-read on every resume, defaulting to MPH, so a value saved while another
        // screen was open shows on return.
        unit = preferences.getString(Constants.PREFERENCES_UNIT, "MPH");
        showUnit(unit);

        Log.w("88880==", "onResume");
        // Binding only while bleService is null avoids a second bind on each resume.
        // BIND_AUTO_CREATE creates the service if it is not already running.
        if (bleService == null) {
            Intent gattServiceIntent = new Intent(this, LFBluetootService.class);
            bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 123 matches the request in checkPermission, whose first permission is fine
        // location. In that case the service is bound if it is not bound yet.
        if (requestCode == 123) {
            if (permissions[0].equals("android.permission.ACCESS_FINE_LOCATION") == true) {
                Log.w("88881==", "onResume");
                if (bleService == null) {
                    Intent gattServiceIntent = new Intent(this, LFBluetootService.class);
                    bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initBleService and with the binding made in onResume.
        unregisterReceiver(mReceiver);
        if (bleService != null) {
            unbindService(serviceConnection);
        }
    }

    /**
     * 根据单位显示当前速度单位
     *
     * @param unit
     */
    private void showUnit(String unit) {
        // Only the exact string KMH selects kilometers. MPH and any other value fall to the miles
        // branch, which sets num to 0.62 and switches the labels and the dial image.
        if (unit.equals("KMH")) {
            num = 1;
            mainOdoTypeTv.setText(getText(R.string.settings_km));
            mainTripTypeTv.setText("KM");
            homeSpeedStyleTv.setText("KM/H");
            homeDashboardIv.setImageResource(R.mipmap.home_dashboard_km);
        } else {
            num = 0.62;
            mainOdoTypeTv.setText(getText(R.string.settings_mile));
            mainTripTypeTv.setText("MILES");
            homeSpeedStyleTv.setText("MPH");
            homeDashboardIv.setImageResource(R.mipmap.home_dashboard_mile);
        }
    }

    /**
     * 关闭右侧的菜单侧边栏
     */
    private void closeMyDrawers() {
        // Only the right-hand drawer is checked, because onClick opens the menu on that side.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT))// 缺省是左边
            drawerLayout.closeDrawers();
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast relies on the service returning its LocalBinder to this in-process binding.
            // If initialize fails, the whole screen closes.
            bleService = ((LFBluetootService.LocalBinder) service).getService();
            if (!bleService.initialize()) {
                Log.e("MainActivity", "Unable to initialize Bluetooth");
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this when the service connection is lost, not after unbindService.
            // Clearing the field lets the next onResume bind again.
            bleService = null;
        }
    };

    /**
     * 接收蓝牙连接状态及车辆数据的广播
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.i("MainActivity", "mReceiver_action=" + action);
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                @SuppressWarnings("unused")
                int bondState = intent.getIntExtra(
                        BluetoothDevice.EXTRA_BOND_STATE, -1);
            } else if (LFBluetootService.ACTION_BLE_CODE_OK.equals(action)) {

                // BLE_CODE_OK, not GATT_CONNECTED, is what counts as connected. It shows the
                // toast, sends the device-id query after 200 ms, and stores isConnect.
                Toast.makeText(
                                MainActivity.this,
                                MainActivity.this
                                        .getString(R.string.toast_conect_success),
                                Toast.LENGTH_SHORT).show();

                //---延迟一段时间
                mTimeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 连接成功发送查询指令，查询哪一款车型
                        LFBluetootService.getInstent().sendString("GETDEVID");
                    }
                }, 200);

                isConnect = true;
                editor.putBoolean("isConnect", isConnect).commit();

            } else if (!LFBluetootService.ACTION_GATT_CONNECTED
                    .equals(action)) {
                if (LFBluetootService.ACTION_GATT_DISCONNECTED
                        .equals(action)) {
                    // A disconnect resets the dashboard to zeros through showDefaultView and
                    // stores the flag.
                    isConnect = false;
                    showDefaultView();
                    editor.putBoolean("isConnect", isConnect).commit();
                } else if (LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED
                        .equals(action)) {
                } else if (LFBluetootService.ACTION_DATA_AVAILABLE
                        .equals(action)) {

                    // Each packet is used in two ways: as text by checkCarStyle, for command
                    // replies, and as a binary status frame below when it passes the frame test.
                    final byte[] txValue = intent
                            .getByteArrayExtra(LFBluetootService.EXTRA_DATA);
                    // new String decodes with the platform default charset, and checkCarStyle then
                    // re-decodes the result.
                    String str = new String(txValue);
                    checkCarStyle(str);
                    String recive = BytesUtils.BytesToString(txValue);

                    // When the BytesUtils rendering of the packet equals this fixed value, the
                    // service is told to drop the current connection. The same packet is still
                    // checked as a frame afterwards.
                    if (recive.equals("AAA404555500000ABB")) {
                        LFBluetootService.getInstent().disconnect(
                                LFBluetootService.getInstent().getConnectedAddress());
                    }

                    //校验成功，解析数据
                    if (txValue.length == 10
                            && (txValue[0] & 0xFF) == 0xAA
                            && (txValue[9] & 0xFF) == 0xBB
                            && ((YiHuoUtil.getXor(txValue) & 0xFF) == (txValue[8] & 0xFF))) {

                        // A valid frame also sets isConnect, so status data arriving without an
                        // earlier BLE_CODE_OK still enables the buttons.
                        isConnect = true;
                        editor.putBoolean("isConnect", isConnect).commit();

                        //解析数据
                        int ys = 0x00;
                        // Byte 1 selects the frame type: 0xA1 carries speed and battery, and 0xA2
                        // carries trip and odometer. All the values below are decoded for both
                        // types from overlapping bytes, but only the matching case uses them.
                        ys = txValue[1] & 0xFF;//传输项高八位
                        int cl = txValue[3] & 0xFF;// 电池剩余电量

                        byte[] cs = {txValue[4], txValue[5]};
                        // Bytes 4 and 5 form a big-endian speed in tenths; for example, 0x00 0xFA
                        // gives 250, which is 25.0.
                        int sd = ((cs[0] & 0xFF) << 8) | cs[1] & 0xFF;

                        byte[] ds = {txValue[3], txValue[4]};
                        // Trip is bytes 3 and 4 as a big-endian value, and odometer is bytes 5 to
                        // 7 as a 24-bit big-endian value, both in tenths of a unit.
                        int jl = ((ds[0] & 0xFF) << 8) | ds[1] & 0xFF;
                        int lc = ((txValue[5] & 0xFF) << 16) | (txValue[6] & 0xFF) << 8 | txValue[7] & 0xFF;
                        switch (ys) {// 指令高八位
                            case 0xA1:{
                                // The battery value is capped at 100 so the percentage text and
                                // the SeekBar progress never exceed full.
                                if (cl < 0) {
                                    cl = 0;
                                } else if (cl > 100) {
                                    cl = 100;
                                }
                                if (sd < 0) {
                                    sd = 0;
                                }
                                // Example: sd 250 gives speedValue 25.0. In KMH the text shows
                                // 25.0 and the pin turns to about 168.9 degrees. In miles the text
                                // shows 15.5 and the pin turns to about 104.7 degrees.
                                speedValue = sd / 10f;
                                rotationAngle = (float) ((speedValue * num) * 6.7555555555555555);
                                homeSpeedTv.setText(String.format("%.1f", speedValue * num));
                                setSpeedValue(rotationAngle);// 时速表盘指针
                                homeBatteryTv.setText(cl + "%");// 电池电量
                                homeBatterySeekBar.setProgress(cl);
                                break;
                            }
                            case 0xA2:{
                                Log.i("trip_odo--", " trip=="+jl +" odo=="+lc);
                                // Example: jl 300 shows 30.0 in KMH or 18.6 in miles, and lc 10000
                                // shows 1000.0 or 620.0.
                                mainTripTv.setText(String.format("%.1f",jl*num/10.0));
                                mainOdoTv.setText(String.format("%.1f",lc*num/10.0));
                                break;
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * 检查定位权限及蓝牙开启状态
     */
    @Override
    protected void onStart() {
        super.onStart();
        // On Android 6.0 and later, coarse location is requested with code 0x12 whenever it is not
        // yet granted, which happens on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0x12);
        }
        // 如果是蓝牙未打开状态,弹出开启蓝牙提示
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        }

    }

    /**
     * 控制点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.home_headlight:// 大灯
                if (isConnect) {
                    // The headlight command is chosen inside the 200 ms runnable from lightOn, and
                    // only an HLGT reply changes lightOn. The 300 ms runnable frees modeClick and
                    // asks for the real state, whose reply corrects the highlight.
                    if (!modeClick) {
                        modeClick = true;
                        mTimeHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 切换大灯状态
                                // 0：关闭 1：打开 ?：查询
                                if (lightOn) {
                                    LFBluetootService.getInstent().sendString("HLGT=0");
                                    homeHeadlightTv.setSelected(false);

                                } else {
                                    homeHeadlightTv.setSelected(true);
                                    LFBluetootService.getInstent().sendString("HLGT=1");
                                }
                            }
                        }, 200);

                        mTimeHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                modeClick = false;
                                LFBluetootService.getInstent().sendString("HLGT=?");
                            }
                        }, 300);
                    }
                } else {
                    SystemUtility.disconnectDialog(this);
                }
                break;
            case R.id.home_lock_btn:// 车锁
                if (isConnect) {
                    if (!modeClick) {
                        modeClick = true;
                        // Unlike the headlight, the lock command goes out at once. The query
                        // follows 300 ms later, and its reply sets isLock and the button text.
                        if (isLock) {
                            homeLockBtn.setSelected(false);
                            LFBluetootService.getInstent().sendString("+LOCK=0");
                        } else {
                            homeLockBtn.setSelected(true);
                            // 0：解锁 1：锁车 ?：查询
                            LFBluetootService.getInstent().sendString("+LOCK=1");
                        }

                        mTimeHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                LFBluetootService.getInstent().sendString("+LOCK=?");
                                modeClick = false;
                            }
                        }, 300);

                    }

                } else {
                    SystemUtility.disconnectDialog(this);
                }
                break;
            case R.id.home_mode_iv:// 模式
                if (isConnect) {
                    if (!modeClick) {
                        modeClick = true;
                        mTimeHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //1：慢速2：中速3：高速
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
                                LFBluetootService.getInstent().sendString("+MODE=?");
                                modeClick = false;
                            }
                        }, 400);

                    }
                } else {
                    SystemUtility.disconnectDialog(this);
                }
                break;

            case R.id.sliding_btn:

                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.top_bar_connect:// 连接蓝牙
                // If DiscoverActivity is already in the task, CLEAR_TOP closes the screens above
                // it instead of stacking a new copy.
                startActivity(new Intent(this, DiscoverActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    /**
     * 设置初始值
     */
    private String modeStyle = "1";

    /**
     * 初始化数据
     */
    private void initData() {
        drawerLayout = (DrawerLayout) findViewById(R.id.main_draw);
        rightLayout = (RelativeLayout) findViewById(R.id.right);
        listView = (ListView) rightLayout.findViewById(R.id.right_listview);
        // Entries are added in the order onItemClick expects: positions 0 to 3 are settings,
        // after-sale, version and share.
        list = new ArrayList<ContentModel>();
        list.add(new ContentModel(R.mipmap.menu_setting, getText(
                R.string.more_settings).toString()));
        list.add(new ContentModel(R.mipmap.menu_after_sale, getText(
                R.string.more_after_sale).toString()));
        list.add(new ContentModel(R.mipmap.menu_appinfo, getText(
                R.string.more_version).toString()));
        list.add(new ContentModel(R.mipmap.menu_share, getText(
                R.string.more_share).toString()));
        adapter = new ContentAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each menu choice closes the drawer first, so the drawer is already shut when this screen
        // comes back.
        switch (position) {
            case 0:// 设置
                closeMyDrawers();
                startActivity(new Intent(this, SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case 1:// 反馈
                closeMyDrawers();
                startActivity(new Intent(this, FeedBackActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;

            case 2:// 版本
                closeMyDrawers();
                startActivity(new Intent(this, VersionActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case 3://share
                closeMyDrawers();
                // Sharing needs a network. The text is the share string followed by the update
                // link, and the system chooser picks the target app.
                if (CommonUtils.isNetworkAvailable(this)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TITLE, getText(R.string.my_app_name));
                    intent.putExtra(Intent.EXTRA_TEXT, getText(R.string.share_text) + Constants.UPDATE_URL + getPackageName());
                    intent.putExtra(Intent.ACTION_VIEW, Constants.UPDATE_URL
                            + getPackageName());
                    intent.setType("text/*");
                    startActivity(Intent.createChooser(intent,
                            getText(R.string.share_title)));
                } else {
                    Toast.makeText(
                            this,
                            getText(R.string.homefragment_check_network).toString(),
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 解析车辆回复的字符串，更新车型及状态
     *
     * @param model
     */
    private void checkCarStyle(String model) {
        try {
            // The string decoded with the default charset is turned back into UTF-8 bytes and
            // decoded as GBK. If that throws, the string is used unchanged.
            model = new String(model.getBytes("utf-8"), "gbk");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // A reply containing the model prefix sets carStyle: four exact names map to the first
        // style, one name maps to the second, and any other name keeps the previous value. In
        // every case the status queries are scheduled and the style is saved.
        if (model.contains("imoogoo")) {
            if (model.equals("imoogoo-hbm01")
                    || model.equals("imoogoo-hbm04")
                    || model.equals("imoogoo-hbm05")
                    || model.equals("imoogoo-hbm06")) {

                carStyle = "hbm01";
            } else if (model.equals("imoogoo-hbm03")) {

                carStyle = "hbm03";
            }
            sendDataStyle(carStyle);
            Log.i("code_ok_vehicle==", model + "---" + carStyle);
            editor.putString("car_style", carStyle);
            editor.commit();
        }

        // 切换模式
        if (model.contains("MODE")) {

            //1：初级2：中级3：高级
            if (model.equals("+MODE=1")) {// 新手（慢速）
                // Only the exact strings +MODE=1, +MODE=2 and +MODE=3 change modeStyle and the
                // mode view; other strings containing MODE are ignored.
                modeStyle = "1";
                homeModeIv.setSelected(true);
                homeModeIv.setImageResource(R.drawable.selector_mode_beginner);
                homeModeTv.setText(getText(R.string.home_beginner));
            } else if (model.equals("+MODE=2")) {// 中速
                modeStyle = "2";
                homeModeIv.setSelected(true);
                homeModeIv.setImageResource(R.drawable.selector_mode_medium);
                homeModeTv.setText(getText(R.string.home_medium));

            } else if (model.equals("+MODE=3")) {// 高速
                modeStyle = "3";
                homeModeIv.setSelected(true);
                homeModeIv.setImageResource(R.drawable.selector_mode_adv);
                homeModeTv.setText(getText(R.string.home_advanced));
            }
        }

        // 大灯开关功能
        // 0：关闭 1：打开
        if (model.contains("HLGT=")) {
            // Only HLGT=0 and HLGT=1 change lightOn; any other HLGT text leaves the state and the
            // highlight as they were.
            if (model.equals("HLGT=0")) {// 关
                lightOn = false;
                homeHeadlightTv.setSelected(false);

            } else if (model.equals("HLGT=1")) {// 开
                lightOn = true;
                homeHeadlightTv.setSelected(true);
            }
        }

        //公英制
        //0：公制 1：英制
        if (model.contains("+UNIT=")) {
            if(model.equals("+UNIT=0")){//公制，km
                // When the reply is neither 0 nor 1, unit keeps its previous value, but showUnit
                // still reapplies it. A valid reply also overwrites the preference that onResume
                // reads.
                unit = "KMH";
                editor.putString(Constants.PREFERENCES_UNIT, unit).commit();
            }else if(model.equals("+UNIT=1")){//英制，mile
                unit = "MPH";
                editor.putString(Constants.PREFERENCES_UNIT, unit).commit();
            }
            showUnit(unit);
        }

        // 车锁开关功能
        // 0：开锁 其他：锁车
        if (model.contains("+LOCK=")) {

            // +LOCK=0 means unlocked; any other string containing +LOCK= is treated as locked. The
            // button's selected state then follows isLock.
            if (model.equals("+LOCK=0")) {// 开锁
                isLock = false;
                homeLockBtn.setText(getText(R.string.home_unlock));
            } else {// 加锁
                isLock = true;
                homeLockBtn.setText(getText(R.string.home_lock));
            }
            homeLockBtn.setSelected(isLock);
        }

    }

    /**
     * 识别车型后，依次查询车辆的各项状态
     *
     * @param carStyle
     */
    private void sendDataStyle(String carStyle) {

        //查询公英制
        mTimeHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The four queries (unit, mode, headlight, lock) are spaced 200 ms apart starting
                // at 400 ms, so the commands are not sent in one burst. Each reply is matched by
                // its text in checkCarStyle.
                LFBluetootService.getInstent().sendString("+UNIT=?");
            }
        }, 400);

        //查询模式 1：慢速2：中速3：高速
        mTimeHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                LFBluetootService.getInstent().sendString("+MODE=?");
            }
        }, 600);

        //查询大灯 0：关闭 1：打开
        mTimeHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                LFBluetootService.getInstent().sendString("HLGT=?");
            }
        }, 800);

        //查询车锁 0：解锁 1：锁车
        mTimeHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                LFBluetootService.getInstent().sendString("+LOCK=?");
            }
        }, 1000);
    }

    private void showDefaultView() {
        // Only views are reset here. Fields such as lightOn, isLock and modeStyle keep their last
        // values until new replies arrive, and the pin animates back to 0.
        mainOdoTv.setText("0");
        mainTripTv.setText("0");
        homeSpeedTv.setText("0");
        homeBatteryTv.setText("0%");
        homeBatterySeekBar.setProgress(0);
        setSpeedValue(0);
        homeModeIv.setSelected(false);
        homeModeIv.setImageResource(R.drawable.selector_mode_beginner);
        homeModeTv.setText(getText(R.string.home_beginner));
        homeHeadlightTv.setSelected(false);
        homeLockBtn.setSelected(false);
        homeLockBtn.setText(getText(R.string.home_unlock));
    }

    /**
     * 仪表盘指针旋转动画
     *
     * @param value
     */
    public void setSpeedValue(float value) {
        // A new animator is built on each call. Given a single target value, ObjectAnimator starts
        // from the view's current rotation, so the pin moves from its last angle to value over 20
        // ms.
        indicatorAnimator = ObjectAnimator.ofFloat(displayPinIv, "rotation", value);
        indicatorAnimator.setDuration(20);
        indicatorAnimator.start();
    }


    /**
     * 检测定位权限
     */
    private void checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_COARSE_LOCATION}, 123);
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH);
    }


    /**
     * 退出应用
     */
    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit the app. A press at time t shows the toast and stores t.
        // Another press at t+1500 calls MyApplication.exit, while one at t+2500 shows the toast
        // again.
        if ((System.currentTimeMillis() - exittime) > 2000) {
            Toast.makeText(this, R.string.toast_exit, Toast.LENGTH_SHORT)
                    .show();
            exittime = System.currentTimeMillis();
        } else {
            MyApplication.exit();
        }
    }

    /**
     * 检测GPS是否打开
     */
    private void initGPS() {
        // Runs from initEvent each time the activity is created. When the GPS provider is off, it
        // offers a shortcut to the system location settings, and cancel only closes the dialog.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启，如果没有则提示开启
        if (!locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(R.string.open_gps);
            dialog.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(
                                DialogInterface dialogInterface, int which) {
                            // 转到手机设置界面，用户设置GPS
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 0); // 设置完成后返回到原来的界面
                        }
                    });

            dialog.setNeutralButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(
                                DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });
            dialog.show();
        }
    }

}
