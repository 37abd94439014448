package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Fabric (not served here). A crash reporting service is not rebuilt: with() only
 * notes the kits it is given in the device log.
 */
public class Fabric {
    private static final Fabric INSTANCE = new Fabric();

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            // Only logs each kit; the real Fabric.with initialises and starts them.
            Log.i("Fabric", "kit started: " + kit.getClass().getSimpleName());
        }
        return INSTANCE;
    }
}
