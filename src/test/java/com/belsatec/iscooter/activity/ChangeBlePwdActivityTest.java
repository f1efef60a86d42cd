/*
 * Drives the change-password screen from the UI. One test reaches the screen from a connected main
 * screen through settings and checks the frame sent to the fake Scooter. The other starts the
 * screen on its own and checks that each bad input gives its own toast without closing the screen.
 */
package com.belsatec.iscooter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.belsatec.iscooter.Host;
import com.belsatec.iscooter.R;
import com.belsatec.iscooter.Scooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChangeBlePwdActivityTest {

    /**
     * Fills the old, new and confirm fields in that order, then taps save.
     */
    private static void save(ChangeBlePwdActivity screen, String old, String pwd, String confirm) {
        ((EditText) screen.findViewById(R.id.enter_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.enter_new_password)).setText(pwd);
        ((EditText) screen.findViewById(R.id.confirm_new_password)).setText(confirm);
        screen.findViewById(R.id.change_password_save).performClick();
    }

    @Test
    public void goodInputSendsTheNewPasswordToTheScooterAndCloses() {
        // Launches the main screen, connects the fake scooter and opens settings, then opens this
        // screen from the intent that the settings row started.
        newMainActivity main = Host.launch();
        Scooter scooter = SettingActivityTest.connect(main);
        SettingActivity settings = SettingActivityTest.open(main);
        settings.findViewById(R.id.settings_pwd_ll).performClick();
        Host.idle();
        ChangeBlePwdActivity screen = Robolectric.buildActivity(ChangeBlePwdActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        // The new password is padded with spaces while the confirmation is not, so the save must
        // trim before comparing for this to pass.
        save(screen, "000000", " 123456 ", "123456");
        // Gives the frame time to reach the scooter before the frames it received are read.
        Host.waitFor(300);
        List<String> sent = scooter.received();
        // Only the last frame received is checked: "SC+" followed by the trimmed new password.
        assertEquals("SC+123456", sent.get(sent.size() - 1));
        assertEquals("123456", scooter.password);
        assertEquals(screen.getString(R.string.password_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    // The stored password is the default 000000; each refusal keeps the screen open.
    @Test
    public void refusalsShowTheirToasts() {
        // Built straight from an intent, with no scooter connected, so only the checks made before
        // anything is sent are exercised.
        ChangeBlePwdActivity screen = Robolectric.buildActivity(ChangeBlePwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangeBlePwdActivity.class)).setup().get();
        // In order: a blank confirmation, a confirmation that does not match, five digits, seven
        // digits, and a wrong old password.
        String[][] inputs = {
                {"000000", "123456", " "},
                {"000000", "123456", "123457"},
                {"000000", "12345", "12345"},
                {"000000", "1234567", "1234567"},
                {"111111", "123456", "123456"}};
        // Lined up one to one with inputs; both length cases expect the same toast, so six digits
        // is the only length accepted here.
        int[] toasts = {R.string.password_pwd_empty, R.string.password_not_match, R.string.password_length_error,
                R.string.password_length_error, R.string.error_old_password};
        // The same screen takes every case in turn, so the single isFinishing check afterwards
        // shows that none of them closed it.
        for (int i = 0; i < inputs.length; i++) {
            save(screen, inputs[i][0], inputs[i][1], inputs[i][2]);
            assertEquals(screen.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(screen.isFinishing());
    }
}
