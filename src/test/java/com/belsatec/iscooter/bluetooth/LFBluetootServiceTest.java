/*
 * Follows the Bluetooth service through one connection to a simulated scooter with a saved
 * password. The app sends an AUTH= and then an AUTH+ message, each with six hex digits, then CODE=
 * with the password, then the GETDEVID query. The test then checks three more things: a long text
 * command is written in 20-byte pieces, a drop frame from the scooter ends the link and removes
 * the password, and a service created again after onDestroy replaces the singleton and can scan.
 */
package com.belsatec.iscooter.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;

import com.belsatec.iscooter.Host;
import com.belsatec.iscooter.Scooter;
import com.belsatec.iscooter.activity.newMainActivity;
import com.belsatec.iscooter.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LFBluetootServiceTest {

    @Test
    public void aStoredPasswordConnectsAuthenticatesSplitsLongCommandsAndTheDropFrameDisconnects() {
        newMainActivity main = Host.launch();
        Scooter scooter = new Scooter(main);
        LFBluetootService service = LFBluetootService.getInstent();
        service.savePassword(Scooter.ADDRESS, "000000");
        scooter.advertise();
        Host.waitFor(4500);

        List<String> received = scooter.received();
        assertTrue(received.get(0).matches("AUTH=[0-9A-F]{6}"));
        assertTrue(received.get(1).matches("AUTH\\+[0-9A-F]{6}"));
        assertEquals("CODE=000000", received.get(2));
        assertTrue(scooter.authenticated());
        assertTrue(received.contains("GETDEVID"));

        String rename = "SN+" + "Scooter of the long name";
        // The shadow GATT keeps only the latest write, so only the final piece can be compared
        // here.
        service.sendString(rename);
        BluetoothGatt gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Scooter.ADDRESS))
                .getBluetoothGatts().get(0);
        // 27 bytes: 20, then the last 7
        assertArrayEquals(rename.substring(20).getBytes(StandardCharsets.UTF_8), shadowOf(gatt).getLatestWrittenBytes());
        Host.waitFor(300);
        // The simulated scooter joins the pieces back together, so it records the whole command.
        assertTrue(scooter.received().contains(rename));

        // the home screen drops the link on the scooter's drop frame
        scooter.notifyApp(BytesUtils.StringToBytes("AAA404555500000ABB"));
        Host.idle();
        assertFalse(scooter.connected());
        assertNull(MyApplication.preferences.getString(Scooter.ADDRESS, null));

        // Android destroys the service and creates it again in the same process
        service.onDestroy();
        LFBluetootService again = Robolectric.buildService(LFBluetootService.class).create().get();
        assertTrue(again.initialize());
        again.startScan();
        // getInstent has to return the new instance, not the destroyed one.
        assertSame(again, LFBluetootService.getInstent());
        assertTrue(again.isScanning());
    }
}
