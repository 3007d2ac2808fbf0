/*
 * Opens the app's SQLite database in the directory from FileUtils.getDbDir() and creates its
 * tables and indexes when the file is first created. On every construction it also checks a
 * plain-text marker file in the same directory and may replace the database with the copy bundled
 * as a raw resource. The constructor drives all of this: the super call fixes the path and schema
 * version 1, getWritableDb opens or creates the database, and checkDatabaseVersion then deletes
 * older files. checkDatabaseVersion writes the marker if it is absent, or runs the resource copy
 * when the marker's first field exceeds 1. The marker is built from AppUtils values, so its
 * content depends on the installed channel.
 */
package com.telvitra.cool;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.telvitra.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GameDbHelper extends SQLiteOpenHelper{
    private static final String DATABASE_NAME = "db50000001";
    public static final Object LOCK = new Object();
    public static long releaseTime = 1482503030000L;
    /** Games version sent to the update server when the database has none (its release time). */
    public static final long DEFAULT_GAMES = 1482503030000L;

    public GameDbHelper(Context context) {
        super(context, FileUtils.getDbDir() + File.separator + DATABASE_NAME, null, 1);
        checkDatabaseVersion(getWritableDb(), context);
    }

    public SQLiteDatabase getWritableDb() {
        SQLiteDatabase ret = null;
        try {
            String path = FileUtils.getDbDir();
            // An empty or null directory skips opening and returns null, and any failure while
            // opening also returns null, so callers must handle null.
            if (!TextUtils.isEmpty(path)) {
                ret = getWritableDatabase();
            }
        } catch (Exception ex) {
            // ignore
        }
        return ret;
    }

    private void deleteOldFiles() {
        String oldName = "db30000001";
        // Removes the older files db30000001 and 40000001 from the database directory when they
        // exist; a failed delete is ignored.
        File oldFile = new File(FileUtils.getDbDir() + File.separator + oldName);
        if (oldFile.exists()) {
            oldFile.delete();
        }
        String oldName2 = "40000001";
        File oldFile2 = new File(FileUtils.getDbDir() + File.separator + oldName2);
        if (oldFile2.exists()) {
            oldFile2.delete();
        }
    }

    private void checkDatabaseVersion(SQLiteDatabase db, Context ctx) {
        deleteOldFiles();
        String localVersion = "60000001";
        File verFile = new File(FileUtils.getDbDir() + File.separator + localVersion);
        if (!verFile.exists()) {
            writeVersionFile(verFile);
        } else {
            String txt = readFileText(verFile);
            boolean shouldUpgrade = false;
            // Requires a bar after at least one character, so the first field is never empty.
            // parseInt sits outside any try, so a non-numeric first field throws out of the
            // constructor. Example: "1|10133|100090000|" gives 1, so no upgrade, while a first
            // field of 2 would trigger the copy.
            if (!TextUtils.isEmpty(txt) && txt.indexOf("|") > 0) {
                String[] parts = txt.split("\\|");
                int currentVer = Integer.parseInt(parts[0]);
                if (1 < currentVer) {
                    shouldUpgrade = true;
                }
            }
            if (shouldUpgrade) {
                // The marker is rewritten only after the copy succeeds, so a copy that fails is
                // attempted again on the next start. The helper is closed first so that no open
                // connection keeps using the file being replaced.
                close();
                try {
                    FileUtils.copyRawResource(R.raw.db50000001, FileUtils.getDbDir() + "/" + "db50000001", ctx);
                    deleteFile(verFile);
                    writeVersionFile(verFile);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    deleteFile(new File(FileUtils.getDbDir() + "/" + "db50000001"));
                }
            }
        }
    }

    private void writeVersionFile(File f) {
        FileOutputStream os = null;
        try {
            // Overwrites the marker. If an exception occurs, the file may be left empty or partly
            // written, and the error is only printed.
            os = new FileOutputStream(f);
            os.write(buildVersionString().getBytes());
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void deleteFile(File f) {
        f.delete();
    }

    private String readFileText(File f) {
        String s = null;
        FileInputStream fs = null;
        ByteArrayOutputStream os = null;
        try {
            // Returns the whole file as text in the platform default charset, or null if reading
            // fails; checkDatabaseVersion treats null as no upgrade.
            os = new ByteArrayOutputStream();
            fs = new FileInputStream(f);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = fs.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            s = os.toString();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return s;
    }

    private String buildVersionString() {
        StringBuilder builder = new StringBuilder();
        // With the default channel this produces "1|10133|100090000|". Because the leading field
        // is 1, a marker written here never meets the above-1 upgrade test by itself.
        builder.append(1).append("|")
               .append(AppUtils.getAppId()).append("|")
               .append(AppUtils.getChannel()).append("|");
        return builder.toString();
    }
    /**
     * SQLiteOpenHelper calls this only when the database file has no schema version yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops only e1. i1 survives because createTables creates it with IF NOT EXISTS, and e1's
        // indexes are removed with the dropped table, so recreating them does not collide.
        dropTables(db);
        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS e1 (_id INTEGER PRIMARY KEY AUTOINCREMENT,e10001 TEXT,e10030 INTEGER,e10033 INTEGER,e10002 INTEGER,e10003 TEXT,e10004 TEXT,e10005 TEXT,e10006 TEXT,e10007 TEXT,e10008 TEXT,e10009 TEXT,e10010 TEXT,e10011 TEXT,e10012 TEXT,e10013 TEXT,e10014 TEXT,e10015 TEXT,e10016 TEXT,e10017 TEXT,e10018 TEXT,e10019 TEXT,e10020 TEXT,e10021 TEXT,e10035 TEXT,e10022 TEXT,e10023 TEXT,e10024 TEXT,e10025 TEXT,e10026 TEXT,e10028 TEXT,e10029 TEXT,e10027 TEXT)";
        db.execSQL(sql);
        // The index statements lack IF NOT EXISTS, so createTables must run only when e1 and its
        // indexes are absent, as in onCreate or after dropTables.
        String indexSql1 = "CREATE INDEX idx_gameinfo_id ON e1 (e10001)";
        db.execSQL(indexSql1);
        String indexSql2 = "CREATE INDEX idx_gameinfo_tableid ON e1 (e10030)";
        db.execSQL(indexSql2);
        String indexSql3 = "CREATE INDEX idx_gameinfo_version_code ON e1 (e10005)";
        db.execSQL(indexSql3);
        String indexSql4 = "CREATE INDEX idx_gameinfo_pkg_name ON e1 (e10008)";
        db.execSQL(indexSql4);
        String indexSql5 = "CREATE INDEX idx_gameinfo_md6 ON e1 (e10010)";
        db.execSQL(indexSql5);
        String indexSql6 = "CREATE INDEX idx_gameinfo_gameid ON e1 (e10003)";
        db.execSQL(indexSql6);
        // A separate table with two text columns, which dropTables leaves in place.
        String banner = "CREATE TABLE IF NOT EXISTS i1 (_id INTEGER PRIMARY KEY AUTOINCREMENT,i10001 TEXT,i10002 TEXT)";
        db.execSQL(banner);
    }

    private void dropTables(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS e1";
        db.execSQL(sql);
    }
}
