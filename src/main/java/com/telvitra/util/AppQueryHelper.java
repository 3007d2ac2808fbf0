package com.telvitra.util;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telvitra.cool.AppInfoDao;
import com.telvitra.cool.game.Tile;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.GameInfo;

/**
 * Catalogue queries of the old screens over the game database (table e1), through cool.AppInfoDao;
 * the rows come back as the old screens' GameInfo.
 */
public class AppQueryHelper {
    private static AppQueryHelper instance;

    public static synchronized AppQueryHelper getInstance() {
        if (instance == null) {
            instance = new AppQueryHelper();
        }
        return instance;
    }

    /** The old screens' form of a catalogue row. */
    public static GameInfo toGameInfo(Tile t) {
        if (t == null) {
            return null;
        }
        GameInfo g = new GameInfo();
        g.id = t.appId;
        g.gameId = t.appId;
        g.name = t.title;
        g.appName = t.title;
        g.displayName = t.title;
        g.packageName = t.packageName;
        g.downloadUrl = t.downloadUrl;
        g.downloadPrefix = t.downloadUrl;
        g.versionCode = t.versionCode;
        g.versionName = t.versionName;
        g.signature = t.signature;
        g.size = t.fileSize;
        g.totalSize = t.fileSize;
        g.iconUrl = t.iconUrl;
        g.description = t.summary;
        g.gameType = t.tableType;
        g.launchPackage = t.launchPackage;
        g.launchClass = t.launchClass;
        g.fileName = t.packageName + ".apk";
        g.state = 3001;
        g.status = 3001;
        return g;
    }

    /** The catalogue form of a game, for the code that works on cool.game.Tile. */
    public static Tile toTile(GameInfo g) {
        if (g == null) {
            return null;
        }
        Tile t = new Tile();
        t.appId = g.id;
        t.title = g.name;
        t.packageName = g.packageName;
        t.downloadUrl = g.downloadUrl;
        t.versionCode = g.versionCode;
        t.versionName = g.versionName;
        t.signature = g.signature;
        t.fileSize = g.size;
        t.iconUrl = g.iconUrl;
        return t;
    }

    private static ArrayList toGameInfos(ArrayList<Tile> tiles) {
        ArrayList out = new ArrayList();
        if (tiles != null) {
            for (Tile t : tiles) {
                out.add(toGameInfo(t));
            }
        }
        return out;
    }

    /** One page of the catalogue; keyword null or empty means every game. */
    public ArrayList query(int limit, int offset, int type, String keyword) {
        String key = TextUtils.isEmpty(keyword) ? "|0|" : keyword;
        try {
            return toGameInfos(AppInfoDao.getInstance().queryAllPageByKeyword(limit, offset, key));
        } catch (RuntimeException e) {
            Logger.log("catalogue query: " + e);
            return new ArrayList();
        }
    }

    /** Games whose name contains the text. */
    public ArrayList<GameInfo> search(String text) {
        ArrayList<GameInfo> out = new ArrayList<GameInfo>();
        Iterator it = query(500, 0, 0, null).iterator();
        while (it.hasNext()) {
            GameInfo g = (GameInfo) it.next();
            if (g.name != null && text != null && g.name.toLowerCase().contains(text.toLowerCase())) {
                out.add(g);
            }
        }
        return out;
    }

    public GameInfo queryByUrl(SQLiteDatabase db, String url) {
        return toGameInfo(AppInfoDao.getInstance().findByKey(db, url));
    }

    public GameInfo queryByPackage(SQLiteDatabase db, String pkg, String label, int ver, int channel) {
        return toGameInfo(AppInfoDao.getInstance().findByIdentity(db, pkg, label, ver, channel));
    }

    /** The catalogue game of an installed package by its package and version name (channel key). */
    public GameInfo findByBackKey(android.content.Context context, String channel, String pkg, String versionName) {
        for (Object o : query(500, 0, 0, null)) {
            GameInfo g = (GameInfo) o;
            if (pkg != null && pkg.equals(g.packageName) && (versionName == null || versionName.equals(g.versionName))) {
                return g;
            }
        }
        return null;
    }

    /** The catalogue game of a package whose signature or name matches. */
    public GameInfo findGame(android.content.Context context, String pkg, String key, String other) {
        for (Object o : query(500, 0, 0, null)) {
            GameInfo g = (GameInfo) o;
            if (pkg != null && pkg.equals(g.packageName)
                    && (key == null || key.equalsIgnoreCase(g.signature) || key.equals(g.name) || other == null
                    || other.equalsIgnoreCase(g.signature) || other.equals(g.versionName))) {
                return g;
            }
        }
        return null;
    }

    /** The catalogue game of a package with the signature (and version name). */
    public GameInfo queryBySignature(SQLiteDatabase db, String pkg, String signature, String versionName, int patch) {
        for (Object o : query(500, 0, 0, null)) {
            GameInfo g = (GameInfo) o;
            if (pkg != null && pkg.equals(g.packageName) && signature != null && signature.equalsIgnoreCase(g.signature)) {
                return g;
            }
        }
        return null;
    }

    /** The catalogue game of a package with the version code. */
    public GameInfo queryByVersion(SQLiteDatabase db, String pkg, int patch, int versionCode) {
        for (Object o : query(500, 0, 0, null)) {
            GameInfo g = (GameInfo) o;
            if (pkg != null && pkg.equals(g.packageName) && g.versionCode == versionCode) {
                return g;
            }
        }
        return null;
    }
}
