/*
 * Static helpers that answer questions about installed packages, the running app, network state,
 * storage and a per-game counter, all working through the TelviTra application instance or a
 * passed Context. Package queries go through PackageManager and turn a failed lookup into a fixed
 * fallback (0, -1, an empty string or "unknown") instead of throwing, so callers must test for
 * those values. The channel helpers build on each other: getChannel reads manifest metadata, and
 * getChannelType and isSpecialChannel split that number. Game counts live in the private
 * "game_count" preferences, keyed by "Game_" plus the game id.
 */
package com.telvitra.cool;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvitra.application.TelviTra;

import java.io.File;

/**
  * 应用信息获取类
  * @class AppUtils
  */
public class AppUtils {
    private static double cachedValue = 0.0;

    /**
     * Returns 1 only when the package's metadata holds PRIVATE_IGKEY and its string form equals
     * IKEY_001, ignoring case. A missing package, missing metadata, another value or any exception
     * gives 0.
     */
    public static int hasValidKey(String pkgName) {
        int hasKey = 0;
        try {
            TelviTra ctx = TelviTra.getInstance();
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                Object keyObj = appInfo.metaData.get("PRIVATE_IGKEY");
                if (keyObj != null && keyObj.toString().equalsIgnoreCase("IKEY_001")) {
                    hasKey = 1;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return hasKey;
    }

    /**
     * Reads PRIVATE_IGKEY_ID from the package's metadata and parses its string form, so a value
     * stored as a number or as a numeric string both work. If the key is absent, the value is not
     * numeric (NumberFormatException, caught below) or the package is missing, the result stays
     * -1.
     */
    public static int getKeyId(String pkgName) {
        int hasKey = -1;
        try {
            TelviTra ctx = TelviTra.getInstance();
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                Object keyObj = appInfo.metaData.get("PRIVATE_IGKEY_ID");
                if (keyObj != null) {
                    hasKey = Integer.parseInt(keyObj.toString());
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return hasKey;
    }

    /**
     * Same scheme as getKeyId, but for PRIVATE_IGKEY_VERSION, with -1 as the not-found result.
     */
    public static int getKeyVersion(String pkgName) {
        int hasKey = -1;
        try {
            TelviTra ctx = TelviTra.getInstance();
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                Object keyObj = appInfo.metaData.get("PRIVATE_IGKEY_VERSION");
                if (keyObj != null) {
                    hasKey = Integer.parseInt(keyObj.toString());
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return hasKey;
    }

    /**
     * Channel number from the app_channel_key metadata of the package named by
     * AppPrefs.getPackageName2(). Missing metadata or a missing key gives 100090000, and a package
     * that is not found gives 100000000. Only NameNotFoundException is caught, so any other
     * runtime exception propagates to the caller.
     */
    public static int getChannel() {
        int app_channel = 100000000;
        try {
            ApplicationInfo appInfo = TelviTra.getInstance().getPackageManager().getApplicationInfo(AppPrefs.getPackageName2(), PackageManager.GET_META_DATA);
            app_channel = appInfo.metaData != null ? appInfo.metaData.getInt("app_channel_key", 100090000) : 100090000;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_channel = 100000000;
        }
        return app_channel;
    }

    public static int getChannelType() {
        // Integer division keeps the leading digits: 100090000 / 100000000 = 1, and the not-found
        // value 100000000 also gives 1.
        return getChannel() / 100000000;
    }

    public static boolean isSpecialChannel() {
        // Removes the type part and compares the remainder with 90000. The default 100090000
        // leaves 100090000 - 1*100000000 = 90000, so true; the not-found 100000000 leaves 0, so
        // false.
        return 90000 == getChannel() - getChannelType() * 100000000;
    }

    public static int getAppId() {
        // The same constant is the second field of the marker that GameDbHelper.buildVersionString
        // writes.
        return 10133;
    }


    /**
     * Version name of any installed package, or an empty string when the lookup fails. It can
     * still return null if the package declares no versionName.
     */
    public static String getVersionName(String pkgName) {
        Context ctx = TelviTra.getInstance();
        PackageInfo pi = null;
        String ver = "";
        try {
            pi = ctx.getPackageManager().getPackageInfo(pkgName, 0);
            ver = null != pi ? pi.versionName: "";
        }
        catch (Exception ex) {
            // ignore
        }
        return ver;
    }

    /**
     * Version code of the named package, or -1 when the lookup fails.
     */
    public static int getVersionCode(String pkgName) {
        int ver = -1;
        Context ctx = TelviTra.getInstance();
        PackageInfo pi = null;
        try {
            pi = ctx.getPackageManager().getPackageInfo(pkgName, 0);
            ver = null != pi ? pi.versionCode: -1;
        }
        catch (Exception ex) {
            // ignore
        }
        return ver;
    }

    public static String getAppVersionName() {
        Context context = TelviTra.getInstance();
        // A ComponentName built from the context takes the context's own package name, so this
        // reports the running app's version, or "unknown" if the lookup fails.
        ComponentName comp = new ComponentName(context,
                context.getClass());
        String version = "unknown";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(comp.getPackageName(), 0);
            version = packageInfo != null ? packageInfo.versionName
                    : "unknown";
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
            // ignore
        }
        return version;
    }

    public static int getAppUid() {
        int uid = -1;
        Context context = TelviTra.getInstance();
        ComponentName comp = new ComponentName(context, context.getClass());
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
            // Uid assigned to this app's package, or -1 on lookup failure. Compare getProcessOwn,
            // which asks the running process instead.
            uid = (packageInfo != null) ? packageInfo.applicationInfo.uid : -1;
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
            // ignore
        }
        return uid;
    }

    /**
     * Uid the process runs as, sent with the update check.
     */
    public static int getProcessOwn() {
        return android.os.Process.myUid();
    }

    public static int getAppVersionCode() {
        int code = -1;
        Context context = TelviTra.getInstance();
        ComponentName comp = new ComponentName(context,
                context.getClass());
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(comp.getPackageName(), 0);
            // versionCode of this app's own package, resolved the same way as in
            // getAppVersionName.
            code = packageInfo != null ? packageInfo.versionCode
                    : -1;
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
            // ignore
        }
        return code;
    }
    

    /**
     * True only when there is an active network that reports itself available. A null context, a
     * missing service or an exception gives false.
     */
    public static boolean isNetworkAvailable(Context paramContext) {
        boolean connected = false;
        if (null != paramContext) {
            ConnectivityManager cm = (ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                try {
                    NetworkInfo localNetworkInfo = cm.getActiveNetworkInfo();
                    if ((localNetworkInfo != null) && (localNetworkInfo.isAvailable())) {
                        connected = true;
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return connected;
    }

    public static boolean isWifiConnected(Context paramContext) {
        boolean ret = false;
        if (null != paramContext) {
            ConnectivityManager cm = (ConnectivityManager) paramContext.getSystemService("connectivity");
            // Looks only at the network of type 1 and requires the CONNECTED state, not just
            // availability. "connectivity" is the same service name as
            // Context.CONNECTIVITY_SERVICE.
            NetworkInfo wf = cm != null ? cm.getNetworkInfo(1) : null;
            if (wf != null && wf.getState() == NetworkInfo.State.CONNECTED) {
                ret = true;
            }
        }
        return ret;
    }

    public static int getNetworkType(Context paramContext) {
        // paramContext must not be null, because getSystemService runs outside the try. A null
        // ConnectivityManager throws inside the try and gives -1, as does having no active
        // network.
        ConnectivityManager cm = (ConnectivityManager) paramContext.getSystemService("connectivity");
        int type = -1;
        try {
            NetworkInfo info = cm.getActiveNetworkInfo();
            type = info != null ? info.getType() : -1;
        } catch (Exception ex) {
            // ignore
        }
        return type;
    }

    public static boolean isMobileConnected(Context paramContext) {
        boolean ret = false;
        if (null != paramContext) {
            ConnectivityManager cm = (ConnectivityManager) paramContext.getSystemService("connectivity");
            // Same test as isWifiConnected, but for network type 0.
            NetworkInfo wf = cm != null ? cm.getNetworkInfo(0) : null;
            NetworkInfo.State state = wf != null ? wf.getState(): null;
            ret = null != state && state == NetworkInfo.State.CONNECTED;
        }
        return ret;
    }

    public static boolean hasExternalStorage() {
        // True whenever FileUtils reports a storage root path, without checking that the path can
        // be written; isStorageWritable adds that check.
        return null != FileUtils.getStorageRootPath();
    }

    public static int getGameCount(Context paramContext, int paramInt) {
        int i = 0;
        SharedPreferences sp = paramContext.getSharedPreferences("game_count", Context.MODE_PRIVATE);
        if (null != sp) {
            // A missing key reads as 0, so a game that was never counted reports zero.
            i = sp.getInt("Game_" + paramInt, 0);
        }
        return i;
    }

    public static int incrementGameCount(Context paramContext, int paramInt) {
        boolean tf = false;
        SharedPreferences sp = null;
        SharedPreferences.Editor editor = null;
        sp = paramContext.getSharedPreferences("game_count", Context.MODE_PRIVATE);
        if (null != sp) {
            editor = sp.edit();
            if (null != editor) {
                // Reads the current value and then writes it back plus one, so a stored 2 becomes
                // 3. The returned 1 only shows that commit was called, not what commit returned.
                int i = sp.getInt("Game_" + paramInt, 0);
                i += 1;
                editor.putInt("Game_" + paramInt, i);
                editor.commit();
                tf = true;
            }
        }
        return tf ? 1 : 0;
    }

    public static boolean isStorageWritable() {
        String sPath = FileUtils.getStorageRootPath();
        boolean ret = false;
        if (sPath == null) {
            ret = false;
        } else {
            File fPath = new File(sPath);
            // The result comes from canWrite on the root directory; a null path gives false.
            ret = fPath.canWrite();
        }
        return ret;
    }

}
