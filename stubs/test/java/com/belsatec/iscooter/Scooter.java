// Scooter stand-in (host side): stands in for the electric scooter's Bluetooth LE controller, which
// no machine here has. It plays the scooter through Robolectric's Bluetooth shadows: advertises the
// scooter's service UUID, offers its GATT service (write and read/notify characteristics) and
// answers what the app writes with notifications computed from its own state.
package com.belsatec.iscooter;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Scooter {
    public static final String ADDRESS = "C0:FF:EE:00:00:01";
    private static final UUID SERVICE = UUID.fromString("6d581e70-15c6-11ec-82a8-0002a5d5c51b");
    private static final UUID WRITE = UUID.fromString("6d581e71-15c6-11ec-82a8-0002a5d5c51b");
    private static final UUID READ = UUID.fromString("6d581e74-15c6-11ec-82a8-0002a5d5c51b");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    // the key the scooter shares with the app for the mutual authentication
    private static final byte[] AUTH_KEY = "iScooter-auth-key".getBytes(StandardCharsets.US_ASCII);
    // one write carries at most 20 bytes; a full one may be followed by the rest of the command
    private static final int CHUNK = 20;
    // a command that ends on a full write is complete when no write follows within this time
    private static final long COMMAND_GAP_MS = 200;
    // a write is acknowledged one connection interval after it was sent
    private static final long INTERVAL_MS = 50;

    public volatile String password = "000000", deviceId = "imoogoo-isct01";
    // speed, trip and odo in tenths (km/h, km), battery in %, faults = the A3 self-check bits
    public int speed, battery, trip, odo, faults;
    // text settings, answered to "<key>=?" with "<key>=<value>"
    public final Map<String, String> settings = new ConcurrentHashMap<>();
    // speed limits of gears 1..3, ten times km/h
    public final int[] limits = {80, 160, 400};

    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final BluetoothGattCharacteristic read;
    private final BluetoothGattDescriptor cccd;
    // the scooter's own thread: its replies come after the write that caused them, as on a device
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "scooter");
        t.setDaemon(true);
        return t;
    });
    private final List<String> received = new ArrayList<>();
    private final ByteArrayOutputStream command = new ByteArrayOutputStream();
    private final SecureRandom random = new SecureRandom();
    private volatile String name = "iScooter";
    private volatile BluetoothGatt gatt;
    private int writes;
    private boolean unlocked;
    private String challenge;
    private boolean authenticated;

    public Scooter(Context context) {
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(name);
        // km/h, medium mode, headlight off, unlocked, no cruise, zero start, ambient light off
        for (String key : new String[]{"+UNIT", "HLGT", "+LOCK", "+CRZE", "+ZSST", "+ENVLIGHT"}) {
            settings.put(key, "0");
        }
        settings.put("+MODE", "2");

        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        read = new BluetoothGattCharacteristic(READ,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        cccd = new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        read.addDescriptor(cccd);
        service.addCharacteristic(write);
        service.addCharacteristic(read);

        // Each connectGatt on this scooter: the link offers the service and the scooter listens on it.
        shadowOf(device).setGattConnectionInterceptor(newGatt -> {
            ShadowBluetoothGatt shadow = shadowOf(newGatt);
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(read);
            shadow.setGattCallback(new Link(shadow.getGattCallback()));
            synchronized (this) {
                cccd.setValue(null);
                unlocked = false;
                authenticated = false;
                challenge = null;
                command.reset();
                writes++;
                gatt = newGatt;
            }
        });
    }

    /**
     * One advertisement to every scan callback the app registered. A scooter advertises again and
     * again, so one whose app has not started scanning yet is seen once the scan starts (up to 2 s).
     */
    public void advertise() {
        byte[] record = scanRecord();
        List<BluetoothAdapter.LeScanCallback> callbacks = new ArrayList<>(shadowOf(adapter).getLeScanCallbacks());
        for (int waited = 0; callbacks.isEmpty() && waited < 2000; waited += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            callbacks = new ArrayList<>(shadowOf(adapter).getLeScanCallbacks());
        }
        for (BluetoothAdapter.LeScanCallback callback : callbacks) {
            callback.onLeScan(device, -60, record);
        }
    }

    /** Every complete command received, in order: text as text, binary as upper-case hex. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** The status frames: A1 battery and speed, A2 trip and odo, A3 the self-check bits. */
    public void sendStatus() {
        notifyApp(frame(10, 0xA1, battery, speed >> 8, speed));
        notifyApp(frame(10, 0xA2, trip >> 8, trip, odo >> 16, odo >> 8, odo));
        notifyApp(frame(10, 0xA3, faults));
    }

    /** One notification on the read characteristic, if the app is connected and has enabled them. */
    public synchronized void notifyApp(byte[] value) {
        if (!connected() || !Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            return;
        }
        read.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, read);
    }

    public boolean connected() {
        BluetoothGatt current = gatt;
        return current != null && shadowOf(current).isConnected();
    }

    /** True once the app answered the scooter's challenge of this connection with the shared key. */
    public synchronized boolean authenticated() {
        return authenticated;
    }

    // flags, the complete list of 128-bit service UUIDs (bytes in reverse order), the complete name
    private byte[] scanRecord() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        out.write(17);
        out.write(0x07);
        long[] halves = {SERVICE.getLeastSignificantBits(), SERVICE.getMostSignificantBits()};
        for (long half : halves) {
            for (int i = 0; i < 8; i++) {
                out.write((int) (half >> (8 * i)));
            }
        }
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        return out.toByteArray();
    }

    // A write shorter than 20 bytes ends a command; one of exactly 20 may be followed by more.
    private synchronized void written(byte[] value) {
        command.write(value, 0, value.length);
        int at = ++writes;
        if (value.length < CHUNK) {
            endCommand();
        } else {
            later(() -> {
                synchronized (this) {
                    if (at == writes) {
                        endCommand();
                    }
                }
            }, COMMAND_GAP_MS);
        }
    }

    // binary frames start with AA, anything else is a text command
    private void endCommand() {
        byte[] bytes = command.toByteArray();
        command.reset();
        boolean frame = bytes.length > 0 && (bytes[0] & 0xFF) == 0xAA;
        received.add(frame ? hex(bytes) : new String(bytes, StandardCharsets.UTF_8));
        later(() -> answer(bytes, frame), 0);
    }

    private synchronized void answer(byte[] bytes, boolean frame) {
        if (frame) {
            answerFrame(bytes);
            return;
        }
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.startsWith("CODE=")) {
            unlocked = s.substring(5).equals(password);
            reply(unlocked ? "CODE_OK" : "CODE_NG");
        } else if (s.startsWith("AUTH=")) {
            // the app's challenge: answer it and challenge the app in turn
            byte[] mine = new byte[3];
            random.nextBytes(mine);
            challenge = hex(mine);
            reply("AUTH=" + proof("S", s.substring(5)) + challenge);
        } else if (s.startsWith("AUTH+")) {
            authenticated = challenge != null && s.substring(5).equals(proof("A", challenge));
        } else if (!unlocked) {
            return;
        } else if (s.startsWith("SC+")) {
            password = s.substring(3);
        } else if (s.startsWith("SN+")) {
            name = s.substring(3);
            shadowOf(device).setName(name);
        } else if (s.equals("GETDEVID")) {
            reply(deviceId);
        } else if (s.indexOf('=') > 0 && settings.containsKey(s.substring(0, s.indexOf('=')))) {
            String key = s.substring(0, s.indexOf('='));
            String value = s.substring(key.length() + 1);
            if (value.equals("?")) {
                reply(key + "=" + settings.get(key));
            } else {
                settings.put(key, value);
            }
        }
    }

    // runs task on the scooter's thread after ms; what it throws is reported as uncaught, as on a thread of its own
    private void later(Runnable task, long ms) {
        worker.schedule(() -> {
            try {
                task.run();
            } catch (RuntimeException | Error e) {
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    private void reply(String text) {
        notifyApp(text.getBytes(StandardCharsets.UTF_8));
    }

    // AA cmd .. xor BB frames: a setting (03 .. 88), one gear's limit read (04 .. 00) or write
    // (04 .. 88), the three limits (02)
    private void answerFrame(byte[] f) {
        int n = f.length;
        if (!unlocked || n != 9 || (f[0] & 0xFF) != 0xAA || (f[8] & 0xFF) != 0xBB || (f[7] & 0xFF) != xor(f)) {
            return;
        }
        int cmd = f[1] & 0xFF, item = f[3] & 0xFF, op = f[4] & 0xFF;
        if (cmd == 0x03 && op == 0x88) {
            String key = item == 0x03 ? "+UNIT" : item == 0x05 ? "+CRZE" : item == 0x06 ? "+ZSST" : null;
            if (key != null) {
                settings.put(key, String.valueOf(f[5]));
            }
        } else if (cmd == 0x04 && item >= 1 && item <= 3) {
            if (op == 0x88) {
                limits[item - 1] = (f[5] & 0xFF) << 8 | f[6] & 0xFF;
            } else if (op == 0x00) {
                int limit = limits[item - 1];
                notifyApp(frame(9, 0x04, item, 0, limit >> 8, limit));
            }
        } else if (cmd == 0x02) {
            limits[0] = (f[3] & 0xFF);
            limits[1] = (f[4] & 0xFF);
            limits[2] = (f[5] & 0xFF) << 8 | f[6] & 0xFF;
        }
    }

    // AA cmd 04 data.. xor BB, length bytes in all
    private static byte[] frame(int length, int cmd, int... data) {
        byte[] f = new byte[length];
        f[0] = (byte) 0xAA;
        f[1] = (byte) cmd;
        f[2] = 0x04;
        for (int i = 0; i < data.length; i++) {
            f[3 + i] = (byte) data[i];
        }
        f[f.length - 2] = (byte) xor(f);
        f[f.length - 1] = (byte) 0xBB;
        return f;
    }

    // XOR of every byte but the check and the closing BB
    private static int xor(byte[] f) {
        int x = 0;
        for (int i = 0; i < f.length - 2; i++) {
            x ^= f[i] & 0xFF;
        }
        return x;
    }

    // first 3 bytes of HMAC-SHA256(key, role + challenge), as hex; the role keeps the two directions apart
    private static String proof(String role, String challenge) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(AUTH_KEY, "HmacSHA256"));
            return hex(Arrays.copyOf(mac.doFinal((role + challenge).getBytes(StandardCharsets.US_ASCII)), 3));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The radio link between the app's BluetoothGatt and the scooter: hands the app's writes to the
     * scooter, and passes what the shadow reports on to the app's callback. Connection changes reach
     * the app after the call that caused them returned, as Android reports them.
     */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;
        // a write not acknowledged yet: the link refuses the next one, which is lost
        private final AtomicBoolean busy = new AtomicBoolean();

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            later(() -> app.onConnectionStateChange(g, status, newState), 0);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (!busy.compareAndSet(false, true)) {
                return;
            }
            if (c.getUuid().equals(WRITE) && g == gatt) {
                written(c.getValue());
            }
            later(() -> {
                busy.set(false);
                app.onCharacteristicWrite(g, c, status);
            }, INTERVAL_MS);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            app.onCharacteristicChanged(g, c);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }

        @Override
        public void onConnectionUpdated(BluetoothGatt g, int interval, int latency, int timeout, int status) {
            app.onConnectionUpdated(g, interval, latency, timeout, status);
        }
    }
}
