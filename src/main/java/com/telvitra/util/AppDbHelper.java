package com.telvitra.util;

import android.content.Context;

import com.telvitra.cool.AppInfoDao;
import com.telvitra.cool.game.Tile;

import unnamed.GameInfo;

import unnamed.AppInfo;

/** The local catalogue rows of the old detail screen, read through cool.AppInfoDao / AppQueryHelper. */
public class AppDbHelper {
    private static AppDbHelper instance;

    public static synchronized AppDbHelper getInstance() {
        if (instance == null) {
            instance = new AppDbHelper();
        }
        return instance;
    }

    private AppInfo query(int id, int tableId) {
        return toAppInfo(AppInfoDao.getInstance().findByIdAndTable(com.telvitra.application.TelviTra.getDatabase(), id, tableId));
    }

    public AppInfo queryApp(Context context, int id) {
        return query(id, 1);
    }

    /** Plain games have no table of their own in the catalogue. */
    public AppInfo queryGame(Context context, int id) {
        return null;
    }

    public AppInfo queryOnlineGame(Context context, int id) {
        return query(id, 7);
    }

    public AppInfo queryCrackGame(Context context, int id) {
        return query(id, 4);
    }

    public Object queryByPackageAndVersion(Context context, String pkg, String versionName, int versionCode, String signature) {
        GameInfo g = AppQueryHelper.getInstance().queryBySignature(com.telvitra.application.TelviTra.getDatabase(), pkg, signature, versionName, 0);
        return g != null && g.versionCode == versionCode ? g : null;
    }

    public Object queryByPackageAndSignature(Context context, String pkg, String signature) {
        return AppQueryHelper.getInstance().queryBySignature(com.telvitra.application.TelviTra.getDatabase(), pkg, signature, null, 0);
    }

    private static AppInfo toAppInfo(Tile t) {
        if (t == null) {
            return null;
        }
        AppInfo a = new AppInfo();
        a.id = t.appId;
        a.appId = t.appId;
        a.name = t.title;
        a.packageName = t.packageName;
        a.downloadUrl = t.downloadUrl;
        a.iconUrl = t.iconUrl;
        a.description = t.summary;
        a.size = t.fileSize;
        a.launchPackage = t.launchPackage;
        a.launchClass = t.launchClass;
        return a;
    }
}
