/*
 * Backs a content provider for the statistics SDK: init registers four paths under one authority
 * in a shared static UriMatcher and builds the matching content URIs. The instance methods map
 * each matched path to a fixed table name and hand the work to DataBaseHelper. init must run
 * before any query, insert, delete or update, because until it does the matcher holds no paths,
 * every URI gives NO_MATCH, and each operation returns null or 0. onCreate must also run before
 * those methods, since it sets mHelper. call ignores the tables and forwards three named methods
 * to IdManager.
 */
package com.cs.statistic.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cs.statistic.IdManager;
import com.cs.statistic.StatisticsManager;

public class StatisticContentProviderImpl {

    public static final String AUTHORITY_SUFFIX = ".staticsdkprovider";
    /**
     * Bundle keys under which call returns the GO id and the advertising id.
     */
    public static final String KEY_GO_ID = "go_id";
    public static final String KEY_GA_ID = "ga_id";

    private static final String DATA_PATH = "data_new";
    private static final String CTRLINFO_PATH = "ctrlinfo";
    private static final String ACTIVITIES_LIFECYCLE_PATH = "activity_lifecycle";
    private static final String KEY_VALUE_PATH = "key_value";
    /**
     * Keys read from the extras bundle when call handles saveIdToSdCard.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_FILE_NAME = "file_name";

    /**
     * Set once by init. A non-empty value marks the class as initialised, so a later init with
     * another authority is ignored and the first authority's URIs stay in use.
     */
    private static String sAuthority = null;
    private static final int CODE_DATA = 1;
    private static final int INFO_DATA = 2;
    private static final int ACTIVITIES_LIFECYCLE_DATA = 3;
    private static final int KEY_VALUE_DATA = 4;

    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private final Context mContext;

    /**
     * These stay null until init runs. sCallUrl carries no path, since call picks its action by
     * method name rather than by path.
     */
    public static Uri sNewUrl;
    public static Uri sCtrlInfoUrl;
    public static Uri sActivityLifecycleUrl;
    public static Uri sKeyValueUrl;
    public static Uri sCallUrl;

    /**
     * If authority is empty, sAuthority stays empty, so a later call can still initialise and will
     * add the paths again.
     */
    public static void init(String authority) {
        if (!TextUtils.isEmpty(sAuthority)) {
            // 避免多次调用
            return;
        }
        sAuthority = authority;
        sUriMatcher.addURI(sAuthority, DATA_PATH, CODE_DATA);
        sUriMatcher.addURI(sAuthority, CTRLINFO_PATH, INFO_DATA);
        sUriMatcher.addURI(sAuthority, ACTIVITIES_LIFECYCLE_PATH, ACTIVITIES_LIFECYCLE_DATA);
        sUriMatcher.addURI(sAuthority, KEY_VALUE_PATH, KEY_VALUE_DATA);
        sNewUrl = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(sAuthority)
                .appendPath(DATA_PATH)
                .build();
        sCtrlInfoUrl = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(sAuthority)
                .appendPath(CTRLINFO_PATH)
                .build();
        sActivityLifecycleUrl = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(sAuthority)
                .appendPath(ACTIVITIES_LIFECYCLE_PATH)
                .build();
        sKeyValueUrl = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(sAuthority)
                .appendPath(KEY_VALUE_PATH)
                .build();
        sCallUrl = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(sAuthority)
                .build();
    }

    private DataBaseHelper mHelper;

    public StatisticContentProviderImpl(Context context) {
        mContext = context;
    }

    public boolean onCreate() {
        // mHelper is null before this, so any CRUD call made earlier would reach a null helper.
        mHelper = DataBaseHelper.createInstance(mContext);
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Only the main process serves queries, and any other known process gets null. If the
        // current process name is null, the query goes ahead.
        if (StatisticsManager.sCurrentProcessName != null && !StatisticsManager.sCurrentProcessName
                .equals(StatisticsManager.sMainProcessName)) {
            return null;
        }

        String table = null;
        // The same path-to-table mapping is repeated in all four CRUD methods, so a change must be
        // made in each. Two names differ from their paths: data_new maps to statistics_new and
        // ctrlinfo maps to ctrl_info.
        switch (sUriMatcher.match(uri)) {
            case CODE_DATA:
                table = "statistics_new";
                break;
            case INFO_DATA:
                table = "ctrl_info";
                break;
            case ACTIVITIES_LIFECYCLE_DATA:
                table = "activity_lifecycle";
                break;
            case KEY_VALUE_DATA:
                table = "key_value";
                break;
            default:
                break;
        }
        if (table != null) {
            // Exceptions from the helper are printed and swallowed, so callers get null instead of
            // an exception.
            try {
                return mHelper.query(table, projection, selection, selectionArgs, sortOrder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        String table = null;
        switch (sUriMatcher.match(uri)) {
            case CODE_DATA:
                table = "statistics_new";
                break;
            case INFO_DATA:
                table = "ctrl_info";
                break;
            case ACTIVITIES_LIFECYCLE_DATA:
                table = "activity_lifecycle";
                break;
            case KEY_VALUE_DATA:
                table = "key_value";
                break;
            default:
                break;
        }
        if (table != null) {
            try {
                // Success means helper.insert returned a positive value, and then the request URI
                // is returned as it came in, with no row id added. A zero or negative result, an
                // exception or an unmatched URI gives null.
                if (mHelper.insert(table, values) > 0) {
                    return uri;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = null;
        switch (sUriMatcher.match(uri)) {
            case CODE_DATA:
                table = "statistics_new";
                break;
            case INFO_DATA:
                table = "ctrl_info";
                break;
            case ACTIVITIES_LIFECYCLE_DATA:
                table = "activity_lifecycle";
                break;
            case KEY_VALUE_DATA:
                table = "key_value";
                break;
            default:
                break;
        }
        if (table != null) {
            try {
                // Returns the helper's count. An unmatched URI or a failure gives 0, which callers
                // cannot tell apart from no rows matching.
                return mHelper.delete(table, selection, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = null;
        switch (sUriMatcher.match(uri)) {
            case CODE_DATA:
                table = "statistics_new";
                break;
            case INFO_DATA:
                table = "ctrl_info";
                break;
            case ACTIVITIES_LIFECYCLE_DATA:
                table = "activity_lifecycle";
                break;
            case KEY_VALUE_DATA:
                table = "key_value";
                break;
            default:
                break;
        }
        if (table != null) {
            try {
                // Same contract as delete: the helper's count, or 0 on an unmatched URI or an
                // exception.
                return mHelper.update(table, values, selection, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }


    public Bundle call(String method, String arg, Bundle extras) {
        // Method names are compared exactly, and unknown names return null. saveIdToSdCard also
        // returns null after saving, so null alone does not mean failure.
        if ("saveIdToSdCard".equals(method)) {
            String fileName = extras.getString(KEY_FILE_NAME);
            String id = extras.getString(KEY_ID);
            IdManager.saveIdToSdCard(mContext, fileName, id);
        } else if ("getGOId".equals(method)) {
            // The bundle holds whatever doGetGOId returned under KEY_GO_ID. getGoogleAdvertisingId
            // below works the same way with KEY_GA_ID.
            String goId = IdManager.doGetGOId(mContext);
            Bundle bundle = new Bundle();
            bundle.putString(KEY_GO_ID, goId);
            return bundle;
        } else if ("getGoogleAdvertisingId".equals(method)) {
            String gaId = IdManager.doGetGoogleAdvertisingId(mContext);
            Bundle bundle = new Bundle();
            bundle.putString(KEY_GA_ID, gaId);
            return bundle;
        }
        return null;
    }


}
