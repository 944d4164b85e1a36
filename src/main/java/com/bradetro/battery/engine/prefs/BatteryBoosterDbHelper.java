package com.bradetro.battery.engine.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradetro.battery.entity.model.ChargingDataTable;
import com.bradetro.battery.entity.model.SettingTable;
import com.bradetro.battery.entity.model.SwitcherOnTimeTable;
import com.bradetro.battery.entity.model.SwitcherWeightTable;

/**
 * The database behind BatteryBoosterProvider: the settings table with its default rows, and the
 * tables the time-left estimate keeps.
 */
public class BatteryBoosterDbHelper extends SQLiteOpenHelper {

    public BatteryBoosterDbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SettingTable.SQL_CREATE_TABLE);
        db.execSQL(SettingTable.SQL_INSERT_SHOW_NOTIFICATION_VALUE);
        db.execSQL(SettingTable.SQL_INSERT_POWER_LOW_TIP_VALUE);
        db.execSQL(SettingTable.SQL_INSERT_AUTO_UPDATE_VALUE);
        db.execSQL(SettingTable.SQL_INSERT_POWER_FULL_TIP_VALUE);
        db.execSQL(SettingTable.SQL_INSERT_TEMPERATURE_MARK_VALUE);
        db.execSQL(SwitcherWeightTable.CREATE_TABLE);
        db.execSQL(SwitcherOnTimeTable.CREATE_TABLE);
        db.execSQL(ChargingDataTable.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public long insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }
}
