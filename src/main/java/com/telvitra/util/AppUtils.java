package com.telvitra.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.telvitra.TelviTra;

/**
 * App and package queries of the old screens. Most are the members of cool.AppUtils under the old
 * names; the rest are switches kept in the preferences file "telvitra_settings".
 */
public class AppUtils {

    static SharedPreferences settings() {
        return TelviTra.getAppContext().getSharedPreferences("telvitra_settings", Context.MODE_PRIVATE);
    }

    public static boolean isNetworkAvailable(Context context) {
        return com.telvitra.cool.AppUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isAvailable(Context context) {
        return context != null && isNetworkAvailable(context);
    }

    public static boolean isMobileNetwork(Context context) {
        return com.telvitra.cool.AppUtils.isMobileConnected(context);
    }

    /** Where the ranked game came from (key 4002 of a ranking request): the app's channel. */
    public static int getGameSource(Context context, String gameName) {
        return getChannel();
    }

    public static int getChannel() {
        return com.telvitra.cool.AppUtils.getChannel();
    }

    /** This app's version code. */
    public static int getVersion() {
        return com.telvitra.cool.AppUtils.getAppVersionCode();
    }

    public static int getVersionCode() {
        return getVersion();
    }

    public static String getVersionName() {
        return com.telvitra.cool.AppUtils.getAppVersionName();
    }

    public static int getVersionCode(String pkg) {
        return com.telvitra.cool.AppUtils.getVersionCode(pkg);
    }

    public static String getVersionName(String pkg) {
        return com.telvitra.cool.AppUtils.getVersionName(pkg);
    }

    /** Version code of an installed package, -1 when it is not installed. */
    public static int getInstalledVersion(String pkg) {
        return com.telvitra.cool.AppUtils.getVersionCode(pkg);
    }

    /** The game id an installed package declares (meta-data PRIVATE_IGKEY_ID). */
    public static int getInstalledId(String pkg) {
        return com.telvitra.cool.AppUtils.getKeyId(pkg);
    }

    /** The game type an installed package declares (meta-data PRIVATE_IGKEY_VERSION). */
    public static int getInstalledType(String pkg) {
        return com.telvitra.cool.AppUtils.getKeyVersion(pkg);
    }

    /** The game id of a package that carries the app's key, else -1. */
    public static int getCollectId(String pkg) {
        return com.telvitra.cool.AppUtils.hasValidKey(pkg) == 1 ? getInstalledId(pkg) : -1;
    }

    /** 1 when the package is installed, 0 otherwise. */
    public static int getInstalledStatus(String pkg) {
        try {
            TelviTra.getAppContext().getPackageManager().getPackageInfo(pkg, 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Hash of an installed package's first signing certificate, 0 when not installed. */
    public static int getSignatureHash(String pkg) {
        try {
            android.content.pm.PackageInfo pi = TelviTra.getAppContext().getPackageManager()
                    .getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            return pi.signatures != null && pi.signatures.length > 0 ? pi.signatures[0].hashCode() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The cached icon file of a package's game, under the app's cache folder. */
    public static String getAppIconPath(String pkg) {
        return FileUtils.getCacheDir() + "/" + pkg + ".png";
    }

    /** The channel type (channel / 10^8) names the client kind sent to the server. */
    public static int getClientType() {
        return com.telvitra.cool.AppUtils.getChannelType();
    }

    /** The text the launcher lock files carry for this app: its channel. */
    public static String getLaunchParam() {
        return String.valueOf(getChannel());
    }

    public static boolean isFeatureEnabled() {
        return settings().getBoolean("feature_enabled", true);
    }

    public static boolean isFeatureEnabled(Context context) {
        return isFeatureEnabled();
    }

    public static boolean isDownloadAllowed() {
        return settings().getBoolean("download_allowed", true);
    }

    public static boolean isWebEnabled(Context context) {
        return settings().getBoolean("web_enabled", true);
    }

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasNewMessage() {
        return settings().getBoolean("new_message", false);
    }

    public static void setNewMessage(boolean value) {
        settings().edit().putBoolean("new_message", value).apply();
    }

    public static void saveLastGameId(Context context, int id) {
        settings().edit().putInt("last_game_id", id).apply();
    }

    public static int getLastGameId() {
        return settings().getInt("last_game_id", -1);
    }

    // ---- floating icon and screenshots ----

    /** The floating icon opens its panel by itself on a game's first start. */
    public static boolean isAutoShowEnabled(Context context) {
        return settings().getBoolean("auto_show", true);
    }

    /** Panel state of a game: 0 never opened, 1 opened by itself, 2 closed by the user. */
    public static int getPanelState(Context context, String pkg) {
        return settings().getInt("panel_state_" + pkg, 0);
    }

    public static void setPanelState(Context context, String pkg, int state) {
        settings().edit().putInt("panel_state_" + pkg, state).apply();
    }

    public static boolean isScreenshotEnabled(Context context) {
        return settings().getBoolean("screenshot_enabled", true);
    }

    public static boolean isPopupEnabled(Context context) {
        return settings().getBoolean("screenshot_popup", true);
    }

    public static long getLastScreenshotTime(Context context) {
        return settings().getLong("last_screenshot_time", 0L);
    }

    /** A screenshot screen was opened now (or its time is cleared with false). */
    public static void setScreenshotShown(Context context, boolean shown) {
        settings().edit().putLong("last_screenshot_time", shown ? System.currentTimeMillis() : 0L).apply();
    }

    /** The label of an installed package ("" when not installed). */
    public static String getAppLabel(String pkg) {
        try {
            PackageManager pm = TelviTra.getAppContext().getPackageManager();
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)));
        } catch (Exception e) {
            return "";
        }
    }

    /** The MD5 (upper case) of an installed package's first signing certificate, "" when not installed. */
    public static String getSignature(String pkg) {
        try {
            android.content.pm.PackageInfo pi = TelviTra.getAppContext().getPackageManager()
                    .getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            return DisplayUtils.md5(pi.signatures[0].toCharsString()).toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }

    /** This app's version code as the server's client version. */
    public static int getClientVersion() {
        return getVersion();
    }

    // ---- the detail page ----

    /** 1 when the installed package is a patched game carrying the app's key, else 0. */
    public static int getPatchLevel(String pkg) {
        return com.telvitra.cool.AppUtils.hasValidKey(pkg);
    }

    public static boolean hasStorage() {
        return isStorageAvailable();
    }

    public static boolean isDownloadHintShown() {
        return settings().getBoolean("download_hint_shown", false);
    }

    /** Tells once where downloads go (the download manager). */
    public static void showDownloadHint(android.app.Activity activity) {
        settings().edit().putBoolean("download_hint_shown", true).apply();
        android.widget.Toast.makeText(activity, activity.getString(com.telvitra.R.string.down_start, ""), android.widget.Toast.LENGTH_SHORT).show();
    }

    public static boolean isMobileDataPromptEnabled(Context context) {
        return settings().getBoolean("mobile_data_prompt", true);
    }

    public static void saveLastPlayed(Context context, String gameKey) {
        settings().edit().putString("last_played", gameKey).apply();
    }

    /** The best score the flappy game (id 45) left in the settings under its package. */
    public static int getFlappyScore(Context context, String pkg) {
        return settings().getInt("score_" + pkg, 0);
    }

    /** The best score the war game (id 59) left in the settings under its package. */
    public static int getWarScore(Context context, String pkg) {
        return settings().getInt("score_" + pkg, 0);
    }

    // ---- old settings screens ----
    public static boolean isDropzoneEnabled(Context context) {
        return settings().getBoolean("dropzone_enabled", true);
    }

    public static void setDropzoneEnabled(Context context, boolean enabled) {
        settings().edit().putBoolean("dropzone_enabled", enabled).apply();
    }

    public static String getVersionText() {
        return "V" + getVersionName();
    }

    public static String getAppVersionName() {
        return getVersionName();
    }

    public static String getChannelId() {
        return String.valueOf(getChannel());
    }

    /** The in-game overlay (floating icon) is allowed to show or not. */
    public static void setOverlayEnabled(Context context, boolean enabled) {
        settings().edit().putBoolean("overlay_enabled", enabled).apply();
    }

    /** "<version name>/<version code>" of an installed package, "" when not installed. */
    public static String describePackage(String pkg) {
        String name = getVersionName(pkg);
        return name == null || name.length() == 0 ? "" : name + "/" + getVersionCode(pkg);
    }
}
