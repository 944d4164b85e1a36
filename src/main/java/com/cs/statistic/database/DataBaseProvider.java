/*
 * Wraps the statistics provider behind a ContentResolver, so every process reaches the same store.
 * Every call catches its exceptions, logs them and falls back to null, false or an empty result.
 * StatisticsManager uses this class to store lines, read them oldest first and delete the ones it
 * has sent.
 */
package com.cs.statistic.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.cs.statistic.utiltool.UtilTool;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The statistics SDK's access to its database from any process, through StatisticContentProvider.
 * A provider that can't be reached reads as empty and stores nothing.
 */
public class DataBaseProvider {
    /**
     * Shares StatisticsManager's tag, so storage and upload logs show up together.
     */
    private static final String TAG = "StatisticsManager";

    private final ContentResolver mResolver;

    public DataBaseProvider(Context context) {
        // init runs before any URI is read. The authority is the package name plus the provider's
        // suffix.
        StatisticContentProviderImpl.init(context.getPackageName()
                + StatisticContentProviderImpl.AUTHORITY_SUFFIX);
        mResolver = context.getContentResolver();
    }

    public String queryValueByKey(String key) {
        Cursor cursor = null;
        try {
            cursor = mResolver.query(StatisticContentProviderImpl.sKeyValueUrl,
                    new String[]{"value"}, "key=?", new String[]{key}, null);
            // The key is the primary key, so at most one row comes back.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            UtilTool.log(TAG, "queryValueByKey " + key + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public void insertKeyAndValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        try {
            mResolver.insert(StatisticContentProviderImpl.sKeyValueUrl, values);
        } catch (Exception e) {
            UtilTool.log(TAG, "insertKeyAndValue " + key + ": " + e.getMessage());
        }
    }

    /**
     * Asks the provider's process, which owns the id cache.
     */
    public String getGoogleAdvertisingId() {
        // null when the call fails or the provider returns no bundle.
        Bundle bundle = call("getGoogleAdvertisingId");
        return bundle != null ? bundle.getString(StatisticContentProviderImpl.KEY_GA_ID) : null;
    }

    public String getGOId() {
        Bundle bundle = call("getGOId");
        return bundle != null ? bundle.getString(StatisticContentProviderImpl.KEY_GO_ID) : null;
    }

    /**
     * Stores one upload line. Returns whether it was stored.
     */
    public boolean insertData(String line) {
        ContentValues values = new ContentValues();
        values.put("data", line);
        // Records when the line was stored, in epoch milliseconds.
        values.put("time", System.currentTimeMillis());
        try {
            // The resolver returns null when the provider stored nothing.
            return mResolver.insert(StatisticContentProviderImpl.sNewUrl, values) != null;
        } catch (Exception e) {
            UtilTool.log(TAG, "insertData: " + e.getMessage());
            return false;
        }
    }

    /**
     * The oldest stored lines, at most limit of them, by row id.
     */
    public Map<Long, String> queryData(int limit) {
        // A LinkedHashMap keeps the cursor's order, so the uploader gets the rows oldest first.
        Map<Long, String> rows = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = mResolver.query(StatisticContentProviderImpl.sNewUrl,
                    new String[]{"_id", "data"}, null, null, "_id ASC LIMIT " + limit);
            while (cursor != null && cursor.moveToNext()) {
                rows.put(cursor.getLong(0), cursor.getString(1));
            }
        } catch (Exception e) {
            // A failed query returns whatever was read before the failure, often nothing, and the
            // uploader then sees nothing to send.
            UtilTool.log(TAG, "queryData: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    public void deleteData(Collection<Long> ids) {
        // Returning early avoids "_id IN ()", which is not valid SQL.
        if (ids.isEmpty()) {
            return;
        }
        // For ids 5, 6 and 9 this builds "_id IN (?,?,?)" with the arguments "5", "6" and "9".
        StringBuilder where = new StringBuilder("_id IN (");
        String[] args = new String[ids.size()];
        int i = 0;
        for (Long id : ids) {
            where.append(i > 0 ? ",?" : "?");
            args[i++] = String.valueOf(id);
        }
        where.append(')');
        try {
            mResolver.delete(StatisticContentProviderImpl.sNewUrl, where.toString(), args);
        } catch (Exception e) {
            UtilTool.log(TAG, "deleteData: " + e.getMessage());
        }
    }

    private Bundle call(String method) {
        try {
            // The call passes no argument and no extras; any failure returns null.
            return mResolver.call(StatisticContentProviderImpl.sCallUrl, method, null, null);
        } catch (Exception e) {
            UtilTool.log(TAG, method + ": " + e.getMessage());
            return null;
        }
    }
}
