package com.telvitra.util;

import android.app.Activity;

/** The guide's screen-to-screen animation. */
public class ActivityTransition {
    public static void applyTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
