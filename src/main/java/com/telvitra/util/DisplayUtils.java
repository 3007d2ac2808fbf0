package com.telvitra.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.telvitra.TelviTra;
import com.telvitra.download.DownloadManager;
import com.telvitra.friends.GetUserAvatarMgr;

import org.apache.http.client.HttpClient;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppInfo;
import unnamed.GameInfo;

/**
 * Shared helpers of the old screens: sizes scaled from the 720-pixel-wide design, background
 * threads, URLs by number, download keys and game launching.
 */
public class DisplayUtils {
    /** Width in pixels the old layouts were designed for. */
    public static final float DESIGN_WIDTH = 720f;

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static GetUserAvatarMgr avatarMgr;

    // ---- sizes ----

    private static float ratio() {
        return TelviTra.getInstance().getScreenWidth() / DESIGN_WIDTH;
    }

    /** A length of the 720-wide design, in pixels of this screen. */
    public static int scaleSize(Context context, float size) {
        return (int) (size * ratio() + 0.5f);
    }

    public static int getScaledSize(Context context, float size) {
        return scaleSize(context, size);
    }

    public static int toPixels(Context context, int size) {
        return scaleSize(context, size);
    }

    public static int dpToPx(Context context, float size) {
        return scaleSize(context, size);
    }

    public static int dipToPx(Context context, float size) {
        return scaleSize(context, size);
    }

    public static int dip2px(Context context, float size) {
        return scaleSize(context, size);
    }

    public static int dp(Context context, float size) {
        return scaleSize(context, size);
    }

    public static float sp(Context context, float size) {
        return scaleTextSize(context, size);
    }

    public static int scale(Context context, int size) {
        return scaleSize(context, size);
    }

    public static int dpToPxWidth(float size) {
        return scaleSize(null, size);
    }

    public static int dpToPxHeight(float size) {
        return (int) (size * TelviTra.getInstance().getScreenHeight() / 1280f + 0.5f);
    }

    /** A text size of the design (pixels at 720 wide) as scaled pixels (sp) for this screen. */
    public static float scaleTextSize(Context context, float size) {
        Context ctx = context != null ? context : TelviTra.getAppContext();
        float density = ctx.getResources().getDisplayMetrics().scaledDensity;
        return size * ratio() / (density > 0 ? density : 1f);
    }

    public static float getScaledTextSize(Context context, float size) {
        return scaleTextSize(context, size);
    }

    public static int toTextSize(Context context, int size) {
        return Math.round(scaleTextSize(context, size));
    }

    public static float spToPx(Context context, float size) {
        return scaleTextSize(context, size);
    }

    public static float scaleText(Context context, int size) {
        return scaleTextSize(context, size);
    }

    // ---- threads ----

    public static void execute(Runnable r) {
        executor.execute(r);
    }

    public static void runAsync(Runnable r) {
        executor.execute(r);
    }

    public static void runInBackground(Runnable r) {
        executor.execute(r);
    }

    public static void startThread(Thread t) {
        t.start();
    }

    /** Runs on the main thread. */
    public static void post(Runnable r) {
        mainHandler.post(r);
    }

    // ---- views ----

    /** A rounded background of the given colour behind the view (res is the drawable used when no colour is given). */
    public static void setBackground(View view, int res, int color) {
        if (color == 0) {
            view.setBackgroundResource(res);
            return;
        }
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(scaleSize(view.getContext(), 8));
        view.setBackgroundDrawable(d);
    }

    public static void applyShadow(View view, int res, int color) {
        setBackground(view, res, color);
    }

    public static void applyBackground(View view, int res, int color) {
        setBackground(view, res, color);
    }

    public static void setImageAndColor(ImageView view, int res, int color) {
        view.setImageResource(res);
        view.setBackgroundColor(color);
    }

    private static ProgressDialog loading;

    /** A short spinner over the given activity; the next request result closes it. */
    public static void showLoading(Context context) {
        hideLoading();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            loading = new ProgressDialog(context);
            loading.setCancelable(true);
            loading.show();
        }
    }

    public static void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        loading = null;
    }

    // ---- URLs ----

    /**
     * URL number id: rows of the first commit's URL table (util.Constant.total_byte through
     * CommonUtils.getStringById); numbers past the table come from the server's config reply.
     */
    public static String getUrl(int id) {
        if (id >= 0 && id < Constant.total_byte.length) {
            return CommonUtils.getStringById(id);
        }
        return ConfigManager.getInstance().getConfigUrl(id);
    }

    /** The URL of a table row, where the friends code keeps it (request "action" / "pageSize"). */
    public static String getAction(int id) {
        return getUrl(id);
    }

    public static String toPageSize(int id) {
        return getUrl(id);
    }

    public static String toPixelSize(int id) {
        return getUrl(id);
    }

    public static String getBaseUrl(int id) {
        return getUrl(id);
    }

    public static String getConfigString(int id) {
        return getUrl(id);
    }

    public static String getStringRes(int id) {
        return getUrl(id);
    }

    // ---- games ----

    /**
     * The key DownloadManager keeps a game's task under: its download URL with the channel, as
     * cool.CoolUtils.buildChannelUrl builds it.
     */
    public static String getDownloadKey(GameInfo info) {
        return info == null ? null : info.downloadUrl + "&channel=" + AppUtils.getChannel();
    }

    public static String getDownloadKey(AppInfo info) {
        return info == null ? null : info.downloadUrl + "&channel=" + AppUtils.getChannel();
    }

    public static String getGameDownloadKey(GameInfo info) {
        return getDownloadKey(info);
    }

    public static String keyOf(GameInfo info) {
        return getDownloadKey(info);
    }

    public static String getGameKey(GameInfo info) {
        return getDownloadKey(info);
    }

    /** The label of an installed package, or the package name when it is not installed. */
    public static String getAppLabel(String pkg) {
        try {
            PackageManager pm = TelviTra.getAppContext().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
            return String.valueOf(pm.getApplicationLabel(ai));
        } catch (Exception e) {
            return pkg;
        }
    }

    public static String showToast(String pkg) {
        return getAppLabel(pkg);
    }

    public static String formatSize(long size) {
        if (size >= 1024L * 1024L) {
            return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.1fK", size / 1024f);
    }

    /** Level 1 up to 10 from the experience points, one level per 100 points. */
    public static int getGameLevel(int exp) {
        return Math.max(1, Math.min(10, exp / 100 + 1));
    }

    /** Packages the old screens never treat as installed games (this app itself). */
    public static boolean isIgnored(String pkg) {
        return TextUtils.isEmpty(pkg) || pkg.equals(TelviTra.getAppContext().getPackageName());
    }

    /** A download may start when storage is there and the network is up. */
    public static boolean canStartDownload(Context context) {
        return AppUtils.isStorageAvailable() && AppUtils.isNetworkAvailable(context);
    }

    public static boolean shouldConfirmDownload() {
        return AppUtils.settings().getBoolean("confirm_mobile_download", true);
    }

    /** Why battles cannot start now ("" when they can): no external storage for the game data. */
    public static String getErrorText(Context context) {
        return AppUtils.isStorageAvailable() ? "" : "storage unavailable";
    }

    /** Battles are closed for this user by the server. */
    public static boolean hasError(Context context) {
        return UserSession.isBattleRestricted();
    }

    public static boolean needsNetworkPrompt() {
        return !AppUtils.isNetworkAvailable(TelviTra.getAppContext());
    }

    public static boolean isPromptAvailable() {
        return UserSession.isLoggedIn();
    }

    public static boolean needsWarning() {
        return ConfigManager.getInstance().getMode() == 1;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** True once a day per key: the first call of a day stores the day and answers true. */
    public static boolean isNewDay(String key) {
        SharedPreferences sp = AppUtils.settings();
        String day = today();
        if (day.equals(sp.getString("day_" + key, ""))) {
            return false;
        }
        sp.edit().putString("day_" + key, day).apply();
        return true;
    }

    public static boolean isLoginPromptDay() {
        return isNewDay("login_prompt");
    }

    /** Starts a game's download through DownloadManager into the download folder. */
    public static void startDownload(Context context, GameInfo info, Handler handler) {
        DownloadManager.getInstance().addTask(info.id, getDownloadKey(info), FileUtils.getDownloadDir(), info.fileName, true, true, false);
        info.state = 3002;
        StatsUtils.reportUrl("dlurl_" + info.id);
    }

    /** Opens an installed game by its launch class, else by the package's launcher intent. */
    public static boolean openGame(Context context, GameInfo info) {
        Intent intent = null;
        if (!TextUtils.isEmpty(info.launchPackage) && !TextUtils.isEmpty(info.launchClass)) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName(info.launchPackage, info.launchClass);
        } else if (info.packageName != null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(info.packageName);
        }
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            AppUtils.saveLastGameId(context, info.id);
            return true;
        } catch (RuntimeException e) {
            Logger.log("open game " + info.packageName + ": " + e);
            return false;
        }
    }

    public static void startDirectGame(Context context, GameInfo info) {
        openGame(context, info);
    }

    /** Launch without installation: opens the game; "splash" is the launcher's start key. */
    public static void startSplash(Context context, GameInfo info, String splash) {
        openGame(context, info);
    }

    /** Cancels a pending install of the game: its delayed install is dropped. */
    public static void stopInstall(Context context, GameInfo info) {
        com.telvitra.ui.GameManager.getInstance().pauseDelayedInstall(info.packageName);
    }

    /** Puts the game's install off until later. */
    public static void delayInstallGame(Context context, GameInfo info) {
        com.telvitra.ui.GameManager.getInstance().delayInstall(info.packageName);
    }

    public static void setAvatarMgr(GetUserAvatarMgr mgr) {
        avatarMgr = mgr;
    }

    /**
     * Uploads the avatar file to the upload server (URL table row 2) for the signed-in user; once
     * uploaded it becomes the user's cached avatar (as AvatarUploadCallback does).
     */
    public static void uploadAvatar(final String path) {
        execute(new Runnable() {
            @Override
            public void run() {
                String url = getUrl(2) + StatsUtils.encode("1&" + UserSession.getToken());
                if (FileUtils.uploadFile(url, "avatar", new File(path))) {
                    new File(path).renameTo(new File(FileUtils.getAvatarDir() + "/" + UserSession.getUserName() + "_size_1"));
                    FileUtils.sBitmapCache.remove(FileUtils.getAvatarDir() + "/" + UserSession.getUserName() + "_size_1"); // the earlier avatar's bitmap
                }
            }
        });
    }

    // ---- I/O ----

    public static HttpClient getHttpClient() {
        return CommonUtils.getHttpClientInstance();
    }

    public static InputStream openStream(String url, int retry) {
        return CommonUtils.handleGet2(url, retry);
    }

    public static void copyFile(File file, String dst) throws Exception {
        CommonUtils.copyFile(file, dst);
    }

    // ---- device and foreground ----

    public static String md5(String text) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(text.getBytes("UTF-8"))) {
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        return CommonUtils.getPhoneIMEI(context);
    }

    public static String getSubscriberId(Context context) {
        return CommonUtils.getPhoneIMSI(context);
    }

    public static String getMacAddress(Context context) {
        return CommonUtils.getWifiMac(context);
    }

    public static String getChannelId(Context context) {
        return String.valueOf(AppUtils.getChannel());
    }

    public static boolean isOnline(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }

    public static java.util.Map getComponentMap(Context context) {
        return AppManager.getInstance().getComponentMap(context);
    }

    /** The package of the task on top ("" when unknown). */
    public static String getForegroundPackage(Context context) {
        try {
            android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            return am.getRunningTasks(1).get(0).topActivity.getPackageName();
        } catch (Exception e) {
            return "";
        }
    }

    /** Screenshots kept for a game's package. */
    public static int getItemCount(Context context, String pkg) {
        File[] files = new File(FileUtils.getScreenshotsDir()).listFiles();
        int n = 0;
        if (files != null) {
            for (File f : files) {
                if (pkg != null && pkg.length() > 0 && f.getName().startsWith(pkg)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Slides a view from (fromX, fromY) to (toX, toY), in pixels, over duration ms. */
    public static void startTranslate(View view, Context context, int fromX, int toX, int fromY, int toY, int duration) {
        android.view.animation.TranslateAnimation a = new android.view.animation.TranslateAnimation(fromX, toX, fromY, toY);
        a.setDuration(duration);
        view.startAnimation(a);
    }

    // ---- the detail page ----

    public static String getTaskKey(GameInfo info) {
        return getDownloadKey(info);
    }

    public static boolean canDownload(Context context) {
        return canStartDownload(context);
    }

    public static String formatProgress(int percent) {
        return percent + "%";
    }

    public static String getNetworkError(Context context) {
        return getErrorText(context);
    }

    public static boolean hasNetworkLimit(Context context) {
        return hasError(context);
    }

    /** The game data cannot be stored now. */
    public static boolean hasContentError() {
        return !AppUtils.isStorageAvailable();
    }

    /** The config's mode 3 closes battles to this client. */
    public static boolean isBattleUnsupported() {
        return ConfigManager.getInstance().getMode() == 3;
    }

    public static boolean isMobileNetwork() {
        return AppUtils.isMobileNetwork(TelviTra.getAppContext());
    }

    /** The sign-in suggestion is for users who are not signed in, once a day. */
    public static boolean shouldRecommend() {
        return !UserSession.isLoggedIn();
    }

    public static String getSignature(String pkg) {
        return AppUtils.getSignature(pkg);
    }

    public static void launchApp(Context context, GameInfo info) {
        openGame(context, info);
    }

    /** Re-reads what depends on the account (run on the main thread). */
    public static void refreshAccount(Runnable refresh) {
        post(refresh);
    }

    /**
     * Downloads a battle game's plugin (apb<id>.jar) into the app's files folder. Its address is
     * the config reply's URL 54 with the battle id; the listener hears the download.
     */
    public static void downloadBattlePlugin(Context context, ProgressTracker tracker,
            unnamed.BattleInfo battle, com.telvitra.download.DownloadTask.TaskListener listener) {
        String base = ConfigManager.getInstance().getConfigUrl(54);
        if (base.length() == 0 || battle == null) {
            return;
        }
        tracker.setMode(1);
        DownloadManager.getInstance().addListener(listener);
        DownloadManager.getInstance().addTask(battle.id, base + "?id=" + battle.id, FileUtils.getFilesDirPath(),
                "apb" + battle.id + ".jar", false, true, true);
    }

    /** The WeChat app id the share screens register (the WeChat stand-in accepts any). */
    public static String getWxAppId() {
        return WX_APP_ID;
    }

    static final String WX_APP_ID = "wx5d2c6a9b7f3e1a04";

    // ---- device ids as the old web screens send them ----
    public static String getImei(Context context) {
        return getDeviceId(context);
    }

    public static String getImsi(Context context) {
        return getSubscriberId(context);
    }

    public static String getAndroidId(Context context) {
        return com.telvitra.cool.CoolUtils.getAndroidId(context);
    }

    public static String getIccid(Context context) {
        return com.telvitra.cool.CoolUtils.getSimSerialOrId(context);
    }

    /** A random number in [min, max] (arguments in either order). */
    public static int randomInt(int a, int b) {
        int min = Math.min(a, b), max = Math.max(a, b);
        return min + new java.util.Random().nextInt(max - min + 1);
    }

    public static boolean fileExists(Context context, String path) {
        return path != null && new File(path).exists();
    }

    /** A drawable from a picture file (a nine-patch frame keeps its chunk), null when unreadable. */
    public static android.graphics.drawable.Drawable loadDrawable(Context context, String path) {
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && android.graphics.NinePatch.isNinePatchChunk(chunk)) {
            return new android.graphics.drawable.NinePatchDrawable(context.getResources(), bitmap, chunk, new android.graphics.Rect(), null);
        }
        return new android.graphics.drawable.BitmapDrawable(context.getResources(), bitmap);
    }

    public static void setBackgroundImage(ImageView view, int res, int color) {
        setImageAndColor(view, res, color);
    }
}
