package com.telvitra.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

/** The old detail screen's names for package, storage and download switches (AppUtils members). */
public class SettingsUtils {

    /** A meta-data value of an installed package as text, "" when it is missing. */
    public static String getMetaData(String pkg, String key) {
        try {
            ApplicationInfo ai = com.telvitra.TelviTra.getAppContext().getPackageManager()
                    .getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get(key) != null) {
                return String.valueOf(ai.metaData.get(key));
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String getSignature(String pkg) {
        return AppUtils.getSignature(pkg);
    }

    public static int getVersionCode(String pkg) {
        return AppUtils.getVersionCode(pkg);
    }

    public static boolean hasDownloadPermission() {
        return AppUtils.isDownloadAllowed();
    }

    public static void requestDownloadPermission(Activity activity) {
        AppUtils.showDownloadHint(activity);
    }

    public static boolean hasEnoughStorage() {
        return AppUtils.isStorageAvailable();
    }

    public static boolean isSdCardMounted(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isMobileNoticeEnabled(Context context) {
        return AppUtils.isMobileDataPromptEnabled(context);
    }

    public static void saveLaunchRecord(Context context, int id) {
        AppUtils.saveLastGameId(context, id);
    }
}
