// Stand-in for the crash-report kit's starter, which no registry here serves: it logs each kit it
// is asked to start.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            // Only logs; the real call initializes each kit.
            Log.i("Fabric", "started " + kit.getClass().getSimpleName() + " for " + context.getPackageName());
        }
    }
}
