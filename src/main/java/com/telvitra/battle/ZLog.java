package com.telvitra.battle;

import android.util.Log;

/**
 * Log helper of the older battle code and the chat panel.
 */
public class ZLog {
    private static final String TAG = "battle";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
