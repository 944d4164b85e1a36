/*
 * Maps DownloadTask objects to rows of the downloadinfo table, keyed by task id, through an
 * AdPresenter. DownloadDataBase uses the creation SQL, and DownloadHandler uses the query, insert,
 * update and delete helpers. Only the id, url, file path, size, downloaded bytes and status are
 * stored. Errors are caught and printed, and callers get an empty list, null or -1 instead.
 */
package com.cs.bd.dyload.download;

import android.content.ContentValues;
import android.database.Cursor;

import com.bradetro.battery.util.LogUtil;
import com.cs.bd.commerce.util.io.DatabaseException;
import com.cs.bd.commerce.util.io.AdPresenter;

import java.util.ArrayList;
import java.util.List;

public class DownloadInfoTable {

    private static final String TAG = "dydownload";

    public static final String TABLENAME = "downloadinfo";

    public static final String ID = "id";

    public static final String URL = "url";

    public static final String FILEPATH = "filepath";

    public static final String FILESIZE = "filesize";

    public static final String DOWNLOADEDBYTES = "downloadedbytes";

    public static final String STATUS = "status";


    /**
     * The columns are declared in the same order as the projection that queryAll and query read by
     * index.
     */
    public static final String CREATETABLESQL = "create table " + TABLENAME
            + " (" + ID + " INTEGER PRIMARY KEY , " + URL
            + " text, " + FILEPATH + " text, " + FILESIZE
            + " int, " + DOWNLOADEDBYTES + " int, " + STATUS + " numberic" + ")";

    /**
     * Returns null for a null task. The status is read through getStatus, and both counts come
     * straight from the fields.
     */
    public static ContentValues getContentValue(DownloadTask downloadInfo) {
        if (downloadInfo == null) {
            return null;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, downloadInfo.getId());
        contentValues.put(URL, downloadInfo.getUrl());
        contentValues.put(FILEPATH, downloadInfo.getFilePath());
        contentValues.put(FILESIZE, downloadInfo.mFileSize);
        contentValues.put(DOWNLOADEDBYTES, downloadInfo.mDownloadedBytes);
        contentValues.put(STATUS, downloadInfo.getStatus());
        return contentValues;
    }

    /**
     * Reads columns 0 to 5 in projection order. A null cursor gives an empty list, and an error
     * partway through keeps the rows already read.
     */
    public static List<DownloadTask> queryAll(AdPresenter helper) {
        List<DownloadTask> downloadInfoList = new ArrayList<>();
        Cursor mCursor = helper.query(TABLENAME, new String[]{ID, URL, FILEPATH, FILESIZE, DOWNLOADEDBYTES, STATUS}, null, null, null);

        if (mCursor == null) {
            return downloadInfoList;
        }
        try {
            if (mCursor.moveToFirst()) {
                do {
                    DownloadTask i = new DownloadTask(mCursor.getLong(0), mCursor.getString(1),
                            mCursor.getString(2), mCursor.getLong(3),
                            mCursor.getLong(4), mCursor.getInt(5));
                    downloadInfoList.add(i);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mCursor.close();
        }
        return downloadInfoList;
    }

    /**
     * The numeric id is joined straight into the selection. Returns null when no row matches, the
     * cursor is null or reading fails.
     */
    public static DownloadTask query(AdPresenter helper, long id) {
        LogUtil.i(TAG, "DownloadInfoTable#query() called with: id = [" + id + "]");
        DownloadTask downloadInfo = null;
        Cursor mCursor = helper.query(TABLENAME, new String[]{ID, URL, FILEPATH, FILESIZE, DOWNLOADEDBYTES, STATUS}, ID + "=" + id, null, null);

        if (mCursor == null) {
            return null;
        }
        try {
            if (mCursor.moveToFirst()) {
                downloadInfo = new DownloadTask(mCursor.getLong(0), mCursor.getString(1),
                        mCursor.getString(2), mCursor.getLong(3),
                        mCursor.getLong(4), mCursor.getInt(5));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mCursor.close();
        }
        return downloadInfo;
    }

    /**
     * Returns the helper's row id, or -1 for a null task or a DatabaseException.
     */
    public static long insert(AdPresenter helper, DownloadTask downloadInfo) {
        if (downloadInfo == null) {
            return -1;
        }

        long rowId = -1;
        try {
            rowId = helper.insert(TABLENAME, getContentValue(downloadInfo));
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * Every exception is caught and printed; the caller is never told.
     */
    public static void delete(AdPresenter helper, long id) {
        try {
            helper.delete(TABLENAME, ID + "=" + id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites all six stored columns of the row whose id matches. A null task is ignored.
     */
    public static void update(AdPresenter helper, DownloadTask downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        try {
            helper.update(TABLENAME, getContentValue(downloadInfo), ID + "=" + downloadInfo.mId, null);
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
    }

}
