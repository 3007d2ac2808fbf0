package com.telvitra.cool;

import android.content.ComponentName;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telvitra.application.TelviTra;
import com.telvitra.cool.game.Option;
import com.telvitra.cool.game.Tile;
import com.telvitra.download.DownloadManager;
import com.telvitra.download.DownloadTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game lists of the main screen, read from the game database (db50000001) by AppInfoDao and
 * kept by list type (1 catalogue, 7 featured, 2 completed) and channel (0 single games, 1 online
 * games).
 */
public class GameListManager {

    private static GameListManager instance;

    private final Map<String, ArrayList<Tile>> lists = new HashMap<String, ArrayList<Tile>>();
    private final List<Option> categories = new ArrayList<Option>();
    private ArrayList<Tile> recommendList = new ArrayList<Tile>();
    private int displayMode = 0;
    private boolean autoUpdate = false;

    public static synchronized GameListManager getInstance() {
        if (instance == null) {
            instance = new GameListManager();
        }
        return instance;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /** Categories of a display mode; the first one ("|0|") lists every game. */
    public void loadCategories(int mode) {
        synchronized (categories) {
            categories.clear();
            categories.add(new Option("all", "|0|"));
        }
    }

    public List<Option> getCategories() {
        return categories;
    }

    // ---- lists ----

    /** Games shown by the search result screen. */
    public synchronized void setRecommendList(ArrayList<Tile> games) {
        recommendList = games;
    }

    public synchronized ArrayList<Tile> getRecommendList() {
        return recommendList;
    }


    public synchronized void setGamesByType(ArrayList<Tile> games, int type, int channel) {
        for (Tile tile : games) {
            fillScreenFields(tile);
        }
        lists.put(type + "_" + channel, games);
    }

    private synchronized ArrayList<Tile> getGames(int type, int channel) {
        ArrayList<Tile> games = lists.get(type + "_" + channel);
        return games != null ? games : new ArrayList<Tile>();
    }

    /** Every game of a list type, all channels. */
    public synchronized ArrayList<Tile> getGamesByType(int type) {
        ArrayList<Tile> all = new ArrayList<Tile>();
        for (Map.Entry<String, ArrayList<Tile>> entry : lists.entrySet()) {
            if (entry.getKey().startsWith(type + "_")) {
                all.addAll(entry.getValue());
            }
        }
        return all;
    }

    public ArrayList<Tile> getGamesPrimary() {
        return getGames(1, 0);
    }

    public ArrayList<Tile> getGamesSecondary() {
        return getGames(1, 1);
    }

    public ArrayList<Tile> getGamesPrimaryAlt() {
        return getGames(7, 0);
    }

    public ArrayList<Tile> getGamesSecondaryAlt() {
        return getGames(7, 1);
    }

    /** Single-game tab. */
    public ArrayList<Tile> getGamesTab0() {
        return getGamesPrimary();
    }

    /** Online-game tab. */
    public ArrayList<Tile> getGamesTab1() {
        return getGamesSecondary();
    }

    /** The catalogue of the current display mode. */
    public ArrayList<Tile> getCurrentGames() {
        return getGames(1, displayMode);
    }

    /** Completed games whose package is installed. */
    public ArrayList<Tile> getInstalledGames() {
        ArrayList<Tile> installed = new ArrayList<Tile>();
        Map<String, ComponentName> apps = CoolUtils.getLauncherApps(TelviTra.getInstance());
        for (Tile tile : getGamesByType(2)) {
            if (tile.packageName != null && apps.get(tile.packageName) != null) {
                installed.add(tile);
            }
        }
        updateStatuses(installed);
        return installed;
    }

    /**
     * Download/launch state of each tile: 3004 installed, 3002 downloading, 3003 downloaded,
     * 3006 paused, 3005 failed, 3001 not downloaded.
     */
    public void updateStatuses(List<Tile> tiles) {
        if (tiles == null) {
            return;
        }
        Map<String, ComponentName> apps = CoolUtils.getLauncherApps(TelviTra.getInstance());
        for (Tile tile : tiles) {
            fillScreenFields(tile);
            if (tile.linkUrl != null && apps.get(tile.linkUrl) != null) {
                // installed: "open" (blue 1 is the new-version mark GameUnitView shows as "update")
                tile.typeId = 3004;
                continue;
            }
            int status = DownloadManager.getInstance().getTaskStatus(CoolUtils.buildChannelUrl(tile));
            tile.rank = status;
            switch (status) {
                case DownloadTask.STATUS_RUNNING:
                case DownloadTask.STATUS_PENDING:
                    tile.typeId = 3002;
                    break;
                case DownloadTask.STATUS_COMPLETED:
                    tile.typeId = 3003;
                    break;
                case DownloadTask.STATUS_PAUSED:
                    tile.typeId = 3006;
                    break;
                case DownloadTask.STATUS_ERROR:
                    tile.typeId = 3005;
                    break;
                default:
                    tile.typeId = 3001;
            }
        }
    }

    /** The screens read the database values under their own names. */
    private void fillScreenFields(Tile tile) {
        if (tile == null) {
            return;
        }
        tile.score = tile.appId;
        tile.mode = tile.appId;
        tile.gameId = tile.appId;
        tile.kind = tile.downloadCount;
        tile.linkUrl = tile.packageName;
        tile.author = tile.launchClass;
        tile.subtitle = tile.iconUrl;
        tile.createdAt = tile.fileSize;
    }

    // ---- multi-package games (e10035) ----

    /**
     * Reads the package list (JSON array of {appId, operatorId, packageName, versionCode,
     * downloadUrl}) into subApps; a tile without one gets an empty list.
     */
    public Tile parsePackages(Tile tile) {
        tile.subApps = new ArrayList<Tile>();
        if (!TextUtils.isEmpty(tile.packagesJson)) {
            try {
                JSONArray array = new JSONArray(tile.packagesJson);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    Tile sub = new Tile();
                    sub.appId = item.optInt("appId", tile.appId);
                    sub.operatorId = item.optInt("operatorId", tile.operatorId);
                    sub.packageName = item.optString("packageName", "");
                    sub.versionCode = item.optInt("versionCode", 0);
                    sub.downloadUrl = item.optString("downloadUrl", tile.downloadUrl);
                    sub.title = tile.title;
                    sub.parent = tile;
                    tile.subApps.add(sub);
                }
            } catch (Exception e) {
                Stats.warn("bad package list of " + tile.appId + ": " + e);
            }
        }
        return tile;
    }

    public boolean isStandalone(Tile tile) {
        return tile.subApps == null || tile.subApps.isEmpty();
    }

    // ---- loading ----

    /** Loads the lists from the bundled game database copied at start. */
    public void extractResources(Context context) {
        loadLists(TelviTra.getDatabase());
    }

    /**
     * Applies the update reply (null: no reply) by reloading the lists from the game database.
     * True when a reply was applied, so its game patch may be fetched.
     */
    public boolean updateGames(JSONObject json) {
        loadLists(TelviTra.getDatabase());
        return json != null;
    }

    private void loadLists(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        try {
            AppInfoDao.getInstance().dispatchPending(db, 0);
            AppInfoDao.getInstance().dispatchPending(db, 1);
            AppInfoDao.getInstance().dispatchFlagged(db, 0);
            AppInfoDao.getInstance().dispatchFlagged(db, 1);
            AppInfoDao.getInstance().dispatchCompleted(db);
        } catch (Exception e) {
            Stats.warn("game lists not loaded: " + e);
        }
    }
}
