/*
 * Runs a bound Android service that scans for Bluetooth LE advertisements carrying one service
 * UUID and connects over GATT to a matching device whose password is stored. After connecting, it
 * finds the write and read characteristics, enables notifications and starts mutual
 * authentication, then sends "CODE=" plus the password and reacts to CODE_OK or CODE_NG replies.
 * Each state change is sent as an intent limited to the app's package. A Scanner thread counts 100
 * ms ticks in scanTime to start and stop scanning, and a CheckDevice thread checks the system's
 * connected GATT devices every 3 s. initialize must run before scanning or connecting because it
 * sets the static instance those threads read.
 */
package com.belsatec.iscooter.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belsatec.iscooter.utils.Constants;
import com.belsatec.iscooter.utils.MyApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LFBluetootService extends Service {

    private final static String TAG = "LFBluetootServiceLFTest";
    private final static boolean D = true;
    /**
     * Set only by initialize, and null until then; the static nested Scanner and CheckDevice
     * threads reach the service's fields through it.
     */
    private static LFBluetootService mbleService;

    /**
     * Descriptor that onServicesDiscovered writes with ENABLE_NOTIFICATION_VALUE so the read
     * characteristic sends notifications.
     */
    public static final UUID CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Scan filter: onLeScan drops any advertisement whose hex text lacks this UUID in
     * byte-reversed form.
     */
    public static final UUID deviceService = UUID.fromString("6d581e70-15c6-11ec-82a8-0002a5d5c51b");
    /**
     * Matched against each discovered characteristic; the match becomes writeCharacteristic, the
     * target of every outgoing packet.
     */
    public final static UUID writeUUID = UUID.fromString("6d581e71-15c6-11ec-82a8-0002a5d5c51b");
    /**
     * Matched during discovery; the match becomes readCharacteristic, whose notifications carry
     * the device's replies.
     */
    public final static UUID readUUID = UUID.fromString("6d581e74-15c6-11ec-82a8-0002a5d5c51b");

    // Intent状态
    private static final String INTENT_PREFIX = Constants.PREFERENCES_PREFENCE_NAME;

    /**
     * Every action and extra key starts with the preferences name, so receivers must build filters
     * from these constants.
     */
    public static final String ACTION_START_SCAN = INTENT_PREFIX + ".ACTION_START_SCAN";
    public final static String ACTION_GATT_CONNECTED = INTENT_PREFIX + ".ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = INTENT_PREFIX + ".ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = INTENT_PREFIX + ".ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_BLE_REQUEST_PASSWORD = INTENT_PREFIX + ".ACTION_BLE_REQUEST_PASSWORD";
    public static final String ACTION_BLE_REQUEST_PASSWORD_AGAIN = INTENT_PREFIX + ".ACTION_BLE_REQUEST_PASSWORD_AGAIN";
    public final static String ACTION_DATA_AVAILABLE = INTENT_PREFIX + ".ACTION_DATA_AVAILABLE";
    public static final String ACTION_BLE_CODE_OK = INTENT_PREFIX + ".ACTION_BLE_CODE_OK";
    // Key names
    public static final String EXTRA_SERVICE_UUID = INTENT_PREFIX + ".EXTRA_SERVICE_UUID";
    public static final String EXTRA_CHARACTERISTIC_UUID = INTENT_PREFIX + ".EXTRA_CHARACTERISTIC_UUI";
    public static final String EXTRA_DATA = INTENT_PREFIX + ".EXTRA_DATA";
    public static final String EXTRA_TEXT = INTENT_PREFIX + ".EXTRA_TEXT";

    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bleAdapter;
    // BluetoothAdapter - bluetooth adapter.   主要用于设备的扫描。
    private BluetoothDevice currentDevice;
    /**
     * Address of the device that last sent a notification or CODE_OK; cleared when that device
     * disconnects or when CheckDevice finds no connected GATT device.
     */
    private String connectedAddress;
    /**
     * Last address passed to connect; it decides which device is highlighted and which one is kept
     * when several are connected.
     */
    private String aimAddress;// 目标地址
    /**
     * The one active GATT client; connect disconnects and closes the previous one before opening a
     * new one.
     */
    private BluetoothGatt gatt;// GATT协议
    private BluetoothGatt disconnectGatt;// 断开连接GATT协议
    /**
     * Each GATT client that reached the connected state; CheckDevice closes and removes those
     * belonging to devices other than aimAddress.
     */
    private List<BluetoothGatt> gattList;

    private BluetoothGattCharacteristic writeCharacteristic = null; // 蓝牙写数据的特征值
    private BluetoothGattCharacteristic readCharacteristic = null; // 蓝牙读数据的特征值
    public String password;
    private static final int STATE_DISCONNECTED = 0;// 未连接
    private static final int STATE_CONNECTING = 1;// 连接中
    private static final int STATE_CONNECTED = 2;// 连接成功
    /**
     * onLeScan starts a connection only while this is STATE_DISCONNECTED, so it stays CONNECTING
     * until the GATT callback reports a result.
     */
    public int connectionState = STATE_DISCONNECTED;
    /**
     * Count of CODE_NG replies for the current connection; reset on service discovery and on
     * CODE_OK, and it removes the password when it reaches 3.
     */
    private int faultPasswordOfTimes = 0; // 密码错误次数
    /**
     * Set after service discovery, so only the first CODE_OK of a connection saves the password
     * under the device address.
     */
    private boolean isFirstReceiveCODE_OK = false; // 标识
    /**
     * False until CODE_OK arrives; together with hasData it turns on the 3-second silence check in
     * onLeScan.
     */
    private boolean isCodeOk;
    private Scanner scanner;
    private CheckDevice checkDevice;

    private boolean isScanning = false;
    private boolean hasData = false;
    /**
     * Ticks counted by the Scanner thread, capped at STOPTIME; startScan sets it to 0 and stopScan
     * sets it to STOPTIME.
     */
    private int scanTime;
    /**
     * Time in milliseconds of the last notification, compared with scan-callback time to find a
     * silent link.
     */
    private long numTime = 0;
    private long numTimeScan;
    private Handler mTimeHandler;
    /**
     * 1800 ticks of 100 ms give a scan window of about 180 seconds after each startScan.
     */
    private static final int STOPTIME = 1800;//scanTime每100ms加1，达到STOPTIME时停止扫描
    // BLE Device (Adapter設定用)
    private BleDevicesAdapter devicesAdapter;
    /**
     * Each address ever passed to connect, without duplicates; CheckDevice does nothing while this
     * list is still null.
     */
    private ArrayList<String> oldAddress;

    /**
     * Returns null until some instance has run initialize.
     */
    public static LFBluetootService getInstent() {
        return mbleService;
    }

    public BleDevicesAdapter getBleDevicesAdapter() {
        return devicesAdapter;
    }

    /**
     * Rebuilds the device list from devices already connected at system level, with rssi 0 and no
     * scan text. It highlights aimAddress if that device is among them; otherwise it uses the
     * first one, but only if nothing is highlighted yet. Then it resets the tick window and starts
     * scanning.
     */
    public void startScan() {
        if (D) Log.d(TAG, "startScan------------");
        devicesAdapter.clear();
        List<BluetoothDevice> currentDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
        for (BluetoothDevice bleDevice : currentDevices) {
            devicesAdapter.addDevice(bleDevice, 0, null);
            if (bleDevice.getAddress().equals(aimAddress)) {
                devicesAdapter.currentDeviceAddress =
                        aimAddress;
            }
        }

        if (currentDevices.size() != 0 && devicesAdapter.currentDeviceAddress == null) {
            devicesAdapter.currentDeviceAddress = currentDevices.get(0).getAddress();
            devicesAdapter.notifyDataSetChanged();
        }
        broadcastUpdate(ACTION_START_SCAN);
        // With scanTime at 0, the Scanner thread keeps the scan running for another STOPTIME
        // ticks.
        scanTime = 0;//将时间置零，继续扫描
        // If this fails, isScanning stays false and the Scanner thread tries again once scanTime
        // passes 2.
        if (bleAdapter.startLeScan(mLeScanCallback)) {
            mbleService.isScanning = true;
            Log.e(TAG, "startScan successfully");
        } else {
            Log.e(TAG, "startScan failed");
        }
        // startScanning starts the thread only on its first call; later calls do nothing.
        scanner.startScanning();
    }

    public void stopScan() {
        Log.d(TAG, "stopScan");
        // Does not stop the radio scan itself; the Scanner thread sees STOPTIME on its next 100 ms
        // tick and calls stopLeScan.
        scanTime = STOPTIME;//该数值时停止扫描
    }

    public boolean isScanning() {
        return isScanning;
    }

    public String getConnectedAddress() {
        return connectedAddress;
    }

    public BluetoothDevice getCurrentDevice() {
        return currentDevice;
    }

    /**
     * The same callback instance is passed to every startLeScan and stopLeScan, here and in the
     * Scanner thread; a scan can only be stopped with the callback it was started with.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        // device -调用扫描的远程设备。
        // rssi -远程设备的RSSI（dBm）（接收到的信号强度指示）
        // scanRecord -远程广播设备提供的内容
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Silence check that runs only while scan results keep arriving. Example: last
            // notification at 10000 ms, advertisement at 13500 ms; 3500 > 3000, so the link is
            // reported as disconnected and the scan restarts.
            if (hasData && isCodeOk) {//已连接，且CODE——OK通讯成功
                numTimeScan = System.currentTimeMillis();
                Log.w("numTimeScan==", "" + (numTimeScan - numTime));
                if (numTimeScan - numTime > 3000) {//超过3秒未收到数据，则重新扫描
                    hasData = false;
                    mbleService.broadcastUpdate(ACTION_GATT_DISCONNECTED);
                    connectionState = STATE_DISCONNECTED;
                    stopScan();
                    try {
                        // The 600 ms pause lets the Scanner thread, which polls every 100 ms, see
                        // STOPTIME and stop the scan before startScan resets the counter.
                        Thread.sleep(600);
                        startScan();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The advertisement is matched as hex text; 128-bit UUIDs in advertising data are sent
            // in little-endian byte order, which is why the filter reverses the bytes.
            String bleInfo = BytesUtils.BytesToString(scanRecord);
            // 这里扫描到蓝牙并连接设备的UUID的辅助方法：UuidFilter
            if (!bleInfo.contains(UuidFilter(deviceService.toString()).toUpperCase()))
                return;
            Log.d(TAG, "onLeScanUUID" + "(" + bleInfo + "): " + device.getName() + ", " + device.getAddress());
            boolean isDisconnected;
            synchronized (this) {
                isDisconnected = connectionState == STATE_DISCONNECTED;
            }
            Log.d(TAG, "onLeScanUUID" + "(" + bleInfo + "): " + isDisconnected);
            // Only devices with a password saved under their address are connected automatically;
            // the rest are only listed.
            if (isDisconnected && getPassword(device.getAddress()) != null) {
                //如果设备处于断开状态并且设备对应的密码不为空，开始连接
                Log.e(TAG, "onLeScan: connecting--" + device.getName() + "\n " + device.getAddress());
                connect(device.getAddress());
                // Marks the state even if connect returned false, so later advertisements do not
                // start another connection.
                connectionState = STATE_CONNECTING;
            }
            // Every advertisement that passes the UUID filter is handed to the adapter with its
            // signal strength and hex text.
            devicesAdapter.addDevice(device, rssi, bleInfo);
        }
    };

    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        // Limiting the intent to the app's package keeps these broadcasts from reaching other
        // apps.
        intent.setPackage("com.belsatec.iscooter");
        sendBroadcast(intent);
    }

    /**
     * Sends the service UUID, the characteristic UUID and the raw value bytes as extras.
     */
    private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        intent.putExtra(EXTRA_SERVICE_UUID, characteristic.getService().getUuid().toString());
        intent.putExtra(EXTRA_CHARACTERISTIC_UUID, characteristic.getUuid().toString());
        final byte[] data = characteristic.getValue();
        intent.putExtra(EXTRA_DATA, data);
        intent.setPackage("com.belsatec.iscooter");
        Log.d(TAG, "action: " + action);
        Log.d(TAG, "action:===== " + action);
        sendBroadcast(intent);
    }

    // executor -回调报文传递到应用程序层接口。
    private final BluetoothGattExecutor executor = new BluetoothGattExecutor() {
        @Override
        //在GATT客户端连接或断开连接时调用。
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.w("newState==", "" + newState);
            BluetoothDevice device = gatt.getDevice();
            // On connect it records the device, highlights it, adopts this client as the active
            // one and starts service discovery on a separate thread.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectionState = STATE_CONNECTED;
                currentDevice = device;
                devicesAdapter.currentDeviceAddress = currentDevice.getAddress();
                LFBluetootService.this.gatt = gatt;
                Log.e(TAG, "Connected to GATT server.");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Discovery starts 600 ms later on its own thread, so this callback
                            // returns before discoverServices is called.
                            Thread.sleep(600);
                            LFBluetootService.this.gatt.discoverServices();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Thread.interrupted();
                    }
                }).start();
                broadcastUpdate(ACTION_GATT_CONNECTED);
                gattList.add(gatt);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // On disconnect the client is always closed and scanning restarts; the broadcast
                // goes out only when the dropped device is the one recorded in connectedAddress.
                connectionState = STATE_DISCONNECTED;
                if (device.getAddress().equals(connectedAddress)) {
                    connectedAddress = null;
                    currentDevice = null;
                    broadcastUpdate(LFBluetootService.ACTION_GATT_DISCONNECTED);

                }
                gatt.close();
                // 当一个设备断开连接时启动扫描
                bleAdapter.startLeScan(mLeScanCallback);
                Log.i(TAG, "Disconnected from GATT server." + gatt.getDevice()
                        .getAddress());
            } else if (newState == 133) {
                Log.i(TAG, "Disconnected from GATT server." + gatt.getDevice()
                        .getAddress());
                if (device.getAddress().equals(aimAddress)) {
                    connect(device.getAddress());
                }
            }

        }

        @Override
        // 服务发现完成时调用。状态-GATT_SUCCESS表示成功。
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // Both characteristics are cleared first, then searched in every service; if several
            // match, the last one found is kept.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                writeCharacteristic = null;
                readCharacteristic = null;
                Log.w(TAG, "Discovered Services: " + gatt.getServices());
                for (BluetoothGattService service : LFBluetootService.this.gatt.getServices()) {
                    UUID uuid = service.getUuid();
                    Log.w(TAG, "Discovered Service:" + uuid.toString());
                    List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                    if (characteristics.isEmpty()) {
                        Log.w(TAG, "getCharacteristics is Empty!");
                    } else {
                        Log.w(TAG, "getCharacteristics isn't Empty!");
                    }
                    // 此处是因为负责写数据的writeUUID和负责读数据的readUUID在同一个Service中，才在此处一起处理，否则应作区分。
                    for (BluetoothGattCharacteristic characteristic : characteristics) {
                        UUID characteristicUuid = characteristic.getUuid();
                        Log.w(TAG, "newStateUUID_all:" + characteristicUuid.toString());
                        if (characteristicUuid.equals(writeUUID)) {
                            // 保存获得的用来写数据的UUID
                            writeCharacteristic = characteristic;
                        } else if (characteristicUuid.equals(readUUID)) {
                            // 保存获得的用来读数据的UUID
                            readCharacteristic = characteristic;
                        }
                    }
                }
                // The handshake runs only when both characteristics exist. It is ordered by fixed
                // delays rather than callbacks: notifications at +300 ms, authentication at +500
                // ms, and the CODE message at +3000 ms.
                if (writeCharacteristic != null && readCharacteristic != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(300);
                                // Enabling notifications locally is not enough; the descriptor
                                // write also tells the device to send them.
                                gatt.setCharacteristicNotification(readCharacteristic, true);
                                BluetoothGattDescriptor descriptor = readCharacteristic.getDescriptor(CHARACTERISTIC_CONFIG);
                                if (descriptor != null) {
                                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    gatt.writeDescriptor(descriptor);
                                }
                                Log.d(TAG, "newState_ReadUUID:" + readCharacteristic.getUuid().toString());
                                gatt.setCharacteristicNotification(writeCharacteristic, true);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Thread.interrupted();
                        }
                    }).start();
                    isCodeOk = false;
                    // The password comes from preferences keyed by the device address and may be
                    // null; it is also copied under the shared password key.
                    password = getPassword(gatt.getDevice().getAddress());//得到密码并存下
                    //将密码保存下
                    MyApplication.preferences.edit().putString(Constants.PREFERENCES_BLUETOOTH_PASSWORD, password).commit();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                                BleMutualAuthentication.getBleAuthentication().reset().startAuth();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Thread.interrupted();
                        }
                    }).start();

                    if (password != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                    sendString("CODE=" + password);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Thread.interrupted();
                            }
                        }).start();
                    } else {//如果没有密码，，则广播去输入密码
                        // With no stored password, the UI is asked to prompt for one; once it is
                        // entered, sending CODE is left to the caller.
                        broadcastUpdate(LFBluetootService.ACTION_BLE_REQUEST_PASSWORD);
                    }
                    faultPasswordOfTimes = 0;
                    isFirstReceiveCODE_OK = true;
                    if (D) Log.d(TAG, "WriteUUID Characteristic:" + writeCharacteristic.getUuid().toString());

                }
                // Sent even when the expected characteristics were not found, so receivers cannot
                // assume the handshake started.
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);//广播action去处理扫描到的服务
            } else {
                if (D) Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        //从GATT服务端读取特性值时调用。
        //gatt -执行读取操作的GATT服务端。
        // characteristic -正在读取的特征。
        // 状态-{@link BluetoothGATT#GATT_SUCCESS}如果成功读取了该特征。
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Log.i("=====", "ACTION_DATA_AVAILABLE====");
            // Only successful reads are forwarded, with the value bytes under EXTRA_DATA.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
            }
        }

        @Override
        // 如果远程设备广播了特征的通知，就调用它。
        //gatt -发出通知的GATT客户端。
        // characteristic -其特征展示新值的特征。
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            Log.i("=====", "onCharacteristicChanged====");
            // 读取并解析characteristic显示的内容
            final byte[] values = characteristic.getValue();
            Log.i("data=====", "data=" + values.toString());
            String data = null;
            try {
                // UTF-8 is a charset every Java platform must support, so this decoding does not
                // throw.
                data = new String(values, "UTF-8");
                final String finalString = data;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                            BleMutualAuthentication.getBleAuthentication().recieveResult(finalString);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Thread.interrupted();
                    }
                }).start();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String address = gatt.getDevice()
                    .getAddress();
            Log.w(TAG, "onCharacteristicChanged " + address + "---" + data + "---");

            // 如果收到的数据来自非当前连接设备，则切换当前设备地址。
            if (!address.equals(connectedAddress)) {
                Log.e(TAG, "change current device(" + connectedAddress + ")-->(" + address + ")");
                currentDevice = gatt.getDevice();
                connectedAddress = gatt.getDevice()
                        .getAddress();
            }

            if (!address.toString().equals(devicesAdapter.currentDeviceAddress)) {
                Log.e(TAG, "onCharacteristicChanged Changed devicesAdapter CurrentDevice " + address + "-->" + devicesAdapter.currentDeviceAddress);
                devicesAdapter.currentDeviceAddress = gatt.getDevice()
                        .getAddress();
                devicesAdapter.notifyDataSetChanged();
            }

            // CODE_OK accepts the password: the error count is cleared, the password is saved on
            // the first reply, and GETDEVID is sent 200 ms later.
            if (data.equals("CODE_OK")) {
                connectedAddress = gatt.getDevice()
                        .getAddress();
                if (faultPasswordOfTimes != 0) {
                    faultPasswordOfTimes = 0;
                }
                if (isFirstReceiveCODE_OK) {
                    isFirstReceiveCODE_OK = false;
                    savePassword(address, password);
                }
                broadcastUpdate(ACTION_BLE_CODE_OK, characteristic);
                isCodeOk = true;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                            sendString("GETDEVID");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Thread.currentThread().interrupt();
                    }
                }).start();
            } else if (data.equals("CODE_NG")) {
                // Example: the first and second CODE_NG ask for the password again; the third sets
                // the count to 3, clears it, removes the stored password and disconnects.
                faultPasswordOfTimes++;
                // 密码错误时反复确认3次，超过3次，取消密码
                if (faultPasswordOfTimes >= 3) {
                    faultPasswordOfTimes = 0;
                    removePassword(address);
                    disconnect(address);
                } else {
                    broadcastUpdate(ACTION_BLE_REQUEST_PASSWORD_AGAIN);
                }
            }
            // Sent for every notification, including CODE_OK and CODE_NG, after any specific
            // action broadcast.
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
            numTime = System.currentTimeMillis();
            // hasData and numTime feed the 3-second silence check in onLeScan.
            hasData = true;
        }

        // 写入完成，可以发送下一包
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Releases the latch that sendDataNew waits on before sending the next packet.
            writeDone.countDown();
        }

        //读取远程rssi 启动一个读取远程设备rssi的方法。
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                final Intent intent = new Intent(ACTION_DATA_AVAILABLE);
                intent.putExtra(EXTRA_TEXT, Integer.toString(rssi));
                intent.setPackage("com.belsatec.iscooter");
                sendBroadcast(intent);
            }
        }

        //连接参数更新时调用，API 21及以上周期性请求连接优先级。
        @Override
        public void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {
            super.onConnectionUpdated(gatt, interval, latency, timeout, status);
            // requestConnectionPriority exists from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Trace: counts 0 to 199 request high priority at 0 and 100; at 200 the count
                // resets to 0 without a request. So the 1st, 101st, 202nd, 302nd update and so on
                // each make a request.
                if (requestConnect < 200) {

                    if (requestConnect % 100 == 0) {
                        requestConnectionPriority(gatt, BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                    }
                    requestConnect++;
                } else {
                    requestConnect = 0;
                }

            }
        }

        //请求连接优先级
        public void requestConnectionPriority(BluetoothGatt gatt, int connectionPriority) {
            if (gatt != null) {
                boolean requested = gatt.requestConnectionPriority(connectionPriority);
                Log.w("newState_wsh", " requestConnectionPriority : " + requested);
            }

        }
    };

    /**
     * Number of connection updates seen, shared across connections and reset only by reaching 200.
     */
    int requestConnect = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Closes the active client but keeps the reference, so later calls on gatt act on a closed
        // object.
        close();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The scan and device-check threads end with the service.
        if (scanner != null) {
            // An interrupt breaks the Scanner's sleep, and its finally block stops the LE scan.
            scanner.interrupt();
        }
        if (checkDevice != null) {
            checkDevice.interrupt();
        }
    }

    public class LocalBinder extends Binder {
        public LFBluetootService getService() {
            return LFBluetootService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    /**
     * Returns at once if this instance is already set up. The order matters: devicesAdapter and
     * mbleService must be set before scanner.startScanning, because the Scanner thread reads
     * mbleService.scanTime on its first tick. Returns false when the system has no Bluetooth
     * manager or adapter.
     */
    public boolean initialize() {
        if (mbleService == this) {
            return true;
        }
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        bleAdapter = bluetoothManager.getAdapter();
        if (bleAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        if (scanner == null) {
            // Scanner and CheckDevice are created only once per instance; CheckDevice starts at
            // once and waits until mbleService is set.
            scanner = new Scanner(bleAdapter, mLeScanCallback);
        }
        if (checkDevice == null) {
            oldAddress = new ArrayList<>();
            checkDevice = new CheckDevice(bleAdapter);
            checkDevice.start();
        }
        devicesAdapter = new BleDevicesAdapter();
        mTimeHandler = new Handler();
        mbleService = this;
        scanner.startScanning();
        gattList = new ArrayList<BluetoothGatt>();
        return true;
    }

    /**
     * Keeps a single connection by closing the current client first, then connects with
     * autoConnect false. It returns false only when the adapter is not ready, the address is null
     * or no device is returned; otherwise it returns true before the connection succeeds.
     */
    public boolean connect(final String address) {
        if (D) Log.d(TAG, "connect " + address);
        if (bleAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified未指明 address.");
            return false;
        }
        // 先断开并关闭之前的连接
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        // The target is recorded before the lookup, so a failed lookup still changes aimAddress.
        aimAddress = address;
        final BluetoothDevice device = bleAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        gatt = device.connectGatt(this, false, executor);
        Log.d(TAG, "Trying to create a new connection, " + executor);
        connectionState = STATE_CONNECTING;
        if (gatt != null) {
            gatt.connect();
        }
        // The list is kept free of duplicates.
        if (!oldAddress.contains(address)) {
            oldAddress.add(address);
        }
        return true;
    }

    /**
     * Acts only when the active client belongs to this address: it closes the client, forgets the
     * target and the password, and restarts scanning after blocking the caller for 600 ms. It
     * returns true even if nothing matched.
     */
    public boolean disconnect(final String address) {
        if (address == null) {
            return false;
        }
        if (D) Log.d(TAG, "disconnect " + address);
        if (bleAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified未指明 address.");
            return false;
        }
        final BluetoothDevice device = bleAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        if (gatt != null && gatt.getDevice()
                .getAddress()
                .equals(address)) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
            if (aimAddress.equals(address)) {
                aimAddress = null;
            }
            // With the password removed, onLeScan will not reconnect to this device automatically
            // until a new password is saved.
            removePassword(address);
            broadcastUpdate(LFBluetootService.ACTION_GATT_DISCONNECTED);
            stopScan();
            try {
                Thread.sleep(600);
                startScan();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public String getAimAddress() {
        return aimAddress;
    }

    public void close() {
        if (gatt == null) {
            return;
        }
        gatt.close();
    }

    /**
     * Does nothing when the adapter or client is missing; the result arrives later in
     * onCharacteristicRead.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bleAdapter == null || gatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        gatt.readCharacteristic(characteristic);
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bleAdapter == null || gatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        gatt.writeCharacteristic(characteristic);
    }

    /**
     * The value arrives later in onReadRemoteRssi as an ACTION_DATA_AVAILABLE broadcast.
     */
    public boolean readRemoteRssi() {
        if (bleAdapter == null || gatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return false;
        }
        return gatt.readRemoteRssi();
    }

    /**
     * Null before any connection; the list is empty until discovery has finished.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (gatt == null)
            return null;

        return gatt.getServices();
    }

    /**
     * Encodes as UTF-8 and sends through the chunked path; any exception is printed and the
     * message is dropped.
     */
    public void sendString(String dataString) {
        Log.w(TAG, "newState_sendString------" + dataString);
        try {
            byte[] bytesString = dataString.getBytes("utf-8");
            sendDataNew(bytesString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the hex text to bytes and sends them through the same chunked path as sendString.
     */
    public void sendHexString(String hexString) {
        if (D) Log.w(TAG, "sendData(" + hexString + ")");
        try {
            byte[] bytesString = BytesUtils.StringToBytes(hexString);
            sendDataNew(bytesString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One write with no chunking and no wait for completion; nothing is sent while
     * writeCharacteristic is null.
     */
    public void sendData(byte[] data) {
        if (bleAdapter == null || gatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        if (writeCharacteristic != null) {
            Log.w(TAG, "sendData(" + data.length + ")" + BytesUtils.BytesToString(data));
            writeCharacteristic.setValue(data);
            gatt.writeCharacteristic(writeCharacteristic);
        }
    }

    /**
     * Characteristic whose notifications sendDataNew turns back on after each send and turns off
     * at the start of the next.
     */
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    // 上一包写入完成前，GATT 不接受下一包
    private volatile CountDownLatch writeDone = new CountDownLatch(0);

    // 分包发送，每包最多20字节，每包等上一包写入完成
    public synchronized void sendDataNew(final byte[] data) {
        if (bleAdapter == null || gatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }

        gatt.setCharacteristicNotification(readCharacteristic, true);
            final int charaProp = writeCharacteristic.getProperties();
            if ((charaProp | BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                if (mNotifyCharacteristic != null) {
                    gatt.setCharacteristicNotification(mNotifyCharacteristic, false);
                    mNotifyCharacteristic = null;
                }
                // 截取data的byte数组20位的长度，若data小于20位，则截取长度为data byte[]的长度
                int currentEndPoint = 0;
                while (true) {
                    // Copies all remaining bytes; when more than 20 remain, only the first 20 are
                    // sent and the rest waits for the next pass.
                    byte[] valueSegmentation = new byte[data.length - currentEndPoint];
                    System.arraycopy(data, currentEndPoint, valueSegmentation, 0,
                            data.length - currentEndPoint);
                    byte[] sendValue;
                    if (valueSegmentation.length <= 20)// 需要发送的数据小于20，直接全部发送
                    {
                        sendValue = new byte[valueSegmentation.length];
                        System.arraycopy(valueSegmentation, 0, sendValue, 0,
                                valueSegmentation.length);
                        currentEndPoint = currentEndPoint + valueSegmentation.length;
                    } else {
                        sendValue = new byte[20];System.arraycopy(data, currentEndPoint, sendValue, 0, 20);
                        currentEndPoint = currentEndPoint + 20;
                    }
                    // A new latch is made before the write so the completion callback releases
                    // this packet's latch and not an older one.
                    writeDone = new CountDownLatch(1);
                    writeCharacteristic.setValue(sendValue);
                    gatt.writeCharacteristic(writeCharacteristic);
                    try {
                        // Waits at most 1 second and ignores the result, so after a timeout the
                        // next packet is sent anyway.
                        writeDone.await(1, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (currentEndPoint < data.length) {
                        continue;
                    }
                    break;
                }
            }
            // Notifications on the write characteristic are turned on again and remembered, so the
            // next call turns them off first.
            if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                mNotifyCharacteristic = writeCharacteristic;
                gatt.setCharacteristicNotification(writeCharacteristic, true);
            }
    }

    /**
     * Passwords are stored in shared preferences under the raw device address; null means none is
     * saved.
     */
    public String getPassword(String address) {
        String password = MyApplication.preferences.getString(address, null);
        Log.w(TAG, "getPassword password(" + address + ")");
        return password;
    }

    /**
     * Stores the password under the device address and also under the shared password key, each
     * with its own commit.
     */
    public void savePassword(String address, String password) {
        SharedPreferences.Editor preferencesEditor = MyApplication.preferences.edit();
        preferencesEditor.putString(address, password);
        preferencesEditor.commit();
        Log.w(TAG, "savePassword password(" + address + ")");
        MyApplication.preferences.edit().putString(Constants.PREFERENCES_BLUETOOTH_PASSWORD, password).commit();
    }

    /**
     * Removes only the per-address entry; the shared password key keeps its value.
     */
    public void removePassword(String address) {
        SharedPreferences.Editor preferencesEditor = MyApplication.preferences.edit();
        preferencesEditor.remove(address);
        preferencesEditor.commit();
    }

    /**
     * Toast.makeText needs a thread with a Looper, so call this from the main thread.
     */
    public void showToast(String text, boolean longDuration) {
        if (longDuration) {
            Toast.makeText(this, text, Toast.LENGTH_LONG)
                    .show();
        } else {
            Toast.makeText(this, text, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    // 去掉"-"后按字节倒序排列UUID的十六进制字符串，用于匹配广播数据
    private String UuidFilter(String uuid) {
        String reversed = "";
        String hex = uuid.replace("-", "");
        int lengths = hex.length() / 2;
        for (int i = 0; i < lengths; i++) {
            reversed += hex.substring(hex.length() - i * 2 - 2, hex.length() - i * 2);
        }
        return reversed;
    }

    /**
     * Thread that ticks every 100 ms, moving scanTime forward and starting or stopping the LE scan
     * according to the adapter state and the tick window.
     */
    private static class Scanner extends Thread {
        private final BluetoothAdapter bluetoothAdapter;
        private final BluetoothAdapter.LeScanCallback mLeScanCallback;

        /**
         * Guards start(), because a Thread may be started only once; a second start throws
         * IllegalThreadStateException.
         */
        private boolean isStart = false;
        /**
         * Last adapter state seen, so the work for the off state runs once per off period and not
         * on every tick.
         */
        private int bluetoothState = 0;

        Scanner(BluetoothAdapter bluetoothAdapter, BluetoothAdapter.LeScanCallback mLeScanCallback) {
            this.bluetoothAdapter = bluetoothAdapter;
            this.mLeScanCallback = mLeScanCallback;
        }

        public void startScanning() {
            if (D) Log.d(TAG, "startScanning");
            synchronized (this) {
                if (!isStart) {
                    isStart = true;
                    this.start();
                }
            }
        }

        @Override
        public void run() {
            try {
                while (true) {//sleep(100)等于0.1秒
                    // Increments and caps at STOPTIME. Example: after startScan sets 0, a stopped
                    // scan is restarted at tick 3, about 300 ms later, and the scan is stopped at
                    // tick 1800.
                    mbleService.scanTime++;
                    mbleService.scanTime = STOPTIME < mbleService.scanTime ? STOPTIME : mbleService.scanTime;
                    int state = bluetoothAdapter.getState();
                    if (state == BluetoothAdapter.STATE_ON) {
                        bluetoothState = BluetoothAdapter.STATE_ON;
                        if (mbleService.scanTime < STOPTIME && mbleService.scanTime > 2 && !mbleService.isScanning) {

                            if (bluetoothAdapter.startLeScan(mLeScanCallback)) {
                                mbleService.isScanning = true;
                                Log.e(TAG, "startScan successfully");
                            } else {
                                Log.e(TAG, "startScan failed");
                            }
                        } else if (mbleService.scanTime >= STOPTIME && mbleService.isScanning) {// scanTime达到STOPTIME，停止扫描
                            bluetoothAdapter.stopLeScan(mLeScanCallback);
                            mbleService.isScanning = false;
                            Log.e(TAG, "stopLeScan successfully");
                        }
                    } else if (state == BluetoothAdapter.STATE_TURNING_ON) {
                        // While the adapter is turning on, the counter stays at 0, so a full
                        // window starts once it is on.
                        mbleService.scanTime = 0;
                    } else if (state == BluetoothAdapter.STATE_OFF) {
                        if (bluetoothState != BluetoothAdapter.STATE_OFF) {//第一次进入if会进入该方法，其余进不到该方法
                            bluetoothState = BluetoothAdapter.STATE_OFF;
                            // Reports the disconnect and stops scanning once when Bluetooth turns
                            // off.
                            mbleService.broadcastUpdate(ACTION_GATT_DISCONNECTED);
                            bluetoothAdapter.stopLeScan(mLeScanCallback);
                            mbleService.isScanning = false;
                        }
                    }
                    Thread.sleep(100);//休眠100毫秒
                }
            } catch (InterruptedException e) {
            } finally {
                if (D) Log.d(TAG, "stopScan");
                // Reached when the thread is interrupted, for example by onDestroy, so no scan
                // outlives the thread.
                bluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }
    }

    /**
     * Every 3 s while scanning, it compares the system's connected GATT devices with the target
     * address and the stored clients.
     */
    private static class CheckDevice extends Thread {

        private final BluetoothAdapter bluetoothAdapter;

        CheckDevice(BluetoothAdapter bluetoothAdapter) {
            this.bluetoothAdapter = bluetoothAdapter;
        }

        @Override
        public void run() {
            try {
                while (true) {
                    // Skipped while the service is not set up or not scanning.
                    if (mbleService != null && mbleService.oldAddress != null && mbleService.isScanning) {
                        List<BluetoothDevice> connected = mbleService.bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
                        mbleService.bluetoothManager.getConnectedDevices(BluetoothProfile.GATT_SERVER);
                        //扫描蓝牙设备配对了几个
                        Log.e(TAG, "connected(aim:" + mbleService.aimAddress + ") size " + connected.size() + "---" + connected);
                        if (connected.size() == 1) {
                            // With one connected device, it is adopted only when the highlight
                            // matches neither the target nor that device.
                            if (!TextUtils.equals(mbleService.devicesAdapter.currentDeviceAddress, mbleService.aimAddress) &&
                                    !TextUtils.equals(mbleService.devicesAdapter.currentDeviceAddress, connected.get(0).getAddress())) {
                                mbleService.connectedAddress = connected.get(0).getAddress();
                                mbleService.devicesAdapter.currentDeviceAddress = connected.get(0).getAddress();
                                mbleService.broadcastUpdate(ACTION_GATT_CONNECTED);
                            }
                        } else if (connected.size() > 1) {
                            // With several connected devices, the clients of each non-target
                            // device are closed and removed; the target is highlighted, and a
                            // connected broadcast goes out on each check.
                            for (BluetoothDevice connectDevice : connected) {
                                if (!connectDevice.getAddress().equals(mbleService.aimAddress)) {
                                    for (int i = 0; i < mbleService.gattList.size(); i++) {
                                        String gattAddress = mbleService.gattList.get(i).getDevice().getAddress();
                                        if (connectDevice.getAddress().equals(gattAddress)) {
                                            mbleService.gattList.get(i).close();
                                            mbleService.gattList.remove(i);
                                            // Stepping the index back after removal keeps the
                                            // element that moved into the freed slot from being
                                            // skipped.
                                            i--;
                                        }
                                    }
                                    Log.i(TAG, "mbleService.gattHashMap" + connectDevice.getAddress());
                                } else {
                                    mbleService.devicesAdapter.currentDeviceAddress = mbleService.aimAddress;
                                    mbleService.broadcastUpdate(ACTION_GATT_CONNECTED);
                                }
                            }

                        } else if (connected.size() == 0) {
                            // When no GATT device is connected, the recorded connection is cleared
                            // without a broadcast.
                            if (mbleService.connectedAddress != null) {
                                mbleService.connectedAddress = null;
                            }
                        }
                    }
                    // Checks once every 3 seconds; an interrupt during this sleep ends the thread.
                    sleep(3 * 1000);
                }
            } catch (InterruptedException e) {
            }
        }
    }

}
