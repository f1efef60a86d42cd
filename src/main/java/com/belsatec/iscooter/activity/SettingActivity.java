/*
 * Settings screen for a connected scooter: taps send text commands such as "+ENVLIGHT=1" and, for
 * the isct05 and isct10 models, extra hex frames through the shared LFBluetootService. About 200
 * to 300 ms after each write, the activity sends a "=?" query. A broadcast receiver then takes
 * each incoming data packet and sets the switches and selected states from it. The isConnect and
 * isClick flags are shared between the click handler and the receiver. The receiver is registered
 * in onCreate and must be unregistered in onDestroy.
 */
package com.belsatec.iscooter.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belsatec.iscooter.R;
import com.belsatec.iscooter.bluetooth.BytesUtils;
import com.belsatec.iscooter.bluetooth.LFBluetootService;
import com.belsatec.iscooter.utils.Constants;
import com.belsatec.iscooter.utils.MyApplication;
import com.belsatec.iscooter.utils.SystemUtility;

import java.io.UnsupportedEncodingException;

/**
 * Holds no device state of its own beyond the last values read back from the scooter; the UI is
 * only trusted after a reply has arrived through mReceiver.
 */
public class SettingActivity extends AppCompatActivity {
    private static final boolean D = true;

    @BindView(R.id.setting_light_ll)
    LinearLayout settingLightLl;
    @BindView(R.id.setting_beam_light)
    ImageView settingBeamLight;
    @BindView(R.id.setting_walk_mode)
    ImageView settingWalkMode;
    @BindView(R.id.settings_unit_btn)
    Switch settingsUnitBtn;
    @BindView(R.id.settings_gear_ll)
    LinearLayout settingsGearLl;
    @BindView(R.id.settings_rename_ll)
    LinearLayout settingsRenameLl;
    @BindView(R.id.settings_pwd_ll)
    LinearLayout settingsPwdLl;
    @BindView(R.id.settings_self_check_ll)
    LinearLayout settingsSelfCheckLl;
    @BindView(R.id.settings_system_info_ll)
    LinearLayout settingsSystemInfoLl;
    @BindView(R.id.settings_beam_light_view)
    View settingsBeamLightView;
    @BindView(R.id.settings_beam_light_ll)
    LinearLayout settingsBeamLightLl;
    @BindView(R.id.tb_ib_left)
    ImageButton tbIbLeft;
    @BindView(R.id.tb_tv_center)
    TextView tbTvCenter;
    @BindView(R.id.tb_ib_right)
    ImageButton tbIbRight;
    @BindView(R.id.tb_iv_center)
    ImageView tbIvCenter;
    @BindView(R.id.setting_startup_non_zero)
    ImageButton settingStartupNonZero;
    @BindView(R.id.setting_startup_zero)
    ImageButton settingStartupZero;
    @BindView(R.id.setting_startup_tips)
    ImageView settingStartupTips;
    @BindView(R.id.setting_startup_walk_ll)
    LinearLayout settingStartupWalkLl;

    /**
     * Cached beam light and cruise/walk mode states, set only from scooter replies, so each toggle
     * sends the opposite of the last reported value.
     */
    private boolean beamLightsOn, walkModeOn;//大灯
    /**
     * "MPH" or "KMH"; the unit switch is checked for KMH and unchecked for MPH, and the same value
     * is written to preferences.
     */
    private String unit;
    /**
     * isConnect starts false and becomes true only when a data packet arrives, so every guarded
     * button shows the disconnect dialog until the first reply. isClick blocks a second tap on the
     * toggle buttons until the delayed query has run.
     */
    private boolean isConnect, isClick;
    private LFBluetootService bluetootService;
    /**
     * Overwritten before every send in the unit branch; "+UNIT=0" means KMH and "+UNIT=1" means
     * MPH, matching how replies are decoded.
     */
    private String sendUnit = "+UNIT=0";
    /**
     * Posts the delayed "=?" queries and clears isClick on the main thread.
     */
    private Handler mTimerHandler;//延迟使用
    /**
     * Model key read from preferences with "isct01" as default; it decides which rows are shown
     * and whether hex frames go out alongside text commands.
     */
    private String carStyle;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        initView();
        initEvent();
        registerMyReceiver();
    }

    /**
     * Sets up the shared toolbar as a back button plus a text title, hiding the center image.
     */
    private void initView() {
        tbIbLeft.setVisibility(View.VISIBLE);
        tbIbLeft.setImageDrawable(this.getResources().getDrawable(R.mipmap.icon_left_back));
        tbIvCenter.setVisibility(View.GONE);
        tbTvCenter.setVisibility(View.VISIBLE);
        tbTvCenter.setText(R.string.settings_title);
    }

    /**
     * Listens for bond changes and the service's GATT broadcasts; RECEIVER_NOT_EXPORTED keeps
     * other apps from sending to this receiver.
     */
    private void registerMyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(LFBluetootService.ACTION_GATT_CONNECTED);
        filter.addAction(LFBluetootService.ACTION_GATT_DISCONNECTED);
        filter.addAction(LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(LFBluetootService.ACTION_DATA_AVAILABLE);
        registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Fetches the service and handler, then restores the unit switch and row visibility from
     * stored preferences before any reply arrives.
     */
    private void initEvent() {
        bluetootService = LFBluetootService.getInstent();
        mTimerHandler = new Handler();

        preferences = MyApplication.preferences;
        editor = preferences.edit();
        // Any stored value other than exactly "MPH" checks the switch, as if it were KMH.
        unit = preferences.getString(Constants.PREFERENCES_UNIT, "MPH");
        if (unit.equals("MPH")) {
            settingsUnitBtn.setChecked(false);
        } else {
            settingsUnitBtn.setChecked(true);
        }

        // isct05 and isct06 show the system info row; isct10 also shows the gear row. Other models
        // keep the layout's visibility for both.
        carStyle = preferences.getString("car_style", "isct01");
        if (carStyle.equals("isct06") || carStyle.equals("isct05")) {
            settingsSystemInfoLl.setVisibility(View.VISIBLE);
        }

        if (carStyle.equals("isct10")) {
            settingsSystemInfoLl.setVisibility(View.VISIBLE);
            settingsGearLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on every return to the screen so the toggles are refreshed from the scooter, not from
     * cached fields.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (bluetootService == null) {
            bluetootService = LFBluetootService.getInstent();
        }
        // Asks for cruise mode first and startup mode 200 ms later, so the two queries are not
        // written together; answers come back through mReceiver into checkModeStyle.
        bluetootService.sendString("+CRZE=?");
        mTimerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bluetootService.sendString("+ZSST=?");
            }
        }, 200);
    }

    /**
     * Shows a modal tips dialog that only its OK button can close, since outside touches are
     * disabled.
     */
    private void startupTips() {
        final Dialog dialog = new Dialog(this, R.style.dialog_warn);
        @SuppressLint("InflateParams")
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_startup_tips, null);
        dialog.setContentView(layout);
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Renames the device over Bluetooth after checking the input against the current device name.
     */
    private void bleRenameDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_warn);
        @SuppressLint("InflateParams")
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_rename, null);
        dialog.setContentView(layout);
        final EditText inputEt = (EditText) dialog.findViewById(R.id.rename_input_et);
        // Read once when the dialog opens, so the comparison uses the name at that moment.
        final String oldName = bluetootService.getCurrentDevice().getName();
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newName = inputEt.getText().toString().trim();
                // Input is trimmed first; an all-space entry counts as empty and nothing is sent.
                if (!TextUtils.isEmpty(newName)) {
                    if (oldName.equals(newName)) {
                        Toast.makeText(SettingActivity.this, getText(R.string.rename_same), Toast.LENGTH_SHORT).show();
                    } else {
                        // Success is reported as soon as the command is written; no reply is
                        // awaited. For example, typing "Scooter2" sends "SN+Scooter2".
                        bluetootService.sendString("SN+" + newName);
                        Toast.makeText(SettingActivity.this, getText(R.string.rename_succeed), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SettingActivity.this, getText(R.string.rename_empty), Toast.LENGTH_SHORT).show();
                }
                // The dialog closes in every case, including empty or unchanged input.
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Single handler bound to all setting controls; most actions first need isConnect, except
     * tips, self check, back and the unit switch.
     */
    @OnClick({R.id.setting_light_ll, R.id.setting_walk_mode, R.id.setting_beam_light, R.id.settings_unit_btn, R.id.settings_gear_ll, R.id.settings_rename_ll, R.id.settings_pwd_ll, R.id.settings_self_check_ll, R.id.settings_system_info_ll, R.id.tb_ib_left, R.id.setting_startup_non_zero, R.id.setting_startup_zero, R.id.setting_startup_tips})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setting_beam_light: // 车灯
                // Beam light, startup mode, cruise mode and unit all follow one pattern: set
                // isClick, write the command, and 200 or 300 ms later query the value and clear
                // isClick. Taps in that window are ignored, and the selected state changes only
                // when the reply arrives.
                if (isConnect) {
                    if (!isClick) {
                        isClick = true;
                        if (beamLightsOn) {
                            // Sends the inverse of the last reported state: lights reported on
                            // send 0, otherwise 1.
                            bluetootService.sendString("+ENVLIGHT=" + 0);
                        } else {
                            bluetootService.sendString("+ENVLIGHT=" + 1);
                        }
                        mTimerHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bluetootService.sendString("+ENVLIGHT=?");
                                isClick = false;
                            }
                        }, 200);
                    }
                } else {
                    SystemUtility.disconnectDialog(this);
                }
                break;
            case R.id.setting_light_ll:
                if (isConnect) {
                    startActivity(new Intent(this, LightsActivity.class));
                } else {
                    SystemUtility.disconnectDialog(this);
                }
                break;
            case R.id.setting_startup_non_zero: // 过零
                if (isConnect) {
                    if (!isClick) {
                        isClick = true;
                        // These models also get a fixed binary frame for the same setting, sent
                        // before the text command.
                        if (carStyle.equals("isct10") || carStyle.equals("isct05")) {
                            String code = "AA03040688010022BB";
                            LFBluetootService.getInstent().sendHexString(code);
                        }
                        // The startup buttons are not toggled locally; the "+ZSST=?" reply decides
                        // which one is selected.
                        bluetootService.sendString("+ZSST=1");
                        mTimerHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bluetootService.sendString("+ZSST=?");
                                isClick = false;
                            }
                        }, 300);
                    }
                } else {
                    SystemUtility.disconnectDialog(this);
                }
                break;
            case R.id.setting_startup_zero: // 不过零
                if (isConnect) {
                    if (!isClick) {
                        isClick = true;
                        if (carStyle.equals("isct10") || carStyle.equals("isct05")) {
                            String code = "AA03040688000023BB";
                            LFBluetootService.getInstent().sendHexString(code);
                        }
                        bluetootService.sendString("+ZSST=0");
                        mTimerHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bluetootService.sendString("+ZSST=?");
                                isClick = false;
                            }
                        }, 300);
                    }
                } else {
                    SystemUtility.disconnectDialog(this);
                }
                break;
            case R.id.setting_startup_tips: // 教程
                startupTips();
                break;
            case R.id.setting_walk_mode:
                if (isConnect) {
                    if (!isClick) {
                        isClick = true;
                        //定速巡航模式
                        if (walkModeOn) {
                            bluetootService.sendString("+CRZE=" + 0);//关闭定速巡航
                            if (carStyle.equals("isct10") || carStyle.equals("isct05")) {
                                String code = "AA03040588000020BB";
                                bluetootService.sendHexString(code);
                            }
                        } else {
                            bluetootService.sendString("+CRZE=" + 1);//打开定速巡航
                            if (carStyle.equals("isct10") || carStyle.equals("isct05")) {
                                String code = "AA03040588010021BB";
                                bluetootService.sendHexString(code);
                            }
                        }
                        mTimerHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bluetootService.sendString("+CRZE=?");
                                isClick = false;
                            }
                        }, 300);
                    }
                } else {
                    SystemUtility.disconnectDialog(this);
                }
                break;
            // The unit switch does not check isConnect. It updates the field, the switch and the
            // preference at once, then sends the command and queries it back.
            case R.id.settings_unit_btn: // 单位
                if (!isClick) {
                    isClick = true;
                    // Flips the current unit: KMH becomes MPH with "+UNIT=1", anything else
                    // becomes KMH with "+UNIT=0".
                    if (unit.equals("KMH")) {
                        sendUnit = "+UNIT=1";
                        if (carStyle.equals("isct05") || carStyle.equals("isct10")) {
                            String code = "AA03040388010027BB";
                            bluetootService.sendHexString(code);
                        }
                        unit = "MPH";
                        settingsUnitBtn.setChecked(false);
                    } else {
                        sendUnit = "+UNIT=0";
                        if (carStyle.equals("isct05") || carStyle.equals("isct10")) {
                            String code = "AA03040388000026BB";
                            bluetootService.sendHexString(code);
                        }
                        unit = "KMH";
                        settingsUnitBtn.setChecked(true);
                    }
                    // apply writes the preference in the background; a later reply can still
                    // overwrite it in the receiver.
                    editor.putString(Constants.PREFERENCES_UNIT, unit).apply();
                    bluetootService.sendString(sendUnit);
                    mTimerHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bluetootService.sendString("+UNIT=?");
                            isClick = false;
                        }
                    }, 300);
                }
                break;
            case R.id.settings_gear_ll: // 驾驶挡位
                if (isConnect) {
                    startActivity(new Intent(this, SpeedLimitActivity.class));
                } else {
                    SystemUtility.disconnectDialog(this);
                }
                break;
            case R.id.settings_rename_ll:
                if (isConnect) {
                    bleRenameDialog();
                } else {
                    SystemUtility.disconnectDialog(this);
                }
                break;
            case R.id.settings_pwd_ll:
                if (isConnect) {
                    startActivity(new Intent(this, ChangeBlePwdActivity.class));
                } else {
                    SystemUtility.disconnectDialog(this);
                }
                break;
            // Self check opens without a connection check.
            case R.id.settings_self_check_ll:
                startActivity(new Intent(this, SelfCheckActivity.class));
                break;
            case R.id.settings_system_info_ll:
                if (isConnect) {
                    startActivity(new Intent(this, SystemInfoActivity.class));
                } else {
                    SystemUtility.disconnectDialog(this);
                }
                break;
            case R.id.tb_ib_left:
                finish();
                break;
        }
    }

    /**
     * Pairs with registerMyReceiver in onCreate; skipping it would leave the receiver registered
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    /**
     * Runs on the main thread for every registered broadcast. A data packet marks the link as
     * connected and is then checked as text and as a binary frame of 10 or 11 bytes.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @SuppressLint("WrongConstant")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
            } else if (LFBluetootService.ACTION_GATT_CONNECTED.equals(action)) {
                // nothing to do on connect; data arrival marks the connection
            } else if (LFBluetootService.ACTION_GATT_DISCONNECTED.equals(action)) {
                // Both disconnection and service discovery clear isConnect. Only the next data
                // packet sets it again.
                isConnect = false;
            } else if (LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                isConnect = false;
            } else if (LFBluetootService.ACTION_DATA_AVAILABLE.equals(action)) {
                isConnect = true;
                // Every packet goes through the fixed-frame check, the text parser and both length
                // checks, so one packet can match more than one of them.
                byte[] rawValue = intent.getByteArrayExtra(LFBluetootService.EXTRA_DATA);

                Log.d("LFBluetooth_rawValue=", rawValue + "");
                String hexString = BytesUtils.BytesToString(rawValue);
                // The packet is turned into hex text; when it equals this fixed frame, the
                // activity disconnects from the service's current address.
                if (hexString.equals("AAA404555500000ABB")) {
                    LFBluetootService.getInstent().disconnect(LFBluetootService.getInstent().getConnectedAddress());
                }

                // Decoded with the platform default charset before checkModeStyle re-decodes it.
                String readStr = new String(rawValue);
                checkModeStyle(readStr);

                // Ten-byte frames must start with byte 170 and end with byte 187; byte 1 selects
                // the command and bytes 5 and 6 carry data.
                if (rawValue.length == 10) {
                    int a1 = rawValue[0] & 0xff;
                    if (a1 == 170 && (rawValue[9] & 0xff) == 187) {
                        int a2 = rawValue[1] & 0xff; //指令
                        int a6 = rawValue[5] & 0xff;
                        int a7 = rawValue[6] & 0xff;
                        // Each byte becomes two lowercase hex digits. For example, 0x05 gives "5",
                        // which is padded to "05", so taking single characters by position always
                        // works.
                        String str1 = Integer.toHexString(a7);
                        String str2 = Integer.toHexString(a6);
                        if (str2.length() < 2) {
                            str2 = "0" + str2;
                        }
                        if (str1.length() < 2) {
                            str1 = "0" + str1;
                        }
                        if (a2 == 163) {
                            String push = str2.substring(1, 2);
                            // Byte 6's high digit is the startup mode and its low digit is cruise
                            // mode. For example, 0x1a gives motor "1" (non-zero startup) and walk
                            // "a" (on), since any digit other than "0" means on.
                            String motor = str1.substring(0, 1);
                            String walk = str1.substring(1, 2);

                            // Only isct05 applies this ten-byte status; other models ignore it.
                            if (carStyle.equals("isct05")) {
                                if (walk.equals("0")) {
                                    walkModeOn = false;
                                } else {
                                    walkModeOn = true;
                                }
                                settingWalkMode.setSelected(walkModeOn);

                                if (motor.equals("0")) {
                                    settingStartupZero.setSelected(true);
                                    settingStartupNonZero.setSelected(false);
                                } else {
                                    settingStartupZero.setSelected(false);
                                    settingStartupNonZero.setSelected(true);
                                }
                            }
                        }
                    }
                }

                // Eleven-byte frames use the same start and end bytes, with data in bytes 6 and 7.
                if (rawValue.length == 11) {
                    int a1 = rawValue[0] & 0xff;
                    if (a1 == 170 && (rawValue[10] & 0xff) == 187) {
                        int a2 = rawValue[1] & 0xff; //指令
                        int a7 = rawValue[6] & 0xff; //数据域
                        int a8 = rawValue[7] & 0xff; //数据域

                        String str1 = Integer.toHexString(a7);
                        String str2 = Integer.toHexString(a8);

                        if (str1.length() < 2) {
                            str1 = "0" + str1;
                        }
                        if (str2.length() < 2) {
                            str2 = "0" + str2;
                        }
                        if (a2 == 161) {
                            // For command 161 (0xA1), single characters of byte 6's binary string,
                            // counted from the left, give the startup mode (index 5) and the unit
                            // (index 6). These substring calls need that string to be at least
                            // seven characters long.
                            String radio = BytesUtils.hexString2binaryString(str1).substring(6, 7);
                            String push = BytesUtils.hexString2binaryString(str1).substring(5, 6);

                            // Two characters of byte 7's binary string give cruise mode; only "00"
                            // means off.
                            String walk = BytesUtils.hexString2binaryString(str2).substring(2, 4);

                            // Cruise and startup modes from this frame apply only to isct10 and
                            // isct05, but the unit below is applied for every model.
                            if (carStyle.equals("isct10") || carStyle.equals("isct05")) {
                                if (walk.equals("00")) {
                                    walkModeOn = false;
                                } else {
                                    walkModeOn = true;
                                }
                                settingWalkMode.setSelected(walkModeOn);

                                if (push.equals("0")) {
                                    settingStartupZero.setSelected(true);
                                    settingStartupNonZero.setSelected(false);
                                } else {
                                    settingStartupZero.setSelected(false);
                                    settingStartupNonZero.setSelected(true);
                                }
                            }
                            //单位
                            if (radio.equals("0")) {
                                unit = "KMH";
                                settingsUnitBtn.setChecked(true);
                            } else if (radio.equals("1")) {
                                unit = "MPH";
                                settingsUnitBtn.setChecked(false);
                            }
                            // commit writes synchronously on the main thread, unlike the apply in
                            // the click handler.
                            editor.putString(Constants.PREFERENCES_UNIT, unit).commit();
                        }
                    }
                }
            }
        }
    };


    /**
     * readStr was built from the raw bytes with the default charset. Here it is turned back into
     * UTF-8 bytes and decoded as GBK before matching.
     */
    private void checkModeStyle(String readStr) {
        // The string is encoded as UTF-8 and read back as GBK. If the charset name is rejected,
        // the original string is kept and matched as is.
        try {
            readStr = new String(readStr.getBytes("utf-8"), "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("LFBluetooth_code_ok=", readStr);
        // contains picks the setting but equals picks the value. So "+UNIT=0" means KMH, while any
        // other text containing "+UNIT=", including "+UNIT=0" with trailing characters, means MPH.
        if (readStr.contains("+UNIT=")) {
            if (readStr.equals("+UNIT=0")) {
                unit = "KMH";
                settingsUnitBtn.setChecked(true);
            } else {
                unit = "MPH";
                settingsUnitBtn.setChecked(false);
            }
            editor.putString(Constants.PREFERENCES_UNIT, unit).commit();
        }

        // Only an exact "+ZSST=0" selects the zero button; every other "+ZSST=" reply selects the
        // non-zero one.
        if (readStr.contains("+ZSST=")) {
            if (readStr.equals("+ZSST=0")) {
                settingStartupZero.setSelected(true);
                settingStartupNonZero.setSelected(false);
            } else {
                settingStartupZero.setSelected(false);
                settingStartupNonZero.setSelected(true);
            }
        }

        // Only an exact "+CRZE=0" turns cruise mode off; any other "+CRZE=" reply turns it on.
        if (readStr.contains("+CRZE=")) {
            if (readStr.equals("+CRZE=" + 0)) {
                walkModeOn = false;
            } else {
                walkModeOn = true;
            }
            settingWalkMode.setSelected(walkModeOn);
        }

        // Unlike the unit case, nothing is stored; beam light state lives only in the field and
        // the view's selected state.
        if (readStr.contains("+ENVLIGHT=")) {
            beamLightsOn = !readStr.equals("+ENVLIGHT=0");
            settingBeamLight.setSelected(beamLightsOn);
        }
    }

}
