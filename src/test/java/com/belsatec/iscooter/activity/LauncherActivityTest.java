package com.belsatec.iscooter.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.belsatec.iscooter.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private static final String[] PERMISSIONS_SDK_33 = {Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION};
    private static final int G = PackageManager.PERMISSION_GRANTED;
    private static final int D = PackageManager.PERMISSION_DENIED;

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the splash from the launcher intent and lets the looper clock run ms. */
    private LauncherActivity splash(long ms) {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return splash;
    }

    private void assertOpensMain(LauncherActivity splash) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(newMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void fadeEndsThenMissingPermissionsAskedAndGrantOpensMain() {
        LauncherActivity splash = splash(1900);
        assertNull(shadowOf(splash).getLastRequestedPermission());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertArrayEquals(PERMISSIONS_SDK_33, request.requestedPermissions);

        Host.grantPermissions();
        splash.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{G, G, G, G});
        assertOpensMain(splash);
    }

    @Test
    public void firstPermissionDeniedAsksAgainFirstGrantedOpensMain() {
        LauncherActivity splash = splash(2000);
        PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();

        splash.onRequestPermissionsResult(101, first.requestedPermissions, new int[]{D, G, G, G});
        PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
        assertNotSame(first, again);
        assertArrayEquals(PERMISSIONS_SDK_33, again.requestedPermissions);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // only the first answer decides: later denials still go on
        splash.onRequestPermissionsResult(101, again.requestedPermissions, new int[]{G, D, D, D});
        assertOpensMain(splash);
    }

    @Test
    public void allGrantedOpensMainWithoutAsking() {
        Host.grantPermissions();
        LauncherActivity splash = splash(2000);
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertOpensMain(splash);
    }
}
