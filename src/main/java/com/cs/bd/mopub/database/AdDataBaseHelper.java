/*
 * Gives one shared SQLite helper over the ad SDK's database and creates its three tables the first
 * time the database is opened. Callers read rows with query and remove them with delete; each
 * opens the database it needs. The column names follow the fields of DiluteConf and of the two
 * request records.
 */
package com.cs.bd.mopub.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The ad SDK's request-frequency database: the dilute config per position and the request
 * counts per device (and position).
 */
public class AdDataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "adsdk_mopub.db";
    /**
     * At version 1 with an empty onUpgrade, the tables are only ever built by onCreate.
     */
    private static final int DB_VERSION = 1;

    private static AdDataBaseHelper sInstance;

    private AdDataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized AdDataBaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdDataBaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Its columns carry the names of DiluteConf's fields, including the device's dilute time,
        // refresh time and ad unit.
        db.execSQL("CREATE TABLE DILUTE_POSITION_TABLE_THREE (dilute_position INTEGER,"
                + " dilute_num_people INTEGER, not_request_interval INTEGER, refresh_flag TEXT,"
                + " check_user INTEGER, dilute_time INTEGER, auto_refresh_time INTEGER, adunit_id TEXT,"
                + " video_not_request_interval INTEGER, video_adgroup_id TEXT, config_control_count INTEGER)");
        // This table holds counts per device and position, like PositionRequestRecord; the next
        // one holds counts per device, like DeviceRequestRecord.
        db.execSQL("CREATE TABLE MOPUB_REQ_COUNT_TABLE_ADSDK (req_showCount INTEGER,"
                + " lastOneHourTime INTEGER, gaid TEXT, dilute_position INTEGER)");
        db.execSQL("CREATE TABLE MOPUB_REQ_COUNT_TABLE (req_showCount INTEGER,"
                + " lastOneHourTime INTEGER, gaid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        // Every argument passes through unchanged; the caller owns the returned cursor and must
        // close it.
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having,
                orderBy, limit);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }
}
