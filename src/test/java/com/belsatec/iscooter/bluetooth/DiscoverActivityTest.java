/*
 * Drives the scan-and-pair screen, opened from Home's left toolbar button, against a simulated
 * scooter. The first test shows the found scooter listed and recorded on newMainActivity, an empty
 * password refused, and a typed password stored under the address and sent as CODE=. The screen
 * then closes once linked. The second test enters three wrong passwords in a row and checks that
 * the stored password is removed and the screen stays open. enter types into the dialog's field,
 * presses the positive button and runs queued work.
 */
package com.belsatec.iscooter.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belsatec.iscooter.Host;
import com.belsatec.iscooter.R;
import com.belsatec.iscooter.Scooter;
import com.belsatec.iscooter.activity.newMainActivity;
import com.belsatec.iscooter.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscoverActivityTest {

    @Test
    public void listsTheScooterAndConnectsItWithItsPassword() {
        newMainActivity main = Host.launch();
        Scooter scooter = new Scooter(main);
        DiscoverActivity discover = openDiscover(main);
        scooter.advertise();
        Host.idle();

        // The one advertising scooter fills both the list and newMainActivity's static
        // search-result fields, with its advertised name as the id.
        assertEquals(1, ((ListView) discover.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(Scooter.ADDRESS, newMainActivity.search_result_address);
        assertEquals("iScooter", newMainActivity.search_result_id);
        View found = discover.findViewById(R.id.search_result_image);
        assertEquals(View.VISIBLE, found.getVisibility());

        found.performClick();
        Host.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An empty field keeps the dialog open and only shows a toast.
        assertTrue(dialog.isShowing());
        assertEquals(discover.getString(R.string.discover_password_empty), ShadowToast.getTextOfLatestToast());
        enter(dialog, "000000");
        // The password is stored under the scooter's address before the link is made.
        assertEquals("000000", MyApplication.preferences.getString(Scooter.ADDRESS, null));
        Host.waitFor(4500);

        assertTrue(scooter.connected());
        assertTrue(scooter.received().contains("CODE=000000"));
        assertEquals(discover.getString(R.string.toast_conect_success), ShadowToast.getTextOfLatestToast());
        assertTrue(discover.isFinishing());
        assertEquals("isct01", MyApplication.preferences.getString("car_style", null));
    }

    @Test
    public void aWrongPasswordIsAskedAgainAndThreeWrongOnesForgetIt() {
        newMainActivity main = Host.launch();
        Scooter scooter = new Scooter(main);
        DiscoverActivity discover = openDiscover(main);
        scooter.advertise();
        Host.idle();
        ListView list = discover.findViewById(R.id.listView);
        // populateItems makes the list create its row views, so the first row can be clicked as a
        // list item rather than through the search-result image.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        enter((AlertDialog) ShadowDialog.getLatestDialog(), "111111");
        Host.waitFor(4500);

        // After each wrong code the dialog comes back with the wrong-password message. The first
        // try needs 4500 ms to link; later tries need 1000 ms.
        for (String wrong : new String[]{"222222", "333333"}) {
            AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(again.isShowing());
            assertEquals(discover.getString(R.string.discover_password_wrong),
                    ((TextView) again.findViewById(android.R.id.message)).getText().toString());
            enter(again, wrong);
            Host.waitFor(1000);
        }

        // The third wrong code is still sent. After it the link is dropped, the stored password is
        // removed and the screen stays open.
        assertEquals("CODE=333333", scooter.received().get(scooter.received().size() - 1));
        assertFalse(scooter.connected());
        assertNull(MyApplication.preferences.getString(Scooter.ADDRESS, null));
        assertFalse(discover.isFinishing());
    }

    /** The home screen's connect button opens the screen. */
    private static DiscoverActivity openDiscover(newMainActivity main) {
        main.findViewById(R.id.tb_ib_left).performClick();
        Host.idle();
        return Robolectric.buildActivity(DiscoverActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void enter(AlertDialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.discover_password_input)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }
}
