/*
 * Stand-in for Fresco (com.facebook.fresco:fresco). Maven Central serves 0.12.0, but its
 * initialize fails on SDK 35 (Robolectric's too): its image pipeline uses
 * com.android.internal.util.Predicate, which Android dropped at API 30 (NoClassDefFoundError). The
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
