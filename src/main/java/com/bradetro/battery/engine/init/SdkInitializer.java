package com.bradetro.battery.engine.init;

import android.content.Context;

import com.orm.SugarContext;

/**
 * Starts the libraries the app's own code stands on in the main process: Sugar ORM, which keeps
 * the white list.
 */
public class SdkInitializer {
    private static long initDurationSeconds;

    public static void init(Context context) {
        long start = System.currentTimeMillis();
        SugarContext.init(context);
        initDurationSeconds = (System.currentTimeMillis() - start) / 1000;
    }

    /**
     * Whole seconds the start of the libraries took; 0 when it took less than a second.
     */
    public static long getInitDurationSeconds() {
        return initDurationSeconds;
    }
}
