/*
 * Walks from the More tab to the version screen. The screen is built from the captured intent,
 * since Robolectric only records started activities. The test checks the version label and that
 * the back button finishes the screen.
 */
package com.belsatec.iscooter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belsatec.iscooter.Host;
import com.belsatec.iscooter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionActivityTest {

    @Test
    public void versionRowShowsTheVersionAndBackCloses() {
        newMainActivity main = Host.launch();
        main.findViewById(R.id.bottom_more).performClick();
        Host.idle();
        main.findViewById(R.id.more_version).performClick();
        Host.idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class, intent).setup().get();

        assertEquals("Version 1.1.5", ((TextView) version.findViewById(R.id.version_name)).getText().toString());
        version.findViewById(R.id.top_back_btn).performClick();
        // isFinishing turns true once finish() has been called; the screen need not actually be
        // destroyed.
        assertTrue(version.isFinishing());
    }
}
