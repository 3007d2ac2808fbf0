/*
 * Stand-in for Fresco (com.facebook.fresco:fresco). The real library is a set of AARs whose
 * dependencies Maven does not resolve as AARs (fbcore, drawee, imagepipeline, soloader...), and the
 * app calls nothing of it but Fresco.initialize (its images go through Universal Image Loader).
 * initialize keeps the application context once, as the real one initializes its pipeline once.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    private static Context sContext;

    private Fresco() {
    }

    public static synchronized void initialize(Context context) {
        if (sContext == null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
