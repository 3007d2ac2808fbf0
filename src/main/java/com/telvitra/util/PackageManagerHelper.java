package com.telvitra.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;

import com.telvitra.util.AppChangedObserve.AppChangedListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppInfo;

/** The installed-package side of AppManager for the old detail screen, which works on unnamed.AppInfo. */
public class PackageManagerHelper {
    private static PackageManagerHelper instance;
    private final List<AppInfo> appList = new ArrayList<AppInfo>();

    public static synchronized PackageManagerHelper getInstance() {
        if (instance == null) {
            instance = new PackageManagerHelper();
        }
        return instance;
    }

    public void setAppData(JSONObject data) {
        AppManager.getInstance().setExtInfo(data);
    }

    public Map<String, ComponentName> getInstalledApps(Context context) {
        return AppManager.getInstance().getInstalledComponents(context);
    }

    public void clearInstalledCache(String pkg) {
        AppManager.getInstance().refreshPackage(pkg);
    }

    public List<AppInfo> getAppList() {
        return appList;
    }

    /** The listed app of a package, or null; type is the list kind of the old screens. */
    public AppInfo getLocalApp(String pkg, int type) {
        return findAppByPackage(pkg);
    }

    public AppInfo findAppByPackage(String pkg) {
        for (AppInfo a : appList) {
            if (pkg != null && pkg.equals(a.packageName)) {
                return a;
            }
        }
        return null;
    }

    /** 10001 launches an installed package at once, 10000 first asks (not installed by package). */
    public LaunchResult prepareLaunch(Activity activity, AppInfo app) {
        LaunchResult r = new LaunchResult();
        r.appInfo = app;
        r.code = getInstalledApps(activity).containsKey(app.packageName) ? 10001 : 10000;
        return r;
    }

    public void requestLaunchPermission(Handler handler, Activity activity, AppInfo app, int mode) {
        com.telvitra.util.DensityUtils.launchApp(activity, app);
    }

    public void addAppChangedListener(Context context, AppChangedListener l) {
        AppManager.getInstance().registerListener(context, l);
    }

    public void removeAppChangedListener(AppChangedListener l) {
        AppManager.getInstance().removeAppChangedListener(l);
    }
}
