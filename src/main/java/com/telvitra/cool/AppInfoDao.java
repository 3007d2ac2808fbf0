/*
 * Stores and reads app records in the e1 table and a metadata row in the i1 table of a SQLite
 * database, copying e1 columns by name into Tile objects. Single-row finders filter on e10030
 * together with package name, signature, version code, e10003 or a keyword, while list queries
 * either hand their rows to GameListManager.setGamesByType or return a page to the caller. Rows
 * from the dispatch methods, the paged queries and findDownloadedByPackage pass through
 * resolveLaunchState, which consults DownloadManager tasks, the launcher app map and the file
 * system to set a launch state. saveIfNewer chains countMatching, getTimestamp, updateMatching,
 * deleteMatching and insert, so an existing row is replaced or updated only when the incoming
 * timestamp is later than its stored e10027. The finders, paged queries and searches synchronize
 * on GameDbHelper.LOCK; the dispatch methods, saveIfNewer with the helpers it calls, and the i1
 * methods taking a database argument do not.
 */
package com.telvitra.cool;

import android.content.ComponentName;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telvitra.application.TelviTra;
import com.telvitra.cool.game.Tile;
import com.telvitra.download.DownloadManager;
import com.telvitra.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * A process-wide singleton with no instance fields: every method works only from its arguments,
 * the static insertCount, the shared database from TelviTra and other singletons such as
 * GameListManager and DownloadManager.
 */
public class AppInfoDao {
    /**
     * Set once by getInstance under lock and not cleared anywhere else in this class, so all
     * callers share the same object after the first call.
     */
    private static AppInfoDao instance;
    private static final Object lock;
    private static int insertCount = 0;

    /**
     * Private so that objects are obtained only through getInstance.
     */
    private AppInfoDao() {
    }

    static {
        // lock is set in the static initializer, so it exists before any getInstance call can run.
        lock = new Object();
        instance = null;
    }

    public static AppInfoDao getInstance() {
        // Checking and creating under lock means concurrent first calls share one instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new AppInfoDao();
            }
            return instance;
        }
    }

    private long insertContent(SQLiteDatabase database, String table, String nullColumnHack, ContentValues values) {
        // -2 marks a null database, keeping it apart from SQLiteDatabase.insert's -1 failure
        // result and from an update or delete that touched 0 rows.
        return database == null ? -2L : database.insert(table, nullColumnHack, values);
    }

    /**
     * Same -2 convention as insertContent for a null database; otherwise the count of rows
     * SQLiteDatabase.update changed, which is 0 when the where clause matches nothing.
     */
    private int updateContent(SQLiteDatabase database, String table, ContentValues values, String whereClause,
            String[] whereArgs) {
        return database == null ? -2 : database.update(table, values, whereClause, whereArgs);
    }

    /**
     * Returns SQLiteDatabase.delete's count of removed rows, or -2 for a null database. Its only
     * caller in this class, deleteMatching, always passes a where clause, so no call made here
     * empties the table.
     */
    private int deleteContent(SQLiteDatabase database, String table, String whereClause, String[] whereArgs) {
        return database == null ? -2 : database.delete(table, whereClause, whereArgs);
    }

    private Cursor query(SQLiteDatabase database, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy) {
        // A null database yields a null cursor, and every caller checks the cursor before use.
        return database == null ? null
                : database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Tile findByKey(SQLiteDatabase db, String key) {
        // Looks only at e10030 = 2 rows, by exact e10029. The first row wins, and only the id,
        // order, app, operator, key, status and table fields are filled. Empty key returns null
        // without a query.
        Tile result = null;
        if (!TextUtils.isEmpty(key)) {
            // GameDbHelper.LOCK serializes this read with the other methods that take the same
            // lock, including the i1 readers that open their own GameDbHelper. It does not exclude
            // the dispatch methods or saveIfNewer, which run without it.
            synchronized (GameDbHelper.LOCK) {
                if (db != null) {
                    // The key is bound as an argument, so it is compared as text exactly as
                    // passed, with no wildcard handling.
                    Cursor cur = db.rawQuery("SELECT * From e1 WHERE e10030 = 2 AND e10029 = ?",
                            new String[]{key});
                    if (cur != null) {
                        if (cur.moveToFirst()) {
                            result = new Tile();
                            result.rowId = cur.getInt(cur.getColumnIndex("e10001"));
                            result.sortOrder = cur.getInt(cur.getColumnIndex("e10002"));
                            result.appId = cur.getInt(cur.getColumnIndex("e10003"));
                            result.operatorId = cur.getInt(cur.getColumnIndex("e10033"));
                            result.downloadKey = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10029")));
                            result.status = cur.getInt(cur.getColumnIndex("e10025"));
                            // Because the query fixes e10030 = 2, tableType is always 2 on a
                            // returned tile.
                            result.tableType = cur.getInt(cur.getColumnIndex("e10030"));
                        }
                        cur.close();
                    }
                }
            }
        }
        return result;
    }

    public Tile findByIdentity(SQLiteDatabase db, String name, String authSign, int versionCode, int channel) {
        // Matches e10030 = 1 rows either by package name, signature and version code together, or
        // by e10003 equal to channel alone. The parentheses keep e10030 = 1 on both alternatives.
        // channel is compared with e10003, not e10034. Empty name or authSign returns null without
        // a query.
        Tile t = null;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(authSign)) {
            synchronized (GameDbHelper.LOCK) {
                if (db != null) {
                    // authSign is upper-cased before binding, so e10010 is compared against the
                    // upper-case form of whatever the caller passed. versionCode and channel are
                    // not bound but written into the SQL text inside double quotes, while name and
                    // the signature travel as the two bound arguments, in that order.
                    Cursor cur = db.rawQuery("SELECT * From e1 WHERE e10030 = 1 AND ((e10008 = ? AND e10010 = ? AND e10005 = \""
                            + versionCode + "\") OR e10003 = \"" + channel + "\")",
                            new String[]{name, authSign.toUpperCase()});
                    if (cur != null) {
                        // Only the first matching row is read; with no ORDER BY, which row that is
                        // depends on SQLite.
                        if (cur.moveToFirst()) {
                            // Fills far more than findByKey: every column from e10001 to e10021
                            // plus e10025, e10026 and e10029 to e10035, including packagesJson and
                            // tagList, but not the e10022 to e10024 text columns or e10027.
                            t = new Tile();
                            t.rowId = cur.getInt(cur.getColumnIndex("e10001"));
                            t.sortOrder = cur.getInt(cur.getColumnIndex("e10002"));
                            t.appId = cur.getInt(cur.getColumnIndex("e10003"));
                            t.versionName = cur.getString(cur.getColumnIndex("e10004"));
                            t.versionCode = cur.getInt(cur.getColumnIndex("e10005"));
                            t.title = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10006")));
                            t.summary = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10007")));
                            t.packageName = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10008")));
                            t.downloadKey = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10029")));
                            t.variantId = cur.getInt(cur.getColumnIndex("e10009"));
                            t.signature = cur.getString(cur.getColumnIndex("e10010"));
                            t.fileSize = cur.getLong(cur.getColumnIndex("e10011"));
                            t.downloadUrl = cur.getString(cur.getColumnIndex("e10012"));
                            t.downloadCount = cur.getInt(cur.getColumnIndex("e10013"));
                            t.keywords = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10014")));
                            t.iconUrl = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10015")));
                            t.description = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10016")));
                            t.newFlag = cur.getInt(cur.getColumnIndex("e10017"));
                            t.featuredFlag = cur.getInt(cur.getColumnIndex("e10018"));
                            t.rating = cur.getInt(cur.getColumnIndex("e10019"));
                            t.score = cur.getInt(cur.getColumnIndex("e10020"));
                            t.commentCount = cur.getInt(cur.getColumnIndex("e10021"));
                            t.status = cur.getInt(cur.getColumnIndex("e10025"));
                            t.category = cur.getInt(cur.getColumnIndex("e10026"));
                            t.operatorId = cur.getInt(cur.getColumnIndex("e10033"));
                            // Because both alternatives keep e10030 = 1, tableType is always 1 on
                            // a returned tile, whichever alternative matched.
                            t.tableType = cur.getInt(cur.getColumnIndex("e10030"));
                            t.packagesJson = cur.getString(cur.getColumnIndex("e10035"));
                            t.listedFlag = cur.getInt(cur.getColumnIndex("e10031"));
                            t.channel = cur.getInt(cur.getColumnIndex("e10034"));
                            t.tagList = cur.getString(cur.getColumnIndex("e10032"));
                        }
                        cur.close();
                    }
                }
            }
        }
        // Null also results when the database is null or when neither alternative matches any row.
        return t;
    }

    public void dispatchPending(SQLiteDatabase db, final int channel) {
        // Publishes e10031 = 1 rows of one channel as list type 1, in e10002 order, leaving out
        // e10030 values 2 and 3. When nothing matches, setGamesByType is not called, so the
        // manager keeps its previous list for that type. Exceptions are swallowed.
        ArrayList<Tile> aList = null;
        try {
            if (db != null) {
                // channel goes into the SQL text as an unquoted number rather than a bound
                // argument. ORDER BY e10002 sorts ascending, so the row with the smallest e10002
                // comes first in the published list.
                Cursor cur = db.rawQuery("SELECT * FROM e1 WHERE e10031 = 1" + " AND " + "e10034 = " + channel
                        + " AND e10030 != 2 AND e10030 != 3 ORDER BY e10002", null);
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        aList = new ArrayList<>();
                        do {
                            Tile currentTile = new Tile();
                            // This mapping leaves out e10010, so signature is not set on these
                            // tiles, and e10022 to e10024 and e10027 are not read either.
                            currentTile.rowId = cur.getInt(cur.getColumnIndex("e10001"));
                            currentTile.sortOrder = cur.getInt(cur.getColumnIndex("e10002"));
                            currentTile.appId = cur.getInt(cur.getColumnIndex("e10003"));
                            currentTile.versionName = cur.getString(cur.getColumnIndex("e10004"));
                            currentTile.versionCode = cur.getInt(cur.getColumnIndex("e10005"));
                            currentTile.title = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10006")));
                            currentTile.summary = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10007")));
                            currentTile.packageName = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10008")));
                            currentTile.downloadKey = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10029")));
                            currentTile.variantId = cur.getInt(cur.getColumnIndex("e10009"));
                            currentTile.fileSize = cur.getLong(cur.getColumnIndex("e10011"));
                            currentTile.downloadUrl = cur.getString(cur.getColumnIndex("e10012"));
                            currentTile.downloadCount = cur.getInt(cur.getColumnIndex("e10013"));
                            currentTile.keywords = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10014")));
                            currentTile.iconUrl = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10015")));
                            currentTile.description = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10016")));
                            currentTile.newFlag = cur.getInt(cur.getColumnIndex("e10017"));
                            currentTile.featuredFlag = cur.getInt(cur.getColumnIndex("e10018"));
                            currentTile.rating = cur.getInt(cur.getColumnIndex("e10019"));
                            currentTile.score = cur.getInt(cur.getColumnIndex("e10020"));
                            currentTile.commentCount = cur.getInt(cur.getColumnIndex("e10021"));
                            currentTile.status = cur.getInt(cur.getColumnIndex("e10025"));
                            currentTile.category = cur.getInt(cur.getColumnIndex("e10026"));
                            currentTile.tableType = cur.getInt(cur.getColumnIndex("e10030"));
                            currentTile.operatorId = cur.getInt(cur.getColumnIndex("e10033"));
                            currentTile.packagesJson = cur.getString(cur.getColumnIndex("e10035"));
                            // listedFlag is always 1 on these tiles, since the query requires
                            // e10031 = 1.
                            currentTile.listedFlag = cur.getInt(cur.getColumnIndex("e10031"));
                            currentTile.channel = cur.getInt(cur.getColumnIndex("e10034"));
                            currentTile.tagList = cur.getString(cur.getColumnIndex("e10032"));
                            // Each tile is passed through resolveLaunchState before it is added;
                            // that call runs one more query through TelviTra.getDatabase() for
                            // each row, while this cursor is still open.
                            aList.add(this.resolveLaunchState(currentTile));
                        } while (cur.moveToNext());
                    }
                    cur.close();
                }
            }
            // The cursor is already closed here, and this method holds no lock when it calls
            // setGamesByType. An exception thrown by setGamesByType is swallowed by the same catch
            // as the query errors.
            if (aList != null && aList.size() > 0) {
                GameListManager.getInstance().setGamesByType(aList, 1, channel);
            }
        } catch (Exception e) {
        }
    }

    public void dispatchFlagged(SQLiteDatabase db, int channel) {
        // Same selection as dispatchPending but on e10018 = 1, published as type 7. There is no
        // try here, so exceptions reach the caller.
        ArrayList<Tile> aList = null;
        if (db != null) {
            // Rows are chosen on e10018 = 1 with no e10031 test, so a row with both flags set to 1
            // can appear in the type 1 list and in this type 7 list.
            Cursor cur = db.rawQuery("SELECT * FROM e1 WHERE e10018 = 1"
                    + " AND " + "e10034 = " + channel
                    + " AND e10030 != 2 AND e10030 != 3 ORDER BY e10002", null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    aList = new ArrayList<>();
                    do {
                        Tile currentTile = new Tile();
                        currentTile.rowId = cur.getInt(cur.getColumnIndex("e10001"));
                        currentTile.sortOrder = cur.getInt(cur.getColumnIndex("e10002"));
                        currentTile.appId = cur.getInt(cur.getColumnIndex("e10003"));
                        currentTile.versionName = cur.getString(cur.getColumnIndex("e10004"));
                        currentTile.versionCode = cur.getInt(cur.getColumnIndex("e10005"));
                        currentTile.title = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10006")));
                        currentTile.summary = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10007")));
                        currentTile.packageName = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10008")));
                        currentTile.downloadKey = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10029")));
                        currentTile.variantId = cur.getInt(cur.getColumnIndex("e10009"));
                        currentTile.fileSize = cur.getLong(cur.getColumnIndex("e10011"));
                        currentTile.downloadUrl = cur.getString(cur.getColumnIndex("e10012"));
                        currentTile.downloadCount = cur.getInt(cur.getColumnIndex("e10013"));
                        currentTile.keywords = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10014")));
                        currentTile.iconUrl = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10015")));
                        currentTile.description = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10016")));
                        currentTile.newFlag = cur.getInt(cur.getColumnIndex("e10017"));
                        // featuredFlag is always 1 on these tiles, since the query requires e10018
                        // = 1.
                        currentTile.featuredFlag = cur.getInt(cur.getColumnIndex("e10018"));
                        currentTile.rating = cur.getInt(cur.getColumnIndex("e10019"));
                        currentTile.score = cur.getInt(cur.getColumnIndex("e10020"));
                        currentTile.commentCount = cur.getInt(cur.getColumnIndex("e10021"));
                        currentTile.status = cur.getInt(cur.getColumnIndex("e10025"));
                        currentTile.category = cur.getInt(cur.getColumnIndex("e10026"));
                        currentTile.tableType = cur.getInt(cur.getColumnIndex("e10030"));
                        currentTile.operatorId = cur.getInt(cur.getColumnIndex("e10033"));
                        currentTile.packagesJson = cur.getString(cur.getColumnIndex("e10035"));
                        currentTile.listedFlag = cur.getInt(cur.getColumnIndex("e10031"));
                        currentTile.channel = cur.getInt(cur.getColumnIndex("e10034"));
                        currentTile.tagList = cur.getString(cur.getColumnIndex("e10032"));
                        // This method holds no lock of its own, so each resolveLaunchState call
                        // takes GameDbHelper.LOCK afresh through findByIdAndTable.
                        aList.add(this.resolveLaunchState(currentTile));
                    } while (cur.moveToNext());
                }
                cur.close();
            }
        }
        if (aList != null && aList.size() > 0) {
            GameListManager.getInstance().setGamesByType(aList, 7, channel);
        }
    }

    public void dispatchCompleted(SQLiteDatabase db) {
        // Takes every e10030 = 3 row regardless of channel and publishes them as type 2 under
        // channel 0. With no ORDER BY, the order is SQLite's. An empty result leaves the previous
        // list in place.
        ArrayList<Tile> aList = null;
        if (db != null) {
            // e10031 and e10018 play no part in this selection, unlike the two channel dispatches.
            Cursor cur = db.rawQuery("SELECT * FROM e1 WHERE e10030 = 3", null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    aList = new ArrayList<>();
                    do {
                        Tile currentTile = new Tile();
                        // This mapping reads e10010 into signature but not e10035, e10031, e10034
                        // or e10032, so packagesJson, listedFlag, channel and tagList keep Tile's
                        // defaults on this list.
                        currentTile.rowId = cur.getInt(cur.getColumnIndex("e10001"));
                        currentTile.sortOrder = cur.getInt(cur.getColumnIndex("e10002"));
                        currentTile.appId = cur.getInt(cur.getColumnIndex("e10003"));
                        currentTile.versionName = cur.getString(cur.getColumnIndex("e10004"));
                        currentTile.versionCode = cur.getInt(cur.getColumnIndex("e10005"));
                        currentTile.title = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10006")));
                        currentTile.summary = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10007")));
                        currentTile.packageName = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10008")));
                        currentTile.downloadKey = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10029")));
                        currentTile.variantId = cur.getInt(cur.getColumnIndex("e10009"));
                        currentTile.signature = cur.getString(cur.getColumnIndex("e10010"));
                        currentTile.fileSize = cur.getLong(cur.getColumnIndex("e10011"));
                        currentTile.downloadUrl = cur.getString(cur.getColumnIndex("e10012"));
                        currentTile.downloadCount = cur.getInt(cur.getColumnIndex("e10013"));
                        currentTile.keywords = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10014")));
                        currentTile.iconUrl = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10015")));
                        currentTile.description = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10016")));
                        currentTile.newFlag = cur.getInt(cur.getColumnIndex("e10017"));
                        currentTile.featuredFlag = cur.getInt(cur.getColumnIndex("e10018"));
                        currentTile.rating = cur.getInt(cur.getColumnIndex("e10019"));
                        currentTile.score = cur.getInt(cur.getColumnIndex("e10020"));
                        currentTile.commentCount = cur.getInt(cur.getColumnIndex("e10021"));
                        currentTile.status = cur.getInt(cur.getColumnIndex("e10025"));
                        currentTile.category = cur.getInt(cur.getColumnIndex("e10026"));
                        currentTile.operatorId = cur.getInt(cur.getColumnIndex("e10033"));
                        currentTile.tableType = cur.getInt(cur.getColumnIndex("e10030"));
                        aList.add(this.resolveLaunchState(currentTile));
                    } while (cur.moveToNext());
                }
                cur.close();
            }
        }
        if (aList != null && aList.size() > 0) {
            GameListManager.getInstance().setGamesByType(aList, 2, 0);
        }
    }

    /**
     * Sets the launch state (3004 installed, 3003 downloaded file present, 3001 otherwise)
     * when a finished download task exists for the app.
     */
    public Tile resolveLaunchState(Tile tile) {
        // Example: with a status 3 task for the looked-up row and the package present in the
        // launcher map, launchState becomes 3004 and launchPackage and launchClass are set; with
        // the package absent but a completed path pointing at an existing file, it becomes 3003.
        try {
            // If getTasks returns null, tasks.size() throws only once completed is non-null, and
            // the catch then leaves the tile unchanged.
            Map<String, DownloadTask> tasks = DownloadManager.getInstance().getTasks();
            // The download task is found through the row findByIdAndTable gives for this appId,
            // read from TelviTra.getDatabase() and not from whatever database the caller is
            // using.
            Tile completed = AppInfoDao.getInstance().findByIdAndTable(TelviTra.getDatabase(), tile.appId, 4);
            // Nothing changes unless a download task with status 3 exists for that row; otherwise
            // launchState keeps whatever value the caller left. The task key is built from the
            // looked-up row, but the completed-file path below is built from the tile itself; both
            // go through CoolUtils.buildChannelUrl.
            if (completed != null && tasks.size() > 0 && tasks.get(CoolUtils.buildChannelUrl(completed)) != null
                    && tasks.get(CoolUtils.buildChannelUrl(completed)).status == 3 && completed != null
                    && tile.packageName != null) {
                // The launcher map is keyed by package name. A hit wins over any downloaded file,
                // even one that still exists.
                ComponentName launchIntentForPackage = CoolUtils.getLauncherApps(TelviTra.getInstance())
                        .get(tile.packageName);
                if (launchIntentForPackage != null) {
                    tile.launchPackage = launchIntentForPackage.getPackageName();
                    tile.launchClass = launchIntentForPackage.getClassName();
                    tile.launchState = 3004;
                } else {
                    // The completed path is looked up by the channel URL of the tile itself, not
                    // of the row findByIdAndTable returned. An empty or null path gives 3001 at
                    // once, without touching the file system.
                    String completedPath = DownloadManager.getInstance().getCompletedPath(CoolUtils.buildChannelUrl(tile));
                    if (TextUtils.isEmpty(completedPath)) {
                        tile.launchState = 3001;
                    } else {
                        // Only the existence of the completed path decides between 3003 and 3001;
                        // its size and contents are not checked.
                        File file = new File(completedPath);
                        if (file == null || !file.exists()) {
                            tile.launchState = 3001;
                        } else {
                            tile.launchState = 3003;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // The tile passed in is changed in place and always returned. An exception leaves whatever
        // fields were already set.
        return tile;
    }

    public Tile findDownloadedByPackage(SQLiteDatabase db, String packageName, int appId, int operatorId) {
        // Searches only e10030 = 4 rows. A row with no package list (e10035 null, '' or '[]')
        // matches when e10008 equals packageName or e10003 equals appId, and e10033 equals
        // operatorId. A row with a list matches when the list text contains packageName and, for
        // appId > 0, also contains the appId digits. Both list tests are substring matches, so
        // appId 12 also matches a list containing 123. Empty packageName returns null without a
        // query.
        Tile result = null;
        if (!TextUtils.isEmpty(packageName)) {
            ArrayList<Tile> list;
            try {
                synchronized (GameDbHelper.LOCK) {
                    // Example: packageName a.b, appId 12 and operatorId 3 find a row with no
                    // package list whose e10008 is a.b or whose e10003 is 12, and whose e10033 is
                    // 3. They also find a row whose e10035 text contains both a.b and 12, whatever
                    // its e10033.
                    Cursor cur;
                    // Both query forms bind the same two arguments: the exact package name for
                    // e10008, and the name wrapped in % for LIKE on e10035.
                    if (db != null && (cur = db.rawQuery(appId > 0
                            ? "SELECT * From e1 WHERE e10030 = 4 AND (((e10035 is null OR e10035 = '' OR e10035 = '[]') AND (e10008 = ? OR e10003 = \""
                            + appId + "\") AND e10033 = \"" + operatorId
                            + "\") OR ((e10035 is not null AND e10035 <> '' AND e10035 <> '[]') AND (e10035 like ? AND e10035 like \"%"
                            + appId + "%\") ))"
                            : "SELECT * From e1 WHERE e10030 = 4 AND (((e10035 is null OR e10035 = '' OR e10035 = '[]') AND (e10008 = ? OR e10003 = \""
                            + appId + "\") AND e10033 = \"" + operatorId
                            + "\") OR ((e10035 is not null AND e10035 <> '' AND e10035 <> '[]') AND (e10035 like ?) ))",
                            new String[]{packageName, "%" + packageName + "%"})) != null && cur.moveToFirst()) {
                        // All matching rows are mapped and resolved before any is chosen, so the
                        // whole cursor is read, with one resolveLaunchState lookup per row, while
                        // the lock is held.
                        list = new ArrayList<>();
                        do {
                            Tile t = new Tile();
                            t.rowId = cur.getInt(cur.getColumnIndex("e10001"));
                            t.sortOrder = cur.getInt(cur.getColumnIndex("e10002"));
                            t.appId = cur.getInt(cur.getColumnIndex("e10003"));
                            t.versionName = cur.getString(cur.getColumnIndex("e10004"));
                            t.versionCode = cur.getInt(cur.getColumnIndex("e10005"));
                            t.title = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10006")));
                            t.summary = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10007")));
                            t.packageName = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10008")));
                            t.downloadKey = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10029")));
                            t.variantId = cur.getInt(cur.getColumnIndex("e10009"));
                            t.signature = cur.getString(cur.getColumnIndex("e10010"));
                            t.fileSize = cur.getLong(cur.getColumnIndex("e10011"));
                            t.downloadUrl = cur.getString(cur.getColumnIndex("e10012"));
                            t.downloadCount = cur.getInt(cur.getColumnIndex("e10013"));
                            t.keywords = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10014")));
                            t.iconUrl = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10015")));
                            t.description = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10016")));
                            t.newFlag = cur.getInt(cur.getColumnIndex("e10017"));
                            t.featuredFlag = cur.getInt(cur.getColumnIndex("e10018"));
                            t.rating = cur.getInt(cur.getColumnIndex("e10019"));
                            t.score = cur.getInt(cur.getColumnIndex("e10020"));
                            t.commentCount = cur.getInt(cur.getColumnIndex("e10021"));
                            t.screenshots = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10022")));
                            t.developer = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10023")));
                            t.changeLog = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10024")));
                            t.status = cur.getInt(cur.getColumnIndex("e10025"));
                            t.category = cur.getInt(cur.getColumnIndex("e10026"));
                            t.operatorId = cur.getInt(cur.getColumnIndex("e10033"));
                            // tableType is always 4 here, since both alternatives sit under e10030
                            // = 4.
                            t.tableType = cur.getInt(cur.getColumnIndex("e10030"));
                            t.packagesJson = cur.getString(cur.getColumnIndex("e10035"));
                            t.listedFlag = cur.getInt(cur.getColumnIndex("e10031"));
                            t.channel = cur.getInt(cur.getColumnIndex("e10034"));
                            t.tagList = cur.getString(cur.getColumnIndex("e10032"));
                            // resolveLaunchState reaches findByIdAndTable, which takes
                            // GameDbHelper.LOCK again. Java monitors are reentrant, so this thread
                            // does not block on the lock it already holds.
                            list.add(this.resolveLaunchState(t));
                        } while (cur.moveToNext());
                        cur.close();
                    } else {
                        // A null database, a null cursor or a cursor with no rows all leave list
                        // null, which makes the method return null.
                        list = null;
                    }
                }
            } catch (Exception e) {
                // Any failure while querying or reading rows returns null.
                return result;
            }
            // Returns the first row that parsePackages reports as standalone, or the first row
            // whose sub-apps include an entry with the same operatorId and packageName (and the
            // same appId when appId > 0); otherwise null. The query has no ORDER BY, so rows come
            // in SQLite's order.
            if (list != null && list.size() > 0) {
                Tile fallback = null;
                boolean found = false;
                for (Tile item : list) {
                    if (item != null) {
                        // From here on, result is the tile parsePackages returns for the row. That
                        // tile, not the raw row, is tested and has its subApps searched.
                        result = GameListManager.getInstance().parsePackages(item);
                        // A standalone result is returned at once, without looking at its subApps
                        // or at any later row.
                        if (GameListManager.getInstance().isStandalone(result)) {
                            return result;
                        }
                        // A result that is not standalone must carry a non-null subApps list whose
                        // entries have a non-null packageName, because this loop runs outside the
                        // try and nothing here catches an exception from it.
                        Iterator<Tile> it = result.subApps.iterator();
                        // The loop stops on the first matching sub-app with found set, or assigns
                        // fallback to result once the iterator is exhausted.
                        while (true) {
                            if (!it.hasNext()) {
                                result = fallback;
                                break;
                            }
                            Tile sub = it.next();
                            // && binds tighter than ||, so these are two separate alternatives,
                            // chosen by whether appId is positive.
                            if (appId > 0 && sub.appId == appId && sub.operatorId == operatorId && sub.packageName.equals(packageName)
                                    || appId <= 0 && sub.operatorId == operatorId && sub.packageName.equals(packageName)) {
                                found = true;
                                break;
                            }
                        }
                        if (found) {
                            return result;
                        }
                        fallback = result;
                    }
                }
                return fallback;
            }
        }
        return result;
    }

    public Tile findByNameSignAndVersion(SQLiteDatabase db, String name, String sign, int versionCode) {
        // Same as the first alternative of findByIdentity, without the e10003 fallback. It also
        // fills e10022 to e10024 and e10027.
        Tile result = null;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(sign)) {
            synchronized (GameDbHelper.LOCK) {
                if (db != null) {
                    // Example: name a.b, sign ab12 and versionCode 5 bind a.b and AB12 and require
                    // e10005 to equal 5. A row with version code 6 does not match, and no e10003
                    // fallback applies here.
                    Cursor cur = db.rawQuery("SELECT * From e1 WHERE e10030 = 1 AND e10008 = ? AND e10010 = ? AND e10005 = \""
                            + versionCode + "\"", new String[]{name, sign.toUpperCase()});
                    if (cur != null) {
                        if (cur.moveToFirst()) {
                            result = new Tile();
                            result.rowId = cur.getInt(cur.getColumnIndex("e10001"));
                            result.sortOrder = cur.getInt(cur.getColumnIndex("e10002"));
                            result.appId = cur.getInt(cur.getColumnIndex("e10003"));
                            result.versionName = cur.getString(cur.getColumnIndex("e10004"));
                            result.versionCode = cur.getInt(cur.getColumnIndex("e10005"));
                            result.title = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10006")));
                            result.summary = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10007")));
                            result.packageName = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10008")));
                            result.downloadKey = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10029")));
                            result.variantId = cur.getInt(cur.getColumnIndex("e10009"));
                            result.signature = cur.getString(cur.getColumnIndex("e10010"));
                            result.fileSize = cur.getLong(cur.getColumnIndex("e10011"));
                            result.downloadUrl = cur.getString(cur.getColumnIndex("e10012"));
                            result.downloadCount = cur.getInt(cur.getColumnIndex("e10013"));
                            result.keywords = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10014")));
                            result.iconUrl = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10015")));
                            result.description = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10016")));
                            result.newFlag = cur.getInt(cur.getColumnIndex("e10017"));
                            result.featuredFlag = cur.getInt(cur.getColumnIndex("e10018"));
                            result.rating = cur.getInt(cur.getColumnIndex("e10019"));
                            result.score = cur.getInt(cur.getColumnIndex("e10020"));
                            result.commentCount = cur.getInt(cur.getColumnIndex("e10021"));
                            result.screenshots = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10022")));
                            result.developer = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10023")));
                            result.changeLog = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10024")));
                            result.status = cur.getInt(cur.getColumnIndex("e10025"));
                            result.category = cur.getInt(cur.getColumnIndex("e10026"));
                            result.operatorId = cur.getInt(cur.getColumnIndex("e10033"));
                            result.tableType = cur.getInt(cur.getColumnIndex("e10030"));
                            // e10027 is read with getInt into updateTime here, while getTimestamp
                            // reads the same column with getLong.
                            result.updateTime = cur.getInt(cur.getColumnIndex("e10027"));
                        }
                        cur.close();
                    }
                }
            }
        }
        return result;
    }

    public Tile findByName(SQLiteDatabase db, String name) {
        // First e10030 = 1 row with this exact package name. With no ORDER BY, several such rows
        // leave the choice to SQLite.
        Tile result = null;
        if (!TextUtils.isEmpty(name)) {
            synchronized (GameDbHelper.LOCK) {
                if (db != null) {
                    Cursor cur = db.rawQuery("SELECT * From e1 WHERE e10030 = 1 AND e10008 = ?", new String[]{name});
                    if (cur != null) {
                        if (cur.moveToFirst()) {
                            result = new Tile();
                            // Fills the same columns as findByNameSignAndVersion, including e10022
                            // to e10024 and e10027, but not e10035, e10031, e10034 or e10032.
                            result.rowId = cur.getInt(cur.getColumnIndex("e10001"));
                            result.sortOrder = cur.getInt(cur.getColumnIndex("e10002"));
                            result.appId = cur.getInt(cur.getColumnIndex("e10003"));
                            result.versionName = cur.getString(cur.getColumnIndex("e10004"));
                            result.versionCode = cur.getInt(cur.getColumnIndex("e10005"));
                            result.title = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10006")));
                            result.summary = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10007")));
                            result.packageName = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10008")));
                            result.downloadKey = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10029")));
                            result.variantId = cur.getInt(cur.getColumnIndex("e10009"));
                            result.signature = cur.getString(cur.getColumnIndex("e10010"));
                            result.fileSize = cur.getLong(cur.getColumnIndex("e10011"));
                            result.downloadUrl = cur.getString(cur.getColumnIndex("e10012"));
                            result.downloadCount = cur.getInt(cur.getColumnIndex("e10013"));
                            result.keywords = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10014")));
                            result.iconUrl = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10015")));
                            result.description = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10016")));
                            result.newFlag = cur.getInt(cur.getColumnIndex("e10017"));
                            result.featuredFlag = cur.getInt(cur.getColumnIndex("e10018"));
                            result.rating = cur.getInt(cur.getColumnIndex("e10019"));
                            result.score = cur.getInt(cur.getColumnIndex("e10020"));
                            result.commentCount = cur.getInt(cur.getColumnIndex("e10021"));
                            result.screenshots = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10022")));
                            result.developer = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10023")));
                            result.changeLog = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10024")));
                            result.status = cur.getInt(cur.getColumnIndex("e10025"));
                            result.category = cur.getInt(cur.getColumnIndex("e10026"));
                            result.operatorId = cur.getInt(cur.getColumnIndex("e10033"));
                            result.tableType = cur.getInt(cur.getColumnIndex("e10030"));
                            result.updateTime = cur.getInt(cur.getColumnIndex("e10027"));
                        }
                        cur.close();
                    }
                }
            }
        }
        return result;
    }

    public Tile findPendingAppById(SQLiteDatabase db, int appId) {
        // appId of 0 or less returns null without a query; only e10030 = 1 rows are searched.
        Tile result = null;
        if (appId > 0) {
            synchronized (GameDbHelper.LOCK) {
                if (db != null) {
                    // appId is written into the SQL text inside double quotes. Several rows with
                    // the same appId leave the choice of the first to SQLite.
                    Cursor cur = db.rawQuery("SELECT * From e1 WHERE e10030 = 1 AND e10003 = \"" + appId + "\"", null);
                    if (cur != null) {
                        if (cur.moveToFirst()) {
                            result = new Tile();
                            result.rowId = cur.getInt(cur.getColumnIndex("e10001"));
                            result.sortOrder = cur.getInt(cur.getColumnIndex("e10002"));
                            result.appId = cur.getInt(cur.getColumnIndex("e10003"));
                            result.versionName = cur.getString(cur.getColumnIndex("e10004"));
                            result.versionCode = cur.getInt(cur.getColumnIndex("e10005"));
                            result.title = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10006")));
                            result.summary = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10007")));
                            result.packageName = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10008")));
                            result.downloadKey = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10029")));
                            result.variantId = cur.getInt(cur.getColumnIndex("e10009"));
                            result.signature = cur.getString(cur.getColumnIndex("e10010"));
                            result.fileSize = cur.getLong(cur.getColumnIndex("e10011"));
                            result.downloadUrl = cur.getString(cur.getColumnIndex("e10012"));
                            result.downloadCount = cur.getInt(cur.getColumnIndex("e10013"));
                            result.keywords = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10014")));
                            result.iconUrl = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10015")));
                            result.description = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10016")));
                            result.newFlag = cur.getInt(cur.getColumnIndex("e10017"));
                            result.featuredFlag = cur.getInt(cur.getColumnIndex("e10018"));
                            result.rating = cur.getInt(cur.getColumnIndex("e10019"));
                            result.score = cur.getInt(cur.getColumnIndex("e10020"));
                            result.commentCount = cur.getInt(cur.getColumnIndex("e10021"));
                            result.screenshots = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10022")));
                            result.developer = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10023")));
                            result.changeLog = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10024")));
                            result.status = cur.getInt(cur.getColumnIndex("e10025"));
                            result.category = cur.getInt(cur.getColumnIndex("e10026"));
                            result.operatorId = cur.getInt(cur.getColumnIndex("e10033"));
                            // tableType is always 1 on a returned tile, since the query fixes
                            // e10030 = 1.
                            result.tableType = cur.getInt(cur.getColumnIndex("e10030"));
                            result.updateTime = cur.getInt(cur.getColumnIndex("e10027"));
                        }
                        cur.close();
                    }
                }
            }
        }
        return result;
    }

    public Tile findCompletedAppById(SQLiteDatabase db, int appId) {
        // Same as findPendingAppById but over e10030 = 3 rows.
        Tile result = null;
        if (appId > 0) {
            synchronized (GameDbHelper.LOCK) {
                if (db != null) {
                    // Only the e10030 value differs from findPendingAppById; the mapped columns
                    // are identical.
                    Cursor cur = db.rawQuery("SELECT * From e1 WHERE e10030 = 3 AND e10003 = \"" + appId + "\"", null);
                    if (cur != null) {
                        if (cur.moveToFirst()) {
                            result = new Tile();
                            result.rowId = cur.getInt(cur.getColumnIndex("e10001"));
                            result.sortOrder = cur.getInt(cur.getColumnIndex("e10002"));
                            result.appId = cur.getInt(cur.getColumnIndex("e10003"));
                            result.versionName = cur.getString(cur.getColumnIndex("e10004"));
                            result.versionCode = cur.getInt(cur.getColumnIndex("e10005"));
                            result.title = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10006")));
                            result.summary = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10007")));
                            result.packageName = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10008")));
                            result.downloadKey = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10029")));
                            result.variantId = cur.getInt(cur.getColumnIndex("e10009"));
                            result.signature = cur.getString(cur.getColumnIndex("e10010"));
                            result.fileSize = cur.getLong(cur.getColumnIndex("e10011"));
                            result.downloadUrl = cur.getString(cur.getColumnIndex("e10012"));
                            result.downloadCount = cur.getInt(cur.getColumnIndex("e10013"));
                            result.keywords = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10014")));
                            result.iconUrl = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10015")));
                            result.description = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10016")));
                            result.newFlag = cur.getInt(cur.getColumnIndex("e10017"));
                            result.featuredFlag = cur.getInt(cur.getColumnIndex("e10018"));
                            result.rating = cur.getInt(cur.getColumnIndex("e10019"));
                            result.score = cur.getInt(cur.getColumnIndex("e10020"));
                            result.commentCount = cur.getInt(cur.getColumnIndex("e10021"));
                            result.screenshots = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10022")));
                            result.developer = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10023")));
                            result.changeLog = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10024")));
                            result.status = cur.getInt(cur.getColumnIndex("e10025"));
                            result.category = cur.getInt(cur.getColumnIndex("e10026"));
                            result.operatorId = cur.getInt(cur.getColumnIndex("e10033"));
                            // tableType is always 3 on a returned tile, since the query fixes
                            // e10030 = 3.
                            result.tableType = cur.getInt(cur.getColumnIndex("e10030"));
                            result.updateTime = cur.getInt(cur.getColumnIndex("e10027"));
                        }
                        cur.close();
                    }
                }
            }
        }
        return result;
    }

    public Tile findLatestByAppId(SQLiteDatabase db, int channel) {
        // channel is matched against e10003 among e10030 = 4 rows, and the row with the smallest
        // e10002 is returned. Values of 0 or less and any exception give null.
        Tile t = null;
        if (channel > 0) {
            try {
                // t2 is copied to t only after the lock block ends normally, so an exception while
                // reading leaves the result null even if t2 was partly filled.
                Tile t2 = null;
                synchronized (GameDbHelper.LOCK) {
                    if (db != null) {
                        // ORDER BY e10002 is ascending; rows that share the smallest e10002 leave
                        // the choice to SQLite.
                        Cursor cur = db.rawQuery("SELECT * From e1 WHERE e10030 = 4 AND e10003 = \"" + channel + "\" ORDER BY e10002", null);
                        if (cur != null) {
                            if (cur.moveToFirst()) {
                                t2 = new Tile();
                                t2.rowId = cur.getInt(cur.getColumnIndex("e10001"));
                                t2.sortOrder = cur.getInt(cur.getColumnIndex("e10002"));
                                t2.appId = cur.getInt(cur.getColumnIndex("e10003"));
                                t2.versionName = cur.getString(cur.getColumnIndex("e10004"));
                                t2.versionCode = cur.getInt(cur.getColumnIndex("e10005"));
                                t2.title = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10006")));
                                t2.summary = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10007")));
                                t2.packageName = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10008")));
                                t2.downloadKey = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10029")));
                                t2.variantId = cur.getInt(cur.getColumnIndex("e10009"));
                                t2.signature = cur.getString(cur.getColumnIndex("e10010"));
                                t2.fileSize = cur.getLong(cur.getColumnIndex("e10011"));
                                t2.downloadUrl = cur.getString(cur.getColumnIndex("e10012"));
                                t2.downloadCount = cur.getInt(cur.getColumnIndex("e10013"));
                                t2.keywords = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10014")));
                                t2.iconUrl = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10015")));
                                t2.description = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10016")));
                                t2.newFlag = cur.getInt(cur.getColumnIndex("e10017"));
                                t2.featuredFlag = cur.getInt(cur.getColumnIndex("e10018"));
                                t2.rating = cur.getInt(cur.getColumnIndex("e10019"));
                                t2.score = cur.getInt(cur.getColumnIndex("e10020"));
                                t2.commentCount = cur.getInt(cur.getColumnIndex("e10021"));
                                t2.screenshots = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10022")));
                                t2.developer = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10023")));
                                t2.changeLog = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10024")));
                                t2.status = cur.getInt(cur.getColumnIndex("e10025"));
                                t2.category = cur.getInt(cur.getColumnIndex("e10026"));
                                t2.operatorId = cur.getInt(cur.getColumnIndex("e10033"));
                                // tableType is always 4 on a returned tile, since the query fixes
                                // e10030 = 4.
                                t2.tableType = cur.getInt(cur.getColumnIndex("e10030"));
                                t2.updateTime = cur.getInt(cur.getColumnIndex("e10027"));
                            }
                            cur.close();
                        }
                    }
                }
                t = t2;
            } catch (Exception e) {
            }
        }
        return t;
    }

    public int deleteMatching(SQLiteDatabase tableContent, int whereType, int whereAppId, int whereIdZero, int whereIdOne) {
        if (tableContent == null) {
            // A null database gives -1 here; the private helper would have given -2.
            return -1;
        }
        // whereIdZero selects e10009 the same way as countMatching. Example: 5 deletes only rows
        // with e10009 = 5, while 1 deletes rows with e10009 of 1, 5 or 9 alike, and 0 or -3 delete
        // every row with e10009 <= 0.
        if (whereIdZero <= 0) {
            // whereType, whereAppId and whereIdOne are matched against e10030, e10003 and e10033,
            // each bound as its decimal text.
            return this.deleteContent(tableContent, "e1", "e10030 = ? AND e10003 = ? AND e10009 <= 0 AND e10033 = ? ",
                    new String[]{"" + whereType, "" + whereAppId, "" + whereIdOne});
        } else if (whereIdZero == 1) {
            return this.deleteContent(tableContent, "e1", "e10030 = ? AND e10003 = ? AND e10009 > 0 AND e10033 = ? ",
                    new String[]{"" + whereType, "" + whereAppId, "" + whereIdOne});
        } else {
            // Only whereIdZero values of 2 or more reach this exact match, so whereIdZero is bound
            // here as a fourth argument, while the two range forms bind three.
            return this.deleteContent(tableContent, "e1", "e10030 = ? AND e10003 = ? AND e10009 = ? AND e10033 = ? ",
                    new String[]{"" + whereType, "" + whereAppId, "" + whereIdZero, "" + whereIdOne});
        }
    }

    public ArrayList<Tile> queryPage(final int limit, final int from, final int channel, String keyword) {
        // The keyword "|0|" means no tag filter; any other keyword must occur inside e10032. LIMIT
        // and OFFSET page through the e10002 order. Example: limit 20 with from 40 returns the
        // 41st to 60th rows.
        ArrayList<Tile> aList = null;
        try {
            synchronized (GameDbHelper.LOCK) {
                // Reads from TelviTra.getDatabase() inside the lock instead of taking a database
                // argument; a null database returns null.
                SQLiteDatabase db = TelviTra.getDatabase();
                if (db != null) {
                    Cursor cur;
                    if (keyword.equals("|0|")) {
                        cur = db.rawQuery("SELECT * FROM e1 WHERE e10034 = " + channel
                                + " AND e10030 != 2 AND e10030 != 3 ORDER BY e10002 LIMIT " + limit + " OFFSET "
                                + from, null);
                    } else {
                        // Only the keyword is bound; channel, limit and from are written into the
                        // SQL as numbers. The keyword is wrapped in % without escaping, so a % or
                        // _ inside it acts as a LIKE wildcard.
                        cur = db.rawQuery("SELECT * FROM e1 WHERE e10034 = " + channel
                                + " AND e10030 != 2 AND e10030 != 3 AND e10032 LIKE ? ORDER BY e10002 LIMIT " + limit
                                + " OFFSET " + from, new String[]{"%" + keyword + "%"});
                    }
                    if (cur != null) {
                        if (cur.moveToFirst()) {
                            aList = new ArrayList<>();
                            do {
                                Tile t = new Tile();
                                t.rowId = cur.getInt(cur.getColumnIndex("e10001"));
                                t.sortOrder = cur.getInt(cur.getColumnIndex("e10002"));
                                t.appId = cur.getInt(cur.getColumnIndex("e10003"));
                                t.versionName = cur.getString(cur.getColumnIndex("e10004"));
                                t.versionCode = cur.getInt(cur.getColumnIndex("e10005"));
                                t.title = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10006")));
                                t.summary = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10007")));
                                t.packageName = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10008")));
                                t.downloadKey = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10029")));
                                t.variantId = cur.getInt(cur.getColumnIndex("e10009"));
                                t.signature = cur.getString(cur.getColumnIndex("e10010"));
                                t.fileSize = cur.getLong(cur.getColumnIndex("e10011"));
                                t.downloadUrl = cur.getString(cur.getColumnIndex("e10012"));
                                t.downloadCount = cur.getInt(cur.getColumnIndex("e10013"));
                                t.keywords = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10014")));
                                t.iconUrl = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10015")));
                                t.description = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10016")));
                                t.newFlag = cur.getInt(cur.getColumnIndex("e10017"));
                                t.featuredFlag = cur.getInt(cur.getColumnIndex("e10018"));
                                t.rating = cur.getInt(cur.getColumnIndex("e10019"));
                                t.score = cur.getInt(cur.getColumnIndex("e10020"));
                                t.commentCount = cur.getInt(cur.getColumnIndex("e10021"));
                                t.status = cur.getInt(cur.getColumnIndex("e10025"));
                                t.category = cur.getInt(cur.getColumnIndex("e10026"));
                                t.tableType = cur.getInt(cur.getColumnIndex("e10030"));
                                t.operatorId = cur.getInt(cur.getColumnIndex("e10033"));
                                t.packagesJson = cur.getString(cur.getColumnIndex("e10035"));
                                t.listedFlag = cur.getInt(cur.getColumnIndex("e10031"));
                                t.channel = cur.getInt(cur.getColumnIndex("e10034"));
                                t.tagList = cur.getString(cur.getColumnIndex("e10032"));
                                // resolveLaunchState runs once per row inside this lock, so a page
                                // of 20 rows with non-negative appIds runs the page query plus 20
                                // lookups in findByIdAndTable.
                                aList.add(this.resolveLaunchState(t));
                            } while (cur.moveToNext());
                        }
                        cur.close();
                    }
                }
            }
        } catch (Exception e) {
            // On an exception the rows read so far are returned, or an empty list if none were
            // read; no match at all returns null. A null keyword fails at equals and so yields an
            // empty list.
            if (aList == null) {
                aList = new ArrayList<>();
            }
        }
        return aList;
    }

    /**
     * Delegates unchanged to queryAllPageByKeyword, so it has no channel filter and lets
     * exceptions reach the caller.
     */
    public ArrayList<Tile> queryPageByKeyword(int limit, int from, String keyword) {
        return queryAllPageByKeyword(limit, from, keyword);
    }

    public ArrayList<Tile> queryAllPageByKeyword(int limit, int from, String keyword) {
        // Same paging and "|0|" rule as queryPageByKeyword, but across every channel. There is no
        // catch here, so a null keyword or a database error reaches the caller.
        ArrayList<Tile> aList = null;
        synchronized (GameDbHelper.LOCK) {
            SQLiteDatabase db = TelviTra.getDatabase();
            if (db != null) {
                Cursor cur;
                // The "|0|" test is an exact string comparison, so a keyword that differs even by
                // spaces is treated as a tag filter and goes through LIKE.
                if (keyword.equals("|0|")) {
                    cur = db.rawQuery("SELECT * FROM e1 WHERE e10030 != 2 AND e10030 != 3 ORDER BY e10002 LIMIT " + limit
                            + " OFFSET " + from, null);
                } else {
                    cur = db.rawQuery("SELECT * FROM e1 WHERE e10030 != 2 AND e10030 != 3 AND e10032 LIKE ? ORDER BY e10002 LIMIT "
                            + limit + " OFFSET " + from, new String[]{"%" + keyword + "%"});
                }
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        aList = new ArrayList<>();
                        do {
                            Tile t = new Tile();
                            t.rowId = cur.getInt(cur.getColumnIndex("e10001"));
                            t.sortOrder = cur.getInt(cur.getColumnIndex("e10002"));
                            t.appId = cur.getInt(cur.getColumnIndex("e10003"));
                            t.versionName = cur.getString(cur.getColumnIndex("e10004"));
                            t.versionCode = cur.getInt(cur.getColumnIndex("e10005"));
                            t.title = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10006")));
                            t.summary = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10007")));
                            t.packageName = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10008")));
                            t.downloadKey = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10029")));
                            t.variantId = cur.getInt(cur.getColumnIndex("e10009"));
                            t.signature = cur.getString(cur.getColumnIndex("e10010"));
                            t.fileSize = cur.getLong(cur.getColumnIndex("e10011"));
                            t.downloadUrl = cur.getString(cur.getColumnIndex("e10012"));
                            t.downloadCount = cur.getInt(cur.getColumnIndex("e10013"));
                            t.keywords = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10014")));
                            t.iconUrl = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10015")));
                            t.description = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10016")));
                            t.newFlag = cur.getInt(cur.getColumnIndex("e10017"));
                            t.featuredFlag = cur.getInt(cur.getColumnIndex("e10018"));
                            t.rating = cur.getInt(cur.getColumnIndex("e10019"));
                            t.score = cur.getInt(cur.getColumnIndex("e10020"));
                            t.commentCount = cur.getInt(cur.getColumnIndex("e10021"));
                            t.status = cur.getInt(cur.getColumnIndex("e10025"));
                            t.category = cur.getInt(cur.getColumnIndex("e10026"));
                            t.tableType = cur.getInt(cur.getColumnIndex("e10030"));
                            t.operatorId = cur.getInt(cur.getColumnIndex("e10033"));
                            t.packagesJson = cur.getString(cur.getColumnIndex("e10035"));
                            t.listedFlag = cur.getInt(cur.getColumnIndex("e10031"));
                            t.channel = cur.getInt(cur.getColumnIndex("e10034"));
                            t.tagList = cur.getString(cur.getColumnIndex("e10032"));
                            aList.add(this.resolveLaunchState(t));
                        } while (cur.moveToNext());
                    }
                    cur.close();
                }
            }
            // Returned from inside the lock: null when the database is null or no row falls in the
            // page, never an empty list.
            return aList;
        }
    }

    public Tile findByIdAndTable(SQLiteDatabase database, final int appId, final int tableId) {
        Tile result = null;
        // Only tableId 1, 4 and 7 are accepted; any other value is logged and returns null. appId
        // 0 passes the check.
        if (appId >= 0 && database != null && tableId >= 0) {
            // type only feeds the interim tableType below and does not enter the query. Example:
            // tableId 4 maps to 1 and tableId 7 to 4, while tableId 2 is logged as invalid and
            // returns null.
            int type;
            switch (tableId) {
                case 1:
                    type = 0;
                    break;
                case 4:
                    type = 1;
                    break;
                case 7:
                    type = 4;
                    break;
                default:
                    Stats.warn("Invalid tableid: " + tableId);
                    return result;
            }
            Tile tile = null;
            try {
                synchronized (GameDbHelper.LOCK) {
                    // The query filters on e10003 alone, so the row with the smallest e10002 for
                    // this appId is taken, whatever its e10030.
                    String sql = "SELECT * FROM e1 WHERE e10003 = " + appId + " ORDER BY e10002";
                    // Every call logs the full SQL text through Stats.warn, and the result or
                    // failure is logged again after the lock is released.
                    Stats.warn("Hanele sql " + sql);
                    // appId is written unquoted into the SQL, and tableId plays no part in which
                    // row is chosen.
                    Cursor cur = database.rawQuery(sql, null);
                    if (cur != null) {
                        if (cur.moveToFirst()) {
                            tile = new Tile();
                            // This mapped value is overwritten further down by the row's own
                            // e10030.
                            tile.tableType = type;
                            tile.rowId = cur.getInt(cur.getColumnIndex("e10001"));
                            tile.sortOrder = cur.getInt(cur.getColumnIndex("e10002"));
                            tile.appId = cur.getInt(cur.getColumnIndex("e10003"));
                            tile.versionName = cur.getString(cur.getColumnIndex("e10004"));
                            tile.versionCode = cur.getInt(cur.getColumnIndex("e10005"));
                            tile.title = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10006")));
                            tile.summary = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10007")));
                            tile.packageName = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10008")));
                            tile.downloadKey = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10029")));
                            tile.variantId = cur.getInt(cur.getColumnIndex("e10009"));
                            tile.signature = cur.getString(cur.getColumnIndex("e10010"));
                            tile.fileSize = cur.getLong(cur.getColumnIndex("e10011"));
                            tile.downloadUrl = cur.getString(cur.getColumnIndex("e10012"));
                            tile.downloadCount = cur.getInt(cur.getColumnIndex("e10013"));
                            tile.keywords = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10014")));
                            tile.iconUrl = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10015")));
                            tile.description = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10016")));
                            tile.newFlag = cur.getInt(cur.getColumnIndex("e10017"));
                            tile.featuredFlag = cur.getInt(cur.getColumnIndex("e10018"));
                            tile.rating = cur.getInt(cur.getColumnIndex("e10019"));
                            tile.score = cur.getInt(cur.getColumnIndex("e10020"));
                            tile.commentCount = cur.getInt(cur.getColumnIndex("e10021"));
                            tile.status = cur.getInt(cur.getColumnIndex("e10025"));
                            tile.category = cur.getInt(cur.getColumnIndex("e10026"));
                            tile.operatorId = cur.getInt(cur.getColumnIndex("e10033"));
                            tile.tableType = cur.getInt(cur.getColumnIndex("e10030"));
                        }
                        cur.close();
                        // A null cursor leaves result null, and the failure line is logged.
                        result = tile;
                    }
                }
                // A found tile is logged through string concatenation, which uses its toString.
                if (result == null) {
                    Stats.warn("Get info of " + appId + " from " + tableId + " failed!");
                } else {
                    Stats.warn("Get info of " + appId + " from " + tableId + ":" + result);
                }
            } catch (Exception e) {
                // whatever was read before the failure is returned
                result = tile;
            }
        } else {
            // Reached for a null database or a negative appId or tableId; the parameters are
            // logged and null is returned.
            Stats.warn("Invalid params: " + database + ", " + appId + ", " + tableId);
        }
        return result;
    }

    /**
     * Returns the new row id, -1 from SQLiteDatabase.insert when the row is rejected, or -2 for a
     * null database. saveIfNewer calls it for e1; insertLastModified writes i1 through
     * insertContent directly.
     */
    public long insert(SQLiteDatabase database, String table, ContentValues values) {
        return this.insertContent(database, table, null, values);
    }

    public int updateMatching(SQLiteDatabase tableContent, ContentValues content, int whereType, int whereAppId, int whereIdZero, int whereIdOne) {
        // All four values are matched exactly, e10009 included. A null database comes back as -2
        // from updateContent.
        return this.updateContent(tableContent, "e1", content, "e10030 = ? AND e10003 = ? AND e10009 = ? AND e10033 = ? ",
                new String[]{"" + whereType, "" + whereAppId, "" + whereIdZero, "" + whereIdOne});
    }

    /**
     * Mode 0 inserts (replacing an older row), mode 1 only updates an existing older row.
     */
    public long saveIfNewer(SQLiteDatabase database, int whereType, int whereAppId, int whereIdZero, int whereIdOne, int operatorId, long timestamp, ContentValues content) {
        // Returns 0 when database or content is null, 1 when nothing needed writing, and otherwise
        // the result of the write: the row id from insert (where -1 means SQLite rejected the
        // row), or the affected-row count from update or delete. whereType only chooses the mode:
        // 0 may insert, 1 may only update.
        long v2;
        if (database != null && content != null) {
            // insertCount only numbers this log line. It grows on every call with non-null
            // arguments, including calls that end up writing nothing.
            Stats.debug("##### " + "tableId: " + whereAppId + " number:" + insertCount++ + " values " + content.toString());
            // In mode 1 a whereIdOne of 0 or less returns 1 at once, without reading or writing
            // the table.
            if (whereType == 1 && whereIdOne <= 0) {
                v2 = 1L;
            } else {
                // The arguments shift one place from here on. whereAppId is matched against
                // e10030, whereIdZero against e10003, whereIdOne selects e10009, and operatorId is
                // matched against e10033. getTimestamp, updateMatching and deleteMatching below
                // are called with the same mapping, so all four address the same rows except in
                // how e10009 is matched.
                int count = this.countMatching(database, whereAppId, whereIdZero, whereIdOne, operatorId);
                // getTimestamp compares e10009 exactly and gives -1 when no row matches, so any
                // non-negative timestamp then counts as newer. Example: a stored 100 with
                // timestamp 150 is replaced, but timestamp 100 leaves it alone, because equal is
                // not newer.
                long stored = this.getTimestamp(database, whereAppId, whereIdZero, whereIdOne, operatorId);
                // Mode 1 never inserts. A newer timestamp updates the matching row, a missing row
                // is reported as 1, and an older or equal stored row falls through to the final 1.
                if (whereType == 1 && count > 0 && stored < timestamp) {
                    // updateMatching compares e10009 with whereIdOne exactly, while countMatching
                    // reads 0-or-less and 1 as ranges. With those two selectors the update touches
                    // only rows whose e10009 holds exactly that value.
                    v2 = this.updateMatching(database, content, whereAppId, whereIdZero, whereIdOne, operatorId);
                } else if (whereType == 1 && count <= 0) {
                    v2 = 1L;
                } else if (whereType == 0 && count <= 0) {
                    // Example: mode 0 with no matching row inserts content and returns its row id;
                    // the getTimestamp value is not consulted on this branch.
                    v2 = this.insert(database, "e1", content);
                } else if (whereType == 0 && count > 0 && stored < timestamp) {
                    // Replacing is delete then insert. The insert runs only when the delete
                    // removed at least one row; otherwise the delete result (0 or negative) is
                    // returned instead of a row id. Because delete uses the range selector,
                    // whereIdOne 0 or 1 removes every row in that range and puts back a single
                    // row.
                    v2 = this.deleteMatching(database, whereAppId, whereIdZero, whereIdOne, operatorId);
                    if (v2 > 0L) {
                        // Example: mode 0, one matching row with stored 100 and timestamp 150: the
                        // delete returns 1, so the insert runs and the new row id is returned.
                        v2 = this.insert(database, "e1", content);
                    }
                } else {
                    // Reached when the stored timestamp is equal or later in either mode, and for
                    // any whereType other than 0 or 1, which writes nothing after counting and
                    // reading the timestamp.
                    v2 = 1L;
                }
            }
        } else {
            // A null database or null content returns 0 without logging and without advancing
            // insertCount.
            v2 = 0L;
        }
        return v2;
    }

    public void saveLastModified(SQLiteDatabase database, long lastModified) {
        if (database != null) {
            // getLastModified gives -1 when i1 has no row, which triggers an insert; after that
            // the value only moves forward. Example: with 500 stored, 400 changes nothing and 600
            // updates it.
            long stored = getLastModified(database);
            if (stored == -1L) {
                insertLastModified(database, lastModified);
            } else if (lastModified > stored) {
                updateLastModified(database, lastModified);
            }
        }
    }

    /**
     * Returns -1 for a null database, not the -2 updateContent uses, and otherwise the number of
     * i1 rows changed, which is 0 when i1 has no row.
     */
    public int updateDataVersion(SQLiteDatabase database, int version) {
        int result;
        if (database == null) {
            result = -1;
        } else {
            ContentValues values = new ContentValues();
            values.put("i10002", Integer.valueOf(version));
            // The null where clause updates every row in i1.
            result = updateContent(database, "i1", values, null, null);
        }
        return result;
    }

    /**
     * Same shape as updateDataVersion but for i10001: every i1 row gets the value, and an empty i1
     * returns 0 without a row being added.
     */
    public int updateLastModified(SQLiteDatabase database, long lastModified) {
        int result;
        if (database == null) {
            result = -1;
        } else {
            ContentValues values = new ContentValues();
            values.put("i10001", Long.valueOf(lastModified));
            result = updateContent(database, "i1", values, null, null);
        }
        return result;
    }

    /**
     * Returns the new row id, or -1 both for a null database and when SQLiteDatabase.insert
     * rejects the row.
     */
    public long insertLastModified(SQLiteDatabase database, long lastModified) {
        long result;
        if (database == null) {
            result = -1L;
        } else {
            ContentValues values = new ContentValues();
            values.put("i10001", Long.valueOf(lastModified));
            // Adds a row without checking for an existing one; saveLastModified calls it only when
            // none is found.
            result = insertContent(database, "i1", null, values);
        }
        return result;
    }

    /**
     * Takes no lock, unlike the no-argument getDataVersion; a null database or cursor gives 0, the
     * same as an empty table.
     */
    public int getDataVersion(SQLiteDatabase database) {
        int version = 0;
        if (database != null) {
            Cursor cur = query(database, "i1", new String[]{"i10002"}, null, null, null, null, null);
            if (cur != null) {
                // 0 when i1 has no row; only the first row is read.
                version = cur.moveToFirst() ? cur.getInt(cur.getColumnIndex("i10002")) : 0;
                cur.close();
            }
        }
        return version;
    }

    /**
     * Mirrors getDataVersion(SQLiteDatabase) for i10001, with -1 instead of 0 for a null database,
     * a null cursor or an empty table.
     */
    public long getLastModified(SQLiteDatabase database) {
        long lastModified = -1L;
        if (database != null) {
            Cursor cur = query(database, "i1", new String[]{"i10001"}, null, null, null, null, null);
            if (cur != null) {
                // -1 when i1 is empty, which saveLastModified reads as no stored value.
                lastModified = cur.moveToFirst() ? cur.getLong(cur.getColumnIndex("i10001")) : -1L;
                cur.close();
            }
        }
        return lastModified;
    }

    public int deleteIfExists(SQLiteDatabase database, int tableId, int appId, int variantId, int operatorId) {
        // Returns 1 when countMatching finds nothing (0 or -1), otherwise the number of rows
        // deleted. database must not be null, because countMatching dereferences it.
        return countMatching(database, tableId, appId, variantId, operatorId) > 0
                ? deleteMatching(database, tableId, appId, variantId, operatorId) : 1;
    }

    /**
     * Game patch version of a package, kept as the data version (i10002) of the game database.
     */
    public int getPatchVersion(String packageKey) {
        // Delegates to getDataVersion(), so it takes GameDbHelper.LOCK, opens a fresh GameDbHelper
        // and returns 0 when nothing can be read.
        return getDataVersion();
    }

    /**
     * Writes through TelviTra.getDatabase() under GameDbHelper.LOCK, while getPatchVersion reads
     * through its own GameDbHelper under the same lock.
     */
    public void setPatchVersion(String packageKey, int version) {
        synchronized (GameDbHelper.LOCK) {
            updateDataVersion(TelviTra.getDatabase(), version);
        }
    }

    /** Last-modified time of the game database (i10001), -1 when unknown. */
    public long readIdFromDb() {
        // Delegates to getLastModified(), so it shares that method's locking and its fresh
        // GameDbHelper.
        return getLastModified();
    }

    public int getDataVersion() {
        int version = 0;
        synchronized (GameDbHelper.LOCK) {
            // Opens its own database through a new GameDbHelper on every call instead of
            // TelviTra.getDatabase(), all while holding GameDbHelper.LOCK. Any failure returns
            // the value read so far, 0 by default.
            SQLiteDatabase database = new GameDbHelper(TelviTra.getInstance().getApplicationContext()).getWritableDb();
            if (database != null) {
                try {
                    Cursor cur = query(database, "i1", new String[]{"i10002"}, null, null, null, null, null);
                    if (cur != null) {
                        version = cur.moveToFirst() ? cur.getInt(cur.getColumnIndex("i10002")) : 0;
                        try {
                            // close has its own catch, so a value already read is still returned
                            // if closing fails.
                            cur.close();
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    return version;
                }
            }
            return version;
        }
    }

    public long getLastModified() {
        long lastModified = -1L;
        synchronized (GameDbHelper.LOCK) {
            // Same pattern as getDataVersion(): a fresh GameDbHelper under the lock, and -1 if
            // nothing was read.
            SQLiteDatabase database = new GameDbHelper(TelviTra.getInstance().getApplicationContext()).getWritableDb();
            if (database != null) {
                try {
                    Cursor cur = query(database, "i1", new String[]{"i10001"}, null, null, null, null, null);
                    if (cur != null) {
                        lastModified = cur.moveToFirst() ? cur.getLong(cur.getColumnIndex("i10001")) : -1L;
                        try {
                            cur.close();
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    return lastModified;
                }
            }
            return lastModified;
        }
    }

    /**
     * tableId, channel, version and operator are matched against e10030, e10003, e10009 and
     * e10033, and only the first matching row's e10027 is read.
     */
    public long getTimestamp(SQLiteDatabase content, int tableId, int channel, int version, int operator) {
        long v3;
        if (content == null) {
            v3 = -1;
        } else {
            // e10009 is compared exactly here, unlike in countMatching, so the 0-or-less and 1
            // selectors only match rows holding exactly that value. -1 covers a null database, a
            // null cursor and no matching row alike.
            Cursor v4 = this.query(content, "e1", new String[]{"e10027"}, "e10030 = ? AND e10003 = ? AND e10009 = ? AND e10033 = ? ",
                    new String[]{"" + tableId, "" + channel, "" + version, "" + operator}, null, null, null);
            if (v4 != null) {
                if (v4.moveToFirst()) {
                    v3 = v4.getLong(v4.getColumnIndex("e10027"));
                } else {
                    v3 = -1;
                }
                v4.close();
            } else {
                v3 = -1;
            }
        }
        return v3;
    }

    public int countMatching(SQLiteDatabase content, int tableId, int channel, int version, int operator) {
        String sql;
        // version selects e10009: 0 or less counts rows with e10009 <= 0, 1 counts every row with
        // e10009 > 0, and any other value counts that exact e10009. So 1 always means the whole
        // positive range, never e10009 = 1 alone.
        if (version <= 0) {
            // Example: tableId 1, channel 42, version 0 and operator 3 count the rows with e10030
            // = 1, e10003 equal to 42, e10009 <= 0 and e10033 equal to 3.
            sql = "SELECT COUNT(e10001) FROM e1 WHERE e10030 = " + tableId + " AND e10003 = \"" + channel + "\" AND e10009 <= 0 AND e10033 = \"" + operator + "\"";
        } else if (version == 1) {
            sql = "SELECT COUNT(e10001) FROM e1 WHERE e10030 = " + tableId + " AND e10003 = \"" + channel + "\" AND e10009 > 0 AND e10033 = \"" + operator + "\"";
        } else {
            sql = "SELECT COUNT(e10001) FROM e1 WHERE e10030 = " + tableId + " AND e10003 = \"" + channel + "\" AND e10009 = \"" + version + "\" AND e10033 = \"" + operator + "\"";
        }
        // content must not be null. Unlike the guarded helpers, this calls rawQuery on it
        // directly.
        Cursor v5 = content.rawQuery(sql, null);
        int v3;
        if (v5 != null) {
            if (v5.moveToFirst()) {
                // COUNT without GROUP BY returns exactly one row, so a query that matches nothing
                // reads 0 here.
                v3 = v5.getInt(0);
            } else {
                // -1 rather than 0 when no row comes back. Callers treat any value of 0 or less as
                // none.
                v3 = -1;
            }
            v5.close();
        } else {
            v3 = -1;
        }
        return v3;
    }

    public ArrayList<Tile> searchByName(String name) {
        // Matches the title column e10006 anywhere in the text, leaving out e10030 values 2 and 3.
        // Unlike the paged queries, rows are not passed through resolveLaunchState. No match, a
        // null database and any exception all return null. A null name becomes the literal pattern
        // %null%.
        ArrayList<Tile> aList;
        try {
            synchronized (GameDbHelper.LOCK) {
                SQLiteDatabase db = TelviTra.getDatabase();
                Cursor cur;
                // The query helper is called with a null column list, which selects every column
                // of e1, so each getColumnIndex below finds its name. The name is wrapped in %
                // without escaping, so % and _ inside it act as wildcards.
                if (db != null && (cur = query(db, "e1", null, "e10030 != 2 AND e10030 != 3 AND e10006 LIKE ?",
                        new String[]{"%" + name + "%"}, null, null, null)) != null) {
                    if (cur.moveToFirst()) {
                        aList = new ArrayList<>();
                        do {
                            Tile t = new Tile();
                            t.rowId = cur.getInt(cur.getColumnIndex("e10001"));
                            t.sortOrder = cur.getInt(cur.getColumnIndex("e10002"));
                            t.appId = cur.getInt(cur.getColumnIndex("e10003"));
                            t.versionName = cur.getString(cur.getColumnIndex("e10004"));
                            t.versionCode = cur.getInt(cur.getColumnIndex("e10005"));
                            t.title = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10006")));
                            t.summary = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10007")));
                            t.packageName = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10008")));
                            t.downloadKey = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10029")));
                            t.variantId = cur.getInt(cur.getColumnIndex("e10009"));
                            t.fileSize = cur.getLong(cur.getColumnIndex("e10011"));
                            t.downloadUrl = cur.getString(cur.getColumnIndex("e10012"));
                            t.downloadCount = cur.getInt(cur.getColumnIndex("e10013"));
                            t.keywords = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10014")));
                            t.iconUrl = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10015")));
                            t.description = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10016")));
                            t.newFlag = cur.getInt(cur.getColumnIndex("e10017"));
                            t.featuredFlag = cur.getInt(cur.getColumnIndex("e10018"));
                            t.rating = cur.getInt(cur.getColumnIndex("e10019"));
                            t.score = cur.getInt(cur.getColumnIndex("e10020"));
                            t.commentCount = cur.getInt(cur.getColumnIndex("e10021"));
                            t.status = cur.getInt(cur.getColumnIndex("e10025"));
                            t.category = cur.getInt(cur.getColumnIndex("e10026"));
                            t.tableType = cur.getInt(cur.getColumnIndex("e10030"));
                            t.operatorId = cur.getInt(cur.getColumnIndex("e10033"));
                            t.packagesJson = cur.getString(cur.getColumnIndex("e10035"));
                            t.listedFlag = cur.getInt(cur.getColumnIndex("e10031"));
                            t.channel = cur.getInt(cur.getColumnIndex("e10034"));
                            t.tagList = cur.getString(cur.getColumnIndex("e10032"));
                            aList.add(t);
                        } while (cur.moveToNext());
                    } else {
                        aList = null;
                    }
                    cur.close();
                } else {
                    aList = null;
                }
            }
        } catch (Exception e) {
            // Any exception discards the rows already read and returns null, unlike queryPage,
            // which keeps them.
            aList = null;
        }
        return aList;
    }

    private String emptyIfNull(String str) {
        // Both null and "" become "", so the fields filled through this are never null.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str;
    }

    public Tile findByKeyword(SQLiteDatabase db, String keyword) {
        // Rows without a package list match on e10014, and rows with one match on the list text;
        // both sides use the same %keyword% pattern. Every matching row is read, but only the
        // first non-null one is returned, after parsePackages. With no ORDER BY, which one comes
        // first is up to SQLite. Empty keyword, no match and any exception return null.
        Tile tile = null;
        if (!TextUtils.isEmpty(keyword)) {
            ArrayList<Tile> list;
            try {
                synchronized (GameDbHelper.LOCK) {
                    Cursor cur;
                    // The same pattern is bound twice, once per alternative. There is no e10030
                    // condition, so rows of every table type are searched, and % or _ inside the
                    // keyword act as wildcards.
                    if (db != null
                            && (cur = db.rawQuery("SELECT * From e1 WHERE (" + "(e10035 is null OR e10035 = '' OR e10035 = '[]') AND e10014 like ?"
                            + ") OR (" + "(e10035 is not null AND e10035 <> '' AND e10035 <> '[]') AND " + "e10035 like ?"
                            + ")", new String[]{"%" + keyword + "%", "%" + keyword + "%"})) != null && cur.moveToFirst()) {
                        list = new ArrayList<>();
                        do {
                            Tile t = new Tile();
                            t.rowId = cur.getInt(cur.getColumnIndex("e10001"));
                            t.sortOrder = cur.getInt(cur.getColumnIndex("e10002"));
                            t.appId = cur.getInt(cur.getColumnIndex("e10003"));
                            t.versionName = cur.getString(cur.getColumnIndex("e10004"));
                            t.versionCode = cur.getInt(cur.getColumnIndex("e10005"));
                            t.title = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10006")));
                            t.summary = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10007")));
                            t.packageName = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10008")));
                            t.downloadKey = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10029")));
                            t.variantId = cur.getInt(cur.getColumnIndex("e10009"));
                            t.signature = cur.getString(cur.getColumnIndex("e10010"));
                            t.fileSize = cur.getLong(cur.getColumnIndex("e10011"));
                            t.downloadUrl = cur.getString(cur.getColumnIndex("e10012"));
                            t.downloadCount = cur.getInt(cur.getColumnIndex("e10013"));
                            t.keywords = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10014")));
                            t.iconUrl = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10015")));
                            t.description = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10016")));
                            t.newFlag = cur.getInt(cur.getColumnIndex("e10017"));
                            t.featuredFlag = cur.getInt(cur.getColumnIndex("e10018"));
                            t.rating = cur.getInt(cur.getColumnIndex("e10019"));
                            t.score = cur.getInt(cur.getColumnIndex("e10020"));
                            t.commentCount = cur.getInt(cur.getColumnIndex("e10021"));
                            t.screenshots = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10022")));
                            t.developer = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10023")));
                            t.changeLog = this.emptyIfNull(cur.getString(cur.getColumnIndex("e10024")));
                            t.status = cur.getInt(cur.getColumnIndex("e10025"));
                            t.category = cur.getInt(cur.getColumnIndex("e10026"));
                            t.operatorId = cur.getInt(cur.getColumnIndex("e10033"));
                            t.tableType = cur.getInt(cur.getColumnIndex("e10030"));
                            t.packagesJson = cur.getString(cur.getColumnIndex("e10035"));
                            t.listedFlag = cur.getInt(cur.getColumnIndex("e10031"));
                            t.channel = cur.getInt(cur.getColumnIndex("e10034"));
                            t.tagList = cur.getString(cur.getColumnIndex("e10032"));
                            list.add(t);
                        } while (cur.moveToNext());
                        cur.close();
                    } else {
                        list = null;
                    }
                }
            } catch (Exception e) {
                // An exception drops any rows already read and returns null.
                return tile;
            }
            if (list != null && list.size() > 0) {
                Iterator<Tile> it = list.iterator();
                while (it.hasNext()) {
                    Tile t = it.next();
                    if (t != null) {
                        // Returns from inside the loop, so parsePackages runs for one row only and
                        // the remaining list entries are dropped.
                        return GameListManager.getInstance().parsePackages(t);
                    }
                }
            }
        }
        return tile;
    }
}
