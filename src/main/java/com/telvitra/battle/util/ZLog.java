package com.telvitra.battle.util;

import android.util.Log;

/**
 * Log helper of the battle code.
 */
public class ZLog {
    private static final String TAG = "battle";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
