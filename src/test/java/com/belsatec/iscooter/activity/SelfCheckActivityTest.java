/*
 * Runs a self-check from settings against the fake scooter. Before any run has ended, status
 * frames leave the four icons hidden. A run fills the ring to 100 in roughly five seconds and
 * ignores a second tap with a toast. After the run, each status frame sets each icon to ok or
 * fault from one bit of the fault byte.
 */
package com.belsatec.iscooter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.belsatec.iscooter.Host;
import com.belsatec.iscooter.R;
import com.belsatec.iscooter.Scooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SelfCheckActivityTest {

    /**
     * The four item icons, in the order the fault bits are mapped to them.
     */
    private static final int[] ITEMS = {R.id.check_info_item01, R.id.check_info_item02,
            R.id.check_info_item03, R.id.check_info_item04};

    // The icons' images, item01..item04.
    private static void assertIcons(SelfCheckActivity check, int... images) {
        for (int i = 0; i < ITEMS.length; i++) {
            ImageView icon = check.findViewById(ITEMS[i]);
            // Compares the resource id the icon's drawable was made from; the message names the
            // item that failed.
            assertEquals("item " + (i + 1), images[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * Reads SelfCheckCircleView's private progress field by name, so renaming that field breaks
     * this helper.
     */
    private static int progress(SelfCheckActivity check) {
        return ReflectionHelpers.getField(check.findViewById(R.id.self_check_circleView), "progress");
    }

    // The run's timer ticks on its own thread every 50 ms: real time passes in small slices.
    private static void waitTicks(long ms) {
        // Sleeps 5 ms and then runs the main looper each pass, so work posted by the timer thread
        // is applied as it arrives.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            Host.idle();
        }
    }

    @Test
    public void runGoesTo100InAboutFiveSecondsThenA3FramesShowTheIcons() {
        newMainActivity main = Host.launch();
        Scooter scooter = SettingActivityTest.connect(main);
        SettingActivity settings = SettingActivityTest.open(main);
        settings.findViewById(R.id.settings_self_check_ll).performClick();
        Host.idle();
        SelfCheckActivity check = Robolectric.buildActivity(SelfCheckActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        TextView rate = check.findViewById(R.id.check_progress_rate);
        TextView start = check.findViewById(R.id.check_info_start);

        // before a run has ended, self-check frames keep the icons hidden
        scooter.faults = 0x2A;
        scooter.sendStatus();
        Host.waitFor(100);
        int none = R.color.transparent;
        assertIcons(check, none, none, none, none);

        start.performClick();
        long began = System.currentTimeMillis();
        waitTicks(1000);
        // With about five seconds to reach 100, one second in should read about 20; the wide
        // bounds allow for timing jitter.
        int midway = progress(check);
        assertTrue("progress " + midway, midway > 5 && midway < 40);
        // The text shows the same value as the ring, followed by a percent sign.
        assertEquals(midway + "%", rate.getText().toString());
        assertEquals(check.getString(R.string.checking), start.getText().toString());
        // A tap during the run only shows the still-checking toast.
        start.performClick();
        assertEquals(check.getString(R.string.check_info_checking), ShadowToast.getTextOfLatestToast());

        // Polls until 100, giving up after 10 seconds so a stuck run fails the assertion below
        // instead of hanging.
        while (progress(check) < 100 && System.currentTimeMillis() - began < 10000) {
            waitTicks(5);
        }
        long took = System.currentTimeMillis() - began;
        // The run must take more than 4.5 s and less than 10 s.
        assertTrue("took " + took, took > 4500 && took < 10000);
        // Waits a further 200 ms to confirm the progress stays at 100 and the button text is back
        // to start.
        waitTicks(200);
        assertEquals(100, progress(check));
        assertEquals("100%", rate.getText().toString());
        assertEquals(check.getString(R.string.check_info_start), start.getText().toString());

        // A3 status byte, bit string b0..b7: item01..03 = b4 b5 b6, item04 = b2; 1 = fault
        int ok = R.mipmap.check_ok;
        int no = R.mipmap.check_no;
        scooter.sendStatus();          // 0x2A = 00101010
        Host.waitFor(100);
        assertIcons(check, no, ok, no, no);
        // 0x14 sets b3 and b5 only, so item 2 shows a fault; b3 maps to no item.
        scooter.faults = 0x14;         // 00010100
        scooter.sendStatus();
        Host.waitFor(100);
        assertIcons(check, ok, no, ok, ok);
    }
}
