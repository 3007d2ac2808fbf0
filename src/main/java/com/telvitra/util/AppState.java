package com.telvitra.util;

/** Login state and reminder counters of the old detail / task screens. */
public class AppState {
    public static boolean isLoggedIn() {
        return UserSession.isLoggedIn();
    }

    public static String getUserId() {
        return UserSession.getUserId();
    }

    /** The not-logged-in prompt counter; the same one UserSession keeps for the recommend prompt. */
    public static int getNotLoginCount() {
        return UserSession.getRecommendCount();
    }

    public static void setNotLoginCount(int count) {
        UserSession.setRecommendCount(count);
    }

    public static boolean isNotLoginTipEnabled() {
        return !UserSession.isRecommendDisabled() && UserSession.isRecommendAllowed();
    }

    public static int getDownloadRemindCount() {
        return AppUtils.settings().getInt("download_remind_count", 0);
    }

    public static void increaseDownloadRemindCount() {
        AppUtils.settings().edit().putInt("download_remind_count", getDownloadRemindCount() + 1).apply();
    }

    public static void markNoSupportDialogShown() {
        AppUtils.settings().edit().putBoolean("no_support_dlg_shown", true).apply();
    }
}
