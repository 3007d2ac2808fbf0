package com.telvitra.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvitra.TelviTra;

/**
 * The signed-in user of the old screens (user id, token, name, password, avatar) and the small
 * per-user prompt counters, kept in the preferences file "telvitra_user".
 */
public class UserSession {
    private static final String PREFS = "telvitra_user";

    private static SharedPreferences prefs() {
        return TelviTra.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String str(String key) {
        return prefs().getString(key, "");
    }

    private static void putStr(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static int num(String key, int def) {
        return prefs().getInt(key, def);
    }

    private static void putNum(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /** Stores a successful login: the server's user id, token, name, avatar and the password. */
    public static void login(String userId, String token, String userName, String password, String avatarUrl) {
        prefs().edit().putString("user_id", userId).putString("token", token).putString("user_name", userName)
                .putString("password", password).putString("avatar_url", avatarUrl == null ? "" : avatarUrl)
                .putString("last_user_name", userName).putBoolean("logged_in", true).apply();
    }

    /** Forgets the login and the stored token; the last user name is kept for the login form. */
    public static void logout() {
        prefs().edit().remove("user_id").remove("token").remove("password").remove("avatar_url")
                .remove("user_name").putBoolean("logged_in", false).apply();
        com.telvitra.cool.AppPrefs.clearSecondNativeValue();
    }

    public static boolean isLoggedIn() {
        return prefs().getBoolean("logged_in", false);
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static String getUserId() {
        return str("user_id");
    }

    public static String getUid() {
        return getUserId();
    }

    public static String getToken() {
        return str("token");
    }

    public static String getSessionId() {
        return getToken();
    }

    public static String getSessionKey() {
        return getToken();
    }

    public static String getUserName() {
        return str("user_name");
    }

    public static String getUsername() {
        return getUserName();
    }

    public static void setUserName(String name) {
        putStr("user_name", name);
        putStr("last_user_name", name);
    }

    public static String getLastUsername() {
        return str("last_user_name");
    }

    public static String getPassword() {
        return str("password");
    }

    public static void setPassword(String password) {
        putStr("password", password);
    }

    public static String getAvatarUrl() {
        return str("avatar_url");
    }

    public static void setAvatarUrl(String url) {
        putStr("avatar_url", url);
    }

    public static String getNickName() {
        return isLoggedIn() ? getUserName() : null;
    }

    /** 1 when signed in, 0 otherwise. */
    public static int getLoginState(Context context) {
        return isLoggedIn() ? 1 : 0;
    }

    public static int getUserType(Context context) {
        return num("user_type", 0);
    }

    public static void setUserType(int type) {
        putNum("user_type", type);
    }

    public static int getIconState(Context context) {
        return num("icon_state", 0);
    }

    public static void setIconState(Context context, int state) {
        putNum("icon_state", state);
    }

    public static int getCoins() {
        return num("coins", 0);
    }

    public static void setCoins(int coins) {
        putNum("coins", coins);
    }

    public static int getLevel() {
        return num("level", 0);
    }

    public static int getExp() {
        return num("exp", 0);
    }

    public static void setLevel(int level, int exp) {
        prefs().edit().putInt("level", level).putInt("exp", exp).apply();
    }

    public static boolean isPromptEnabled() {
        return prefs().getBoolean("prompt_enabled", true);
    }

    public static boolean isLoginPromptEnabled() {
        return prefs().getBoolean("login_prompt_enabled", true);
    }

    public static int getLoginPromptCount() {
        return num("login_prompt_count", 0);
    }

    public static void setLoginPromptCount(int count) {
        putNum("login_prompt_count", count);
    }

    public static void setLastPromptTime(long time) {
        prefs().edit().putLong("last_prompt_time", time).apply();
    }

    public static boolean isWarnEnabled() {
        return prefs().getBoolean("warn_enabled", true);
    }

    /** True until the warning dialog has been shown once. */
    public static boolean shouldWarn() {
        return !prefs().getBoolean("alert_shown", false);
    }

    public static void setAlertShown() {
        prefs().edit().putBoolean("alert_shown", true).apply();
    }

    public static int getRewardCount() {
        return num("reward_count", 0);
    }

    public static int getLaunchCount() {
        return num("launch_count", 0);
    }

    /** Counts one start of the main screen and returns the new count. */
    public static int addLaunchCount() {
        int n = getLaunchCount() + 1;
        putNum("launch_count", n);
        return n;
    }

    /** The promotion page the server's config names ("" when none). */
    public static String getPromoUrl() {
        return str("promo_url");
    }

    public static void setPromoUrl(String url) {
        putStr("promo_url", url);
    }

    public static String getTestTeamUrl() {
        return str("test_team_url");
    }

    public static void setTestTeamUrl(String url) {
        putStr("test_team_url", url);
    }

    /** Version of a local file of the given name, as last stored by setLocalVersion. */
    public static int getLocalVersion(String name) {
        return num("local_version_" + name, 0);
    }

    public static void setLocalVersion(String name, int version) {
        putNum("local_version_" + name, version);
    }

    public static String getInviteCode() {
        return str("invite_code");
    }

    public static void clearInviteCode() {
        prefs().edit().remove("invite_code").apply();
    }

    public static int getPluginVersion(int id) {
        return num("plugin_version_" + id, 0);
    }

    public static boolean isBattleRestricted() {
        return prefs().getBoolean("battle_restricted", false);
    }

    /** Coins a new account gets (shown on the register form). */
    public static int registerBonus = 0;
    /** The phone country code the lost-password form shows. */
    public static String countryCode = "";

    public static boolean hasRegisterBonus() {
        return registerBonus > 0;
    }

    public static boolean hasCountryCode() {
        return countryCode != null && countryCode.length() > 0;
    }

    /** The account (user name) of the signed-in user. */
    public static String getAccount() {
        return getUserName();
    }

    private static boolean mainEntryReported = false;

    public static boolean isMainEntryReported() {
        return mainEntryReported;
    }

    public static void setMainEntryReported(boolean value) {
        mainEntryReported = value;
    }

    public static boolean hasEnteredMain() {
        return prefs().getBoolean("entered_main", false);
    }

    public static void setEnteredMain(boolean value) {
        prefs().edit().putBoolean("entered_main", value).apply();
    }

    public static int getRecommendCount() {
        return num("recommend_count", 0);
    }

    public static void setRecommendCount(int count) {
        putNum("recommend_count", count);
    }

    public static boolean isRecommendDisabled() {
        return prefs().getBoolean("recommend_disabled", false);
    }

    public static boolean isRecommendAllowed() {
        return isPromptEnabled();
    }

    /** Where the floating icon was left (y), -1 when never moved. */
    public static int getIconY() {
        return num("icon_y", -1);
    }

    public static void setIconY(int y) {
        putNum("icon_y", y);
    }

    /** How often the floating icon has been shown. */
    public static int getShowCount() {
        return num("show_count", 0);
    }

    /** Counts one start of the floating icon and returns the new count. */
    public static int getStartCount(Context context) {
        int n = num("start_count", 0) + 1;
        putNum("start_count", n);
        return n;
    }

    /** Money the user saved through the app (shown in the save-money share). */
    public static int getSavedMoney() {
        return num("saved_money", 0);
    }

    public static void addShareCount() {
        putNum("share_count", num("share_count", 0) + 1);
    }

    public static int getShareCount() {
        return num("share_count", 0);
    }

    /** The frame last chosen on the screenshot screen (-1: none yet). */
    public static int getSelectedFrameId() {
        return num("selected_frame_id", -1);
    }

    public static void setSelectedFrameId(int id) {
        putNum("selected_frame_id", id);
    }

    /** A "not supported on this device" prompt was shown (counted). */
    public static void recordUnsupportedPrompt() {
        putNum("unsupported_prompts", num("unsupported_prompts", 0) + 1);
    }
}
