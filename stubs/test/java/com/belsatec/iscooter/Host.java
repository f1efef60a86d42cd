// Host-side stand-in: Android's part of the host (what a phone and its user do), for the start and the tests.
package com.belsatec.iscooter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.belsatec.iscooter.activity.LauncherActivity;
import com.belsatec.iscooter.activity.newMainActivity;
import com.belsatec.iscooter.bluetooth.LFBluetootService;
import com.belsatec.iscooter.utils.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public final class Host {
    private static final long SLICE_MS = 20;

    private Host() {
    }

    /**
     * Clears the app's static state left by an earlier run (the service instance and its
     * threads, the kept activities), creates LFBluetootService and registers its binder so that
     * the app's bindService connects as on Android, and turns Bluetooth on. Returns the service.
     */
    public static LFBluetootService installService() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            Field service = LFBluetootService.class.getDeclaredField("mbleService");
            service.setAccessible(true);
            Object earlier = service.get(null);
            if (earlier != null) {
                // its endless scan and device-check threads would work on the next service
                for (String name : new String[]{"scanner", "checkDevice"}) {
                    Field field = LFBluetootService.class.getDeclaredField(name);
                    field.setAccessible(true);
                    Thread thread = (Thread) field.get(earlier);
                    if (thread != null) {
                        thread.interrupt();
                        thread.join();
                    }
                }
            }
            service.set(null, null);
            Field activities = MyApplication.class.getDeclaredField("activities");
            activities.setAccessible(true);
            ((List<?>) activities.get(null)).clear();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
        LFBluetootService svc = Robolectric.buildService(LFBluetootService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LFBluetootService.class), svc.onBind(null));
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        return svc;
    }

    /** The user's answer: grants every permission the app's manifest asks for. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            String[] asked = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(asked);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The user's answer to the activity's pending permission request (one result per requested
     * permission, in order): grants the granted ones and hands the answer back the way Android
     * does, as the permission controller's activity result, so the activity can ask again.
     */
    public static void answerPermissions(Activity activity, int... results) {
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        for (int i = 0; i < asked.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked[i]);
            }
        }
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    /**
     * Starts the app as the home screen does (its launcher intent), lets the splash's 2 s fade
     * run to its end, answers the permission request with grants and returns the main screen
     * that opened, resumed and with the service bound.
     */
    public static newMainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        installService();
        Intent launcherIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<LauncherActivity> splash =
                Robolectric.buildActivity(LauncherActivity.class, launcherIntent).setup();
        // The fade (a legacy view Animation) runs on the Choreographer's frames, as on a phone:
        // Robolectric steps it with Android's Animation.getTransformation each frame and moves the
        // clock one frame (15 ms) per frame asked for, so idling runs its 2 s to the end, where
        // Android's Animation calls onAnimationEnd (the permission check).
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(splash.get()).getLastRequestedPermission();
        if (request != null) {
            grantPermissions();
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            answerPermissions(splash.get(), granted);
        }
        Intent mainIntent = shadowOf(app).getNextStartedActivity();
        if (mainIntent == null) {
            throw new AssertionError("the splash did not open the main screen");
        }
        splash.pause();
        newMainActivity main = Robolectric.buildActivity(newMainActivity.class, mainIntent).setup().get();
        splash.stop().destroy();
        idle();
        return main;
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets ms of real time pass in small slices (the service's threads sleep for real), moving
     * the main looper's clock along and running what falls due.
     */
    public static void waitFor(long ms) {
        for (long waited = 0; waited < ms; waited += SLICE_MS) {
            try {
                Thread.sleep(SLICE_MS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SLICE_MS));
        }
    }
}
