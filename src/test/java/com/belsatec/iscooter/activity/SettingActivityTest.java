/*
 * Drives the settings screen against a simulated scooter under Robolectric. connect stores the
 * scooter's password and lets it advertise so the app links up. open taps Home's settings button
 * and builds the started SettingActivity from the captured intent. tap clicks a view and waits for
 * the reply. The tests check the commands each control sends and their order, the state the screen
 * takes from replies and from an A1 status frame, the rename checks, and which screen each row
 * starts. The speed-limit and system-info tests reuse connect and open.
 */
package com.belsatec.iscooter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belsatec.iscooter.Host;
import com.belsatec.iscooter.R;
import com.belsatec.iscooter.Scooter;
import com.belsatec.iscooter.bluetooth.LFBluetootService;
import com.belsatec.iscooter.utils.Constants;
import com.belsatec.iscooter.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    // The scooter's password is stored, it advertises, the app connects, asks its id and its status.
    static Scooter connect(newMainActivity main) {
        Scooter scooter = new Scooter(main);
        LFBluetootService.getInstent().savePassword(Scooter.ADDRESS, scooter.password);
        scooter.advertise();
        // The wait has to cover the whole connection sequence before callers send commands or open
        // screens.
        Host.waitFor(6000);
        return scooter;
    }

    // The Home tab's settings button; the screen asks cruise and start mode as it opens.
    static SettingActivity open(newMainActivity main) {
        main.findViewById(R.id.tb_ib_right).performClick();
        Host.idle();
        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the shadow and the activity is built by hand. Each getNextStartedActivity call
        // consumes one intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // 600 ms lets the cruise and start-mode replies arrive before the caller checks the
        // switches.
        Host.waitFor(600);
        return settings;
    }

    /**
     * Clicks, runs queued main-looper work, then waits 600 ms so the scooter's reply comes back
     * and the control can follow it.
     */
    private static void tap(SettingActivity settings, int id) {
        settings.findViewById(id).performClick();
        Host.idle();
        Host.waitFor(600);
    }

    @Test
    public void switchesSendTheirCommandsAndFollowTheReplies() {
        newMainActivity main = Host.launch();
        Scooter scooter = connect(main);
        // With +CRZE preset to 1 the scooter answers the cruise query with 1, so walk mode opens
        // selected. car_style is stored before the screen opens.
        scooter.settings.put("+CRZE", "1");
        MyApplication.preferences.edit().putString("car_style", "isct10").commit();
        SettingActivity settings = open(main);
        assertTrue(settings.settingWalkMode.isSelected());
        assertTrue(settings.settingStartupZero.isSelected());
        assertTrue(settings.settingsUnitBtn.isChecked());      // km/h, as the scooter told Home
        // Counting what was already received lets the check below skip the connection and opening
        // traffic.
        int from = scooter.received().size();

        tap(settings, R.id.settings_unit_btn);
        tap(settings, R.id.setting_walk_mode);
        tap(settings, R.id.setting_startup_non_zero);
        tap(settings, R.id.setting_beam_light);
        assertTrue(settings.settingBeamLight.isSelected());
        tap(settings, R.id.setting_beam_light);

        List<String> sent = scooter.received();
        // Unit, walk mode and start mode each send a frame and a text command, and beam light
        // sends only text. Each change is followed by a query of the new value. The byte before BB
        // is the XOR of the earlier bytes, for example AA^03^04^03^88^01^00 = 27 in the unit
        // frame.
        assertEquals(List.of(
                "AA03040388010027BB", "+UNIT=1", "+UNIT=?",
                "+CRZE=0", "AA03040588000020BB", "+CRZE=?",
                "AA03040688010022BB", "+ZSST=1", "+ZSST=?",
                "+ENVLIGHT=1", "+ENVLIGHT=?", "+ENVLIGHT=0", "+ENVLIGHT=?"), sent.subList(from, sent.size()));
        assertFalse(settings.settingsUnitBtn.isChecked());
        assertEquals("MPH", MyApplication.preferences.getString(Constants.PREFERENCES_UNIT, null));
        assertFalse(settings.settingWalkMode.isSelected());
        assertTrue(settings.settingStartupNonZero.isSelected());
        assertFalse(settings.settingStartupZero.isSelected());
        assertFalse(settings.settingBeamLight.isSelected());

        int[] rows = {R.id.setting_light_ll, R.id.settings_gear_ll, R.id.settings_pwd_ll,
                R.id.settings_system_info_ll, R.id.settings_self_check_ll};
        Class<?>[] screens = {LightsActivity.class, SpeedLimitActivity.class, ChangeBlePwdActivity.class,
                SystemInfoActivity.class, SelfCheckActivity.class};
        // rows and screens are parallel arrays. Each click starts one activity, and reading it off
        // removes it so the next turn sees the next one.
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Host.idle();
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void renameRefusesEmptyAndSameNamesAndNeedsAConnection() {
        newMainActivity main = Host.launch();
        SettingActivity settings = open(main);
        tap(settings, R.id.settings_self_check_ll);              // ungated; still not connected
        // Without a connection, rename is refused with the same not-connected message Home uses.
        tap(settings, R.id.settings_rename_ll);
        Dialog notConnected = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.disconnect_dialog_message),
                ((TextView) notConnected.findViewById(android.R.id.message)).getText().toString());
        notConnected.dismiss();

        // The start-mode tips dialog works while disconnected and closes on OK.
        tap(settings, R.id.setting_startup_tips);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        tips.findViewById(R.id.dialog_ok).performClick();
        assertFalse(tips.isShowing());

        Scooter scooter = connect(main);
        // The empty name and the current name are refused with their own toasts; only the third is
        // accepted.
        String[] names = {"", "iScooter", "Blue Rider"};
        int[] toasts = {R.string.rename_empty, R.string.rename_same, R.string.rename_succeed};
        for (int i = 0; i < names.length; i++) {
            tap(settings, R.id.settings_rename_ll);
            Dialog rename = ShadowDialog.getLatestDialog();
            ((EditText) rename.findViewById(R.id.rename_input_et)).setText(names[i]);
            rename.findViewById(R.id.dialog_ok).performClick();
            Host.waitFor(300);
            assertEquals(settings.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            // The dialog closes whether the name was accepted or refused.
            assertFalse(rename.isShowing());
        }
        List<String> sent = scooter.received();
        // Exactly one SN+ command reached the scooter, so the two refused names never left the
        // app. The accepted name is also given to the current device.
        assertEquals(1, sent.stream().filter(s -> s.startsWith("SN+")).count());
        assertEquals("SN+Blue Rider", sent.get(sent.size() - 1));
        assertEquals("Blue Rider", LFBluetootService.getInstent().getCurrentDevice().getName());
    }

    // 0xA1: byte 6 0x0D = 00001101, bit string index 5 start mode (1: non-zero), index 6 unit
    // (0: km/h); byte 7 0x20 = 00100000, index 2..3 cruise (not 00: on).
    @Test
    public void elevenByteA1FrameSetsUnitStartModeAndCruise() {
        newMainActivity main = Host.launch();
        Scooter scooter = connect(main);
        MyApplication.preferences.edit().putString("car_style", "isct10")
                .putString(Constants.PREFERENCES_UNIT, "MPH").commit();
        SettingActivity settings = open(main);
        assertFalse(settings.settingsUnitBtn.isChecked());
        assertTrue(settings.settingStartupZero.isSelected());
        assertFalse(settings.settingWalkMode.isSelected());

        // MPH and start-from-zero are set first, so each bit the frame carries shows as a visible
        // flip of the unit switch, start mode and walk mode.
        scooter.notifyApp(new byte[]{(byte) 0xAA, (byte) 0xA1, 0x04, 0, 0, 0, 0x0D, 0x20, 0, 0, (byte) 0xBB});
        Host.waitFor(100);
        assertTrue(settings.settingsUnitBtn.isChecked());
        assertEquals("KMH", MyApplication.preferences.getString(Constants.PREFERENCES_UNIT, null));
        assertTrue(settings.settingStartupNonZero.isSelected());
        assertFalse(settings.settingStartupZero.isSelected());
        assertTrue(settings.settingWalkMode.isSelected());
    }
}
