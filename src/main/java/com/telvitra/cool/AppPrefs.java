package com.telvitra.cool;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvitra.application.TelviTra;
import com.telvitra.util.ZNativeCall;

import java.io.File;

/**
 * Small persistent values of the start path and the update check. The user name, password and
 * token live in the native store of util.ZNativeCall (library files/zuser1, extracted by
 * FileUtils.extractNativeLibs).
 */
public class AppPrefs {

    private static final String PREFS = "cool_prefs";
    private static final int NATIVE_USER_NAME = 0;
    private static final int NATIVE_PASSWORD = 1;
    private static final int NATIVE_TOKEN = 2;
    private static boolean nativeLoaded = false;

    private static SharedPreferences prefs() {
        return TelviTra.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- native store ----

    public static synchronized boolean loadNative() {
        String path = FileUtils.getAppFilesDir() + "/zuser1";
        if (!nativeLoaded && new File(path).exists()) {
            ZNativeCall.init(path);
            nativeLoaded = true;
        }
        return nativeLoaded;
    }

    /** "null" when nothing is stored, like battle.ConfigManager. */
    private static String readNative(int type) {
        try {
            loadNative();
            String value = ZNativeCall.b2(type);
            return value == null || value.trim().length() == 0 ? "null" : value;
        } catch (UnsatisfiedLinkError e) {
            return "null";
        }
    }

    public static String getPrimaryNativeValue() {
        return readNative(NATIVE_USER_NAME);
    }

    public static String getSecondaryNativeValue() {
        return readNative(NATIVE_PASSWORD);
    }

    public static String getSecondNativeValue() {
        return readNative(NATIVE_TOKEN);
    }

    /** Keeps a login (user name, password, token) where the battle overlay and the SDK entry read it. */
    public static void saveNativeValues(String userName, String password, String token) {
        try {
            loadNative();
            ZNativeCall.b1(NATIVE_USER_NAME, userName);
            ZNativeCall.b1(NATIVE_PASSWORD, password);
            ZNativeCall.b1(NATIVE_TOKEN, token);
        } catch (UnsatisfiedLinkError e) {
            // library not extracted yet
        }
    }

    public static void clearSecondNativeValue() {
        try {
            loadNative();
            ZNativeCall.b1(NATIVE_TOKEN, "null");
        } catch (UnsatisfiedLinkError e) {
            // library not extracted yet
        }
    }

    // ---- in-memory invitation code ----

    public static void clearMemoryValue() {
        TelviTra.getInstance().invitationCode = "";
    }

    public static String getMemoryValue() {
        return TelviTra.getInstance().invitationCode;
    }

    // ---- build / launch ----

    /** 0 until the bundled files of a build have been copied. */
    public static int getTelvitraBuild() {
        return prefs().getInt("telvitra_build", 0);
    }

    public static void saveTelvitraBuild(int build) {
        prefs().edit().putInt("telvitra_build", build).commit();
    }

    /** True until the first start has gone through (saveMainLaunch(false)). */
    public static boolean isFirstLaunch() {
        return prefs().getBoolean("main_launch", true);
    }

    public static void saveMainLaunch(boolean first) {
        prefs().edit().putBoolean("main_launch", first).commit();
    }

    /** Records the start time; the update check may delay a dialog by it (getDelayShowTime). */
    public static void markDelayCheck() {
        prefs().edit().putLong("delay_show_time", System.currentTimeMillis()).commit();
    }

    public static long getDelayShowTime() {
        return prefs().getLong("delay_show_time", 0L);
    }

    /** Time the phone info was last sent with the logs. */
    public static void markUpdatePhone() {
        prefs().edit().putLong("update_phone_time", System.currentTimeMillis()).commit();
    }

    /** Package whose meta-data app_channel_key gives the channel: this app. */
    public static String getPackageName2() {
        return TelviTra.getInstance().getPackageName();
    }

    // ---- values from the update reply ----

    public static int getMarket() {
        return prefs().getInt("market", 0);
    }

    public static void setMarket(int market) {
        prefs().edit().putInt("market", market).commit();
    }

    public static void setDeUrl(String url) {
        prefs().edit().putString("de_url", url).commit();
    }

    public static void setDeUrlC(int value) {
        prefs().edit().putInt("de_url_c", value).commit();
    }

    public static void setDeUrlX(int value) {
        prefs().edit().putInt("de_url_x", value).commit();
    }

    public static void setDeUrlY(int value) {
        prefs().edit().putInt("de_url_y", value).commit();
    }
}
