// The start (host side, not a test): opens the app in Robolectric as a phone would, then prints
// the screen that opened and saves a screenshot; then a scooter (the stand-in) is switched on next to
// the phone and the user connects it. Run: mvn -q test -Dtest=Start [-Dpassword=<what the user types>]
package com.belsatec.iscooter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belsatec.iscooter.activity.newMainActivity;
import com.belsatec.iscooter.bluetooth.DiscoverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws IOException {
        newMainActivity main = Host.launch();
        show(main, "start");

        // The scooter is switched on: it advertises, and rides at 18.6 km/h on a 76 % battery.
        Scooter scooter = new Scooter(main);
        scooter.speed = 186;
        scooter.battery = 76;
        scooter.trip = 123;
        scooter.odo = 45678;
        // The user reads the three first-launch tips, taps the home screen's connect button, and
        // the scan finds the scooter.
        for (int tip : new int[]{R.id.btn_tips01, R.id.btn_tips02, R.id.btn_tips03}) {
            main.findViewById(tip).performClick();
        }
        main.findViewById(R.id.tb_ib_left).performClick();
        Host.idle();
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        scooter.advertise();
        Host.idle();
        show(discover, "start-discover");

        // The user taps the scooter found and types its password.
        discover.findViewById(R.id.search_result_image).performClick();
        Host.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("Dialog:");
        printTexts(dialog.getWindow().getDecorView());
        String password = System.getProperty("password", "000000");
        System.out.println("The user types: " + password);
        ((EditText) dialog.findViewById(R.id.discover_password_input)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(4500);

        if (!discover.isFinishing()) {
            // not connected: the screen asks again
            System.out.println("Dialog:");
            printTexts(((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView());
            return;
        }
        // Connected: the screen closed and the scooter sends its status while riding.
        for (int i = 0; i < 3; i++) {
            scooter.sendStatus();
            Host.waitFor(1000);
        }
        show(main, "start-connected");
    }

    /** Prints the screen's visible texts, one per line, and writes its screenshot as name.png. */
    static void show(Activity screen, String name) throws IOException {
        View decor = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("build.dir", "target"), name + ".png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
