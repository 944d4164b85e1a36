/*
 * A ContentProvider that forwards each call unchanged to one StatisticContentProviderImpl and
 * returns its result. onCreate first hands the impl's static init the authority, which is the
 * package name followed by AUTHORITY_SUFFIX, then builds the impl and returns its onCreate result.
 * Every other method reads mImpl, so it relies on Android running onCreate before any query,
 * insert, update, delete, getType or call reaches the provider.
 */
package com.cs.statistic.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * The statistics SDK's provider, at authority <package>.staticsdkprovider, so that every process
 * of the app stores its rows and ids in the one database. The work is StatisticContentProviderImpl's.
 */
public class StatisticContentProvider extends ContentProvider {
    /**
     * Null until onCreate, and set only there.
     */
    private StatisticContentProviderImpl mImpl;

    @Override
    public boolean onCreate() {
        // init runs before the constructor, so the authority is in place before any instance
        // exists.
        StatisticContentProviderImpl.init(getContext().getPackageName()
                + StatisticContentProviderImpl.AUTHORITY_SUFFIX);
        mImpl = new StatisticContentProviderImpl(getContext());
        return mImpl.onCreate();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return mImpl.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return mImpl.getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return mImpl.insert(uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mImpl.delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mImpl.update(uri, values, selection, selectionArgs);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        return mImpl.call(method, arg, extras);
    }
}
