package com.meltetor.hoypican;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

/**
 * Entry screen that shows the splash layout for a fixed delay, then hands over to Principal.
 */
public class Splash extends Activity {

    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialise the bundled SDK kit for this activity
        Fabric.with(this, new Crashlytics());

        // Replace the content view.
        setContentView(R.layout.splash);

        // Portrait is requested after the content view is set, so the activity may be recreated if
        // the device is held in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Launch the handler to start the main activity
        int delayMillis = 1500;
        handler = new Handler();
        // Posts to the main thread's looper, so startApp runs there roughly 1500 ms after
        // onCreate, unless the splash is destroyed first.
        handler.postDelayed(new Runnable() {
            public void run() {
                startApp();
            }
        }, delayMillis);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    private void startApp() {
        Intent intent = new Intent(Splash.this, Principal.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from Principal does not return
        // here.
        finish();
    }

}
