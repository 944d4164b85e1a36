/*
 * Supplies what ResidueDataManager.loadResidueData calls, in order: database path, whether to
 * recopy, raw resource id (only when copying), open helper, and the row loader that builds the
 * package-keyed map.
 */
package com.bradetro.battery.engine.residue.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;
import java.util.Map;

public interface ResidueDataSource {
    String getDatabasePath();
    boolean shouldCopyDatabase();
    int getResourceId();
    SQLiteOpenHelper createOpenHelper(Context context);
    Map<String, List<CacheRule>> loadResidueMap(SQLiteDatabase database);
}
