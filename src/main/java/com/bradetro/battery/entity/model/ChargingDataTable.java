/*
 * Stores charge-time curves through the content provider, one row per curve id with one integer
 * column per battery level. Writers fill the curve one level at a time with setLevelPointTime.
 * Readers go through a shared query that turns each row into a map keyed by column name. The value
 * 0 means "not recorded", so a curve counts as complete only when none of its 100 columns is 0.
 */
package com.bradetro.battery.entity.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bradetro.battery.engine.provider.BatteryBoosterProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The charging_time table: one row per recorded charge curve (id 0 to 10), holding the seconds
 * each level from 1 to 100 took to charge, 0 where none is recorded yet. All access goes through
 * the content provider URI.
 */
public class ChargingDataTable {
    public static final String TABLE_NAME = "charging_time";
    public static final String ID = "id";
    /**
     * Column prefix. The level number is appended, giving time_level_1 through time_level_100.
     */
    public static final String TIME_LEVEL = "time_level_";

    public static final String CREATE_TABLE;

    static {
        // Builds the schema with an id column followed by 100 integer columns that default to 0,
        // so a newly inserted row reads as an empty curve.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + TABLE_NAME + "\"( " + ID + " int");
        for (int level = 1; level <= 100; level++) {
            sql.append(", ").append(TIME_LEVEL).append(level).append(" int default 0");
        }
        CREATE_TABLE = sql.append(")").toString();
    }

    /** Stores the seconds one level of a curve took, making the curve's row when it has none. */
    public static void setLevelPointTime(Context context, int curve, int level, int seconds) {
        ContentValues values = new ContentValues();
        values.put(TIME_LEVEL + level, seconds);
        String[] args = {String.valueOf(curve)};
        // Tries an update first. When no row has that id, the update changes 0 rows and the row is
        // inserted with this one level set. For example, the first call for curve 3, level 50, 120
        // seconds creates row 3 with only time_level_50 = 120.
        if (context.getContentResolver().update(BatteryBoosterProvider.chargingTimeUri, values, ID + "=?", args) == 0) {
            values.put(ID, curve);
            context.getContentResolver().insert(BatteryBoosterProvider.chargingTimeUri, values);
        }
    }

    /** The seconds one level of a curve took; 0 when none is recorded. */
    public static int getLevelPointTime(Context context, int curve, int level) {
        Map<String, Integer> row = readCurve(context, curve);
        // A missing row yields 0, the same value an unrecorded level has in an existing row.
        return row == null ? 0 : row.get(TIME_LEVEL + level);
    }

    /** How many levels of a curve have a recorded time. */
    public static int getLevelPointNum(Context context, int curve) {
        Map<String, Integer> row = readCurve(context, curve);
        int num = 0;
        if (row != null) {
            // Every level has a key in the map, so this counts the levels whose time is not 0. A
            // curve with levels 1 to 40 filled gives 40.
            for (int seconds : row.values()) {
                if (seconds != 0) {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * The completed curves, each a map from time_level_1 ... time_level_100 to seconds. A curve
     * still being recorded has levels without a time and is left out.
     */
    public static ArrayList<Map<String, Integer>> getChargingTimeData(Context context) {
        ArrayList<Map<String, Integer>> curves = new ArrayList<>();
        for (Map<String, Integer> row : query(context, null, null)) {
            // A single unrecorded level leaves the whole curve out.
            if (!row.containsValue(0)) {
                curves.add(row);
            }
        }
        return curves;
    }

    private static Map<String, Integer> readCurve(Context context, int curve) {
        ArrayList<Map<String, Integer>> rows = query(context, ID + "=?", new String[]{String.valueOf(curve)});
        // Ids are not unique in the schema. When several rows share an id, the one the provider
        // returns first is used.
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static ArrayList<Map<String, Integer>> query(Context context, String selection, String[] args) {
        ArrayList<Map<String, Integer>> rows = new ArrayList<>();
        // Passing null as the projection returns every column. Results are sorted by id, so the
        // curves come back in id order.
        Cursor cursor = context.getContentResolver().query(BatteryBoosterProvider.chargingTimeUri,
                null, selection, args, ID);
        if (cursor == null) {
            // A null cursor is treated as an empty table.
            return rows;
        }
        try {
            while (cursor.moveToNext()) {
                Map<String, Integer> row = new HashMap<>();
                for (int level = 1; level <= 100; level++) {
                    row.put(TIME_LEVEL + level, cursor.getInt(cursor.getColumnIndex(TIME_LEVEL + level)));
                }
                rows.add(row);
            }
        } finally {
            // The cursor is closed even when reading a column throws.
            cursor.close();
        }
        return rows;
    }
}
