package com.belsatec.iscooter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belsatec.iscooter.R;
import com.belsatec.iscooter.bluetooth.LFBluetootService;
import com.belsatec.iscooter.utils.SystemUtility;

/**
 * The lights screen: headlight (HLGT) and ambient light (+ENVLIGHT). A tap sends the opposite of
 * the shown state, then queries it 200 ms later as SettingActivity does; the switches follow only
 * the scooter's replies. As in SettingActivity, the scooter counts as connected once data arrives,
 * so the screen asks for both states on open.
 */
public class LightsActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView headlightIv;
    private ImageView ambientIv;
    private boolean headlightOn, ambientOn;
    /**
     * isConnect becomes true when data arrives. isClick blocks further taps until the follow-up
     * query has gone out.
     */
    private boolean isConnect, isClick;
    private LFBluetootService bluetootService;
    private Handler mTimerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lights);
        ((TextView) findViewById(R.id.top_back_title)).setText(getText(R.string.lights_title));
        findViewById(R.id.top_back_btn).setOnClickListener(this);
        headlightIv = (ImageView) findViewById(R.id.lights_headlight);
        ambientIv = (ImageView) findViewById(R.id.lights_ambient);
        headlightIv.setOnClickListener(this);
        ambientIv.setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(LFBluetootService.ACTION_GATT_DISCONNECTED);
        filter.addAction(LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(LFBluetootService.ACTION_DATA_AVAILABLE);
        registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        bluetootService = LFBluetootService.getInstent();
        mTimerHandler = new Handler();
        // The two queries go out 200 ms apart, not together.
        bluetootService.sendString("HLGT=?");
        mTimerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bluetootService.sendString("+ENVLIGHT=?");
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.lights_headlight:
                toggle("HLGT=", headlightOn);
                break;
            case R.id.lights_ambient:
                toggle("+ENVLIGHT=", ambientOn);
                break;
        }
    }

    /**
     * Sends command + the opposite of on, then command + "?" 200 ms later.
     */
    private void toggle(final String command, boolean on) {
        if (isConnect) {
            if (!isClick) {
                isClick = true;
                bluetootService.sendString(command + (on ? 0 : 1));
                mTimerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bluetootService.sendString(command + "?");
                        isClick = false;
                    }
                }, 200);
            }
        } else {
            SystemUtility.disconnectDialog(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (LFBluetootService.ACTION_DATA_AVAILABLE.equals(action)) {
                isConnect = true;
                String reply = new String(intent.getByteArrayExtra(LFBluetootService.EXTRA_DATA));
                // Only the exact replies change a switch.
                if (reply.equals("HLGT=0") || reply.equals("HLGT=1")) {
                    headlightOn = reply.endsWith("1");
                    headlightIv.setSelected(headlightOn);
                } else if (reply.equals("+ENVLIGHT=0") || reply.equals("+ENVLIGHT=1")) {
                    ambientOn = reply.endsWith("1");
                    ambientIv.setSelected(ambientOn);
                }
            } else {
                // Disconnected or services rediscovered: gated again until data arrives.
                isConnect = false;
            }
        }
    };
}
