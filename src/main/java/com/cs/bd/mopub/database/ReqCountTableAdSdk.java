/*
 * Stores and reads request counters for AdSdk frequency limiting in the
 * MOPUB_REQ_COUNT_TABLE_ADSDK table, one row per gaid and dilute_position pair, each holding a
 * count and a time. Writes go through insertReqCount or updateReqCount, each in its own
 * transaction that is rolled back if an exception occurs before the transaction is marked
 * successful. Reads map cursor rows to PositionRequestRecord objects and close the cursor in every
 * case. Every method swallows exceptions and reports failure as false, null or an empty or partial
 * list. The update only touches a row that already matches both gaid and position, so a new pair
 * must be inserted first.
 */
package com.cs.bd.mopub.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bradetro.battery.util.LogUtil;
import com.cs.bd.mopub.limit.PositionRequestRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 针对AdSdk做的限制频次做的数据库
 */
public class ReqCountTableAdSdk {

    /**
     * Used by every method: reads go through its query method, and writes open the writable
     * database through it.
     */
    private AdDataBaseHelper dbHelper;
    private static ReqCountTableAdSdk instance;

    public ReqCountTableAdSdk(Context context) {
        this.dbHelper = AdDataBaseHelper.getInstance(context);
    }

    /**
     * Lazily creates one shared instance under the class lock. The context from the first call is
     * kept and later contexts are ignored. The constructor stays public, so separate instances can
     * still be made.
     */
    public static synchronized ReqCountTableAdSdk getInstance(Context context) {
        if (instance == null) {
            instance = new ReqCountTableAdSdk(context);
        }
        return instance;
    }

    /**
     * Adds a new row from the record's four fields. A null record throws inside the try and yields
     * false. The true result only means no exception was thrown, because the row id returned by
     * insert is not examined.
     */
    public boolean insertReqCount(PositionRequestRecord requestRecord) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues cv = new ContentValues();
            cv.put("req_showCount", requestRecord.getCount());
            cv.put("lastOneHourTime", requestRecord.getTime());
            cv.put("gaid", requestRecord.getDeviceId());
            cv.put("dilute_position", requestRecord.getPosition());
            db.insert("MOPUB_REQ_COUNT_TABLE_ADSDK", null, cv);
            // Marks the transaction for commit. If any earlier step throws, this is skipped and
            // endTransaction in the finally rolls the insert back.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            LogUtil.d("adsdk_mopub", "ReqCountTableAdSdk.insertReqCountBean Exception:" + e);
        } finally {
            if (db != null) {
                try {
                    // Errors from ending the transaction are printed and dropped, so they cannot
                    // replace the value already being returned.
                    db.endTransaction();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Overwrites the counters of the row whose gaid and dilute_position match the record, writing
     * the key columns back with the same values. If no row matches, nothing changes but true is
     * still returned.
     */
    public boolean updateReqCount(PositionRequestRecord requestRecord) {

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
            cv.put("dilute_position", requestRecord.getPosition());

            // The position is bound as text, so position 3 becomes the argument "3".
            db.update("MOPUB_REQ_COUNT_TABLE_ADSDK", cv, " gaid =? and dilute_position =? ", new String[]{requestRecord.getDeviceId(), "" + requestRecord.getPosition()});
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            LogUtil.d("adsdk_mopub", "ReqCountTableAdSdk.update Exception:" + e);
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

    /**
     * Returns the first row matching both keys as a record, or null when there is no match or the
     * query throws.
     */
    public PositionRequestRecord queryByGaidAndPosition(String gaid, int dilutePosition) {
        PositionRequestRecord reqCount = null;
        Cursor c = null;
        try {
            c = dbHelper.query(
                    "MOPUB_REQ_COUNT_TABLE_ADSDK", new String[]{
                            "req_showCount",
                            "lastOneHourTime",
                            "gaid",
                            "dilute_position"
                    },
                    " gaid =? and dilute_position =? ",
                    new String[]{gaid, dilutePosition + ""},
                    null, null, null, null);


            // Only the first row is read, and any further rows for the same pair are ignored.
            if (c != null && c.moveToNext()) {
                reqCount = new PositionRequestRecord(
                        c.getInt(c.getColumnIndex("req_showCount")),
                        c.getLong(c.getColumnIndex("lastOneHourTime")),
                        c.getString(c.getColumnIndex("gaid")),
                        c.getInt(c.getColumnIndex("dilute_position"))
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
     * Collects every row for one position, giving one record per stored gaid. Returns an empty
     * list rather than null when nothing matches or the query fails.
     */
    public List<PositionRequestRecord> queryByDilutePosition(int dilutePosition) {
        List<PositionRequestRecord> requestList = new ArrayList<>();
        Cursor c = null;
        try {
            c = dbHelper.query("MOPUB_REQ_COUNT_TABLE_ADSDK", new String[]{
                            "req_showCount",
                            "lastOneHourTime",
                            "gaid",
                            "dilute_position"
                    },
                    " dilute_position = ?",
                    new String[]{dilutePosition + ""},
                    null, null, null, null);
            PositionRequestRecord reqCount;
            while (c != null && c.moveToNext()) {
                reqCount = new PositionRequestRecord(
                        c.getInt(c.getColumnIndex("req_showCount")),
                        c.getLong(c.getColumnIndex("lastOneHourTime")),
                        c.getString(c.getColumnIndex("gaid")),
                        c.getInt(c.getColumnIndex("dilute_position"))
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
     * Reads the whole table with no filter or ordering. If an exception occurs partway through,
     * the rows read so far are returned.
     */
    public List<PositionRequestRecord> queryAll() {
        List<PositionRequestRecord> requestList = new ArrayList<>();
        Cursor c = null;
        try {

            c = dbHelper.query("MOPUB_REQ_COUNT_TABLE_ADSDK", new String[]{
                            "req_showCount",
                            "lastOneHourTime",
                            "gaid",
                            "dilute_position"
                    },
                    null, null, null, null, null, null);


            while (c != null && c.moveToNext()) {
                PositionRequestRecord reqCount = new PositionRequestRecord(
                        c.getInt(c.getColumnIndex("req_showCount")),
                        c.getLong(c.getColumnIndex("lastOneHourTime")),
                        c.getString(c.getColumnIndex("gaid")),
                        c.getInt(c.getColumnIndex("dilute_position"))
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
}
