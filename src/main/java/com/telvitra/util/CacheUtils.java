package com.telvitra.util;

import android.content.Context;

/** When a banner picture of a URL was last cached (seconds), 0 when never. */
public class CacheUtils {
    public static int getCacheTime(String url) {
        return com.telvitra.TelviTra.getAppContext().getSharedPreferences("telvitra_cache", Context.MODE_PRIVATE)
                .getInt(String.valueOf(url), 0);
    }

    public static void setCacheTime(String url, int seconds) {
        com.telvitra.TelviTra.getAppContext().getSharedPreferences("telvitra_cache", Context.MODE_PRIVATE).edit()
                .putInt(String.valueOf(url), seconds).apply();
    }
}
