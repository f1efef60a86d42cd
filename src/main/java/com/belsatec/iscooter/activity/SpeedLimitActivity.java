/*
 * Lets the rider view and set per-gear speed limits for a scooter through a Bluetooth service.
 * Limits are kept in km/h and shown in km/h or mi/h. onCreate registers a receiver, loads the car
 * style, unit and saved limits from preferences, sends a fixed request frame, then lays out the
 * rows and values. Tapping a gear row opens a bottom picker dialog; confirming builds a hex frame
 * ending in a check string and BB and sends it. Most styles send one frame holding all three gears
 * and save the changed one, while vvbk01 rows one and two and isct10 row three send a single-gear
 * frame. Incoming data frames can overwrite gear three's limit and switch the unit, and the labels
 * and values are then redrawn.
 */
package com.belsatec.iscooter.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belsatec.iscooter.R;
import com.belsatec.iscooter.bluetooth.BytesUtils;
import com.belsatec.iscooter.bluetooth.LFBluetootService;
import com.belsatec.iscooter.utils.Constants;
import com.belsatec.iscooter.utils.MyApplication;
import com.belsatec.iscooter.utils.YiHuoUtil;
import com.belsatec.iscooter.view.PickerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpeedLimitActivity extends AppCompatActivity {

    private final String TAG = this.getClass().toString();


    private LFBluetootService bleService;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    @BindView(R.id.top_back_btn)
    ImageView topBackBtn;
    @BindView(R.id.top_back_title)
    TextView topBackTitle;
    @BindView(R.id.gear_one_limit_value)
    TextView gearOneLimitValue;
    @BindView(R.id.gear_one_limit_unit)
    TextView gearOneLimitUnit;
    @BindView(R.id.gear_one_limit)
    RelativeLayout gearOneLimit;
    @BindView(R.id.gear_two_limit_value)
    TextView gearTwoLimitValue;
    @BindView(R.id.gear_two_limit_unit)
    TextView gearTwoLimitUnit;
    @BindView(R.id.gear_two_limit)
    RelativeLayout gearTwoLimit;
    @BindView(R.id.gear_three_limit_value)
    TextView gearThreeLimitValue;
    @BindView(R.id.gear_three_limit_unit)
    TextView gearThreeLimitUnit;
    @BindView(R.id.gear_three_limit)
    RelativeLayout gearThreeLimit;
    @BindView(R.id.gear_four_limit_value)
    TextView gearFourLimitValue;
    @BindView(R.id.gear_four_limit_unit)
    TextView gearFourLimitUnit;
    @BindView(R.id.gear_four_limit)
    RelativeLayout gearFourLimit;

    private Handler mTimerHandler;

    private boolean isConnect;
    private String carStyle;
    private boolean isClick = false;

    /**
     * Limits are held in km/h; unitRatio is applied only when they are listed or shown. Gears one
     * to three are loaded from, and saved to, the keys speed_limit_1 to speed_limit_3.
     */
    private int limitValue_1;
    private int limitValue_2;
    private int limitValue_3;
    private int limitValue_4;
    private boolean isKMH;
    private String unitStr;//单位字符串
    private float unitRatio;//单位换算比例 km/h 转换为当前选择单位的换算比例

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_limit);
        // Binding has to come first, because the setText below and every later view call need the
        // fields filled.
        ButterKnife.bind(this);
        topBackTitle.setText(getString(R.string.settings_gear));
        // The receiver is registered before initEvent sends its request frame. initEvent runs
        // before initView because the view setup reads carStyle, isKMH and the limits it loads.
        initBroadcast();
        initEvent();
        initView();
    }

    private void initEvent() {
        bleService = LFBluetootService.getInstent();
        preferences = MyApplication.preferences;
        editor = preferences.edit();
        mTimerHandler = new Handler();
        // The style picks the picker ranges and the hidden rows; isct01 is used when none is
        // saved.
        carStyle = preferences.getString("car_style", "isct01");
        // A missing value counts as KMH; any stored string other than exactly KMH selects miles.
        isKMH = preferences.getString(Constants.PREFERENCES_UNIT, "KMH").equals("KMH");
        // The three-gear command carries every gear, so each starts from the limit last set, or
        // the top of its picker's range.
        limitValue_1 = preferences.getInt("speed_limit_1", 8);
        limitValue_2 = preferences.getInt("speed_limit_2", 16);
        limitValue_3 = preferences.getInt("speed_limit_3", 24);

        // Sent once each time the screen is created, after mReceiver is already listening.
        bleService.sendHexString("AA040403000000A9BB");//读取限速

    }

    private void initView() {
        initSpeedLimitView();
        initUnitView();
        showLimitValue();
    }

    private void initSpeedLimitView() {
        switch (carStyle) {
            // Other styles leave every row as the layout declares it.
            case "isct10"://仅有当前gear速度限制
                gearOneLimit.setVisibility(View.GONE);
                gearTwoLimit.setVisibility(View.GONE);
                gearThreeLimit.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Sets the picker suffix, the ratio and the four unit labels together, so it is called again
     * whenever isKMH changes, as mReceiver does.
     */
    private void initUnitView() {
        if (isKMH) {
            unitStr = "km/h";
            unitRatio = 1f;
            gearOneLimitUnit.setText("km/h");
            gearTwoLimitUnit.setText("km/h");
            gearThreeLimitUnit.setText("km/h");
            gearFourLimitUnit.setText("km/h");
        } else {
            unitStr = "mi/h";
            // Example: a stored 24 km/h shows as 24 × 0.62 = 14.88, printed as 15.
            unitRatio = 0.62f;
            gearOneLimitUnit.setText("mi/h");
            gearTwoLimitUnit.setText("mi/h");
            gearThreeLimitUnit.setText("mi/h");
            gearFourLimitUnit.setText("mi/h");
        }
    }

    /**
     * The ranges passed to the single-gear picker are in km/h: vvbk01 uses 0–10 and 11–20, and
     * isct10 gear three uses 35–45. Gear four's row is bound, but it falls to default, so tapping
     * it only sets isClick.
     */
    @OnClick({R.id.top_back_btn, R.id.gear_one_limit, R.id.gear_two_limit, R.id.gear_three_limit, R.id.gear_four_limit})
    public void onClick(View view) {
        isClick = true;
        switch (view.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.gear_one_limit:
                if (carStyle.equals("vvbk01")) {
                    showSpeedPicker_v2_1(1, 0, 10);
                } else {
                    showSpeedPicker(1);
                }
                break;
            case R.id.gear_two_limit:
                if (carStyle.equals("vvbk01")) {
                    showSpeedPicker_v2_1(2, 11, 20);
                } else {
                    showSpeedPicker(2);
                }
                break;
            case R.id.gear_three_limit:
                if (carStyle.equals("isct10")) {
                    showSpeedPicker_v2_1(3, 35, 45);
                } else {

                    showSpeedPicker(3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lists every whole speed from min to max inclusive, labelled in the current unit, and on OK
     * sends the one-gear frame for the chosen value. Example: min 35 and max 45 give 11 entries;
     * in miles the first reads 35 × 0.62 = 21.7, shown as 22mi/h.
     */
    private void showSpeedPicker_v2_1(int gear, int min, int max) {
        Dialog dialog = new Dialog(this, R.style.dialog_warn);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_speed_picker, null);
        dialog.setContentView(view);
        setDialogParams(dialog);
        List<String> dataList = new ArrayList<>();
        float s = min;
        while (s <= max) {
            dataList.add(String.format("%.0f", s * unitRatio) + unitStr);
            s++;
        }

        PickerView pickerView = dialog.findViewById(R.id.speed_pv);


        pickerView.setData(dataList);

        View okView = dialog.findViewById(R.id.speed_pv_ok);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = pickerView.getCurrentSelected();
                // Entry i was made from min + i, in km/h as the scooter takes it, whatever unit
                // the label shows.
                int value = min + i;
                String command = "";
                switch (gear) {
                    case 1:
                        command = getSpeedLimitCom_V2_1(1, value);
                        break;
                    case 2:
                        command = getSpeedLimitCom_V2_1(2, value);
                        break;
                    case 3:
                        command = getSpeedLimitCom_V2_1(3, value);
                        break;
                }

                // command stays empty only when gear is outside 1 to 3, and then nothing is sent.
                if (!command.equals("")) {
                    // Only the frame is sent here; the limit fields and preferences keep their
                    // values, and the shown values change only when mReceiver applies an incoming
                    // speed frame.
                    LFBluetootService.getInstent().sendHexString(command);
                }
                isClick = false;
                dialog.dismiss();
            }
        });

        View cancelView = dialog.findViewById(R.id.speed_pv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isClick = false;
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Picks a km/h range for the gear (1–8, 9–16, 17–24, or 21–30 for gear three on okay02) and
     * lists it in the current unit. On OK it stores the pick, sends the all-gear frame, saves that
     * gear and redraws.
     */
    private void showSpeedPicker(final int gear) {
        Dialog dialog = new Dialog(this, R.style.dialog_warn);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_speed_picker, null);
        dialog.setContentView(view);
        setDialogParams(dialog);
        List<String> dataList = new ArrayList<>();
        //其他档位没有可选值
        float startSpeed = 1;
        float endSpeed = 0;

        switch (gear) {
            case 1:
                startSpeed = 1;
                endSpeed = 8;
                break;
            case 2:
                startSpeed = 9;
                endSpeed = 16;
                break;
            case 3:
                if (carStyle.equals("okay02")) {
                    startSpeed = 21;
                    endSpeed = 30;
                } else {
                    startSpeed = 17;
                    endSpeed = 24;
                }
                break;
        }

        float s = startSpeed;
        // The chosen index maps back to km/h as firstSpeed + index. Example: gear two, index 3,
        // gives 9 + 3 = 12, whatever unit the label showed.
        final int firstSpeed = (int) startSpeed;
        while (s <= endSpeed) {
            dataList.add(String.format("%.0f", s * unitRatio) + unitStr);
            s++;
        }

        PickerView pickerView = dialog.findViewById(R.id.speed_pv);


        pickerView.setData(dataList);

        View okView = dialog.findViewById(R.id.speed_pv_ok);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = pickerView.getCurrentSelected();
                int value = firstSpeed + i;
                // Only the chosen gear's field changes, so the frame below resends the other two
                // as they stand.
                switch (gear) {
                    case 1:
                        limitValue_1 = value;
                        break;
                    case 2:
                        limitValue_2 = value;
                        break;
                    case 3:
                        limitValue_3 = value;
                        break;
                }
                Log.i(TAG + "asdff", "limitValue_1==" + limitValue_1 + "//" + "limitValue_2==" + limitValue_2 + "//" + "limitValue_3==" + limitValue_3);
                bleService.sendHexString(getSpeedLimitCom(limitValue_1, limitValue_2, limitValue_3));
                Log.i(TAG + "asdff", "send command==" + getSpeedLimitCom(limitValue_1, limitValue_2, limitValue_3));
                isClick = false;
                dialog.dismiss();
                // Saved and redrawn right after sending, without waiting for any frame from the
                // scooter.
                saveSpeedLimitValue(gear);
                showLimitValue();
            }
        });

        View cancelView = dialog.findViewById(R.id.speed_pv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isClick = false;
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Each limit goes out in tenths of km/h: gears one and two as two hex digits each, gear three
     * as four. Example: 8, 16, 24 become 80, 160, 240, giving AA0209 50 A0 00F0, then the
     * YiHuoUtil.xor check string and BB, all upper-cased. Two digits hold values up to 255, so
     * gears one and two stay exact up to 25; the pickers give them at most 16.
     */
    private String getSpeedLimitCom(int gear1, int gear2, int gear3) {
        String command = "AA0209" + String.format("%02x", gear1 * 10) + String.format("%02x", gear2 * 10) + String.format("%04x", gear3 * 10);
        String verity = YiHuoUtil.xor(command);
        command += verity;
        command += "BB";
        return command.toUpperCase(Locale.ROOT);
    }

    /**
     * 生成单个档位的限速指令
     */
    private String getSpeedLimitCom_V2_1(int gear, int value) {
        String command = "";
        // The three prefixes differ only in the gear digits.
        switch (gear) {
            case 1:
                command = "AA040401880";
                break;
            case 2:
                command = "AA040402880";
                break;
            case 3:
                command = "AA040403880";
                break;
        }
        // The prefix has an odd number of hex digits ending in 0, so these three digits complete a
        // four-digit field. Example: value 40 gives 400 = 0x190, so the frame reads AA040403880190
        // before the check string and BB. Three digits reach 0xFFF, so values up to 409 fit.
        command += String.format("%03x", value * 10);
        String verity = YiHuoUtil.xor(command);
        command += verity;
        command += "BB";
        return command.toUpperCase(Locale.ROOT);
    }


    /**
     * Converts each stored km/h limit with unitRatio and rounds it to a whole number. No suffix is
     * added because the unit labels carry it, and gear four's value text is left as it is.
     */
    private void showLimitValue() {
        gearOneLimitValue.setText(String.format("%.0f", limitValue_1 * unitRatio));
        gearTwoLimitValue.setText(String.format("%.0f", limitValue_2 * unitRatio));
        gearThreeLimitValue.setText(String.format("%.0f", limitValue_3 * unitRatio));
    }

    /**
     * Docks the dialog at the bottom centre, sized to its content; a dialog with no window keeps
     * its style's layout.
     */
    private void setDialogParams(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Listens for bonding and the service's GATT and data actions. RECEIVER_NOT_EXPORTED stops
     * broadcasts from other apps reaching it, and onDestroy undoes the registration.
     */
    private void initBroadcast() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(LFBluetootService.ACTION_GATT_CONNECTED);
        filter.addAction(LFBluetootService.ACTION_GATT_DISCONNECTED);
        filter.addAction(LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(LFBluetootService.ACTION_DATA_AVAILABLE);

        registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }


    /**
     * Built with the activity object, before onCreate runs, so initBroadcast can register it.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
            } else if (LFBluetootService.ACTION_GATT_CONNECTED.equals(action)) {

            } else if (LFBluetootService.ACTION_GATT_DISCONNECTED.equals(action)) {

            } else if (LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {

            } else if (LFBluetootService.ACTION_BLE_CODE_OK.equals(action)) {

            } else if (LFBluetootService.ACTION_DATA_AVAILABLE.equals(action)) {
                byte[] message = intent.getByteArrayExtra(LFBluetootService.EXTRA_DATA);

                //限速应答
                if (message.length == 9
                        && (message[0] & 0xFF) == 0xAA
                        && (message[1] & 0xFF) == 0x04
                        && (message[8] & 0xFF) == 0xBB) {
                    // Byte 3 picks the gear and bytes 5–6 form a big-endian limit in tenths; only
                    // gear 3 is applied.
                    int gear = message[3] & 0xFF;//档位
                    int limit = ((message[5] & 0xFF) << 8) | (message[6] & 0xFF);
                    switch (gear) {
                        case 3:

                            // Clamping to 350–450 tenths keeps gear three within the 35–45 range
                            // the isct10 picker offers. Example: bytes 01 90 give 400, a limit of
                            // 40; 0x01F4 = 500 is clamped to 450 and becomes 45.
                            limit = Math.max(limit, 350);
                            limit = Math.min(limit, 450);
                            limitValue_3 = fromTenths(limit);
                            Log.d(TAG, "onReceive:不知道什么协议 ");

                            showLimitValue();
                            break;
                    }

                }

                //单位信息
                if (message.length == 11
                        && (message[0] & 0xFF) == 0xAA
                        && (message[10] & 0xFF) == 0xBB) {
                    // Byte 1 gives the frame type; only 0xA1 is acted on.
                    int command = message[1] & 0xFF;
                    String data = Integer.toHexString(message[6] & 0xFF);
                    // Pads values below 0x10 to two digits, so 0x05 becomes 05 and the text passed
                    // on always has two hex digits.
                    if (data.length() < 2) data = "0" + data;
                    if (command == 0xA1) {
                        // Takes the seventh character of the bit string. The scooter's unit
                        // sets the suffix, the ratio and the unit labels together.
                        String unitBit = BytesUtils.hexString2binaryString(data).substring(6, 7);
                        if (unitBit.equals("0")) {
                            isKMH = true;
                        } else if (unitBit.equals("1")) {
                            isKMH = false;
                        }
                        // The new unit applies to this screen only and is not written to
                        // preferences.
                        initUnitView();
                        showLimitValue();
                    }

                }
            }
        }
    };

    /**
     * Integer division drops the remainder: 357 tenths gives 35.
     */
    private int fromTenths(int limit) {
        limit = limit / 10;
        return limit;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call made from onCreate, so broadcasts stop reaching the
        // activity once it is destroyed.
        unregisterReceiver(mReceiver);
    }

    /**
     * gear must be 1 to 3 to index the array. The key written, for example speed_limit_2, is the
     * one initEvent reads back, and apply writes it in the background.
     */
    private void saveSpeedLimitValue(int gear) {
        int[] limits = {limitValue_1, limitValue_2, limitValue_3};
        editor.putInt("speed_limit_" + gear, limits[gear - 1]).apply();
    }


}
