/*
 * Opens the residue database. onCreate adds no tables, and onUpgrade records an upgrade as a flag
 * in shared preferences.
 */
package com.bradetro.battery.engine.residue.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradetro.battery.engine.prefs.PrefsHelper;
import com.bradetro.battery.util.LogUtil;

public class ResidueDbHelper extends SQLiteOpenHelper {
    private Context context;

    public ResidueDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d("Optimize", "onUpgrade: oldVersion: " + oldVersion + " newVersion: " + newVersion);
        // SQLiteOpenHelper calls onUpgrade when the file's stored version is below the one passed
        // to the constructor.
        if(oldVersion < newVersion){
            markResidueUpdate();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Sets flag_update_residue_database to true in the junk_clean_sharedpreference file. Nothing
     * in this helper clears it.
     */
    private void markResidueUpdate(){
        PrefsHelper preferences = PrefsHelper.getInstance().openPreferences("junk_clean_sharedpreference");
        preferences.putBoolean("flag_update_residue_database", true);
        preferences.apply();

    }
}
