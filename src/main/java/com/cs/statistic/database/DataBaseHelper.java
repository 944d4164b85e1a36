/*
 * A singleton SQLite helper that creates the two tables and wraps query, insert, delete and update
 * on whichever table is named.
 */
package com.cs.statistic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The statistics SDK's database, opened in the process that runs its provider. statistics_new
 * holds the rows waiting for upload (data is the whole upload line), key_value the ids.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "statistic_sdk.db";
    /**
     * Version 1 and an empty onUpgrade, so no migration exists.
     */
    private static final int DB_VERSION = 1;

    private static DataBaseHelper sInstance;

    private DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Uses the application context, and only the first call's context matters.
     */
    public static synchronized DataBaseHelper createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataBaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT means an _id is never reused, so ascending _id stays oldest first even
        // after deletes. time holds epoch milliseconds.
        db.execSQL("CREATE TABLE IF NOT EXISTS statistics_new ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL, time INTEGER)");
        // key is the primary key, so the replace done in insert keeps one row per key.
        db.execSQL("CREATE TABLE IF NOT EXISTS key_value (key TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String table, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // There is no grouping; a sortOrder such as "_id ASC LIMIT 100" also carries the row
        // limit.
        return getReadableDatabase().query(table, projection, selection, selectionArgs, null, null,
                sortOrder);
    }

    /**
     * A row whose key already exists replaces the old one, so key_value keeps one value per key.
     */
    public long insert(String table, ContentValues values) {
        // Returns the new row id, or -1 on failure. Because statistics_new ids are generated, the
        // replace only matters for key_value.
        return getWritableDatabase().insertWithOnConflict(table, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int delete(String table, String selection, String[] selectionArgs) {
        // Returns the number of rows deleted.
        return getWritableDatabase().delete(table, selection, selectionArgs);
    }

    public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed.
        return getWritableDatabase().update(table, values, selection, selectionArgs);
    }
}
