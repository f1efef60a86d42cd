/*
 * Checks the splash screen's route to newMainActivity. It waits for a fade of at least two
 * seconds, asks with code 101 for the permissions still missing, and asks again only for a
 * permission that Android would still prompt for. A permanent denial or a full grant goes on to
 * the main screen, and when all permissions are already held, no request is made.
 */
package com.belsatec.iscooter.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.belsatec.iscooter.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /**
     * Short names for the answers passed to Host.answerPermissions, one per requested permission,
     * in request order.
     */
    private static final int G = PackageManager.PERMISSION_GRANTED;
    private static final int D = PackageManager.PERMISSION_DENIED;

    private final Application app = RuntimeEnvironment.getApplication();

    /** The splash as the home screen opens it: from the app's launcher intent. */
    private ActivityController<LauncherActivity> splash() {
        // Uses the launcher intent the home screen would use, not a bare intent for the class.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(LauncherActivity.class, launcher);
    }

    /**
     * The next activity started on the application must be newMainActivity, and the splash must be
     * finishing.
     */
    private void assertOpensMain(LauncherActivity splash) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(newMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void fadeEndsThenMissingPermissionsAskedAndGrantOpensMain() {
        // Taken before the activity exists, so the check below covers the whole splash time.
        long start = SystemClock.uptimeMillis();
        ActivityController<LauncherActivity> splash = splash().create().start();
        // After create and start no permission has been asked yet; the request waits for the fade.
        assertNull(shadowOf(splash.get()).getLastRequestedPermission());

        splash.postCreate(null).resume().visible();
        Host.idle();
        // Host.idle advances the clock through the pending work, so at least 2000 ms must have
        // passed before the request.
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        PermissionsRequest request = shadowOf(splash.get()).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        // Four permissions in this order; the answers in the tests below follow the same order.
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

        Host.answerPermissions(splash.get(), G, G, G, G);
        assertOpensMain(splash.get());
    }

    @Test
    public void firstPermissionDeniedAsksAgainForWhatIsMissing() {
        LauncherActivity splash = splash().setup().get();
        Host.idle();

        // a plain denial: Android would ask again
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, true);
        Host.answerPermissions(splash, D, G, G, G);
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        assertFalse(splash.isFinishing());

        // A single answer, matching the one permission asked the second time.
        Host.answerPermissions(splash, G);
        assertOpensMain(splash);
    }

    @Test
    public void firstPermissionDeniedForGoodOpensMain() {
        LauncherActivity splash = splash().setup().get();
        Host.idle();

        // Without the rationale flag a denial counts as permanent, so the splash goes on to the
        // main screen instead of asking again.
        Host.answerPermissions(splash, D, G, G, G);
        assertOpensMain(splash);
    }

    @Test
    public void allGrantedOpensMainWithoutAsking() {
        // Granted before the splash is built, so it finds nothing missing and makes no request.
        Host.grantPermissions();
        LauncherActivity splash = splash().setup().get();
        Host.idle();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertOpensMain(splash);
    }
}
