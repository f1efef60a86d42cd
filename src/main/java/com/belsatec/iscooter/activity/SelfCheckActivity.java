/*
 * Runs a timed self-check screen for a connected scooter controller and shows four pass/fail icons
 * decoded from its Bluetooth frames. Tapping the start view starts a Timer that posts a tick to
 * the main-thread Handler every 50 ms, and each tick advances a 0–100 percent display. The
 * broadcast receiver decodes status frames into a four-character code, and showCheckValue maps
 * each character to one icon. Two flags are shared between these paths: isChecking says whether a
 * new run may start, and goChecking says whether frames should be blanked because a run has not
 * yet finished.
 */
package com.belsatec.iscooter.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belsatec.iscooter.R;
import com.belsatec.iscooter.bluetooth.BytesUtils;
import com.belsatec.iscooter.bluetooth.LFBluetootService;
import com.belsatec.iscooter.utils.MyApplication;
import com.belsatec.iscooter.view.SelfCheckCircleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SelfCheckActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "SelfCheckActivity";
    private static final boolean D = false;
    @BindView(R.id.tb_ib_left)
    ImageButton tbIbLeft;
    @BindView(R.id.tb_iv_center)
    ImageView tbIvCenter;
    @BindView(R.id.tb_tv_center)
    TextView tbTvCenter;
    @BindView(R.id.tb_ib_right)
    ImageButton tbIbRight;
    @BindView(R.id.test)
    TextView test;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private List<ImageView> resultList;
    private Timer challengeTime;
    private TimerTask challengeTimeTask;
    private int current_time = 0;
    private boolean isChecking = true;
    private boolean goChecking = true;
    private String checkValue;
    private ImageView mIv01, mIv02, mIv03, mIv04;
    //整体进度圆
    private SelfCheckCircleView selfCheckCircleView;
    //百分比进度
    private TextView progressRate;
    /**
     * Built on the main thread, so ticks posted from the timer thread are handled where views may
     * be changed. Tick 100 (after about 5 s) ends the run by re-arming start, releasing real
     * results, stopping the timer and resetting the counter, after "100%" has already been drawn.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    current_time++;
                    // 设置自检进度的百分比

                    progressRate.setText(current_time + "%");
                    //设置圆形进度
                    selfCheckCircleView.setProgress(current_time);

                    if (current_time <= 0) {
                        ((TextView) findViewById(R.id.check_info_start)).setText(getText(R.string.check_info_start));
                    } else if (current_time < 100) {
                        ((TextView) findViewById(R.id.check_info_start)).setText(getText(R.string.checking));
                    } else if (current_time == 100) {
                        isChecking = true;
                        goChecking = false;
                        ((TextView) findViewById(R.id.check_info_start)).setText(getText(R.string.check_info_start));
                        stopTime();
                        //自检结束
                        current_time = 0;
                    }
                    break;
            }
        }
    };
    /**
     * Handles decoded data from LFBluetootService: a fixed disconnect frame and three frame
     * layouts that each yield a four-character code.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
            } else if (LFBluetootService.ACTION_DATA_AVAILABLE.equals(action)) {
                //收到蓝牙数据 进行处理


                byte[] bytes = intent.getByteArrayExtra(LFBluetootService.EXTRA_DATA);
                String onreceived = BytesUtils.BytesToString(bytes);
                // A frame whose hex text equals this fixed string makes the app drop the current
                // connection.
                if (onreceived.equals("AAA404555500000ABB")) {
                    LFBluetootService.getInstent().disconnect(LFBluetootService.getInstent().getConnectedAddress());

                }
                //控制器新协议
                if (bytes.length == 10 && (bytes[0] & 0xFF) == 0xAA && (bytes[9] & 0xFF) == 0xBB) {
                    int type = bytes[1] & 0xFF;//命令
                    int rawValue = bytes[3] & 0xFF;
                    test.setText(BytesUtils.BytesToString(bytes));
                    String rawValueStr = Integer.toHexString(rawValue);
                    if (rawValueStr.length() < 2) {
                        // Pads to two hex digits, so 0x5 becomes "5" and then "05" before the
                        // binary conversion.
                        rawValueStr = 0 + rawValueStr;
                    }
                    if (type == 0xA3) {    //自检数据
                        String Control_rawValueA3 = BytesUtils.hexString2binaryString(rawValueStr);
                        Log.i("Control_rawValueA3==", Control_rawValueA3);
                        if (!goChecking) {
                            // Takes binary digits 4–6 and then digit 2; for "00101100" this gives
                            // "110" + "1" = "1101", so items one, two and four show a fault.
                            checkValue = Control_rawValueA3.substring(4, 7) + Control_rawValueA3.substring(2, 3);
                        } else {
                            // While a run is still going, "2222" makes all four icons transparent.
                            checkValue = "2222";
                        }
                        showCheckValue(checkValue);
                    }
                }
                // The same decoding as the 10-byte frame, with the end marker at byte 10 instead
                // of byte 9.
                if (bytes.length == 11 && (bytes[0] & 0xFF) == 0xAA && (bytes[10] & 0xFF) == 0xBB) {
                    int type = bytes[1] & 0xFF;//命令
                    int rawValue = bytes[3] & 0xFF;
                    test.setText(BytesUtils.BytesToString(bytes));
                    String rawValueStr = Integer.toHexString(rawValue);
                    if (rawValueStr.length() < 2) {
                        rawValueStr = 0 + rawValueStr;
                    }
                    if (type == 0xA3) {    //自检数据
                        String Control_rawValueA3 = BytesUtils.hexString2binaryString(rawValueStr);
                        Log.i("Control_rawValueA3==", Control_rawValueA3);
                        if (!goChecking) {
                            checkValue = Control_rawValueA3.substring(4, 7) + Control_rawValueA3.substring(2, 3);
                        } else {
                            checkValue = "2222";
                        }
                        showCheckValue(checkValue);
                    }
                }

                //控制器旧协议
                if (bytes.length == 16 && (bytes[0] & 0xFF) == 0x3A && (bytes[1] & 0xFF) == 0xA0) {
                    int type = bytes[1] & 0xFF;//命令
                    int rawValue = bytes[14] & 0xFF;
                    String rawValueStr = Integer.toHexString(rawValue);
                    if (rawValueStr.length() < 2) {
                        rawValueStr = 0 + rawValueStr;
                    }
                    String firstbyte = Integer.toBinaryString(Integer.parseInt(rawValueStr, 16));
                    // The binary text is read as a decimal number and then zero-padded to eight
                    // digits: 0x05 gives "101", which becomes 101 and then "00000101".
                    String Control_rawValueA0 = String.format("%08d", Integer.parseInt(firstbyte));
                    if (!goChecking) {
                         /*自检时，0代表正常，1代表故障，2代表正在自检*/
                        checkValue = Control_rawValueA0.substring(7, 8) + Control_rawValueA0.substring(4, 5) + Control_rawValueA0.substring(2, 3) + Control_rawValueA0.substring(1, 2);
                    } else {
                        checkValue = "2222";
                    }

                    if (type == 0xA0) {
                        showCheckValue(checkValue);
                    }

                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_check);
        ButterKnife.bind(this);
        // initView must run first, because initEvent writes to progressRate and
        // selfCheckCircleView, which it looks up.
        initView();
        initEvent();
        // Registered last, once every view that onReceive writes to has been set.
        registerMybroadcast();
    }

    /**
     * 注册蓝牙的广播
     */
    private void registerMybroadcast() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(LFBluetootService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(LFBluetootService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(LFBluetootService.ACTION_DATA_AVAILABLE);
        // With RECEIVER_NOT_EXPORTED, only broadcasts sent from inside this app reach the
        // receiver.
        registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void initView() {
        tbTvCenter.setVisibility(View.VISIBLE);
        tbTvCenter.setText(getText(R.string.check_info_title));
        tbIvCenter.setVisibility(View.GONE);
        tbIbLeft.setVisibility(View.VISIBLE);
        tbIbLeft.setImageDrawable(getResources().getDrawable(R.mipmap.icon_left_back));
        progressRate = findViewById(R.id.check_progress_rate);
        selfCheckCircleView = findViewById(R.id.self_check_circleView);
        mIv01 = findViewById(R.id.check_info_item01);
        mIv02 = findViewById(R.id.check_info_item02);
        mIv03 = findViewById(R.id.check_info_item03);
        mIv04 = findViewById(R.id.check_info_item04);

        resultList = new ArrayList<>();
        resultList.add(mIv01);
        resultList.add(mIv02);
        resultList.add(mIv03);
        resultList.add(mIv04);
    }

    private void initEvent() {
        preferences = MyApplication.preferences;
        editor = preferences.edit();

        findViewById(R.id.check_info_start).setOnClickListener(this);
        progressRate.setText("0%");
        selfCheckCircleView.setProgress(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches registerReceiver in onCreate. A running check's timer is stopped and
        // pending tick messages are dropped so none update views after destroy.
        unregisterReceiver(mReceiver);
        stopTime();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_info_start:
                // isChecking is true only when no run is active, so a second tap during a run just
                // shows a toast.
                if (isChecking) {
                    // Blanks the icons for incoming frames until tick 100 sets this flag to false.
                    goChecking = true;
                    startTime();
                } else {
                    Toast.makeText(SelfCheckActivity.this, R.string.check_info_checking, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void startTime() {
        // Cleared here so that onClick refuses to start a new run until the Handler sets it again
        // at 100.
        isChecking = false;
        challengeTime = new Timer();
        challengeTimeTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so it only posts a message and
                // leaves views untouched.
                mHandler.sendEmptyMessage(0);
            }
        };
        // No initial delay and a 50 ms period, so 100 ticks take about five seconds.
        challengeTime.schedule(challengeTimeTask, 0, 50);
    }

    /**
     * 停止定时器
     */
    private void stopTime() {
        // The null checks cover onDestroy being called before any run has started.
        if (challengeTime != null) {
            challengeTime.cancel();
        }
        if (challengeTimeTask != null) {
            challengeTimeTask.cancel();
        }
    }

    private void showCheckValue(String checkValue) {
        // Character i drives icon i in resultList: "0" shows the OK image, "1" the fault image,
        // and anything else such as "2" a transparent one.
        for (int i = 0; i < checkValue.length(); i++) {
            if (checkValue.substring(i, i + 1).equals("0")) {//正常

                resultList.get(i).setImageResource(R.mipmap.check_ok);
            } else if (checkValue.substring(i, i + 1).equals("1")) {
                resultList.get(i).setImageResource(R.mipmap.check_no);
            } else {

                resultList.get(i).setImageResource(R.color.transparent);
            }
        }

    }

    @OnClick(R.id.tb_ib_left)
    public void onViewClicked() {
        finish();
    }
}
