package com.telvitra.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.telvitra.TelviTra;
import com.telvitra.util.AppChangedObserve.AppChangedListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.BannerInfo;
import unnamed.GameCategory;
import unnamed.GameInfo;
import unnamed.SearchHistoryItem;

/**
 * The game lists of the old main screen, numbered: 1 games (game tab), 2 battle games, 4 the
 * search / new-app results, and named lists for running, downloading, installed ... games. Lists
 * are filled from the catalogue database and from the server's game list replies.
 */
public class AppManager {
    public static final int LIST_GAMES = 1;
    public static final int LIST_BATTLE = 2;
    public static final int LIST_SEARCH = 4;

    private static AppManager instance;

    private final Map<Integer, ArrayList> lists = new HashMap<Integer, ArrayList>();
    private final ArrayList runningList = new ArrayList();
    private final ArrayList downloadingList = new ArrayList();
    private final ArrayList installQueue = new ArrayList();
    private final ArrayList pendingList = new ArrayList();
    private final ArrayList installedList = new ArrayList();
    private final ArrayList dlcList = new ArrayList();
    private final ArrayList otherList = new ArrayList();
    private final ArrayList extraList = new ArrayList();
    private final ArrayList myApps = new ArrayList();
    private final ArrayList allApps = new ArrayList();
    private final ArrayList featuredApps = new ArrayList();
    private final ArrayList searchResults = new ArrayList();
    private final ArrayList categories = new ArrayList();
    private final ArrayList banners = new ArrayList();
    private final ArrayList[] keywordLists = {new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList()};
    private final ArrayList<AppChangedListener> listeners = new ArrayList<AppChangedListener>();

    private boolean needsSync = true;
    private boolean checkedIn = false;
    private int queryType = 0;
    private int currentType = 0;
    private int tabIndex = 0;
    private int savedBannerIndex = 0;

    private AppManager() {
        // The game page indexes the categories by its selection; "all games" is always there.
        GameCategory all = new GameCategory();
        all.keyword = "";
        all.name = "全部游戏";
        categories.add(all);
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    // ---- numbered lists ----

    public synchronized ArrayList getGameList(int type) {
        ArrayList list = lists.get(type);
        if (list == null) {
            list = new ArrayList();
            lists.put(type, list);
        }
        return list;
    }

    public ArrayList getGames(int type) {
        return getGameList(type);
    }

    public ArrayList getAppsByType(int type) {
        return type == LIST_SEARCH ? searchResults : getGameList(type);
    }

    public ArrayList getLocalGames() {
        return getGameList(LIST_GAMES);
    }

    public ArrayList getMyGameList() {
        return myApps;
    }

    public ArrayList getMyApps() {
        return myApps;
    }

    public ArrayList getAllApps() {
        return allApps;
    }

    public ArrayList getFeaturedApps() {
        return featuredApps;
    }

    public ArrayList getSearchResults() {
        return searchResults;
    }

    public ArrayList getCategories() {
        return categories;
    }

    public ArrayList getBanners() {
        return banners;
    }

    public ArrayList getRunningList() {
        return runningList;
    }

    public ArrayList getDownloadingList() {
        return downloadingList;
    }

    public ArrayList getInstallQueue() {
        return installQueue;
    }

    public ArrayList getPendingList() {
        return pendingList;
    }

    public ArrayList getInstalledList() {
        return installedList;
    }

    public ArrayList getDlcList() {
        return dlcList;
    }

    public ArrayList getOtherList() {
        return otherList;
    }

    public ArrayList getExtraList() {
        return extraList;
    }

    public ArrayList getFirstKeywordList() {
        return keywordLists[0];
    }

    public ArrayList getSecondKeywordList() {
        return keywordLists[1];
    }

    public ArrayList getThirdKeywordList() {
        return keywordLists[2];
    }

    public ArrayList getFourthKeywordList() {
        return keywordLists[3];
    }

    /** Recommended games (the featured list). */
    public ArrayList<GameInfo> getRecommendGames() {
        return featuredApps;
    }

    /** Hot games (list 7). */
    public ArrayList<GameInfo> getHotGames() {
        return getGameList(7);
    }

    /** Every game of the catalogue and the server lists. */
    public ArrayList<GameInfo> getNewGames() {
        return allApps;
    }

    /** The game tab's list. */
    public ArrayList<GameInfo> getTopGames() {
        return getGameList(LIST_GAMES);
    }

    /** A copy of a game entry (its lists are shared). */
    public GameInfo copyGame(GameInfo g) {
        GameInfo c = new GameInfo();
        for (java.lang.reflect.Field f : GameInfo.class.getFields()) {
            if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                try {
                    f.set(c, f.get(g));
                } catch (IllegalAccessException e) {
                    Logger.log("copy game: " + e);
                }
            }
        }
        return c;
    }

    /** Keeps a game found by a search so later lookups by URL or package find it. */
    public synchronized void saveGame(GameInfo g) {
        extraList.add(g);
    }

    // ---- loading ----

    /**
     * Fills the lists from a server game list reply ({"games":[...], "battle":[...],
     * "categories":[...], "banners":[...], "keywords":[...]}), or from the catalogue database
     * when json is null.
     */
    public synchronized void loadGames(JSONObject json) {
        if (json == null) {
            ArrayList local = AppQueryHelper.getInstance().query(200, 0, 0, null);
            if (local != null && local.size() > 0) {
                ArrayList games = getGameList(LIST_GAMES);
                games.clear();
                games.addAll(local);
                allApps.clear();
                allApps.addAll(local);
            }
            refreshInstalled();
            return;
        }
        ArrayList games = parseGames(json.optJSONArray("games"));
        if (games.size() > 0) {
            getGameList(LIST_GAMES).clear();
            getGameList(LIST_GAMES).addAll(games);
            allApps.clear();
            allApps.addAll(games);
        }
        ArrayList battle = parseGames(json.optJSONArray("battle"));
        if (battle.size() > 0) {
            getGameList(LIST_BATTLE).clear();
            getGameList(LIST_BATTLE).addAll(battle);
        }
        ArrayList featured = parseGames(json.optJSONArray("featured"));
        if (featured.size() > 0) {
            featuredApps.clear();
            featuredApps.addAll(featured);
        }
        JSONArray cats = json.optJSONArray("categories");
        if (cats != null) {
            while (categories.size() > 1) {
                categories.remove(categories.size() - 1);
            }
            for (int i = 0; i < cats.length(); i++) {
                JSONObject c = cats.optJSONObject(i);
                GameCategory cat = new GameCategory();
                cat.keyword = c.optString("keyword");
                cat.name = c.optString("name", cat.keyword);
                cat.count = c.optInt("count");
                categories.add(cat);
            }
        }
        JSONArray bans = json.optJSONArray("banners");
        if (bans != null) {
            banners.clear();
            for (int i = 0; i < bans.length(); i++) {
                JSONObject b = bans.optJSONObject(i);
                BannerInfo info = new BannerInfo();
                info.imageUrl = b.optString("imageUrl");
                info.url = b.optString("url");
                info.fileName = b.optString("fileName");
                info.version = b.optInt("version");
                banners.add(info);
            }
        }
        JSONArray words = json.optJSONArray("keywords");
        if (words != null) {
            keywordLists[0].clear();
            for (int i = 0; i < words.length(); i++) {
                SearchHistoryItem item = new SearchHistoryItem();
                item.keyword = words.optString(i);
                keywordLists[0].add(item);
            }
        }
        refreshInstalled();
    }

    /** A game of a reply: {"id","name","package","url","version","versionName","size","icon","type","subGames":[...]}. */
    public static GameInfo parseGame(JSONObject o) {
        GameInfo g = new GameInfo();
        g.id = o.optInt("id");
        g.gameId = g.id;
        g.name = o.optString("name");
        g.appName = g.name;
        g.displayName = g.name;
        g.packageName = o.optString("package");
        g.downloadUrl = o.optString("url");
        g.downloadPrefix = g.downloadUrl;
        g.versionCode = o.optInt("version");
        g.versionName = o.optString("versionName");
        g.size = o.optLong("size");
        g.iconUrl = o.optString("icon");
        g.gameType = o.optInt("type");
        g.detailUrl = o.optString("detail");
        g.description = o.optString("description");
        g.fileName = g.packageName + ".apk";
        g.state = 3001;
        g.status = 3001;
        g.subGames = parseGames(o.optJSONArray("subGames"));
        return g;
    }

    private static ArrayList parseGames(JSONArray arr) {
        ArrayList out = new ArrayList();
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o != null) {
                    out.add(parseGame(o));
                }
            }
        }
        return out;
    }

    /**
     * Marks the games of lists 1 and 2 (games and battle games) that are installed (state 3004) and
     * collects them, as markInstalled does for a package installed later.
     */
    private void refreshInstalled() {
        installedList.clear();
        ArrayList known = new ArrayList(getGameList(LIST_GAMES));
        known.addAll(getGameList(LIST_BATTLE));
        Iterator it = known.iterator();
        while (it.hasNext()) {
            GameInfo g = (GameInfo) it.next();
            if (g.packageName != null && AppUtils.getInstalledStatus(g.packageName) == 1) {
                g.state = 3004;
                g.status = 3004;
                installedList.add(g);
            }
        }
    }

    // ---- lookups ----

    /** The game of a numbered list whose download URL or prefix matches. */
    public synchronized GameInfo findByUrl(String url, int type) {
        if (url == null) {
            return null;
        }
        Iterator it = getGameList(type).iterator();
        while (it.hasNext()) {
            GameInfo g = (GameInfo) it.next();
            if (url.equals(g.downloadUrl) || (!TextUtils.isEmpty(g.downloadPrefix) && url.startsWith(g.downloadPrefix))) {
                return g;
            }
        }
        return null;
    }

    public synchronized GameInfo findByPackage(String pkg) {
        for (int type : new int[]{LIST_GAMES, LIST_BATTLE}) {
            Iterator it = getGameList(type).iterator();
            while (it.hasNext()) {
                GameInfo g = (GameInfo) it.next();
                if (pkg != null && pkg.equals(g.packageName)) {
                    return g;
                }
            }
        }
        return null;
    }

    /**
     * Install state of a game's package: GameInfo.INSTALLED, OLD_VERSION (installed below the
     * version), GO_INSTALL (downloaded, not installed) or NO_INSTALL.
     */
    public int getLocalGameState(String pkg, int versionCode) {
        if (AppUtils.getInstalledStatus(pkg) == 1) {
            return AppUtils.getInstalledVersion(pkg) >= versionCode ? GameInfo.INSTALLED : GameInfo.OLD_VERSION;
        }
        GameInfo g = findByPackage(pkg);
        if (g != null && !TextUtils.isEmpty(com.telvitra.download.DownloadManager.getInstance()
                .getCompletedPath(DisplayUtils.getDownloadKey(g)))) {
            return GameInfo.GO_INSTALL;
        }
        return GameInfo.NO_INSTALL;
    }

    /** A game with no other versions stands alone. */
    public boolean isStandalone(GameInfo g) {
        return g.versions == null || g.versions.isEmpty();
    }

    /** The list copy of a game (same id), or the game itself. */
    public GameInfo resolveGame(GameInfo g) {
        Iterator it = getGameList(LIST_GAMES).iterator();
        while (it.hasNext()) {
            GameInfo known = (GameInfo) it.next();
            if (known.id == g.id && known != g) {
                known.status = g.status;
                return g;
            }
        }
        return g;
    }

    public GameInfo refreshGameInfo(GameInfo g) {
        if (g != null && g.packageName != null) {
            g.installedVersion = AppUtils.getInstalledVersion(g.packageName);
        }
        return g;
    }

    public GameInfo updateGame(GameInfo g) {
        return refreshGameInfo(g);
    }

    /** Launchable activities of installed packages, by package name. */
    public Map<String, ComponentName> getInstalledComponents(Context context) {
        Map<String, ComponentName> map = new HashMap<String, ComponentName>();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo ri : infos) {
            map.put(ri.activityInfo.packageName, new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
        }
        return map;
    }

    public Map getComponentMap(Context context) {
        return getInstalledComponents(context);
    }

    // ---- launching ----

    /**
     * 10000 launch now, 10002 the installed copy is older than the list's version, 10003 not
     * installed.
     */
    public LaunchResult checkLaunch(Activity activity, GameInfo g) {
        LaunchResult r = new LaunchResult();
        r.game = g;
        r.app = g;
        int installed = AppUtils.getInstalledVersion(g.packageName);
        if (AppUtils.getInstalledStatus(g.packageName) != 1) {
            r.code = 10003;
        } else if (installed >= 0 && installed < g.versionCode) {
            r.code = 10002;
        } else {
            r.code = 10000;
        }
        return r;
    }

    public void launch(Handler handler, Context context, GameInfo g, int mode) {
        launchGame(handler, context, g, mode, 0);
    }

    public void launchGame(Handler handler, Context context, GameInfo g, int mode) {
        launchGame(handler, context, g, mode, 0);
    }

    public void launchGame(Handler handler, Context context, GameInfo g, int mode, int extra) {
        if (DisplayUtils.openGame(context, g)) {
            if (!runningList.contains(g)) {
                runningList.add(g);
            }
        }
    }

    // ---- install events ----

    public void registerListener(Context context, AppChangedListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
        AppChangedObserve.getInstance().addListener(l);
    }

    public void removeListener(AppChangedListener l) {
        listeners.remove(l);
        AppChangedObserve.getInstance().removeListener(l);
    }

    public void removeAppChangedListener(AppChangedListener l) {
        removeListener(l);
    }

    public synchronized void markInstalled(String pkg) {
        GameInfo g = findByPackage(pkg);
        if (g != null) {
            g.state = 3004;
            g.status = 3004;
            if (!installedList.contains(g)) {
                installedList.add(g);
            }
            downloadingList.remove(g);
            installQueue.remove(g);
        }
    }

    public void onPackageAdded(String pkg) {
        markInstalled(pkg);
    }

    public synchronized void markRemoved(String pkg) {
        GameInfo g = findByPackage(pkg);
        if (g != null) {
            g.state = 3001;
            g.status = 3001;
            installedList.remove(g);
            runningList.remove(g);
        }
    }

    // ---- state ----

    public boolean needsSync() {
        return needsSync;
    }

    public void setNeedsSync(boolean value) {
        needsSync = value;
    }

    public boolean isCheckedIn() {
        return checkedIn;
    }

    public void setCheckedIn(boolean value) {
        checkedIn = value;
    }

    public int getQueryType() {
        return queryType;
    }

    public int getCurrentType() {
        return currentType;
    }

    public void applyType(int type) {
        queryType = type;
        currentType = type;
    }

    public void resetCursor() {
        searchResults.clear();
        myApps.clear();
    }

    public void setTabIndex(int index) {
        tabIndex = index;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public int getSavedBannerIndex() {
        return savedBannerIndex;
    }

    public void setSavedBannerIndex(int index) {
        savedBannerIndex = index;
    }

    // ---- the detail page's lookups ----

    private Object extInfo;

    /** Extra data of the detail page being restored (null clears it). */
    public void setExtInfo(Object info) {
        extInfo = info;
    }

    /** The games of the game tab. */
    public ArrayList<GameInfo> getAppList() {
        return getGameList(LIST_GAMES);
    }

    /** The game of a package in a numbered list, or null. */
    public synchronized GameInfo findApp(String pkg, int type) {
        Iterator it = getGameList(type).iterator();
        while (it.hasNext()) {
            GameInfo g = (GameInfo) it.next();
            if (pkg != null && pkg.equals(g.packageName)) {
                return g;
            }
        }
        return null;
    }

    /** The downloading (or else the listed) game of a package. */
    public synchronized GameInfo findDownloadApp(String pkg) {
        Iterator it = downloadingList.iterator();
        while (it.hasNext()) {
            GameInfo g = (GameInfo) it.next();
            if (pkg != null && pkg.equals(g.packageName)) {
                return g;
            }
        }
        return findByPackage(pkg);
    }

    /** Launchable activities of installed packages, by package name. */
    public Map<String, ComponentName> getLaunchComponents(Context context) {
        return getInstalledComponents(context);
    }

    public boolean isInstalled(GameInfo g) {
        return g != null && g.packageName != null && AppUtils.getInstalledStatus(g.packageName) == 1;
    }

    /** A package was installed or removed: the lists follow. */
    public void refreshPackage(String pkg) {
        if (AppUtils.getInstalledStatus(pkg) == 1) {
            markInstalled(pkg);
        } else {
            markRemoved(pkg);
        }
    }

    /** Starts a battle game (its plugin is in place). */
    public void launchBattle(Handler handler, Context context, GameInfo g, int type, int mode) {
        launchGame(handler, context, g, type, mode);
    }

    /** The game of the given package in list type (1 games, 4 search, 7 ...), or null. */
    public GameInfo getGameInfo(String pkg, int type) {
        for (Object o : new ArrayList(getGameList(type))) {
            GameInfo g = (GameInfo) o;
            if (g != null && pkg != null && pkg.equals(g.packageName)) {
                return g;
            }
        }
        return null;
    }

    /** How often the game was played here (kept in the settings as play_count_<id>). */
    public int getPlayCount(int gameId) {
        return com.telvitra.TelviTra.getAppContext().getSharedPreferences("telvitra_settings", 0)
                .getInt("play_count_" + gameId, 0);
    }
}
