/*
 * Stand-in for Fabric's io.fabric.sdk.android.Fabric. Crash reporting is not rebuilt: with()
 * only keeps the kits it is given and sends nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric sInstance;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric(kits);
        }
        return sInstance;
    }
}
