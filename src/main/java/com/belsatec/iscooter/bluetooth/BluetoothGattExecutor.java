package com.belsatec.iscooter.bluetooth;

import android.bluetooth.BluetoothGattCallback;

/**
 * The GATT callback LFBluetootService fills in with its own handlers.
 */
public class BluetoothGattExecutor extends BluetoothGattCallback {
}
