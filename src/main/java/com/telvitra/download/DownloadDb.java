/*
 * Persists download tasks in the downloadinfo table and rebuilds them on load, through one shared
 * instance whose writable database is opened once from DownloadDbHelper. loadTasks turns every row
 * into a DownloadTask keyed by URL and reports the largest id it read. insertTask and updateTask
 * write the same column set from a task, and deleteTask removes a row by id. Every task read or
 * write on downloadinfo holds the static lock that also guards creation of the instance.
 * getGameInfo reads a single row from a separate database opened through GameDbHelper and does not
 * take the lock.
 */
package com.telvitra.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telvitra.application.TelviTra;
import com.telvitra.cool.GameDbHelper;
import com.telvitra.cool.game.Tile;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class DownloadDb {
    /**
     * Opened once in the constructor. Each task method checks it for null first and then returns
     * an empty map or -1 instead of touching SQLite.
     */
    private SQLiteDatabase database = null;

    /**
     * Guards both the creation of instance and each read or write of downloadinfo, so statements
     * from different threads never interleave.
     */
    private static final Object lock = new Object();
    private static DownloadDb instance = null;

    /**
     * Uses the application object from TelviTra as the context, so TelviTra.getInstance() must
     * already return it when getInstance is first called.
     */
    private DownloadDb() {
        database = new DownloadDbHelper(TelviTra.getInstance()).getWritableDatabase();
    }

    /**
     * Both the class monitor and lock are held, so the instance is created once even if several
     * threads make the first call together.
     */
    public static synchronized DownloadDb getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new DownloadDb();
            }
            return instance;
        }
    }

    /**
     * Returns -2 when there is no database, otherwise the row id from SQLiteDatabase.insert, which
     * is -1 when the insert fails.
     */
    private long insertRow(SQLiteDatabase db, String table, String nullColumnHack,
                           ContentValues values) {
        if (db == null) {
            return -2L;
        } else {
            return db.insert(table, nullColumnHack, values);
        }
    }

    /**
     * Returns -2 without a database, otherwise the number of rows changed.
     */
    private int updateRow(SQLiteDatabase db, String table, ContentValues values,
                          String whereClause, String[] whereArgs) {
        if (db == null) {
            return -2;
        } else {
            return db.update(table, values, whereClause, whereArgs);
        }
    }

    /**
     * Returns -2 without a database, otherwise the number of rows removed.
     */
    private int deleteRow(SQLiteDatabase db, String table, String whereClause,
                          String[] whereArgs) {
        if (db == null) {
            return -2;
        } else {
            return db.delete(table, whereClause, whereArgs);
        }
    }

    /**
     * maxId is an out parameter whose first slot receives the largest taskId read; for example,
     * rows with ids 3, 7 and 5 give 7. When the database is missing or the table is empty, maxId
     * keeps whatever the caller put in it, so callers must pre-fill it.
     */
    public Map<String, DownloadTask> loadTasks(int[] maxId) {
        Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

        try {
            synchronized (lock) {
                if (database != null) {
                    Cursor cursor = database.rawQuery("SELECT * From downloadinfo", null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int curMaxId = 0;
                            do {
                                try {
                                    // Each row is parsed inside its own try, so a row whose
                                    // columns fail to read or parse is skipped and the remaining
                                    // rows still load.
                                    DownloadTask task = new DownloadTask();
                                    task.taskId = cursor.getInt(cursor
                                            .getColumnIndex(DownloadDbHelper.COLUMN_ID));
                                    task.url = cursor.getString(cursor
                                            .getColumnIndex(DownloadDbHelper.COLUMN_URL));
                                    task.fileName = cursor.getString(cursor
                                            .getColumnIndex(DownloadDbHelper.COLUMN_NAME));
                                    task.savePath = cursor
                                            .getString(cursor
                                                    .getColumnIndex(DownloadDbHelper.COLUMN_LOCAL_FILE));
                                    task.tempPath = cursor
                                            .getString(cursor
                                                    .getColumnIndex(DownloadDbHelper.COLUMN_TMP_FILE));
                                    task.status = cursor.getInt(cursor
                                            .getColumnIndex(DownloadDbHelper.COLUMN_STATUS));
                                    // Every stored status other than 3 and 5 is reset to 0
                                    if (task.status != 3 && task.status != 5) {
                                        task.status = 0;
                                    }
                                    task.resumable = cursor
                                            .getInt(cursor
                                                    .getColumnIndex(DownloadDbHelper.COLUMN_SUPPORT_RANGE));
                                    // Byte counts are stored as text because insertTask writes
                                    // downloadedBytes + "", so "1048576" parses back to 1048576L.
                                    // A non-numeric string throws, and the row is then skipped.
                                    task.downloadedBytes = Long
                                            .parseLong(cursor.getString(cursor
                                                    .getColumnIndex(DownloadDbHelper.COLUMN_CUR_POS)));
                                    task.totalBytes = Long.parseLong(cursor.getString(cursor
                                            .getColumnIndex(DownloadDbHelper.COLUMN_SIZE)));
                                    // Speed is not stored and is set to zero for every loaded
                                    // task.
                                    task.speed = 0L;

                                    // The pattern must match the one used in insertTask and
                                    // updateTask. An empty stored string stands for a missing time
                                    // and becomes null, as for the finishTime of an unfinished
                                    // task.
                                    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    String startDateStr = cursor.getString(cursor
                                            .getColumnIndex(DownloadDbHelper.COLUMN_CREATE_TIME));
                                    String finishDateStr = cursor.getString(cursor
                                            .getColumnIndex(DownloadDbHelper.COLUMN_FINISH_TIME));
                                    task.startTime = TextUtils.isEmpty(startDateStr) ? null : sdf.parse(startDateStr);
                                    task.finishTime = TextUtils.isEmpty(finishDateStr) ? null : sdf.parse(finishDateStr);

                                    task.gameId = cursor.getInt(cursor.getColumnIndex(DownloadDbHelper.COLUMN_GAME_ID));
                                    task.title = cursor.getString(cursor.getColumnIndex(DownloadDbHelper.COLUMN_GAME_NAME));
                                    task.icon = cursor.getString(cursor.getColumnIndex(DownloadDbHelper.COLUMN_GAME_ICON));
                                    // These column-to-field pairings must stay identical to those
                                    // in insertTask and updateTask; otherwise values land in
                                    // different fields after a reload.
                                    task.packageName = cursor.getString(cursor.getColumnIndex(DownloadDbHelper.COLUMN_GAME_VER));
                                    task.version = cursor.getString(cursor.getColumnIndex(DownloadDbHelper.COLUMN_GAME_MD5));
                                    // Flags are stored as 1 or 0, and any stored value other than
                                    // 1 reads back as false.
                                    task.showNotification = cursor.getInt(cursor.getColumnIndex(DownloadDbHelper.COLUMN_SHOW_NOTIFICATION)) == 1;
                                    task.allowOverwrite = cursor.getInt(cursor.getColumnIndex(DownloadDbHelper.COLUMN_SHOW_IN_TABLE)) == 1;
                                    task.useTempFile = cursor.getInt(cursor.getColumnIndex(DownloadDbHelper.COLUMN_OVERWRITE)) == 1;

                                    // A later row with the same URL replaces the earlier one in
                                    // the map, but its id still counts toward the maximum.
                                    tasks.put(task.url, task);
                                    if (task.taskId > curMaxId) {
                                        curMaxId = task.taskId;
                                    }
                                } catch (Exception e) {
                                }
                            } while (cursor.moveToNext());
                            maxId[0] = curMaxId;
                        }

                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
        }

        return tasks;
    }

    /**
     * Writes every persisted field of task as a new row, including taskId as the id column.
     * Returns the new row id, or -1 when the database or task is null.
     */
    public long insertTask(DownloadTask task) {
        long rowid = -1;
        if (database == null || task == null) {
            return rowid;
        } else {
            synchronized (lock) {
                ContentValues values = new ContentValues();
                values.put(DownloadDbHelper.COLUMN_ID, task.taskId);
                values.put(DownloadDbHelper.COLUMN_URL, task.url);
                values.put(DownloadDbHelper.COLUMN_NAME, task.fileName);
                values.put(DownloadDbHelper.COLUMN_LOCAL_FILE, task.savePath);
                values.put(DownloadDbHelper.COLUMN_TMP_FILE, task.tempPath);
                values.put(DownloadDbHelper.COLUMN_STATUS, task.status);
                values.put(DownloadDbHelper.COLUMN_SUPPORT_RANGE, task.resumable);
                // Byte counts are stored as decimal strings, which loadTasks parses back with
                // Long.parseLong.
                values.put(DownloadDbHelper.COLUMN_CUR_POS, task.downloadedBytes + "");
                values.put(DownloadDbHelper.COLUMN_SIZE, task.totalBytes + "");

                // A new formatter is made on each call. A null time is stored as an empty string
                // so that loadTasks restores it as null.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                values.put(DownloadDbHelper.COLUMN_CREATE_TIME, task.startTime == null ? "" : sdf.format(task.startTime));
                values.put(DownloadDbHelper.COLUMN_FINISH_TIME, task.finishTime == null ? "" : sdf.format(task.finishTime));
                values.put(DownloadDbHelper.COLUMN_GAME_ID, task.gameId);
                values.put(DownloadDbHelper.COLUMN_GAME_NAME, task.title);
                values.put(DownloadDbHelper.COLUMN_GAME_ICON, task.icon);
                values.put(DownloadDbHelper.COLUMN_GAME_VER, task.packageName);
                values.put(DownloadDbHelper.COLUMN_GAME_MD5, task.version);
                values.put(DownloadDbHelper.COLUMN_SHOW_NOTIFICATION, task.showNotification ? 1 : 0);
                values.put(DownloadDbHelper.COLUMN_SHOW_IN_TABLE, task.allowOverwrite ? 1 : 0);
                values.put(DownloadDbHelper.COLUMN_OVERWRITE, task.useTempFile ? 1 : 0);

                rowid = insertRow(database, "downloadinfo", null, values);
            }
        }
        return rowid;
    }

    /**
     * Rewrites all columns of the row whose id equals task.taskId and returns the number of rows
     * changed, which is 0 when no such row exists. Returns -1 when the database or task is null.
     */
    public int updateTask(DownloadTask task) {
        int rows = -1;
        if (database == null || task == null) {
            return rows;
        } else {
            synchronized (lock) {
                ContentValues values = new ContentValues();
                values.put(DownloadDbHelper.COLUMN_ID, task.taskId);
                values.put(DownloadDbHelper.COLUMN_URL, task.url);
                values.put(DownloadDbHelper.COLUMN_NAME, task.fileName);
                values.put(DownloadDbHelper.COLUMN_LOCAL_FILE, task.savePath);
                values.put(DownloadDbHelper.COLUMN_TMP_FILE, task.tempPath);
                values.put(DownloadDbHelper.COLUMN_STATUS, task.status);
                values.put(DownloadDbHelper.COLUMN_SUPPORT_RANGE, task.resumable);
                values.put(DownloadDbHelper.COLUMN_CUR_POS, task.downloadedBytes + "");
                values.put(DownloadDbHelper.COLUMN_SIZE, task.totalBytes + "");

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                values.put(DownloadDbHelper.COLUMN_CREATE_TIME, task.startTime == null ? "" : sdf.format(task.startTime));
                values.put(DownloadDbHelper.COLUMN_FINISH_TIME, task.finishTime == null ? "" : sdf.format(task.finishTime));
                values.put(DownloadDbHelper.COLUMN_GAME_ID, task.gameId);
                values.put(DownloadDbHelper.COLUMN_GAME_NAME, task.title);
                values.put(DownloadDbHelper.COLUMN_GAME_ICON, task.icon);
                values.put(DownloadDbHelper.COLUMN_GAME_VER, task.packageName);
                values.put(DownloadDbHelper.COLUMN_GAME_MD5, task.version);
                values.put(DownloadDbHelper.COLUMN_SHOW_NOTIFICATION, task.showNotification ? 1 : 0);
                values.put(DownloadDbHelper.COLUMN_SHOW_IN_TABLE, task.allowOverwrite ? 1 : 0);
                values.put(DownloadDbHelper.COLUMN_OVERWRITE, task.useTempFile ? 1 : 0);

                // The id is bound as a string argument, so taskId 8 becomes "8".
                rows = updateRow(database, "downloadinfo", values,
                        DownloadDbHelper.COLUMN_ID + " = ?", new String[]{task.taskId + ""});
            }
        }
        return rows;
    }

    /**
     * Removes the row with this id and returns the count removed, which is 0 for an unknown id, or
     * -1 without a database.
     */
    public int deleteTask(int id) {
        int rows = -1;
        if (database == null) {
            return rows;
        } else {
            synchronized (lock) {
                rows = deleteRow(database, "downloadinfo",
                        DownloadDbHelper.COLUMN_ID + " = ?", new String[]{id + ""});
            }
        }
        return rows;
    }

    /**
     * Looks up the row in table e1 whose e10003 column equals id and copies five of its columns
     * into a new Tile. Only the first matching row is used. Returns null when the database is
     * null, no row matches, or a column read throws.
     */
    public Tile getGameInfo(int id) {
        Tile f = null;
        // Opened on every call through GameDbHelper, apart from the downloadinfo database and
        // outside lock.
        SQLiteDatabase db = new GameDbHelper(TelviTra.getInstance().getApplicationContext()).getWritableDb();
        if (db != null) {
            // Because id is an int, concatenating it puts only digits, with an optional leading
            // minus sign, into the SQL text.
            Cursor cursor = db.rawQuery("SELECT * From e1 WHERE e10003 = " + id, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        f = new Tile();
                        f.score = cursor.getInt(cursor.getColumnIndex("e10003"));
                        f.tag = cursor.getString(cursor.getColumnIndex("e10004"));
                        f.title = cursor.getString(cursor.getColumnIndex("e10006"));
                        f.name = cursor.getString(cursor.getColumnIndex("e10015"));
                        f.label = cursor.getString(cursor.getColumnIndex("e10012"));
                    }
                } catch (Exception e) {
                    f = null;
                } finally {
                    // The finally block closes the cursor whether or not a column read threw.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return f;
    }
}
