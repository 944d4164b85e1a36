package com.power.system.settings;

import android.content.ContentResolver;
import android.content.Context;

/**
 * Stand-in for the device-state library's auto-sync helper.
 */
public class AutoSyncUtil {
    public static boolean isEnabled(Context context) {
        return ContentResolver.getMasterSyncAutomatically();
    }
}
