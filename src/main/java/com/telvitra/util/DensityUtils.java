package com.telvitra.util;

import android.content.Context;

/** Screen scaling of the old detail / task screens (same design width as DisplayUtils). */
public class DensityUtils {
    public static int scaleToScreen(Context context, float size) {
        return DisplayUtils.scaleSize(context, size);
    }

    public static float scaleTextSize(Context context, float size) {
        return DisplayUtils.scaleTextSize(context, size);
    }

    // The old detail screen's names for DisplayUtils / AppUtils members.

    public static int dipToPx(Context context, int size) {
        return DisplayUtils.dipToPx(context, size);
    }

    public static String formatSize(long size) {
        return DisplayUtils.formatSize(size);
    }

    public static String formatSpeed(long speed) {
        return DisplayUtils.formatSize(speed) + "/s";
    }

    public static String getVersionName(String pkg) {
        return AppUtils.getVersionName(pkg);
    }

    public static boolean isPackageSupported(String pkg) {
        return DisplayUtils.isIgnored(pkg);
    }

    public static boolean isMobileNetwork() {
        return DisplayUtils.isMobileNetwork();
    }

    public static boolean isNetworkAvailable() {
        return AppUtils.isNetworkAvailable(com.telvitra.TelviTra.getAppContext());
    }

    public static boolean canStartDownload(Context context) {
        return DisplayUtils.canStartDownload(context);
    }

    /** The key DownloadManager keeps the app's task under. */
    public static String toDownloadTask(unnamed.AppInfo info) {
        return DisplayUtils.getDownloadKey(info);
    }

    /** Opens an installed app by its launch class, else by the package's launcher intent. */
    public static void launchApp(Context context, unnamed.AppInfo info) {
        android.content.Intent intent = null;
        if (!android.text.TextUtils.isEmpty(info.launchPackage) && !android.text.TextUtils.isEmpty(info.launchClass)) {
            intent = new android.content.Intent(android.content.Intent.ACTION_MAIN);
            intent.setClassName(info.launchPackage, info.launchClass);
        } else if (info.packageName != null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(info.packageName);
        }
        if (intent != null) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Removes the download notification of the app named name. */
    public static void clearNotification(String name) {
        android.app.NotificationManager nm = (android.app.NotificationManager) com.telvitra.TelviTra.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (com.telvitra.download.DownloadTask t : com.telvitra.download.DownloadManager.tasks.values()) {
            if ((name + ".apk").equals(t.fileName)) {
                nm.cancel(t.getTaskId());
            }
        }
    }

    public static void runAsync(Runnable r) {
        DisplayUtils.runAsync(r);
    }

    public static void startThread(Thread t) {
        DisplayUtils.startThread(t);
    }
}
