/*
 * Wraps a SQLiteOpenHelper for a commerce database. On first open the helper calls onCreateTables.
 * On a version bump it gathers the subclass's Upgrade steps and runs each one whose version lies
 * above the old version and at or below the new one. query returns null on SQL errors, insert and
 * update turn them into DatabaseException, and delete lets them propagate.
 */
package com.cs.bd.commerce.util.io;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The base of a commerce SQLite database: a subclass names it, creates its tables and lists its
 * upgrades; reads and writes go through here.
 */
public abstract class AdPresenter {

    private final SQLiteOpenHelper mHelper;

    public AdPresenter(Context context, String dbName, int version) {
        // The helper opens nothing until the first read or write. onCreate and onUpgrade run then,
        // on the calling thread, after subclass constructors have finished.
        mHelper = new SQLiteOpenHelper(context, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                onCreateTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // A fresh list on each upgrade. Steps run in the order onAddUpgrades adds them, so
                // it must add them by ascending version.
                ArrayList<Upgrade> upgrades = new ArrayList<>();
                onAddUpgrades(upgrades);
                for (Upgrade upgrade : upgrades) {
                    // For example, going from version 2 to 4 runs the steps for 3 and 4 but not 2.
                    // A step above the new version waits for a later upgrade.
                    if (upgrade.mVersion > oldVersion && upgrade.mVersion <= newVersion) {
                        upgrade.onUpgrade(db);
                    }
                }
            }
        };
    }

    public abstract String getDbName();

    public abstract void onCreateTables(SQLiteDatabase db);

    public abstract int getDbCurrentVersion();

    public abstract void onAddUpgrades(ArrayList<Upgrade> upgrades);

    /**
     * The rows asked for, or null when the database can't be read.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        try {
            // No group-by or having clause is used. The caller owns the cursor and must close it.
            return mHelper.getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public long insert(String table, ContentValues values) throws DatabaseException {
        try {
            // insertOrThrow, unlike insert, throws on a constraint failure, which becomes a
            // DatabaseException. On success it returns the new row id.
            return mHelper.getWritableDatabase().insertOrThrow(table, null, values);
        } catch (SQLException e) {
            throw new DatabaseException(e);
        }
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs)
            throws DatabaseException {
        try {
            // Returns the number of rows changed.
            return mHelper.getWritableDatabase().update(table, values, whereClause, whereArgs);
        } catch (SQLException e) {
            throw new DatabaseException(e);
        }
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        // Returns the number of rows removed. A null where clause removes every row.
        return mHelper.getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    /**
     * The change that brings the database to mVersion.
     */
    public abstract static class Upgrade {
        /**
         * The target version: the step runs when an upgrade crosses it.
         */
        final int mVersion;

        public Upgrade(int version) {
            mVersion = version;
        }

        public abstract void onUpgrade(SQLiteDatabase db);
    }
}
