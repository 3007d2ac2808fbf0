/*
 * Opens the message module's SQLite database and creates two tables: one for messages with sender,
 * receiver, type, status and ids, and one holding avatar blobs per sender. The version comes from
 * Constant.VERSION, and any version change empties both tables.
 */
package com.telvitra.msg.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

  private static final String name 		= "msg_45.db";
  private static final int version      = Constant.VERSION;
  public static final String TABLE_MSG  = "msg";
  public static final String TABLE_AVATAR = "avatar";
  
  public DBHelper(Context context) {
    super(context, name, null, version);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // IF NOT EXISTS lets onCreate run again from onUpgrade without failing.
    db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MSG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, sender TEXT, type INTEGER, content TEXT, msgId INTEGER, recver TEXT, status INTEGER, localId INTEGER)");
    db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_AVATAR + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, sender TEXT, avatar BLOB)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Both tables are dropped before they are recreated, so every upgrade discards all stored rows
    // rather than migrating them.
    db.execSQL("DROP TABLE " + TABLE_MSG);
    db.execSQL("DROP TABLE " + TABLE_AVATAR);
    
    onCreate(db);
  }

}
