/*
 * Lazily created singleton that asks ActivityManager to kill a package's background processes. Its
 * field initializer reads the context inherited from AppInitializer, so that context must be
 * non-null when the instance is first built.
 */
package com.bradetro.battery.util;

import android.app.ActivityManager;
import android.content.Context;

import com.bradetro.battery.app.AppInitializer;

public class ProcessKiller extends AppInitializer {
    public static ProcessKiller instance;

    private ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    public static ProcessKiller getInstance() {
        if (instance == null) {
            instance = new ProcessKiller();
        }
        return instance;
    }

    public void killBackgroundProcess(final String processName) {
        activityManager.killBackgroundProcesses(processName);
    }
}
