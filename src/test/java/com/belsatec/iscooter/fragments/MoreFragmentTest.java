/*
 * Checks under Robolectric that two rows of the More tab start the right activities. The test
 * opens the tab from the bottom bar. The version row must then launch VersionActivity, and the
 * share row must launch a chooser that wraps a send intent whose text is the share string followed
 * by the app's store listing address. Each click is followed by Host.idle() before anything is
 * read.
 */
package com.belsatec.iscooter.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belsatec.iscooter.Host;
import com.belsatec.iscooter.R;
import com.belsatec.iscooter.activity.VersionActivity;
import com.belsatec.iscooter.activity.newMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    @Test
    public void versionRowOpensVersionAndShareRowOpensTheChooser() {
        newMainActivity main = Host.launch();
        main.findViewById(R.id.bottom_more).performClick();
        Host.idle();

        main.findViewById(R.id.more_version).performClick();
        Host.idle();
        assertEquals(VersionActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.more_share).performClick();
        Host.idle();
        // getNextStartedActivity takes the intent off the queue, so the VersionActivity intent
        // read above is gone and this read returns the share chooser.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as its EXTRA_INTENT extra, so action and text
        // are checked there.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.getString(R.string.share_text)
                        + "https://play.google.com/store/apps/details?id=com.belsatec.iscooter",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
