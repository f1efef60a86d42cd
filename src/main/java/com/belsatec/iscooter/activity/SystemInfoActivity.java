/*
 * Shows the connected scooter's Bluetooth name and address at once, and fills in its device id
 * when the scooter answers the GETDEVID query sent on open. The data receiver lives from onCreate
 * to onDestroy.
 */
package com.belsatec.iscooter.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belsatec.iscooter.R;
import com.belsatec.iscooter.bluetooth.LFBluetootService;

/**
 * Shows the connected scooter's name and address, and its device id, asked with GETDEVID on open.
 * SettingActivity opens this screen only while connected.
 */
public class SystemInfoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Keeps the layout's text until a device-id reply arrives.
     */
    private TextView deviceIdTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_info);
        ((TextView) findViewById(R.id.top_back_title)).setText(getText(R.string.system_info_title));
        findViewById(R.id.top_back_btn).setOnClickListener(this);
        deviceIdTv = (TextView) findViewById(R.id.system_info_device_id);

        // Read once, so the name and address do not follow a reconnect while this screen is open.
        BluetoothDevice device = LFBluetootService.getInstent().getCurrentDevice();
        ((TextView) findViewById(R.id.system_info_name)).setText(device.getName());
        ((TextView) findViewById(R.id.system_info_address)).setText(device.getAddress());

        // Registered before the query is sent, so a prompt reply already has a listener.
        registerReceiver(mReceiver, new IntentFilter(LFBluetootService.ACTION_DATA_AVAILABLE), Context.RECEIVER_NOT_EXPORTED);
        LFBluetootService.getInstent().sendString("GETDEVID");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back_btn) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    /**
     * Every data broadcast lands here. Replies without the marker, such as answers to other
     * queries, are ignored, and each matching reply replaces the shown text with the whole reply.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reply = new String(intent.getByteArrayExtra(LFBluetootService.EXTRA_DATA));
            // A device id reply carries "imoogoo", as newMainActivity reads it.
            if (reply.contains("imoogoo")) {
                deviceIdTv.setText(reply);
            }
        }
    };
}
