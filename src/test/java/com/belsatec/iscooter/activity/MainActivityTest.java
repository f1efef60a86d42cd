/*
 * Checks MainActivity's drawer and teardown. Rows 0 to 2 start the settings, feedback and version
 * screens, and row 3 starts a share chooser whose text ends with the store link for the package.
 * Once the activity is destroyed, no receiver for ACTION_DATA_AVAILABLE remains and one service
 * connection has been unbound.
 */
package com.belsatec.iscooter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.belsatec.iscooter.BuildConfig;
import com.belsatec.iscooter.Host;
import com.belsatec.iscooter.R;
import com.belsatec.iscooter.StoreServer;
import com.belsatec.iscooter.bluetooth.LFBluetootService;
import com.belsatec.iscooter.utils.CheckAppUpdataUtils;
import com.belsatec.iscooter.utils.Constants;
import com.belsatec.iscooter.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void drawerRowsOpenSettingsFeedbackVersionAndShare() throws Exception {
        // A local StoreServer that reports the current version name; its address is written to the
        // store URL preference before MainActivity is built.
        StoreServer store = new StoreServer(BuildConfig.VERSION_NAME);
        MyApplication.preferences.edit().putString(CheckAppUpdataUtils.PREFERENCES_STORE_URL, store.url()).commit();
        Host.installService();
        Host.grantPermissions();
        // The controller is kept so the same instance can be taken down at the end of the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity main = controller.get();
        // Opens the drawer so the rows of its list exist as child views.
        main.findViewById(R.id.sliding_btn).performClick();
        Host.idle();

        ListView rows = main.findViewById(R.id.right_listview);
        // Maps drawer positions 0, 1 and 2 to the screens they must start.
        Class<?>[] screens = {SettingActivity.class, FeedBackActivity.class, VersionActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Passes the row view, its position and its id; the name of the class started must
            // match the entry at the same index.
            rows.performItemClick(rows.getChildAt(i), i, i);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Row 3 starts a chooser, not a screen of the app, so the share intent inside it is
        // checked instead.
        rows.performItemClick(rows.getChildAt(3), 3, 3);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the end of the text is checked: the update URL followed by the package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(Constants.UPDATE_URL + main.getPackageName()));
        store.stop();

        // once destroyed, the screen takes no more broadcasts and lets go of the service
        Host.idle();
        // Runs pause, stop and destroy in lifecycle order, so the teardown callbacks run as they
        // would on a device.
        controller.pause().stop().destroy();
        // No receiver for ACTION_DATA_AVAILABLE may remain registered after destroy.
        assertTrue(shadowOf(main.getApplication()).getReceiversForIntent(
                new Intent(LFBluetootService.ACTION_DATA_AVAILABLE)).isEmpty());
        // Exactly one service connection has been unbound.
        assertEquals(1, shadowOf(main.getApplication()).getUnboundServiceConnections().size());
    }
}
