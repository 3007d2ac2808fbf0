package com.telvitra.cool;

import android.util.Log;

/**
 * Debug log of the game database and downloads (one method per level).
 */
public class Stats {

    private static final String TAG = "Stats";

    /** Info. */
    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    /** Warning. */
    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    /** Debug. */
    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    /** Debug with a format of one argument. */
    public static void debugFormat(String format, String value) {
        Log.d(TAG, String.format(format, value));
    }
}
