/*
 * Checks that the system information screen, reached from the settings row, shows the linked
 * scooter's name, Bluetooth address and reported device id. The connection is built by hand
 * instead of through SettingActivityTest.connect, so the id and a fixed password can be set first.
 */
package com.belsatec.iscooter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.belsatec.iscooter.Host;
import com.belsatec.iscooter.R;
import com.belsatec.iscooter.Scooter;
import com.belsatec.iscooter.bluetooth.LFBluetootService;
import com.belsatec.iscooter.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoActivityTest {

    @Test
    public void showsTheConnectedScootersNameAddressAndId() {
        newMainActivity main = Host.launch();
        // the settings row shows for isct05/06/10; nothing in the app overwrites a stored isct10
        MyApplication.preferences.edit().putString("car_style", "isct10").commit();
        Scooter scooter = new Scooter(main);
        // This is set before advertising so it is in place when the app asks for the id while
        // connecting.
        scooter.deviceId = "imoogoo-isct10";
        LFBluetootService.getInstent().savePassword(Scooter.ADDRESS, "000000");
        scooter.advertise();
        // 4500 ms is enough here for linking, the password exchange and the id query.
        Host.waitFor(4500);
        SettingActivity settings = SettingActivityTest.open(main);
        settings.findViewById(R.id.settings_system_info_ll).performClick();
        Host.idle();
        SystemInfoActivity info = Robolectric.buildActivity(SystemInfoActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        Host.waitFor(500);

        // The name shown is the one the scooter advertises, not its device id.
        assertEquals("iScooter", text(info, R.id.system_info_name));
        assertEquals(Scooter.ADDRESS, text(info, R.id.system_info_address));
        assertEquals("imoogoo-isct10", text(info, R.id.system_info_device_id));
    }

    private static String text(SystemInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
