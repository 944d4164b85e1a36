/*
 * Backs the residue loader with the bundled R.raw.residue database, stored as residue.db in the
 * app's database folder. It asks for a fresh copy on every load and opens the file with
 * ResidueDbHelper at version 1. It reads every row of junk_path_list into a map from package name
 * to CacheRule list, passing each column through DecryptUtil first.
 */
package com.bradetro.battery.engine.residue.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.activity.wxclean.DecryptUtil;
import com.bradetro.battery.engine.residue.api.CacheRule;
import com.bradetro.battery.engine.residue.api.ResidueDataSource;
import com.tool.powercleanx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultResidueDataSource implements ResidueDataSource {
    /**
     * This must name the same file the helper opens as "residue.db", so it is asked of the app.
     */
    private static final String databasePath =
            BlueBatteryApplication.getAppContext().getDatabasePath("residue.db").getAbsolutePath();
    private static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    @Override
    public String getDatabasePath() {
        return databasePath;
    }

    @Override
    public boolean shouldCopyDatabase() {
        // Always true, so the manager deletes and recopies the raw resource even when the file
        // already exists.
        return true;
    }

    @Override
    public SQLiteOpenHelper createOpenHelper(Context context) {
        return new ResidueDbHelper(context, "residue.db", null, 1);
    }

    @Override
    public int getResourceId() {
        return R.raw.residue;
    }

    @Override
    public Map<String, List<CacheRule>> loadResidueMap(SQLiteDatabase database) {
        Map<String, List<CacheRule>> map = new HashMap<>();
        Cursor cursor = null;

        try {
            cursor = database.query("junk_path_list", null, null, new String[] {}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // app_name, pkg_name and junk_name go through decodeBase64, while file_path and
                // root_path go through decrypt.
                String appName = DecryptUtil.decodeBase64(cursor.getString(cursor.getColumnIndex("app_name")));
                String pkgName = DecryptUtil.decodeBase64(cursor.getString(cursor.getColumnIndex("pkg_name")));
                String junkName = DecryptUtil.decodeBase64(cursor.getString(cursor.getColumnIndex("junk_name")));
                String filePath = DecryptUtil.decrypt(cursor.getString(cursor.getColumnIndex("file_path")));
                String rootPath = DecryptUtil.decrypt(cursor.getString(cursor.getColumnIndex("root_path")));

                // Rows are grouped by decoded package name, in cursor order. Example: rows for
                // a.b, c.d and a.b give two keys, with two rules under a.b and one under c.d.
                List<CacheRule> cacheRules = map.get(pkgName);
                if (cacheRules == null) {
                    cacheRules = new ArrayList<>();
                    map.put(pkgName, cacheRules);
                }
                CacheRule cacheRule = new CacheRule(appName, pkgName, junkName, filePath, rootPath);
                cacheRules.add(cacheRule);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return map;
    }

}
