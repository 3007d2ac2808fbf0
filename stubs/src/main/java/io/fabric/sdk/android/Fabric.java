/*
 * Stand-in for Fabric (io.fabric.sdk.android, not on Maven Central): plain kit start-up.
 * Fabric.with starts each kit once with the application context.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            singleton = new Fabric();
            for (Kit kit : kits) {
                kit.onStart(app);
            }
        }
        return singleton;
    }
}
