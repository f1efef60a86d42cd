/*
 * Tests the gear speed-limit screen against a simulated scooter. The screen reads the limit when
 * it opens, and each gear row opens a picker dialog whose chosen value is sent to the scooter.
 * pick drags the PickerView to one end with fake touch events and reads its list of labels by
 * reflection. The tests check the sent frames, their XOR check bytes and the labels for an isct10
 * with one gear row and an isct01 with three, in km/h and in mi/h.
 */
package com.belsatec.iscooter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belsatec.iscooter.Host;
import com.belsatec.iscooter.R;
import com.belsatec.iscooter.Scooter;
import com.belsatec.iscooter.utils.Constants;
import com.belsatec.iscooter.utils.MyApplication;
import com.belsatec.iscooter.view.PickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeedLimitActivityTest {

    // The app connects to the scooter, which then counts as isct10 or isct01, in KMH or MPH.
    private static Scooter connect(String carStyle, String unit) {
        // Style and unit are written only after the connection has finished, just before the
        // screen under test is opened.
        Scooter scooter = SettingActivityTest.connect(Host.launch());
        MyApplication.preferences.edit().putString("car_style", carStyle)
                .putString(Constants.PREFERENCES_UNIT, unit).commit();
        return scooter;
    }

    private static SpeedLimitActivity open(Intent intent) {
        SpeedLimitActivity limits = Robolectric.buildActivity(SpeedLimitActivity.class, intent).setup().get();
        // 500 ms lets the limit query sent on open be answered before the labels are checked.
        Host.waitFor(500);
        return limits;
    }

    private static List<String> pickLast(SpeedLimitActivity limits, int row) {
        // A drag of -10000 pixels exceeds any list, so the picker stops on its last value.
        return pick(limits, row, -10000);
    }

    // Taps a gear row, drags the picker up to its last value (down to its first) and presses OK.
    private static List<String> pick(SpeedLimitActivity limits, int row, int drag) {
        limits.findViewById(row).performClick();
        Host.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        PickerView picker = dialog.findViewById(R.id.speed_pv);
        long now = SystemClock.uptimeMillis();
        // Both events share one timestamp. The MOVE shifts by drag pixels from the DOWN point:
        // negative scrolls to the last value, positive to the first.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, drag, 0));
        // data holds the labels the picker offered, such as 35km/h to 45km/h for isct10.
        List<String> shown = ReflectionHelpers.getField(picker, "data");
        dialog.findViewById(R.id.speed_pv_ok).performClick();
        Host.waitFor(300);
        assertFalse(dialog.isShowing());
        return shown;
    }

    @Test
    public void readsTheLimitOnOpenAndSendsTheSingleGearCommandForIsct10() {
        Scooter scooter = connect("isct10", "KMH");
        // SettingActivity is built straight from an intent rather than through Home; its gear row
        // then starts this screen.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        Host.waitFor(600);
        settings.findViewById(R.id.settings_gear_ll).performClick();
        Host.idle();
        SpeedLimitActivity limits = open(shadowOf(settings).getNextStartedActivity());

        // Right after opening, the last command received is the limit read, AA 04 04 03 with zero
        // data and check A9 (AA^04^04^03 = A9).
        assertEquals("AA040403000000A9BB", scooter.received().get(scooter.received().size() - 1));
        // An isct10 has a single gear row, so the first row is hidden.
        assertEquals(View.GONE, limits.gearOneLimit.getVisibility());
        assertEquals("40", limits.gearThreeLimitValue.getText().toString());
        assertEquals("km/h", limits.gearThreeLimitUnit.getText().toString());

        List<String> shown = pickLast(limits, R.id.gear_three_limit);
        // 11 labels in steps of 1 km/h, from 35 to 45.
        assertEquals(11, shown.size());
        assertEquals("35km/h", shown.get(0));
        assertEquals("45km/h", shown.get(10));
        // 45 km/h = 450 = 0x1C2; AA^04^04^03^88^01^C2 = E2
        List<String> sent = scooter.received();
        assertEquals("AA0404038801C2E2BB", sent.get(sent.size() - 1));
        // The scooter keeps the limit in tenths, and index 2 is the third gear.
        assertEquals(450, scooter.limits[2]);
    }

    // Picked in mi/h, sent in km/h: 8, 16, 24 km/h = 50, A0, 00F0; AA^02^09^50^A0^00^F0 = A1
    @Test
    public void threeGearCommandCarriesItsXorCheck() {
        Scooter scooter = connect("isct01", "MPH");
        SpeedLimitActivity limits = open(new Intent(RuntimeEnvironment.getApplication(), SpeedLimitActivity.class));
        // Each pick sends one frame holding all three gears, so the last frame also carries the
        // two earlier picks.
        pickLast(limits, R.id.gear_one_limit);
        pickLast(limits, R.id.gear_two_limit);
        List<String> shown = pickLast(limits, R.id.gear_three_limit);
        assertEquals("15mi/h", shown.get(shown.size() - 1));
        List<String> sent = scooter.received();
        assertEquals("AA020950A000F0A1BB", sent.get(sent.size() - 1));
        // The label keeps the mi/h number, not the km/h value that was sent.
        assertEquals("15", limits.gearThreeLimitValue.getText().toString());
    }

    // Gear one set to 1 km/h stays so when the screen is opened again and gear three alone is
    // picked: 1, 16, 24 km/h = 0A, A0, 00F0; AA^02^09^0A^A0^00^F0 = FB
    @Test
    public void gearsNotPickedKeepTheLimitLastSet() {
        Scooter scooter = connect("isct01", "KMH");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeedLimitActivity.class);
        // +10000 drags gear one to the picker's first value, 1 km/h. The screen is then built
        // again from the same intent.
        pick(open(intent), R.id.gear_one_limit, 10000);
        SpeedLimitActivity limits = open(intent);
        // The reopened screen shows the stored limit for gear one rather than a default.
        assertEquals("1", limits.gearOneLimitValue.getText().toString());
        pickLast(limits, R.id.gear_three_limit);
        List<String> sent = scooter.received();
        assertEquals("AA02090AA000F0FBBB", sent.get(sent.size() - 1));
    }
}
