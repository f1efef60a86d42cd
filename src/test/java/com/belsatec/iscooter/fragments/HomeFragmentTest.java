/*
 * Tests the Home tab's dashboard and map page against a simulated scooter. The scooter's status
 * fields are set and pushed with sendStatus. The speed, battery, trip and odometer views are then
 * read in km and, after a +UNIT=1 notice, in miles. A frame with a bad check byte must leave them
 * unchanged. Other tests cover the mode and lock commands and their replies, the not-connected
 * dialog, and the map page's location, buttons and return arrow. home finds the fragment in the
 * activity's container, and tap clicks, runs queued work and waits.
 */
package com.belsatec.iscooter.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.belsatec.iscooter.Host;
import com.belsatec.iscooter.R;
import com.belsatec.iscooter.Scooter;
import com.belsatec.iscooter.activity.SettingActivity;
import com.belsatec.iscooter.activity.newMainActivity;
import com.belsatec.iscooter.bluetooth.DiscoverActivity;
import com.belsatec.iscooter.bluetooth.LFBluetootService;
import com.belsatec.iscooter.googlemap.SportsActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private static HomeFragment home(newMainActivity main) {
        return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    // The scooter's password is stored, it advertises, the app connects, asks its id and its status.
    private static void connect(Scooter scooter) {
        LFBluetootService.getInstent().savePassword(Scooter.ADDRESS, scooter.password);
        scooter.advertise();
        // 6000 ms covers linking, authentication and the id, unit and status queries before the
        // dashboard is read.
        Host.waitFor(6000);
    }

    private static void tap(View view, long waitMs) {
        view.performClick();
        Host.idle();
        Host.waitFor(waitMs);
    }

    @Test
    public void framesUpdateTheDashboardInKmAndInMiles() {
        newMainActivity main = Host.launch();
        HomeFragment home = home(main);
        Scooter scooter = new Scooter(main);
        connect(scooter);
        // the scooter answered +UNIT=? with 0: km
        scooter.speed = 300;
        scooter.battery = 80;
        scooter.trip = 100;
        scooter.odo = 12345;
        scooter.sendStatus();
        Host.waitFor(100);
        assertEquals("KM/H", home.homeSpeedStyleTv.getText().toString());
        assertEquals("30.0", home.homeSpeedTv.getText().toString());
        assertEquals("30.0", home.mapSpeed.getText().toString());
        // The needle's rotation follows the displayed speed: 202.7 at 30.0 km/h here, and 125.7 at
        // 18.6 mph below.
        assertEquals(202.7f, home.displayPin.getRotation(), 0.1f);
        assertEquals("80%", home.homeBatteryTv.getText().toString());
        assertEquals("80%", home.mapBatteryValue.getText().toString());
        assertEquals(80, home.homeBatterySeekBar.getProgress());
        assertEquals("10.0", home.mainTrip.getText().toString());
        assertEquals("1234.5", home.mapOdoDis.getText().toString());

        scooter.notifyApp("+UNIT=1".getBytes());
        // A new status is sent so the dashboard redraws with the new unit.
        scooter.sendStatus();
        Host.waitFor(100);
        assertEquals("MPH", home.homeSpeedStyleTv.getText().toString());
        assertEquals("MILES", home.mapTripUnit.getText().toString());
        // The expected miles use 0.62 per km: 30.0 gives 18.6, 10.0 gives 6.2, and 1234.5 gives
        // 765.39, shown as 765.4.
        assertEquals("18.6", home.homeSpeedTv.getText().toString());
        assertEquals(125.7f, home.displayPin.getRotation(), 0.1f);
        assertEquals("6.2", home.mapTripDis.getText().toString());
        assertEquals("765.4", home.mainOdo.getText().toString());

        // an A1 frame saying 50.0 and 20 %, its check byte wrong
        scooter.notifyApp(new byte[]{(byte) 0xAA, (byte) 0xA1, 0x04, 20, 0x01, (byte) 0xF4, 0, 0, 0x00, (byte) 0xBB});
        Host.waitFor(100);
        // The values are still those of the last good status, so the whole bad frame was ignored.
        assertEquals("18.6", home.homeSpeedTv.getText().toString());
        assertEquals("80%", home.homeBatteryTv.getText().toString());
    }

    @Test
    public void modeAndLockTapsSendTheirCommandsAndRepliesShowTheState() {
        newMainActivity main = Host.launch();
        HomeFragment home = home(main);
        Scooter scooter = new Scooter(main);
        // With the mode preset to 1, the tap requests 2 and then queries it. The reply is shown as
        // the medium label.
        scooter.settings.put("+MODE", "1");
        connect(scooter);

        tap(home.homeModeIv, 800);
        List<String> sent = scooter.received();
        assertEquals(List.of("+MODE=2", "+MODE=?"), sent.subList(sent.size() - 2, sent.size()));
        assertEquals(main.getString(R.string.home_medium), home.homeModeTv.getText().toString());

        // Each lock tap toggles. The first sends +LOCK=1 and selects the button; the second sends
        // +LOCK=0 and clears it. The label follows each change.
        tap(home.homeLockBtn, 600);
        assertTrue(scooter.received().contains("+LOCK=1"));
        assertTrue(home.homeLockBtn.isSelected());
        assertEquals(main.getString(R.string.home_lock), home.lockStateTv.getText().toString());

        tap(home.homeLockBtn, 600);
        assertTrue(scooter.received().contains("+LOCK=0"));
        assertFalse(home.homeLockBtn.isSelected());
        assertEquals(main.getString(R.string.home_unlock), home.lockStateTv.getText().toString());
    }

    @Test
    public void modeTapWithoutAScooterShowsTheNotConnectedDialog() {
        newMainActivity main = Host.launch();
        // No scooter is connected, so the mode tap opens the not-connected dialog and sends
        // nothing.
        tap(home(main).homeModeIv, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.disconnect_dialog_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void mapPageOpensCentresOnTheRiderAndReturns() {
        newMainActivity main = Host.launch();
        HomeFragment home = home(main);
        // main_page_down swaps the dashboard for the map page.
        tap(home.fragmentHome.findViewById(R.id.main_page_down), 0);
        assertEquals(View.GONE, home.fragmentHome.getVisibility());
        assertEquals(View.VISIBLE, home.relateGoogleMap.getVisibility());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.52);
        here.setLongitude(13.405);
        // The GPS fix is set before the centre button is tapped, so the camera has a position to
        // move to.
        shadowOf(main.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        tap(home.mapNowLocation, 0);
        SupportMapFragment mapFragment = (SupportMapFragment) home.getChildFragmentManager().findFragmentById(R.id.fragment_map);
        GoogleMap[] map = new GoogleMap[1];
        // getMapAsync delivers the map through a callback. Host.idle runs it, and the one-slot
        // array carries the map out of the lambda.
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        Host.idle();
        assertTrue(map[0].isMyLocationEnabled());
        assertEquals(52.52, map[0].getCameraTarget().latitude, 1e-9);
        assertEquals(13.405, map[0].getCameraTarget().longitude, 1e-9);

        // Each map button starts its own screen, and each check consumes one started intent.
        tap(home.mapBle, 0);
        assertEquals(DiscoverActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(home.mapSetting, 0);
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(home.tvMapSearch, 0);
        assertEquals(SportsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The up arrow brings back the dashboard and hides the map page.
        tap(home.mapArrowUp, 0);
        assertEquals(View.VISIBLE, home.fragmentHome.getVisibility());
        assertEquals(View.GONE, home.relateGoogleMap.getVisibility());
    }
}
