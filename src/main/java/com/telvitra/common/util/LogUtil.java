package com.telvitra.common.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "TelviTra";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void showException(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
