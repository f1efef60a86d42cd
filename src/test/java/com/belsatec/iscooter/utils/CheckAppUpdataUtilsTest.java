/*
 * Starts MainActivity with the store address in preferences pointing at a local StoreServer that
 * reports a given version. The test then looks among the shown dialogs for one whose positive
 * button reads Update. A newer version must bring up that dialog, and its button must open
 * UPDATE_URL plus the package name with ACTION_VIEW. The build's own version must bring up no such
 * dialog within two seconds. startWithStore sets store and stopStore stops it after each test, so
 * every test has to go through startWithStore.
 */
package com.belsatec.iscooter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.belsatec.iscooter.BuildConfig;
import com.belsatec.iscooter.Host;
import com.belsatec.iscooter.StoreServer;
import com.belsatec.iscooter.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The update check MainActivity runs on start, against the store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckAppUpdataUtilsTest {
    /**
     * One server per test; it is replaced by each startWithStore call.
     */
    private StoreServer store;

    @After
    public void stopStore() {
        store.stop();
    }

    @Test
    public void newerStoreVersionOffersTheStorePage() throws Exception {
        // newer by number, older as text
        MainActivity main = startWithStore("1.1.10");
        // The dialog appears only once the check has its answer, so this polls up to 50 times at
        // 100 ms intervals and stops as soon as the dialog shows.
        for (int i = 0; i < 50 && updateDialog() == null; i++) {
            Host.waitFor(100);
        }
        AlertDialog dialog = updateDialog();
        assertNotNull(dialog);
        // The positive button must start the store page intent read just below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Constants.UPDATE_URL + main.getPackageName(), view.getDataString());
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        startWithStore(BuildConfig.VERSION_NAME);
        // With no dialog expected there is nothing to poll for, so a fixed two seconds are waited
        // before checking that none appeared.
        Host.waitFor(2000);
        assertNull(updateDialog());
    }

    private MainActivity startWithStore(String version) throws Exception {
        store = new StoreServer(version);
        // The store address is written before MainActivity is built, so the check it runs on start
        // already reads this server.
        MyApplication.preferences.edit().putString(CheckAppUpdataUtils.PREFERENCES_STORE_URL, store.url()).commit();
        Host.installService();
        Host.grantPermissions();
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    /** The shown dialog whose positive button offers the update, or null. */
    private static AlertDialog updateDialog() {
        // Every shown dialog is scanned, because other dialogs may be open at start as well.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && "Update".contentEquals(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }
}
