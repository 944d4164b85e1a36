/*
 * Keeps one request counter row per gaid for ChargeLocker frequency limiting in
 * MOPUB_REQ_COUNT_TABLE, storing a count and a time with it. Reads map cursor rows to
 * DeviceRequestRecord objects and close the cursor in every case. Writes run as single-statement
 * transactions that roll back on an exception. Failures are swallowed and surface as null, an
 * empty or partial list, or false. Updates match only by gaid, so a device with no row yet must be
 * inserted first.
 */
package com.cs.bd.mopub.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bradetro.battery.util.LogUtil;
import com.cs.bd.mopub.limit.DeviceRequestRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 针对ChargeLocker做的限制频次做的数据库
 */
public class ReqCountTableChargeLocker {

    private AdDataBaseHelper dbHelper;
    private static ReqCountTableChargeLocker instance;

    public ReqCountTableChargeLocker(Context context) {
        this.dbHelper = AdDataBaseHelper.getInstance(context);
    }

    /**
     * Lazily builds one shared instance under the class lock, and only the first call's context is
     * used.
     */
    public static synchronized ReqCountTableChargeLocker getInstance(Context context) {
        if (instance == null) {
            instance = new ReqCountTableChargeLocker(context);
        }
        return instance;
    }

    /**
     * Returns the first row for the gaid, or null when none exists or the query throws.
     */
    public DeviceRequestRecord queryByGaid(String gaid) {
        DeviceRequestRecord reqCount = null;
        Cursor c = null;
        try {

            // The "" + gaid concatenation turns a null gaid into the text "null", so a null
            // argument searches for that string instead of failing.
            c = dbHelper.query("MOPUB_REQ_COUNT_TABLE", new String[] {
                    "req_showCount",
                    "lastOneHourTime",
                    "gaid"
            }, " gaid = ?", new String[] { "" + gaid },
                    null, null, null, null);


            if (c != null && c.moveToNext()) {
                reqCount = new DeviceRequestRecord(
                        c.getInt(c.getColumnIndex("req_showCount")),
                        c.getLong(c.getColumnIndex("lastOneHourTime")),
                        c.getString(c.getColumnIndex("gaid"))
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return reqCount;
    }

    /**
     * Reads every row in whatever order the query yields. If an exception occurs midway, the rows
     * gathered so far are returned.
     */
    public List<DeviceRequestRecord> queryAll() {
        List<DeviceRequestRecord> requestList = new ArrayList<>();
        Cursor c = null;
        try {

            c = dbHelper.query("MOPUB_REQ_COUNT_TABLE", new String[] {
                            "req_showCount",
                            "lastOneHourTime",
                            "gaid"
                    },
                    null, null, null, null, null, null);


            while (c != null && c.moveToNext()) {
                DeviceRequestRecord reqCount = new DeviceRequestRecord(
                        c.getInt(c.getColumnIndex("req_showCount")),
                        c.getLong(c.getColumnIndex("lastOneHourTime")),
                        c.getString(c.getColumnIndex("gaid"))
                );
                requestList.add(reqCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return requestList;
    }

    /**
     * Inserts a new row from the record. A null record throws inside the try and gives false. The
     * true result only means no exception occurred, because the row id returned by insert is not
     * checked.
     */
    public boolean insertReqCount(DeviceRequestRecord requestRecord) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues cv = new ContentValues();
            cv.put("req_showCount", requestRecord.getCount());
            cv.put("lastOneHourTime", requestRecord.getTime());
            cv.put("gaid", requestRecord.getDeviceId());
            db.insert("MOPUB_REQ_COUNT_TABLE", null, cv);
            // Without this mark, endTransaction in the finally rolls the insert back.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            LogUtil.d("adsdk_mopub", "ReqCountTableChargeLocker.insertReqCountBean Exception:" + e);
        } finally {
            if (db != null) {
                try {
                    // Errors here are printed and dropped, so they cannot replace the method's
                    // result.
                    db.endTransaction();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Overwrites count and time for the row holding the record's gaid, writing the gaid back
     * unchanged. If no row matches, true is still returned.
     */
    public boolean updateReqCount(DeviceRequestRecord requestRecord) {

        if (requestRecord == null) {
            return false;
        }

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues cv = new ContentValues();
            cv.put("req_showCount", requestRecord.getCount());
            cv.put("lastOneHourTime", requestRecord.getTime());
            cv.put("gaid", requestRecord.getDeviceId());

            db.update("MOPUB_REQ_COUNT_TABLE", cv, " gaid =? ", new String[] { requestRecord.getDeviceId() });
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            LogUtil.d("adsdk_mopub", "ReqCountTableChargeLocker.update Exception:" + e);
        } finally {
            try {
                if (db != null) {
                    db.endTransaction();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
