// Stand-in for the banner view of the ads SDK, which no registry here serves; an ad service is
// not rebuilt. It only logs the calls that the app makes.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Only logs; the real view fetches ads and needs its size and unit ID set first.
        Log.i("AdView", "loadAd " + request);
    }

    public void resume() {
        Log.i("AdView", "resume");
    }

    public void pause() {
        Log.i("AdView", "pause");
    }

    public void destroy() {
        Log.i("AdView", "destroy");
    }
}
