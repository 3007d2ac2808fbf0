/*
 * Opens or creates a SQLite database file named download.db under the directory that
 * FileUtils.getDbDir() returns, at schema version 1, and builds one downloadinfo table on first
 * creation. The public COLUMN_* strings name that table's columns, so code that reads and writes
 * rows can use the same names. onUpgrade has an empty body, so raising the version number changes
 * no schema on its own.
 */
package com.telvitra.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvitra.cool.FileUtils;

import java.io.File;

public class DownloadDbHelper extends SQLiteOpenHelper {

	/**
	 * These names are public and not final, so any code can reassign them, and onCreate reads
	 * whatever values they hold when it runs.
	 */
	public static String COLUMN_ID = "id";
	public static String COLUMN_URL = "url";
	public static String COLUMN_NAME = "name";
	public static String COLUMN_LOCAL_FILE = "localfile";
	public static String COLUMN_TMP_FILE = "tmpfile";
	public static String COLUMN_STATUS = "status";
	public static String COLUMN_SUPPORT_RANGE = "supportranage";
	public static String COLUMN_CUR_POS = "curpos";
	public static String COLUMN_SIZE = "size";
	public static String COLUMN_CREATE_TIME = "createtime";
	public static String COLUMN_FINISH_TIME = "finishtime";
	public static String COLUMN_GAME_ID = "gameid";
	public static String COLUMN_GAME_NAME = "gamename";
	public static String COLUMN_GAME_VER = "gamever";
	public static String COLUMN_GAME_ICON = "gameicon";
	public static String COLUMN_GAME_MD5 = "gamemd5";
	public static String COLUMN_SHOW_NOTIFICATION = "shownotification";
	public static String COLUMN_SHOW_IN_TABLE = "showintable";
	public static String COLUMN_OVERWRITE = "overwrite";

	public DownloadDbHelper(Context context) {
		// The null factory argument makes SQLiteOpenHelper use the default cursor factory, and the
		// path is the plain concatenation of directory, separator and file name.
		super(context, FileUtils.getDbDir() + File.separator + "download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		String sql = "";

		// IF NOT EXISTS keeps the statement from failing if a downloadinfo table is already in the
		// file.
		sql = "create table IF NOT EXISTS downloadinfo(";

		// Every column has a default, '0' for the int(11) columns and '' for the text ones, so an
		// insert that leaves a column out stores zero or an empty string. SQLite gives int(11)
		// integer affinity because the type name contains INT. The curpos and size byte counts are
		// declared as text.
		sql += "'" + COLUMN_ID + "' "
				+ "int(11) DEFAULT '0',"

				+ "`" + COLUMN_URL + "` "
				+ "text DEFAULT '',"

				 + "`" + COLUMN_NAME + "` "
				 + "text DEFAULT '',"

				+ "`" + COLUMN_LOCAL_FILE + "` "
				+ "text DEFAULT '',"

				 + "`" + COLUMN_TMP_FILE + "` "
				 + "text DEFAULT '',"

				 + "'" + COLUMN_STATUS + "' "
				 
				 + "int(11) DEFAULT '0',"

				 + "'" + COLUMN_SUPPORT_RANGE + "' "
				 
				 + "int(11) DEFAULT '0',"

				 + "'" + COLUMN_CUR_POS + "' "
				 
				 + "text DEFAULT '',"

				 + "'" + COLUMN_SIZE + "' "
				 
				 + "text DEFAULT '',"

				 + "`" + COLUMN_CREATE_TIME + "` "				 
				 + "text DEFAULT '',"

				 + "`" + COLUMN_FINISH_TIME + "` "
				 + "text DEFAULT '',"

				 + "'" + COLUMN_GAME_ID + "' "
				 + "int(11) DEFAULT '0',"

				 + "`" + COLUMN_GAME_NAME + "` "
				 + "text DEFAULT '',"

				 + "`" + COLUMN_GAME_VER + "` "
				 + "text DEFAULT '',"

				 + "`" + COLUMN_GAME_ICON + "` "
				 + "text DEFAULT '',"

				 + "`" + COLUMN_GAME_MD5 + "` "
				 + "text DEFAULT '',"

				 + "'" + COLUMN_SHOW_NOTIFICATION + "' "
				 + "int(11) DEFAULT '0',"

				 + "'" + COLUMN_SHOW_IN_TABLE + "' "
				 + "int(11) DEFAULT '0',"

				 + "'" + COLUMN_OVERWRITE + "' "
				 + "int(11) DEFAULT '0'"+
				 ");";

		// SQLiteOpenHelper calls onCreate only when the database file has no schema version yet,
		// so this runs once per new file.
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
