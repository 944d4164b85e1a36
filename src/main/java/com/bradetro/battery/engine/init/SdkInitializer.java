package com.bradetro.battery.engine.init;

import android.content.Context;

import com.orm.SugarContext;

/**
 * Starts the libraries the app's own code stands on in the main process: Sugar ORM, which keeps
 * the white list.
 */
public class SdkInitializer {
    public static void init(Context context) {
        SugarContext.init(context);
    }
}
