/*
 * Wraps two SQLite databases in the app's private storage. The main one is opened by open and used
 * through query and viewData, which bind arguments. The temporary one is opened by openTemp and
 * used through queryTemp, viewDataTemp and closeTemp. Each field stays null until its open method
 * runs, so that call has to come first.
 */
package com.draderex.android.customcolorpicker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Runs statements on the main palette database, ccpDB.sqlite, which the backup uploads, and on
 * the temporary database that an import reads, which holds a restored backup of the same schema.
 */
public class DBManager {
    public static final String DB_NAME = "ccpDB.sqlite";
    public static final String TEMP_DB_NAME = "ccpTemp.sqlite";

    private final Context context;
    private SQLiteDatabase database;
    private SQLiteDatabase tempDatabase;

    public DBManager(Context context) {
        this.context = context;
    }

    public void open() {
        database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    /** Runs one statement; each ? in it takes the next value. */
    public void query(String sql, Object... args) {
        // execSQL returns nothing, so SELECT statements belong in viewData.
        database.execSQL(sql, args);
    }

    public Cursor viewData(String sql, String... args) {
        // The caller owns the returned cursor and must close it.
        return database.rawQuery(sql, args);
    }

    public void openTemp() {
        tempDatabase = context.openOrCreateDatabase(TEMP_DB_NAME, Context.MODE_PRIVATE, null);
    }

    public void queryTemp(String sql) {
        // Takes no arguments, so the statement runs exactly as given.
        tempDatabase.execSQL(sql);
    }

    public Cursor viewDataTemp(String sql) {
        return tempDatabase.rawQuery(sql, null);
    }

    /** Closes the temporary database; a second call does nothing. */
    public void closeTemp() {
        // If openTemp was never called, tempDatabase is null and this throws.
        if (tempDatabase.isOpen()) tempDatabase.close();
    }
}
