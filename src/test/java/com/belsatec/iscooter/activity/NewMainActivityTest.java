/*
 * Checks newMainActivity's tabs, its first-launch tips, its Bluetooth prompt, the stored device id
 * and its back-to-exit behaviour. Tests use Host.launch or build the activity after installing the
 * fake service, and read the shared preferences of MyApplication.
 */
package com.belsatec.iscooter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Process;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.belsatec.iscooter.Host;
import com.belsatec.iscooter.R;
import com.belsatec.iscooter.Scooter;
import com.belsatec.iscooter.fragments.HomeFragment;
import com.belsatec.iscooter.fragments.MoreFragment;
import com.belsatec.iscooter.utils.Constants;
import com.belsatec.iscooter.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

    /**
     * Returns the first visible fragment the activity holds, or null when none is visible.
     */
    private static Fragment shown(newMainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchAndFirstLaunchTipsShowInTurn() {
        newMainActivity main = Host.launch();
        // Home is shown and its tab is selected at launch.
        assertTrue(shown(main) instanceof HomeFragment);
        assertTrue(main.bottomHome.isSelected());

        // Each tab switch is checked both ways: the tapped tab is selected and the other is not.
        main.bottomMore.performClick();
        Host.idle();
        assertTrue(shown(main) instanceof MoreFragment);
        assertTrue(main.bottomMore.isSelected());
        assertFalse(main.bottomHome.isSelected());
        main.bottomHome.performClick();
        Host.idle();
        assertTrue(shown(main) instanceof HomeFragment);
        assertTrue(main.bottomHome.isSelected());
        assertFalse(main.bottomMore.isSelected());

        // The three tips appear one after another; each tap hides the current tip's parent.
        int[] tips = {R.id.btn_tips01, R.id.btn_tips02, R.id.btn_tips03};
        for (int i = 0; i < tips.length; i++) {
            // The first-launch flag stays true until the last tip is dismissed.
            assertTrue(MyApplication.preferences.getBoolean(Constants.PREFERENCES_IS_FIRST_LAUNCH_MAIN, true));
            if (i + 1 < tips.length) {
                // The next tip does not exist in the view tree until the current one is tapped.
                assertNull(main.findViewById(tips[i + 1]));
            }
            View tip = main.findViewById(tips[i]);
            tip.performClick();
            assertEquals(View.GONE, ((View) tip.getParent()).getVisibility());
        }
        // Dismissing the third tip clears the flag.
        assertFalse(MyApplication.preferences.getBoolean(Constants.PREFERENCES_IS_FIRST_LAUNCH_MAIN, true));
    }

    /**
     * Drains every started-for-result intent and counts the Bluetooth enable requests; because the
     * queue is emptied, a later call counts only new requests.
     */
    private static int bluetoothRequests(newMainActivity main) {
        int requests = 0;
        for (ShadowActivity.IntentForResult started; (started = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(started.intent.getAction())) {
                requests++;
            }
        }
        return requests;
    }

    @Test
    public void bluetoothOffIsAskedOnceAndDestroyUnbindsTheService() {
        Host.installService();
        Host.grantPermissions();
        // Bluetooth is off before the activity is created, so it should ask to enable it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ActivityController<newMainActivity> controller = Robolectric.buildActivity(newMainActivity.class).setup();
        Host.idle();
        // Exactly one request comes during setup.
        assertEquals(1, bluetoothRequests(controller.get()));
        controller.pause().resume();                         // back from the declined request
        // No second request after the resume.
        assertEquals(0, bluetoothRequests(controller.get()));

        controller.pause().stop().destroy();
        // After destroy, one service connection has been unbound.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void deviceIdIsStoredAndBackTwiceWithinTwoSecondsExits() {
        newMainActivity main = Host.launch();
        // A different style is stored first, so the check below shows the value is written on
        // connect.
        MyApplication.preferences.edit().putString("car_style", "isct10").commit();
        Scooter scooter = SettingActivityTest.connect(main);
        // Connecting makes the app ask the scooter for its device id.
        assertTrue(scooter.received().contains("GETDEVID"));
        // The style from the scooter's reply replaces the one stored before.
        assertEquals("isct01", MyApplication.preferences.getString("car_style", null));

        // The first back press only shows the exit toast; the process is still alive.
        main.onBackPressed();
        assertEquals(main.getString(R.string.toast_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // A second press right after the first ends the process.
        main.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Exiting also unbinds the service connection.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }
}
