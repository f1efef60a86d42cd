/*
 * Drives whole ride flows under Robolectric. Scooter data arrives as broadcasts of the Bluetooth
 * service's data action, GPS fixes come from the shadow LocationManager, and map contents are read
 * from the GoogleMap the map fragment hands back. The first test rides from the map page, saves,
 * then checks the stored GPSInfo row, the record screen and sharing its picture. The second
 * inserts a ride directly and walks through history, record and delete; the third starts a ride
 * with no connection. fixSeconds is the only state shared between helper calls.
 */
package com.belsatec.iscooter.googlemap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belsatec.iscooter.Host;
import com.belsatec.iscooter.R;
import com.belsatec.iscooter.activity.newMainActivity;
import com.belsatec.iscooter.bluetooth.LFBluetootService;
import com.belsatec.iscooter.utils.ChangeToHour;
import com.belsatec.iscooter.utils.Constants;
import com.belsatec.iscooter.utils.MyApplication;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RideTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // What LFBluetootService broadcasts for a notification from the scooter.
    private void fromScooter(byte[] value) {
        // setPackage limits delivery to receivers in this app's package; the value bytes go in
        // EXTRA_DATA exactly as given.
        app.sendBroadcast(new Intent(LFBluetootService.ACTION_DATA_AVAILABLE)
                .putExtra(LFBluetootService.EXTRA_DATA, value).setPackage(app.getPackageName()));
        Host.idle();
    }

    // AA type 04 b3..b7 xor BB
    private static byte[] frame(int type, int b3, int b4, int b5, int b6, int b7) {
        // Byte 8 starts at 0 and byte 9 is the end marker. For example, frame(0xA2, 0, 0, 0, 0x03,
        // 0xE8) gives the bytes AA A2 04 00 00 00 03 E8, whose xor is 0xE7.
        byte[] f = {(byte) 0xAA, (byte) type, 0x04, (byte) b3, (byte) b4, (byte) b5, (byte) b6, (byte) b7, 0, (byte) 0xBB};
        for (int i = 0; i < 8; i++) {
            // The loop stops before index 8, so the check byte never folds itself in.
            f[8] ^= f[i];
        }
        return f;
    }

    private static void tap(View view) {
        view.performClick();
        Host.idle();
    }

    private static GoogleMap map(FragmentActivity activity) {
        // A one-element array lets the lambda store the map from inside, because a captured local
        // must stay final. The callback can come later, so map[0] is read only after Host.idle().
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(googleMap -> map[0] = googleMap);
        Host.idle();
        return map[0];
    }

    /**
     * Counts fixes across calls to fix(). The n-th fix is stamped n seconds of elapsed realtime,
     * for example 3_000_000_000 ns for the third.
     */
    private long fixSeconds;

    // One GPS fix, a second after the one before (the app asks for at most one a second).
    private void fix(LocationManager manager, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setElapsedRealtimeNanos(++fixSeconds * 1_000_000_000L);
        shadowOf(manager).simulateLocation(location);
        Host.idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void rideFromTheMapPageIsSavedAndShownInItsRecord() throws Exception {
        newMainActivity main = Host.launch();
        // The scooter's unit reply and a valid frame: the home screen stores miles and the connection.
        fromScooter("+UNIT=1".getBytes());
        fromScooter(frame(0xA2, 0, 0, 0, 0x03, 0xE8));
        tap(main.findViewById(R.id.main_page_down));
        tap(main.findViewById(R.id.tv_map_search));
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The intent that main recorded is used to build SportsActivity by hand. GPS is switched
        // on before this, so it is already on at the activity's first lifecycle call.
        ActivityController<SportsActivity> sportsController = Robolectric.buildActivity(SportsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        SportsActivity sports = sportsController.get();
        Host.idle();
        GoogleMap sportsMap = map(sports);

        // 0x03E8 is 1000, read as 100.0; the later 0x03ED is 1005, read as 100.5.
        fromScooter(frame(0xA2, 0, 0, 0, 0x03, 0xE8));      // odo 100.0 before the start
        // 0x0168 is 360, read as 36.0 km/h.
        fromScooter(frame(0xA1, 80, 0x01, 0x68, 0, 0));      // 36.0 km/h, 80 %
        // Miles were chosen by the "+UNIT=1" reply, so 36.0 km/h shows as 36.0 × 0.6 = 21.60.
        assertEquals("21.60MPH", text(sports.getWindow().getDecorView(), R.id.sports_speed_value));
        assertEquals("21.60", text(sports.getWindow().getDecorView(), R.id.sports_show_value03));
        fix(locations, 52.5100, 13.4050);                    // before the start: not saved
        tap(sports.findViewById(R.id.sports_start));
        fix(locations, 52.5200, 13.4050);
        fix(locations, 52.5210, 13.4050);                    // 111 m on: the track grows
        fix(locations, 52.52105, 13.4050);                   // 6 m on: it does not
        // Only the last polyline is read. It holds the two fixes after the start, and the third
        // fix was too close to extend it.
        List<LatLng> track = sportsMap.getPolylines().get(sportsMap.getPolylines().size() - 1).getPoints();
        assertEquals(2, track.size());
        assertEquals(52.5210, track.get(1).latitude, 1e-9);
        Host.waitFor(2100);                                  // ticks at 0, 1 and 2 s
        fromScooter(frame(0xA2, 0, 0, 0, 0x03, 0xED));      // odo 100.5

        tap(sports.findViewById(R.id.sports_finish));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sports_save));
        Intent recordIntent = shadowOf(sports).getNextStartedActivity();
        assertEquals(MotionRecordActivity.class.getName(), recordIntent.getComponent().getClassName());
        // Destroying the activity must remove its location listener, which is checked next.
        sportsController.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        List<GPSInfo> rides = new GPSInfoService(app).findAll();
        // Polls every 50 ms and gives up after 5000 ms, so it waits at most 100 times.
        for (int waited = 0; rides.isEmpty() && waited < 5000; waited += 50) {
            Host.waitFor(50);                                // save() runs on its own thread
            rides = new GPSInfoService(app).findAll();
        }
        assertEquals(1, rides.size());
        GPSInfo ride = rides.get(0);
        // Time and distance are stored as strings: whole seconds and kilometres.
        int seconds = Integer.parseInt(ride.getTime());
        double km = Double.parseDouble(ride.getDistance());
        assertTrue(seconds >= 2);
        // The distance follows the 36 km/h speed over the ride's seconds, for example 3 s gives
        // 0.03 km, and not the 0.5 km rise of the odometer.
        assertEquals(seconds * 0.01, km, 1e-9);              // 36 km/h is 0.01 km a second
        // The average speed is stored in km/h even though the screen shows MPH.
        assertEquals(36.0, Double.parseDouble(ride.getAvgSpeed()), 1e-6);  // saved in km/h
        // The record screen gets the saved row's values as extras: "timeLong" is the seconds and
        // "time" is the time interval.
        assertEquals(ride.getDistance(), recordIntent.getStringExtra("distance"));
        assertEquals(ride.getTime(), recordIntent.getStringExtra("timeLong"));
        assertEquals(ride.getTimeInterval(), recordIntent.getStringExtra("time"));

        ActivityController<MotionRecordActivity> recordController =
                Robolectric.buildActivity(MotionRecordActivity.class, recordIntent).setup();
        MotionRecordActivity record = recordController.get();
        Host.idle();
        View root = record.getWindow().getDecorView();
        // The record shows km × 0.6 with one decimal, so a 0.03 km ride shows as "0.0".
        assertEquals(String.format("%.1f", km * 0.6), text(root, R.id.activities_to_history_distance));
        assertEquals("(Miles)", text(root, R.id.activities_to_history_distance_unit));
        assertEquals(ChangeToHour.changeTomin(seconds), text(root, R.id.activities_to_history_time));
        assertEquals("21.60", text(root, R.id.activities_to_history_speed));
        GoogleMap recordMap = map(record);
        List<Marker> markers = recordMap.getMarkers();
        // Markers go at the ride's first and last fix. The last one is the 6 m fix that never
        // lengthened the live track, so the saved ride keeps every fix.
        assertEquals(2, markers.size());
        assertEquals(52.5200, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(52.52105, markers.get(1).getPosition().latitude, 1e-9);
        int points = recordMap.getPolylines().get(recordMap.getPolylines().size() - 1).getPoints().size();
        assertEquals(3, points);                             // each fix of the ride once
        recordController.pause().resume();                   // the track is drawn anew, not appended
        Host.idle();
        assertEquals(points, recordMap.getPolylines().get(recordMap.getPolylines().size() - 1).getPoints().size());

        // A phone has an app that takes a shared picture.
        IntentFilter sendFilter = new IntentFilter(Intent.ACTION_SEND);
        sendFilter.addCategory(Intent.CATEGORY_DEFAULT);
        sendFilter.addDataType("image/*");
        ComponentName sharer = new ComponentName("com.example.share", "com.example.share.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sharer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sharer, sendFilter);
        tap(record.findViewById(R.id.top_back_set));
        tap(record.findViewById(R.id.map_share));
        Intent chooser = shadowOf(record).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The picture's Uri travels as EXTRA_STREAM of the send intent inside the chooser.
        Uri picture = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The app writes it to "sdcard/<ms>.png", relative to the process's working directory.
        File file = new File(picture.getPath());
        assertTrue(file.length() > 0);
        // The file goes first, because File.delete removes a directory only when it is empty.
        file.delete();
        file.getParentFile().delete();
    }

    @Test
    public void historyListsTheRideAndItsRecordDeletesIt() {
        Host.grantPermissions();
        // Per the checks below, "1700000000" is the ride's start in seconds, "10.0" its kilometres
        // and "1800" its length in seconds.
        new GPSInfoService(app).insert(new GPSInfo("[{\"altitude\":0,\"longitude\":13.405,\"latitude\":52.52}]",
                "1700000000", "10.0", "1800", "36.0", "20.0"));
        // The unit preference is written as MPH before any screen reads it, so the list and the
        // record show miles.
        MyApplication.preferences.edit().putString(Constants.PREFERENCES_UNIT, "MPH").commit();
        SportsActivity sports = Robolectric.buildActivity(SportsActivity.class,
                new Intent(app, SportsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup().get();
        tap(sports.findViewById(R.id.sports_history_memory));
        ActivityController<HistoryMemoryActivity> historyController = Robolectric.buildActivity(
                HistoryMemoryActivity.class, shadowOf(sports).getNextStartedActivity()).setup();
        HistoryMemoryActivity history = historyController.get();
        Host.idle();
        ListView list = history.findViewById(R.id.history_memory_list);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        // Which date form is shown depends on the device's 12/24-hour setting; the stored seconds
        // × 1000 give the milliseconds.
        String date = ChangeToHour.getTime_12_24(history)
                ? ChangeToHour.changeTimeToDetailDate2(1700000000000L)
                : ChangeToHour.changeTimeToDetailDate(1700000000000L);
        assertEquals(date, text(row, R.id.history_memory_date));
        // 10.0 km × 0.6 is 6.0 miles.
        assertEquals("6.0 miles", text(row, R.id.history_memory_distance));
        // 1800 s is 30 minutes.
        assertEquals("00:30:00", text(row, R.id.history_memory_time));

        // A click on row 0 starts the record with the row's start time and length as extras.
        list.performItemClick(row, 0, 0);
        Intent recordIntent = shadowOf(history).getNextStartedActivity();
        assertEquals("1700000000", recordIntent.getStringExtra("time"));
        assertEquals("1800", recordIntent.getStringExtra("timeLong"));
        // The history is only stopped, not destroyed, so it can be restarted after the delete.
        historyController.pause().stop();
        // location not granted yet: the record asks for it, and once granted draws the track
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MotionRecordActivity> recordController =
                Robolectric.buildActivity(MotionRecordActivity.class, recordIntent).create();
        MotionRecordActivity record = recordController.get();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(record).getLastRequestedPermission().requestedPermissions);
        Host.answerPermissions(record, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        // The permission screen intent is taken off the queue, so the later null check sees only
        // what the delete starts.
        shadowOf(record).getNextStartedActivity();           // the permission screen, answered
        recordController.start().postCreate(null).resume().visible();
        // The stored track has a single point, which gives a single marker.
        assertEquals(1, map(record).getMarkers().size());
        View root = record.getWindow().getDecorView();
        assertEquals(date, text(root, R.id.activities_to_history_detail_date));
        assertEquals("6.0", text(root, R.id.activities_to_history_distance));
        assertEquals("(Miles)", text(root, R.id.activities_to_history_distance_unit));
        // 20 km/h × 0.6 is 12.00, and 10 km in 1800 s is 20 km/h.
        assertEquals("12.00", text(root, R.id.activities_to_history_speed));

        tap(record.findViewById(R.id.top_back_set));
        tap(record.findViewById(R.id.map_delete));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the dialog removes the row from the database and finishes the record.
        tap(dialog.findViewById(R.id.dialog_ok));
        assertTrue(new GPSInfoService(app).findAll().isEmpty());
        assertTrue(record.isFinishing());
        assertNull(shadowOf(record).getNextStartedActivity());  // back to the history, not a new ride

        // On restart and resume the history reloads from the now empty database and shows its
        // empty view.
        historyController.restart().resume();
        Host.idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.history_memory_empty).getVisibility());
    }

    @Test
    public void startWithoutAConnectionShowsTheNotConnectedDialog() {
        // No scooter data has been broadcast in this test, so the screen has no connection when
        // start is tapped.
        SportsActivity sports = Robolectric.buildActivity(SportsActivity.class,
                new Intent(app, SportsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup().get();
        tap(sports.findViewById(R.id.sports_start));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(sports.getString(R.string.disconnect_dialog_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // After the refusal the start button stays shown and the pause button stays hidden.
        assertEquals(View.VISIBLE, sports.findViewById(R.id.fl_sports_start).getVisibility());
        assertFalse(sports.findViewById(R.id.fl_sports_pause).getVisibility() == View.VISIBLE);
    }
}
