/*
 * Creates a ResidueDbHelper for residue.db at version 1 using the application context. The helper
 * opens no file until one of its database getters is called.
 */
package com.bradetro.battery.engine.residue.impl;

import android.content.Context;
import android.os.Environment;

public class ResidueDbOpener {
    private static final String databaseDirectory = Environment.getDataDirectory().getAbsolutePath() + "/data/com.tool.powercleanx/databases/";
    private Context appContext;
    private ResidueDbHelper helper;

    public ResidueDbOpener(Context context){
        appContext = context.getApplicationContext();
        openDatabase();
    }

    private void openDatabase(){
        helper = new ResidueDbHelper(appContext, "residue.db", null, 1);

    }
}
