package com.telvitra.cool;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.TypedValue;

import com.telvitra.R;
import com.telvitra.application.TelviTra;
import com.telvitra.cool.game.Tile;
import com.telvitra.util.CommonUtils;
import com.telvitra.view.KDialog;

import org.apache.http.client.HttpClient;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Device, network and thread helpers of the new screens. The plain work is done by
 * util.CommonUtils (part 003), which has the same helpers under its own names.
 */
public class CoolUtils {

    /** Set when a package was added or removed, so the launcher map is read again. */
    public static boolean appListDirty = true;

    private static Map<String, ComponentName> launcherApps = new HashMap<String, ComponentName>();

    /** Update check (id 3) and log upload (id 4) addresses. */
    private static final String[] SERVER_URLS = {null, null, null, "http://update.telvitra.example/app/aquipqwk",
            "http://update.telvitra.example/app/log"};

    public static String getServerUrl(int id) {
        return id >= 0 && id < SERVER_URLS.length ? SERVER_URLS[id] : null;
    }

    /** An entry of the code's scrambled string table. */
    public static String unscrambleString(int id) {
        return CommonUtils.getStringById(id);
    }

    // ---- device ----

    public static String getImei(Context context) {
        return CommonUtils.getPhoneIMEI(context);
    }

    public static String getImsi(Context context) {
        try {
            return CommonUtils.getPhoneIMSI(context);
        } catch (Exception e) {
            return "-1";
        }
    }

    public static String getAndroidId(Context context) {
        return CommonUtils.getAndroidId(context);
    }

    public static String getSimSerialOrId(Context context) {
        try {
            return CommonUtils.getSimNumber(context);
        } catch (Exception e) {
            return getAndroidId(context);
        }
    }

    /** dp to pixels. */
    public static int scaleToPixels(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** Bytes per second as "12.3KB/s" or "1.2MB/s". */
    public static String formatSpeed(long bytesPerSecond) {
        if (bytesPerSecond >= 1024 * 1024) {
            return String.format("%.1fMB/s", bytesPerSecond / (1024f * 1024f));
        }
        return String.format("%.1fKB/s", bytesPerSecond / 1024f);
    }

    /**
     * Package name -> launcher activity of every installed app with a launcher entry. Read again
     * only after appListDirty was set.
     */
    public static synchronized Map<String, ComponentName> getLauncherApps(Context context) {
        if (appListDirty) {
            Map<String, ComponentName> apps = new HashMap<String, ComponentName>();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo info : list) {
                apps.put(info.activityInfo.packageName,
                        new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            }
            launcherApps = apps;
            appListDirty = false;
        }
        return launcherApps;
    }

    /**
     * Label of another running app of this family (package com.telvitra*, not this one), or null.
     */
    public static String getRunningCoolAppLabel(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pkgList == null) {
                continue;
            }
            for (String pkg : process.pkgList) {
                if (pkg.startsWith("com.telvitra") && !pkg.equals(context.getPackageName())) {
                    try {
                        ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
                        return String.valueOf(pm.getApplicationLabel(ai));
                    } catch (PackageManager.NameNotFoundException e) {
                        // gone meanwhile
                    }
                }
            }
        }
        return null;
    }

    /** A device running a test-signed system is not served. */
    public static boolean isBlocked(Context context) {
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    /** Storage full: tells the user and ends the app on close. */
    public static void showNoSpaceDialog(Activity activity) {
        KDialog dialog = new KDialog(activity);
        dialog.setTitle(R.string.alert_dialog_title);
        dialog.setMessage(R.string.no_space_info);
        dialog.setPositiveButton(R.string.btn_ok);
        dialog.setDialogListener(new KDialog.KDialogListener() {
            @Override
            public void onDialogClosed(boolean positive, int resultCode, boolean[] checkedItems) {
                TelviTra.getInstance().exit();
            }
        });
        dialog.show();
    }

    // ---- download keys ----

    /** Download key and address of a game: its download URL with the channel. */
    public static String buildChannelUrl(Tile tile) {
        return tile.downloadUrl + "&channel=" + AppUtils.getChannel();
    }

    // ---- http / threads ----

    public static HttpClient getHttpClient() {
        return CommonUtils.getHttpClientInstance();
    }

    public static String httpGetWithRetry(String url, int retries) {
        return CommonUtils.handleGet(url, retries);
    }

    /** Body of a 200 reply, or null. */
    public static byte[] httpPost(String url, byte[] body) {
        return CommonUtils.handlePost(url, body);
    }

    public static void copyFile(File from, String to) throws Exception {
        CommonUtils.copyFile(from, to);
    }

    /** Network work: runs in parallel on a pool. */
    public static void startThread(Thread thread) {
        CommonUtils.runHttpReqThread(thread);
    }

    /** Long-running work such as a download: runs in parallel on a pool. */
    public static void runInBackground(Thread thread) {
        CommonUtils.runHttpReqThread(thread);
    }
}
