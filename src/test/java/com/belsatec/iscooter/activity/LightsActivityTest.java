/*
 * Checks the headlight toggle on the lights screen against the fake scooter. A tap sends one set
 * frame and then a query, and a second tap before the query is dropped. The toggle's state follows
 * the scooter's reply. After a frame the test calls a link drop, a tap only brings up the
 * not-connected dialog and sends nothing.
 */
package com.belsatec.iscooter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.belsatec.iscooter.Host;
import com.belsatec.iscooter.R;
import com.belsatec.iscooter.Scooter;
import com.belsatec.iscooter.bluetooth.BytesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LightsActivityTest {

    @Test
    public void headlightTapSetsThenQueriesAndFollowsTheReply() {
        // Launches the main screen and connects the fake scooter.
        newMainActivity main = Host.launch();
        Scooter scooter = SettingActivityTest.connect(main);

        // Home toolbar -> settings (its +CRZE=? reply marks it connected) -> lights row
        SettingActivity settings = SettingActivityTest.open(main);
        settings.findViewById(R.id.setting_light_ll).performClick();
        Host.idle();
        LightsActivity lights = Robolectric.buildActivity(LightsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Lets the frames sent when the screen opens settle before the counts below are taken.
        Host.waitFor(500);

        View headlight = lights.findViewById(R.id.lights_headlight);
        // The headlight starts unselected, so the selected state checked below must come from the
        // reply.
        assertFalse(headlight.isSelected());
        // Frames are counted from here, so only those caused by the taps are compared.
        int before = scooter.received().size();
        headlight.performClick();
        headlight.performClick(); // before the query: ignored
        Host.waitFor(500);
        List<String> sent = scooter.received().subList(before, scooter.received().size());
        // Two taps give exactly one set frame.
        assertEquals(1, Collections.frequency(sent, "HLGT=1"));
        // A query follows the set frame.
        assertTrue(sent.lastIndexOf("HLGT=?") > sent.indexOf("HLGT=1"));
        // The toggle turns on from the scooter's answer to that query.
        assertTrue(headlight.isSelected());

        // the link drops: a tap now only shows the not-connected dialog
        scooter.notifyApp(BytesUtils.StringToBytes("AAA404555500000ABB"));
        Host.waitFor(300);
        before = scooter.received().size();
        headlight.performClick();
        Host.waitFor(300);
        // The newest dialog must carry the not-connected message shown by
        // SystemUtility.disconnectDialog.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(lights.getString(R.string.disconnect_dialog_message), message.getText().toString());
        // The frame count is unchanged: the tap sent nothing to the scooter.
        assertEquals(before, scooter.received().size());
    }
}
