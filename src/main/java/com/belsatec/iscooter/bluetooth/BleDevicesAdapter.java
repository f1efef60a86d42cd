/*
 * Keeps the scan results as a list of devices in arrival order plus a map from address to last
 * rssi. addDevice and clear change both only on the main thread and then notify the ListView, and
 * getView draws each row from them, marking the row whose address equals currentDeviceAddress.
 */
package com.belsatec.iscooter.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatec.iscooter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The scanned scooters, one row each; the current device's row is marked.
 * getItem returns the BluetoothDevice.
 */
public class BleDevicesAdapter extends BaseAdapter {
    /**
     * Compared as an exact string in getView; while it is null, no row is marked.
     */
    public String currentDeviceAddress;
    private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    /**
     * Its keys also serve as the set of listed addresses, so each address appears once in devices.
     */
    private final Map<String, Integer> rssiMap = new HashMap<String, Integer>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Adds device, or updates its rssi when its address is listed already. Devices already
     * connected come with rssi 0 and no scan record.
     */
    public void addDevice(final BluetoothDevice device, final int rssi, String scanRecordHex) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                String address = device.getAddress();
                // A repeated address keeps its first position and its first BluetoothDevice
                // object, and only its rssi is replaced: -70 and then -62 shows "-62 dBm".
                if (!rssiMap.containsKey(address)) {
                    devices.add(device);
                }
                rssiMap.put(address, rssi);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Empties both collections together, which keeps every listed device paired with an rssi.
     */
    public void clear() {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                devices.clear();
                rssiMap.clear();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Scan and GATT callbacks come on Bluetooth threads; the list a ListView shows changes on the
     * main thread only.
     */
    private void onMainThread(Runnable change) {
        // On the main thread the change runs at once, so the caller sees it before returning; from
        // any other thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            change.run();
        } else {
            mainHandler.post(change);
        }
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public BluetoothDevice getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("MissingPermission")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ble_device, parent, false);
        }
        BluetoothDevice device = devices.get(position);
        // getName can return null for a device with no reported name, and the row then shows the
        // unknown-device text.
        String name = device.getName();
        ((TextView) convertView.findViewById(R.id.item_ble_name)).setText(name == null ? parent.getContext().getString(R.string.ble_device_unknown) : name);
        ((TextView) convertView.findViewById(R.id.item_ble_address)).setText(device.getAddress());
        ((TextView) convertView.findViewById(R.id.item_ble_rssi)).setText(rssiMap.get(device.getAddress()) + " dBm");
        boolean current = device.getAddress().equals(currentDeviceAddress);
        convertView.findViewById(R.id.item_ble_current).setVisibility(current ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
