/*
 * Stores and reads per-position dilution settings (DiluteConf) in the SQLite table
 * DILUTE_POSITION_TABLE_THREE, keyed by the dilute_position column. Writes go through insert and
 * update, each wrapped in a transaction on the helper's writable database. Reads go through the
 * helper's query and map cursor columns back into DiluteConf objects or single values. insert
 * stores zero for dilute_time and auto_refresh_time and "0" for adunit_id, so those fields only
 * hold real values after a later update of the same position. insert, update and the read methods
 * catch their own exceptions and return a default instead of throwing.
 */
package com.cs.bd.mopub.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bradetro.battery.util.LogUtil;
import com.cs.bd.mopub.supply.DiluteAbTestCfg.DiluteConf;

import java.util.ArrayList;
import java.util.List;

public class DilutePositionTable {

    /**
     * Shared instance created lazily by getInstance. The constructor is also public, but every
     * instance takes its helper from AdDataBaseHelper.getInstance.
     */
    private static DilutePositionTable instance;
    private AdDataBaseHelper dbHelper;

    public DilutePositionTable(Context context) {
        dbHelper = AdDataBaseHelper.getInstance(context);
    }

    /**
     * 单例数据库访问实例取得
     *
     * @param context context of application
     */
    public synchronized static DilutePositionTable getInstance(Context context) {
        // Only the first call's context is used; later calls get the cached instance whatever
        // context they pass. The method is synchronized so two threads can't both see null and
        // build two instances.
        if (instance == null) {
            instance = new DilutePositionTable(context);
        }
        return instance;
    }

    /**
     * Adds a new row for the conf's position and returns true when no exception was thrown. It
     * doesn't check for an existing row with that position; update is the path that changes a
     * stored row.
     */
    public boolean insert(DiluteConf dilutePosition) {
        boolean result = false;

        // insert data
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = dbHelper.getWritableDatabase();
            // Inside a transaction, the insert is committed only if setTransactionSuccessful is
            // reached; an exception skips it, so endTransaction in finally rolls the row back.
            sqLiteDatabase.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("dilute_position", dilutePosition.getDilutePosition());
            values.put("dilute_num_people", dilutePosition.getDiluteNumPeople());
            values.put("not_request_interval", dilutePosition.getNotRequestInterval());
            values.put("refresh_flag", dilutePosition.getRefreshFlag());
            values.put("check_user", dilutePosition.getCheckUser());
            // Runtime fields start from zero here rather than from the conf, so a freshly inserted
            // position has no recorded dilute or refresh time.
            values.put("dilute_time", 0);
            values.put("auto_refresh_time", 0);
            values.put("video_adgroup_id", dilutePosition.getVideoGroupId());
            values.put("video_not_request_interval", dilutePosition.getVideoNotRequestInterval());
            values.put("config_control_count", dilutePosition.getControlCount());
            // Ad unit id starts as the string "0" until update writes the conf's own value.
            values.put("adunit_id", "0");
            sqLiteDatabase.insert("DILUTE_POSITION_TABLE_THREE", null, values);

            sqLiteDatabase.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            LogUtil.d("adsdk_mopub", "DilutePositionTable.inserte Exception:" + e);
            result = false;
        } finally {
            // endTransaction is guarded separately so a failure while closing the transaction is
            // only printed and doesn't replace the result already set.
            try {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.endTransaction();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the stored conf for one position, or null when no row matches or any step throws.
     */
    public DiluteConf findByPosition(int position) {
        DiluteConf dilutePosition = null;
        Cursor cursor = null;
        try {
            cursor = dbHelper
                    .query("DILUTE_POSITION_TABLE_THREE",
                            new String[]{"dilute_position",
                                    "dilute_num_people",
                                    "not_request_interval",
                                    "refresh_flag",
                                    "check_user",
                                    "dilute_time",
                                    "auto_refresh_time",
                                    "adunit_id",
                                    "video_not_request_interval",
                                    "video_adgroup_id",
                                    "config_control_count"},
                            " dilute_position = ?",
                            new String[]{"" + position}, null, null, null, null);
            // moveToFirst reads only the first matching row, so if a position were stored twice
            // the later rows are ignored.
            if (cursor != null && cursor.moveToFirst()) {
                // Constructor arguments follow DiluteConf's parameter order, not the projection
                // order; refresh_flag and video_adgroup_id are read as strings, the intervals as
                // longs.
                dilutePosition = new DiluteConf(cursor.getInt(cursor.getColumnIndex("dilute_position"))
                        , cursor.getInt(cursor.getColumnIndex("dilute_num_people"))
                        , cursor.getLong(cursor.getColumnIndex("not_request_interval"))
                        , cursor.getString(cursor.getColumnIndex("refresh_flag"))
                        , cursor.getInt(cursor.getColumnIndex("check_user"))
                        , cursor.getLong(cursor.getColumnIndex("video_not_request_interval"))
                        , cursor.getString(cursor.getColumnIndex("video_adgroup_id"))
                        , cursor.getInt(cursor.getColumnIndex("config_control_count"))
                );
                // dilute_time, auto_refresh_time and adunit_id aren't constructor arguments, so
                // they are set afterwards from the same row.
                dilutePosition.setDiluteTime(cursor.getLong(cursor.getColumnIndex("dilute_time")));
                dilutePosition.setRefreshTime(cursor.getLong(cursor.getColumnIndex("auto_refresh_time")));
                dilutePosition.setAdid(cursor.getString(cursor.getColumnIndex("adunit_id")));
            }

        } catch (Exception e) {
            e.printStackTrace();
            // An exception after the object was built still yields null, so callers never get a
            // half-filled conf.
            dilutePosition = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dilutePosition;
    }

    /**
     * Builds a conf for every row in the table, using the same column mapping as findByPosition.
     * Returns an empty list if the table is empty.
     */
    public List<DiluteConf> getAll() {
        List<DiluteConf> dilutePositions = new ArrayList<DiluteConf>();

        Cursor cursor = null;
        try {
            cursor = dbHelper
                    .query("DILUTE_POSITION_TABLE_THREE",
                            new String[]{"dilute_position",
                                    "dilute_num_people",
                                    "not_request_interval",
                                    "refresh_flag",
                                    "check_user",
                                    "dilute_time",
                                    "auto_refresh_time",
                                    "adunit_id",
                                    "video_not_request_interval",
                                    "video_adgroup_id",
                                    "config_control_count"}, null, null, null, null, null, null);
            // If a row fails to map, the exception ends the loop and the list returned holds only
            // the rows read before it.
            while (cursor != null && cursor.moveToNext()) {
                DiluteConf dilutePosition = new DiluteConf(cursor.getInt(cursor.getColumnIndex("dilute_position"))
                        , cursor.getInt(cursor.getColumnIndex("dilute_num_people"))
                        , cursor.getLong(cursor.getColumnIndex("not_request_interval"))
                        , cursor.getString(cursor.getColumnIndex("refresh_flag"))
                        , cursor.getInt(cursor.getColumnIndex("check_user"))
                        , cursor.getLong(cursor.getColumnIndex("video_not_request_interval"))
                        , cursor.getString(cursor.getColumnIndex("video_adgroup_id"))
                        , cursor.getInt(cursor.getColumnIndex("config_control_count"))
                );
                dilutePosition.setDiluteTime(cursor.getLong(cursor.getColumnIndex("dilute_time")));
                dilutePosition.setRefreshTime(cursor.getLong(cursor.getColumnIndex("auto_refresh_time")));
                dilutePosition.setAdid(cursor.getString(cursor.getColumnIndex("adunit_id")));

                dilutePositions.add(dilutePosition);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dilutePositions;
    }

    /**
     * Returns the refresh_flag of a position as an int, or 0 when the position is missing or the
     * query fails. The column is read here with getInt, while findByPosition reads it with
     * getString.
     */
    public int getRefreshFlag(int position) {
        int flag = 0;
        Cursor cursor = null;
        try {
            cursor = dbHelper
                    .query("DILUTE_POSITION_TABLE_THREE",
                            new String[]{"refresh_flag"},
                            " dilute_position = ?",
                            new String[]{"" + position}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                flag = cursor.getInt(cursor.getColumnIndex("refresh_flag"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * Returns check_user for a position; the default is 1, not 0, so a missing row or a failed
     * query yields 1.
     */
    public int getCheckUser(int position) {
        int checkUser = 1;
        Cursor cursor = null;
        try {
            cursor = dbHelper
                    .query("DILUTE_POSITION_TABLE_THREE",
                            new String[]{"check_user"},
                            " dilute_position = ?",
                            new String[]{"" + position}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                checkUser = cursor.getInt(cursor.getColumnIndex("check_user"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return checkUser;

    }

    /**
     * Returns dilute_num_people for a position, or 0 when the position is missing or the query
     * fails.
     */
    public int getDiluteNumPeople(int position) {
        int flag = 0;
        Cursor cursor = null;
        try {
            cursor = dbHelper
                    .query("DILUTE_POSITION_TABLE_THREE",
                            new String[]{"dilute_num_people"},
                            " dilute_position = ?",
                            new String[]{"" + position}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                flag = cursor.getInt(cursor.getColumnIndex("dilute_num_people"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * Returns config_control_count for a position; when no row matches or the query fails, the
     * result is 99999, e.g. an unknown position 7 gives 99999 instead of 0.
     */
    public int getConfigControlCount(int position) {
        int count = 99999;
        Cursor cursor = null;
        try {
            cursor = dbHelper
                    .query("DILUTE_POSITION_TABLE_THREE",
                            new String[]{"config_control_count"},
                            " dilute_position = ?",
                            new String[]{"" + position}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("config_control_count"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Lists the dilute_position value of every row in cursor order; empty when the table is empty
     * or the query throws.
     */
    public List<Integer> getAllPositions() {
        List<Integer> positions = new ArrayList<Integer>();

        Cursor cursor = null;
        try {
            cursor = dbHelper.query("DILUTE_POSITION_TABLE_THREE",
                    new String[]{"dilute_position"}, null, null, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                positions.add(cursor.getInt(cursor.getColumnIndex("dilute_position")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return positions;
    }

    /**
     * Rewrites every column, including the runtime times and ad unit id, of the rows whose
     * dilute_position equals the conf's position. A null conf returns false without touching the
     * database.
     */
    public boolean update(DiluteConf dilutePosition) {
        boolean updateStatus = false;
        if (dilutePosition == null) {
            return updateStatus;
        }
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("dilute_position", dilutePosition.getDilutePosition());
            values.put("dilute_num_people", dilutePosition.getDiluteNumPeople());
            values.put("not_request_interval", dilutePosition.getNotRequestInterval());
            values.put("refresh_flag", dilutePosition.getRefreshFlag());
            values.put("check_user", dilutePosition.getCheckUser());
            values.put("dilute_time", dilutePosition.getDiluteTime());
            values.put("auto_refresh_time", dilutePosition.getRefreshTime());
            values.put("adunit_id", dilutePosition.getAdid());
            values.put("video_adgroup_id", dilutePosition.getVideoGroupId());
            values.put("video_not_request_interval", dilutePosition.getVideoNotRequestInterval());
            values.put("config_control_count", dilutePosition.getControlCount());
            // The position is turned into a string selection argument, e.g. position 3 becomes
            // "3", and the key column is rewritten with the same value it is matched on.
            sqLiteDatabase.update("DILUTE_POSITION_TABLE_THREE", values,
                    " dilute_position =? ",
                    new String[]{"" + dilutePosition.getDilutePosition()});

            sqLiteDatabase.setTransactionSuccessful();
            // True means no exception was thrown; it is also true when no row had that position
            // and nothing changed.
            updateStatus = true;
        } catch (Exception e) {
            LogUtil.logMessage("DiluteUserTable.update Exception:" + e);
            updateStatus = false;
        } finally {
            try {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.endTransaction();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return updateStatus;
    }

    /**
     * Removes every row. It returns true only when at least one row was deleted, so an already
     * empty table gives false.
     */
    public boolean deleteAll() {
        LogUtil.log("mopub_dilute", "DilutePositionTable--deleteAll!");
        return dbHelper.delete("DILUTE_POSITION_TABLE_THREE", null, null) > 0;
    }

}
