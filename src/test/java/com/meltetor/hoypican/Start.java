/*
 * Runs the app's launch as the launcher would and saves the resulting screen as an image. It opens
 * the activity named by the package's launch intent, advances the main looper by the splash delay,
 * opens the activity the splash started, and draws that window's decor view into
 * target/screen.png. Unlike the tests, it does not call Device.fresh, so preferences and time zone
 * are as Robolectric provides them.
 */
package com.meltetor.hoypican;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on its host: run by name (see README), not a test. Opens the launcher activity as
 * the device's launcher would, lets the splash time pass, opens what it asks for and writes that
 * screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the user grants the location permission at the system dialog
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The launch intent names the activity that the manifest marks as the launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        // 1500 ms is the splash delay StartTest measures; after it, the splash has asked for
        // Principal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Activity shown = open(shadowOf(splash).getNextStartedActivity());
        // Runs work posted during Principal's start so the screen shows its final state.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = shown.getWindow().getDecorView();
        // setup has laid out the window, so the decor view has its real size; ARGB_8888 keeps full
        // colour and alpha.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Prints the absolute path so the caller can find the file.
        System.out.println(png);
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Loads the class named in the intent's component; asSubclass throws ClassCastException if
        // it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
