package com.telvitra.ui;

import android.content.Context;

/** The settings overlay's switches, kept in the preferences file "telvitra_settings". */
class SettingsStore {
    static boolean get(Context context, String key) {
        return context.getSharedPreferences("telvitra_settings", Context.MODE_PRIVATE).getBoolean("setting_" + key, false);
    }

    static void put(Context context, String key, boolean value) {
        context.getSharedPreferences("telvitra_settings", Context.MODE_PRIVATE).edit().putBoolean("setting_" + key, value).apply();
    }
}
