/*
 * Application class for the app. onCreate starts crash reporting, Fresco, networking, the image
 * loader, the user session, analytics and push, SignManager, cookie syncing and the package-change
 * receiver, then measures the screen and pins the font scale to 1. The class also keeps static
 * shared state: open activities in the order they were added, used to find the current one and to
 * finish them all on exit; a lazily opened game database; and registered tiles, deduplicated by
 * caption. Login changes reported by UserManager become the network config's token.
 */
package com.telvitra.application;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.telvitra.activity.LoginActivity;
import com.telvitra.activity.MainFragmentActivity;
import com.telvitra.common.user.OnUserUpdateListener;
import com.telvitra.common.util.FileCacheUtil;
import com.telvitra.common.util.LogUtil;
import com.telvitra.common.util.Utils;
import com.telvitra.cool.AppPrefs;
import com.telvitra.cool.GameDbHelper;
import com.telvitra.cool.Stats;
import com.telvitra.cool.game.Tile;
import com.telvitra.download.AppChangedReceiver;
import com.telvitra.download.DownloadManager;
import com.telvitra.networkapi.NetworkAPIConstant;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.networkapi.NetworkConfig;
import com.telvitra.user.UserManager;
import com.telvitra.util.GCStatisticsUtil;
import com.telvitra.util.MD5Util;
import com.telvitra.view.sign.SignManager;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class TelviTra extends Application implements OnUserUpdateListener {

    private static TelviTra instance;

    /**
     * Fallback portrait size, used until initScreenSize replaces it with the real display metrics
     * in onCreate.
     */
    public static int screenWidth = 720, screenHeight = 1280;

    /**
     * Height divided by width; 1.77f roughly matches the 1280/720 fallback.
     */
    public static float screenRatio = 1.77f;

    public static int selectedTab = -1;
    public static int previousTab = -1;

    /**
     * Opened on the first getDatabase call and then reused for the life of the process.
     */
    private static SQLiteDatabase database = null;

    /**
     * Activities in the order addActivity received them; the last entry counts as the current
     * activity.
     */
    public static List<Activity> activityStack = new ArrayList<>();

    /**
     * Static, so it outlives any one instance; onCreate empties it at start.
     */
    private static List<Tile> registeredItems = new ArrayList<>();

    private AppChangedReceiver appChangedReceiver;

    private boolean loggedIn = false;

    /** Set by the start screen when the device has an su binary; sent with the update check. */
    private boolean rooted = false;

    public String invitationCode = "";

    public TelviTra() {

    }

    /**
     * Duplicates by caption are dropped, so the first tile registered under a caption is the one
     * kept.
     */
    public void register(Tile game) {
        if (!isRegistered(game)) {
            registeredItems.add(game);
        }
    }

    public boolean isRegistered(Tile tile) {
        // A null tile counts as already registered, so register never adds null.
        if (tile == null)
            return true;
        boolean isRegistered = false;
        // Linear scan that compares captions with equals; two different tiles with the same
        // caption are treated as the same tile.
        for (int i = 0; i < registeredItems.size(); i++) {
            if (registeredItems.get(i).getCaption()
                    .equals(tile.getCaption())) {
                isRegistered = true;
                break;
            }
        }
        return isRegistered;
    }

    // Singleton.
    public static TelviTra getInstance() {

        if (instance == null) {
            instance = new TelviTra();
        }

        return instance;
    }

    public static SQLiteDatabase getDatabase() {

        if (database == null) {
            final Context context = getInstance().getApplicationContext();
            database = new GameDbHelper(context).getWritableDb();
        }

        return database;
    }

    @Override
    public void onCreate() {
        if (!NetworkAPIConstant.env.isRelease()) {
            // no special handling for non-release builds
        }
        Fabric.with(this, new Crashlytics()); // 初始化 Crashlytics

        Fresco.initialize(this);
        // 通常需要初始化应用程序中的 Fresco 一次
        //Initialize application, only once.
        instance = this;

        // The instance, set just above, must be in place before initImageLoader and initScreenSize
        // below, which both read it; network setup also comes before initUser so that login
        // updates find a config to store the token in.
        registeredItems.clear();

        //初始化网络框架
        initNetwork();
        //初始化图片加载框架
        initImageLoader();
        //初始化用户相关（包括退出登录广播）
        initUser();

        initUmeng();

        SignManager.getInstance().init(this);

        CookieSyncManager.createInstance(this);

        appChangedReceiver = new AppChangedReceiver();
        appChangedReceiver.register(getApplicationContext());

        initScreenSize(instance);
        initReserved();
        initSpare();

        // Clears the in-memory value in AppPrefs at each start and logs what remains, which the
        // log line labels as the invite code.
        AppPrefs.clearMemoryValue();
        Stats.debug("telvitra clear invite code: " + AppPrefs.getMemoryValue());

        /**
         * 禁止用户改变应用字体大小
         */
        Resources resources = getResources();
        // With fontScale 1, sp sizes convert exactly like dp sizes, so text stays the same size
        // whatever system font setting is chosen.
        Configuration config = new Configuration();
        config.fontScale = 1;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private void initUmeng() {
        /*
         * 友盟统计
         */
        MobclickAgent.setDebugMode(false);
        // Automatic activity-duration tracking is off, and a session continues if the app returns
        // within 1000*30 = 30000 ms.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setSessionContinueMillis(1000 * 30);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        /*
         * 友盟推送
         */
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Registration reports back through this callback; both outcomes are only logged, and the
        // device token is not stored.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                LogUtil.e("deviceToken==>" + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtil.e("s==>" + s);
            }
        });
    }


    private void initReserved() {

    }

    private void initSpare() {
    }

    /**
     * Finishes every listed activity that is not already finishing, pauses all downloads, then
     * ends the process with System.exit(0).
     */
    public void exit() {
        if (activityStack != null) {
            for (Activity activity : activityStack) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
        DownloadManager.getInstance().pauseAll();
        System.exit(0);
    }


    public boolean isRooted() {
        return rooted;
    }

    public void setRooted(boolean rooted) {
        this.rooted = rooted;
    }

    /**
     * A start without categories (an SDK calling in) opens the SDK entry screen, unless the
     * manifest meta-data sdk_entry switches it off.
     */
    public boolean isSdkEntry() {
        android.os.Bundle metaData = getApplicationInfo().metaData;
        // A missing meta-data bundle and a missing key both count as true.
        return metaData == null || metaData.getBoolean("sdk_entry", true);
    }

    /** Key of this app's own game patch. */
    public static String getPackageKey() {
        return getInstance().getPackageName();
    }

    /** Same as exit(); the start screen calls it by this name. */
    public void exitApp() {
        exit();
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * This flag is separate from UserManager's login state and changes only through setLoggedIn.
     */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(final boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    //初始化屏幕参数
    private static void initScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        //Get screen info of landscape mode in a compatible way.
        int rotation = wm.getDefaultDisplay().getRotation();

        // Rotations 1 and 3 are Surface.ROTATION_90 and ROTATION_270. In those rotations the
        // metrics are swapped so the stored values follow the unrotated orientation; for example,
        // 1920x1080 reported in landscape is stored as width 1080 and height 1920.
        if (rotation == 1 || rotation == 3) {
            //Landscape mode
            screenWidth = metrics.heightPixels;
            screenHeight = metrics.widthPixels;
        } else {
            //As default, portrait mode
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }

        // For example, 1080x1920 gives 1920/1080 ≈ 1.78; the float cast keeps the fraction that
        // integer division would drop.
        screenRatio = (float) screenHeight / screenWidth;

    }

    //初始化网络框架
    private void initNetwork() {
        NetworkConfig config = new NetworkConfig();
        config.setContext(getApplicationContext());
        config.setConnectTimeout(15 * 1000);
        config.setReadTimeout(120 * 1000);
        NetworkAPIManager.setConfig(config);
        x.Ext.init(this);
        x.Ext.setDebug(true); // 输出debug日志
    }

    //初始化图片加载框架
    private void initImageLoader() {
        File cacheDir = new File(FileCacheUtil.getInstance().getCacheDir(instance, "images"));
        // Disk files expire after 86400 s (one day) and are named by hash code; LIFO processing
        // loads the newest requests first.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .diskCache(new LimitedAgeDiskCache(cacheDir, 24 * 60 * 60))
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(configuration);
    }

    private void initUser() {
        // The listener goes in before init so that any update raised during init reaches
        // onUserUpdate.
        UserManager.getInstance().registerUserUpdateListener(this);

        UserManager.getInstance().init(this);
    }

    public Activity getCurrentActivity() {
        // Returns null when no activity has been added or all of them have been removed.
        return activityStack != null && activityStack.size() > 0 ?
                activityStack.get(activityStack.size() - 1) : null;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Does nothing on an empty list; otherwise it removes the entry and finishes the activity if
     * it is not already finishing.
     */
    public synchronized void removeActivity(Activity activity) {
        if (activityStack != null
                && activityStack.size() != 0) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Harder shutdown than exit: it also clears the GC statistics and, given a context, cancels
     * all of that context's notifications before killing the process by pid. A null context only
     * skips the notification step.
     */
    public synchronized void killApp(Context context) {
        DownloadManager.getInstance().pauseAll();
        GCStatisticsUtil.getInstance().clearAll();
        if (activityStack != null) {
            for (Activity activity : activityStack) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
        if (context != null) {
            NotificationManager notificationMgr =
                    (NotificationManager) context.getSystemService(
                            Context.NOTIFICATION_SERVICE);
            notificationMgr.cancelAll();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onUserUpdate(boolean isLogin) {
        // The isLogin argument is ignored; the token comes from UserManager's current state, and
        // null clears it when logged out.
        String token = null;
        if (UserManager.getInstance().isLogin()) {
            token = UserManager.getInstance().getUser().getToken();
        }

        NetworkAPIManager.getConfig().setToken(token);
    }

    public String getUniqueDeviceId() {
        return MD5Util.MD5(Utils.getUniquePsuedoID());
    }

    /**
     * Calls finish on every LoginActivity in the list but does not remove any of them from
     * activityStack.
     */
    public void finishLoginActivities() {
        for (int i = 0; i < activityStack.size(); i++) {
            if (activityStack.get(i) instanceof LoginActivity) {
                activityStack.get(i).finish();
            }
        }
    }

    /**
     * True when any listed activity is a MainFragmentActivity, including one that is already
     * finishing.
     */
    public boolean hasMainActivity() {
        boolean hasMain = false;

        for (int i = 0; i < activityStack.size(); i++) {
            if (activityStack.get(i) instanceof MainFragmentActivity) {
                hasMain = true;
                break;
            }
        }
        return hasMain;
    }
}
