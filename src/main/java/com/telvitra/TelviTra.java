/*
 * Holds app-wide static state: screen size and aspect ratio, a lazily opened SQLite database, and
 * foreground and design-height values. onCreate sets up analytics, cookies, the context holder and
 * the package-change receiver, then records the screen size. It also reports missing copies of the
 * wrapper native library, clears the invite code and pins the font scale. getInstance hands out a
 * separate object attached to application.TelviTra's context, which getAppContext and getDatabase
 * then use.
 */
package com.telvitra;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;

import com.telvitra.download.AppChangedReceiver;
import com.telvitra.download.DownloadManager;
import com.telvitra.util.AppContextHolder;
import com.telvitra.util.AppUtils;
import com.telvitra.util.DatabaseHelper;
import com.telvitra.util.Logger;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class TelviTra extends Application {
    private static TelviTra instance;
    /**
     * These 720×1280 defaults apply until updateScreenSize runs in onCreate; aspectRatio starts at
     * 1.77 to roughly match them.
     */
    private static int screenWidth = 720;
    private static int screenHeight = 1280;
    public static float aspectRatio = 1.77F;
    public static int appState = -1;
    public static int activeSession = -1;
    /** Height the old layouts were drawn for; 0 or below means the screen height. */
    public static int mDesignHeight = 0;
    private boolean foreground = false;
    private static SQLiteDatabase database = null;
    public String extraInfo = "";
    private AppChangedReceiver appChangedReceiver;

    public static TelviTra getInstance() {
        // Not the manifest's application: this object works on the running application's context
        // (application.TelviTra), so its files, preferences and database are the app's.
        com.telvitra.application.TelviTra app = com.telvitra.application.TelviTra.getInstance();
        // Rebuilt when the cached object is missing or attached to a different
        // application.TelviTra instance, so the result follows the current one.
        if (instance == null || instance.getBaseContext() != app) {
            instance = new TelviTra();
            instance.attachBaseContext(app);
        }
        return instance;
    }

    public static Context getAppContext() {
        return getInstance().getApplicationContext();
    }

    /**
     * Stores the size in natural orientation, swapping the measured width and height back at 90 or
     * 270 degrees. Example: metrics of 1280×720 at ROTATION_90 are stored as width 720 and height
     * 1280, giving aspectRatio 1280/720 ≈ 1.78. The division is in float, so a zero width gives
     * infinity rather than an exception.
     */
    private static void updateScreenSize(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        int rotation = wm.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                screenWidth = dm.heightPixels;
                screenHeight = dm.widthPixels;
                break;
            case Surface.ROTATION_180:
            default:
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
                break;
        }
        aspectRatio = (float) screenHeight / screenWidth;
    }

    /**
     * Opened through DatabaseHelper on the first call, with the same handle returned afterwards;
     * nothing here closes it.
     */
    public static SQLiteDatabase getDatabase() {
        if (database == null) {
            database = new DatabaseHelper(getInstance().getApplicationContext()).openDatabase();
        }
        return database;
    }

    private void initPrimary() {
    }

    private void initSecondary() {
    }


    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void exitApp() {
        // Downloads are stopped first because System.exit ends the process straight away.
        DownloadManager.getInstance().stopAll();
        System.exit(0);
    }

    public int getDesignHeight() {
        return mDesignHeight > 0 ? mDesignHeight : screenHeight;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public boolean isForeground() {
        return foreground;
    }

    @Override
    public void onCreate() {
        instance = this;
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", "" + AppUtils.getChannel(), MobclickAgent.EScenarioType.E_UM_NORMAL));
        CookieSyncManager.createInstance(this);
        AppContextHolder.getInstance().init(this);
        appChangedReceiver = new AppChangedReceiver();
        appChangedReceiver.register(this.getApplicationContext());
        // Runs after instance is set, since instance is the context it measures through.
        updateScreenSize(instance);
        // Looks for libwrapper.so both in the data directory's lib folder and in nativeLibraryDir.
        // A missing copy is only reported through StatsUtils, and startup carries on.
        File dataLib = new File(getApplicationInfo().dataDir + File.separator + "lib/libwrapper.so");
        if (!dataLib.exists()) {
            StatsUtils.report("data lib not exist");
        }
        File nativeLib = new File(getApplicationInfo().nativeLibraryDir + File.separator + "libwrapper.so");
        if (!nativeLib.exists()) {
            StatsUtils.report("native lib not exist");
        }
        initPrimary();
        initSecondary();

        // The invite code is cleared on each process start; the log line shows whatever value
        // remains afterwards.
        UserSession.clearInviteCode();
        Logger.log("telvitra clear invite code: " + UserSession.getInviteCode());
        Resources res = getResources();
        // A fresh Configuration with fontScale 1.0 is applied to the app Resources, so scaled text
        // is measured at a font scale of 1.0 regardless of the system setting.
        Configuration cfg = new Configuration();
        cfg.fontScale = 1.0f;
        res.updateConfiguration(cfg, res.getDisplayMetrics());
    }
}
