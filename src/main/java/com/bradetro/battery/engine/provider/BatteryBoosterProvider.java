/*
 * Exposes four tables of one SQLite database through content URIs, each URI path naming a table of
 * the same name. The UriMatcher turns a path into a code (5, 14, 13 or 18), and each of delete,
 * insert, query and update switches on that code to pick the table before delegating to the shared
 * BatteryBoosterDbHelper. The helper is static, so onCreate, initDatabase and closeDatabase all
 * act on the same field. delete, insert and update notify observers of the exact URI they were
 * given.
 */
package com.bradetro.battery.engine.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.bradetro.battery.engine.prefs.BatteryBoosterDbHelper;

public class BatteryBoosterProvider extends ContentProvider {
    /**
     * Shared by every provider instance and the static methods; volatile so a helper assigned on
     * one thread is seen by others. onCreate creates it only while it is still null, whereas
     * initDatabase replaces it unconditionally.
     */
    private static volatile BatteryBoosterDbHelper dbHelper;
    private static final Uri baseUri = Uri.parse("content://com.tool.powercleanx.provider.BatteryBoosterProvider/");

    /**
     * The path after the base must stay identical to the matching addURI path below, or match
     * returns no code for that URI.
     */
    public static final Uri settingUri = Uri.parse(baseUri.toString() + "setting");
    public static final Uri switcherLevelPerMinUri = Uri.parse(baseUri.toString() + "switcher_level_per_min");
    public static final Uri switchTimeLevelUri = Uri.parse(baseUri.toString() + "switch_time_level");
    public static final Uri chargingTimeUri = Uri.parse(baseUri.toString() + "charging_time");

    /**
     * With NO_MATCH as the root code, match returns -1 for the bare authority and for any
     * unregistered path.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // These codes are read only by the switch cases in this class; a new table needs an entry
        // here and a case in all four data methods.
        uriMatcher.addURI("com.tool.powercleanx.provider.BatteryBoosterProvider", "setting", 5);
        uriMatcher.addURI("com.tool.powercleanx.provider.BatteryBoosterProvider", "switcher_level_per_min", 14);
        uriMatcher.addURI("com.tool.powercleanx.provider.BatteryBoosterProvider", "switch_time_level", 13);
        uriMatcher.addURI("com.tool.powercleanx.provider.BatteryBoosterProvider", "charging_time", 18);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) {
            return 0;
        }
        int affectRow = 0;
        // An unmatched URI skips every case and returns 0, yet observers are still notified.
        switch (uriMatcher.match(uri)) {
            case 5:
                affectRow = dbHelper.delete("setting", selection, selectionArgs);
                break;
            case 14:
                affectRow = dbHelper.delete("switcher_level_per_min", selection, selectionArgs);
                break;
            case 13:
                affectRow = dbHelper.delete("switch_time_level", selection, selectionArgs);
                break;
            case 18:
                affectRow = dbHelper.delete("charging_time", selection, selectionArgs);
                break;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return affectRow;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri == null) {
            return null;
        }
        Uri result = null;
        String tableName = null;
        switch (uriMatcher.match(uri)) {
            case 5:
                tableName = "setting";
                break;
            case 14:
                tableName = "switcher_level_per_min";
                break;
            case 13:
                tableName = "switch_time_level";
                break;
            case 18:
                tableName = "charging_time";
                break;
        }
        // tableName stays null for an unmatched URI, so nothing is inserted and null is returned.
        if (!TextUtils.isEmpty(tableName)) {
            long nId = dbHelper.insert(tableName, values);
            // Only a positive row id produces a result: id 7 on .../setting gives .../setting/7,
            // while zero or a negative id leaves the result null.
            if (nId > 0L) {
                result = ContentUris.withAppendedId(uri, nId);
            }
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

    @Override
    public boolean onCreate() {
        // Keeps a helper already set by initDatabase or by an earlier provider instance instead of
        // replacing it.
        if (dbHelper == null) {
            dbHelper = new BatteryBoosterDbHelper(getContext(), "BatteryBooster.db", 1);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor result = null;
        if (uri == null) {
            return null;
        }
        // An unmatched URI leaves this empty, so no query runs and null is returned.
        String tableName = "";
        switch (uriMatcher.match(uri)) {
            case 5:
                tableName = "setting";
                break;
            case 14:
                tableName = "switcher_level_per_min";
                break;
            case 13:
                tableName = "switch_time_level";
                break;
            case 18:
                tableName = "charging_time";
                break;
        }

        if (!TextUtils.isEmpty(tableName)) {
            // Callers control only projection, selection and sort order; the remaining helper
            // arguments are fixed at null.
            result = dbHelper.query(tableName, projection, selection, selectionArgs, null, null, sortOrder, null);
        }

        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (uri == null) {
            return 0;
        }
        int affectRow = 0;
        switch (uriMatcher.match(uri)) {
            case 5:
                affectRow = dbHelper.update("setting", values, selection, selectionArgs);
                break;
            case 14:
                affectRow = dbHelper.update("switcher_level_per_min", values, selection, selectionArgs);
                break;
            case 13:
                affectRow = dbHelper.update("switch_time_level", values, selection, selectionArgs);
                break;
            case 18:
                affectRow = dbHelper.update("charging_time", values, selection, selectionArgs);
                break;
        }
        // This path checks the context and resolver for null before notifying, which delete and
        // insert do not.
        Context context = getContext();
        if (context != null) {
            ContentResolver resolver = context.getContentResolver();
            if (resolver != null) {
                resolver.notifyChange(uri, null);
            }
        }
        return affectRow;
    }

    /**
     * Returns true when there is no helper or the database ends up closed, and false only if
     * getting or closing it threw. getWritableDatabase may open the database just so it can be
     * closed. The helper field itself is not cleared.
     */
    public static boolean closeDatabase() {
        boolean result = false;
        if (dbHelper != null) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (db != null && db.isOpen()) {
                    db.close();
                }
                result = true;
            } catch (Exception e) {
                result = false;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Replaces any existing helper, including one made by onCreate, and asks for a readable
     * database at once rather than waiting for the first provider call.
     */
    public static void initDatabase(Context context) {
        dbHelper = new BatteryBoosterDbHelper(context, "BatteryBooster.db", 1);
        dbHelper.getReadableDatabase();
    }
}
