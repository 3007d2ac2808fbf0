package com.telvitra.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** The game catalogue database of the running app (application.TelviTra's cool.GameDbHelper). */
public class DatabaseHelper {
    private final Context context;

    public DatabaseHelper(Context context) {
        this.context = context;
    }

    public SQLiteDatabase openDatabase() {
        return com.telvitra.application.TelviTra.getDatabase();
    }
}
