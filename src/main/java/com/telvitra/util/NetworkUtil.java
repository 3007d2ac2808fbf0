package com.telvitra.util;

import android.content.Context;

/** Network state as the guide screens ask for it. */
public class NetworkUtil {
    public static boolean isNetworkAvailable(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }
}
