/*
 * Gives out one SharedPreferences file named dyload in private mode, created on first use and
 * shared by every caller. Only the application context is passed in, so the static instance holds
 * no shorter-lived context.
 */
package com.cs.bd.dyload.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The plugin component's preferences.
 */
public class DySharePreference {

    private static DySharePreference sInstance;

    private final SharedPreferences mPreferences;

    private DySharePreference(Context context) {
        mPreferences = context.getSharedPreferences("dyload", Context.MODE_PRIVATE);
    }

    public static synchronized DySharePreference getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DySharePreference(context.getApplicationContext());
        }
        return sInstance;
    }

    public SharedPreferences get() {
        return mPreferences;
    }
}
