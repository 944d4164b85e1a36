/*
 * Opens the SQLite file commerce_download.db as one process-wide instance built on AdPresenter.
 * When the database is first created it makes two tables: the download-info table from
 * DownloadInfoTable's SQL and plugin_updateinfo. The version is fixed at 1 and no upgrade steps
 * are registered.
 */
package com.cs.bd.dyload.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cs.bd.commerce.util.io.AdPresenter;

import java.util.ArrayList;

public class DownloadDataBase extends AdPresenter {

    private static DownloadDataBase sInstance;
    private static final String DATABASE_NAME = "commerce_download.db";

    public static final int DB_VERSION_MAX = 1;

    @Override
    public String getDbName() {
        return DATABASE_NAME;
    }

    @Override
    public void onCreateTables(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(DownloadInfoTable.CREATETABLESQL);
        sqLiteDatabase.execSQL("create table plugin_updateinfo (pkgname text, versioncode int, downloaded numberic, json text)");
    }

    @Override
    public int getDbCurrentVersion() {
        return DB_VERSION_MAX;
    }

    @Override
    public void onAddUpgrades(ArrayList<Upgrade> arrayList) {

    }

    private DownloadDataBase(Context context) {
        super(context, DATABASE_NAME, DB_VERSION_MAX);
    }

    /**
     * Double-checked creation: only the first caller's Context reaches the constructor, and later
     * calls return that same instance whatever Context they pass.
     */
    public static DownloadDataBase getsInstance(Context context) {
        if (sInstance == null) {
            synchronized (DownloadDataBase.class) {
                if (sInstance == null) {
                    sInstance = new DownloadDataBase(context);
                }
            }
        }
        return sInstance;
    }
}
