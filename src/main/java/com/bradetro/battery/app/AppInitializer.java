package com.bradetro.battery.app;

import android.content.Context;

/**
 * Holds the application context for the helpers built on it (ProcessKiller reads it when it is
 * created). init runs at app start and again when DataService starts.
 */
public class AppInitializer {
    protected static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
