/*
 * Defines a SQLite table of double-valued weights for communication mode, WiFi, GPRS, brightness,
 * Bluetooth, auto-sync and GPS, plus an int id, and reads and writes its rows through the content
 * resolver at BatteryBoosterProvider.switcherLevelPerMinUri. Callers can read all rows as maps
 * keyed by the column constants, count the rows, insert a row with an id they choose, or delete
 * the row with id 0 and shift every remaining id down by one.
 */
package com.bradetro.battery.entity.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bradetro.battery.engine.provider.BatteryBoosterProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SwitcherWeightTable {
    // 表的名称
    public static final String TABLE_NAME = "switcher_level_per_min";
    // 编号
    public static final String ID = "id";
    //通信模式
    public static final String COMM_MODE = "comm_mode";
    //WiFi
    public static final String WIFI = "wifi";
    //GPRS
    public static final String GPRS = "gprs";
    //亮度
    public static final String BRIGHTNESS = "brightness";
    //蓝牙开关
    public static final String BLUETOOTH = "bluetooth";
    //自动同步开关
    public static final String AUTOSYNC = "autosync";
    //GPS
    public static final String GPS = "gps";


    /**
     * The id column has no primary key or unique constraint, so nothing in the table stops two
     * rows from sharing an id. The table name is wrapped in double quotes as a SQL identifier.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + "\"" + TABLE_NAME + "\"" + "( " +
            ID + " int," +
            COMM_MODE + " double, " +
            WIFI + " double," +
            GPRS + "  double," +
            BRIGHTNESS + " double ," +
            BLUETOOTH + " double ," +
            AUTOSYNC + " double ," +
            GPS + " double)" 
            ;

    /**
     * 获取权重表中的权重列表
     */
    public static ArrayList<Map<String,Double>> getSwitcherLevelPerMinList(Context context) {
        // Gets one HashMap per row, keyed by the same column constants, so callers read values
        // with, for example, map.get(SwitcherWeightTable.WIFI).
        ArrayList<Map<String,Double>> list = new ArrayList<>();
        // The id column is not requested, so each map holds only the seven weights.
        String[] projection = {SwitcherWeightTable.COMM_MODE, 
                SwitcherWeightTable.WIFI, 
                SwitcherWeightTable.GPRS, 
                SwitcherWeightTable.BRIGHTNESS, 
                SwitcherWeightTable.BLUETOOTH, 
                SwitcherWeightTable.AUTOSYNC,
                SwitcherWeightTable.GPS 
        };

        Cursor cursor = null;
        try {
            // A null selection and a null sort order fetch every row, in whatever order the
            // provider returns them.
            cursor = context.getContentResolver().query(BatteryBoosterProvider.switcherLevelPerMinUri,
                    projection, null, null, null);
            // A null cursor or zero rows makes the method return null rather than an empty list,
            // so callers must check for null.
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Column indexes are looked up again on every row, and each weight is read as
                    // a double.
                    double commMode = cursor.getDouble(cursor.getColumnIndex(SwitcherWeightTable.COMM_MODE));
                    double wifi = cursor.getDouble(cursor.getColumnIndex(SwitcherWeightTable.WIFI));
                    double gprs = cursor.getDouble(cursor.getColumnIndex(SwitcherWeightTable.GPRS));
                    double brightness = cursor.getDouble(cursor.getColumnIndex(SwitcherWeightTable.BRIGHTNESS));
                    double bluetooth = cursor.getDouble(cursor.getColumnIndex(SwitcherWeightTable.BLUETOOTH));
                    double autosync = cursor.getDouble(cursor.getColumnIndex(SwitcherWeightTable.AUTOSYNC));
                    double gps = cursor.getDouble(cursor.getColumnIndex(SwitcherWeightTable.GPS));

                    Map<String,Double> map = new HashMap<>();
                    map.put(COMM_MODE,commMode);
                    map.put(WIFI,wifi);
                    map.put(GPRS,gprs);
                    map.put(BRIGHTNESS,brightness);
                    map.put(BLUETOOTH,bluetooth);
                    map.put(AUTOSYNC,autosync);
                    map.put(GPS,gps);
                    list.add(map);
                    cursor.moveToNext();
                }
                // The return inside try still runs finally, so the cursor is closed before the
                // list reaches the caller.
                return list;
            } else {
                return null;
            }
        } catch (Exception e) {
            // After an exception the method falls through to return the list holding whatever rows
            // were added before the failure, possibly none.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * 获取权重表中的行数
     */
    public static int getSwitchLevelPerMinListNum(Context context) {
        Cursor cursor = null;
        try {
            // A null projection requests every column, but only the row count is used.
            cursor = context.getContentResolver().query(BatteryBoosterProvider.switcherLevelPerMinUri, null, null, null, null);
            // If the query gives a null cursor, this call throws, and the catch turns that into a
            // return of 0.
            int num = cursor.getCount();
            return num;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception, so a result of 0 can mean either an empty table or a
        // failed query.
        return 0;
    }

    /**
     * 向权重表中插入一行数据
     */
    public static Uri insertSwitchLevelPerMinTable(Context context, int id, double percentOfCommMode, 
                                                double percentOfWifi,double percentOfGPRS,double percentOfBrightness, 
                                                double percentOfBlueTooth, double percentOfAutoSync,double percentOfGPS) {
        // The id comes from the caller rather than being generated, so the caller decides each
        // row's position. The method returns the Uri that the provider's insert gives back.
        ContentValues values = new ContentValues();
        values.put(SwitcherWeightTable.ID, id);
        values.put(SwitcherWeightTable.COMM_MODE, percentOfCommMode);
        values.put(SwitcherWeightTable.WIFI, percentOfWifi);
        values.put(SwitcherWeightTable.GPRS, percentOfGPRS);
        values.put(SwitcherWeightTable.BRIGHTNESS, percentOfBrightness);
        values.put(SwitcherWeightTable.BLUETOOTH, percentOfBlueTooth);
        values.put(SwitcherWeightTable.AUTOSYNC, percentOfAutoSync);
        values.put(SwitcherWeightTable.GPS, percentOfGPS);
        return context.getContentResolver().insert(BatteryBoosterProvider.switcherLevelPerMinUri, values);
    }

    /**
     * 删除权重表第一条记录,并将其余记录的id都向前移动一位
     *
     *  @return 0表示删除不成功，否则返回最后一次删除或更新所影响的行数
     */
    public static int deleteFristRecord(Context context) {
        //删第一条
        int updatedCol = context.getContentResolver().
                delete(BatteryBoosterProvider.switcherLevelPerMinUri, ID+"=0", null);
        // The selection id=0 deletes every row whose id is 0. If none matched, nothing is
        // renumbered and 0 is returned.
        if (updatedCol==0){
            return updatedCol;
        }
        //将其余记录左移一位
        Cursor cursor = null;
        try {
            // The table is read again after the delete, so the loop sees only the remaining rows.
            cursor = context.getContentResolver().
                    query(BatteryBoosterProvider.switcherLevelPerMinUri, null, null, null, null);
            
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    int frontIndex = cursor.getInt(cursor.getColumnIndex(ID));
                    // Each remaining row moves down by one. For example, ids 1, 2, 3 become 0, 1,
                    // 2, so the next call again deletes the lowest row.
                    int backIndex = frontIndex-1;
                    ContentValues values = new ContentValues();
                    values.put(ID, backIndex);
                    // Each update overwrites updatedCol. The method therefore returns the count
                    // from the last update, or the delete count if no rows remained.
                    updatedCol = context.getContentResolver().
                            update(BatteryBoosterProvider.switcherLevelPerMinUri, values, "id="+frontIndex, null);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // An exception ends the shift loop early, and the method still returns the last count
            // stored in updatedCol.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return updatedCol;
    }
}
