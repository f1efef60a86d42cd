/*
 * Walks the feedback screen from the main screen's drawer through four submits. An empty
 * description gives a toast and no mail intent. A full form builds an ACTION_SENDTO mailto intent
 * with subject and text. With no app to take that intent, the screen shows a failure toast, and
 * with no network it shows the network toast first.
 */
package com.belsatec.iscooter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;

import com.belsatec.iscooter.BuildConfig;
import com.belsatec.iscooter.Host;
import com.belsatec.iscooter.R;
import com.belsatec.iscooter.StoreServer;
import com.belsatec.iscooter.utils.CheckAppUpdataUtils;
import com.belsatec.iscooter.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void feedbackFromTheDrawerMailsSubjectAndOrderPlusText() throws Exception {
        // A local StoreServer that reports the app's own version name; its address is written to
        // the preference that holds the store URL, before MainActivity is built.
        StoreServer store = new StoreServer(BuildConfig.VERSION_NAME);
        MyApplication.preferences.edit().putString(CheckAppUpdataUtils.PREFERENCES_STORE_URL, store.url()).commit();
        // The fake service and the granted permissions go in before MainActivity is created, so
        // its setup finds them.
        Host.installService();
        Host.grantPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Opens the drawer; row 1 of its list starts the feedback screen.
        main.findViewById(R.id.sliding_btn).performClick();
        Host.idle();
        ListView rows = main.findViewById(R.id.right_listview);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        ((EditText) feedback.findViewById(R.id.feed_back_subject)).setText("Brake");
        ((EditText) feedback.findViewById(R.id.feed_back_order)).setText("A123");
        // The description is still empty: the empty-field toast shows and no activity is started.
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals(feedback.getString(R.string.signup_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());

        ((EditText) feedback.findViewById(R.id.feed_back_describe)).setText("Brake squeaks");
        // The top bar's send button submits the same form as the submit button.
        feedback.findViewById(R.id.top_bar_send_button).performClick();
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + feedback.getString(R.string.feedback_email_address), mail.getDataString());
        assertEquals("Brake", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is "Order number: ", the order, four spaces, then the description.
        assertEquals("Order number: A123    Brake squeaks", mail.getStringExtra(Intent.EXTRA_TEXT));

        // a phone with no mail app
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that nothing can take throws, and the screen
        // turns that into the failure toast.
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals(feedback.getString(R.string.feedback_failure), ShadowToast.getTextOfLatestToast());

        // With no active network the network toast shows, and no intent is started at all.
        shadowOf(feedback.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals(feedback.getString(R.string.homefragment_check_network), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());
        // Shuts down the local store server once the checks are done.
        store.stop();
    }
}
