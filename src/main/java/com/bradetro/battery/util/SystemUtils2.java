/*
 * Static helpers: a wall-clock read, and a package manager check for the Play store package.
 */
package com.bradetro.battery.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Time and system helpers.
 */
public class SystemUtils2 {
    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Whether the Google Play store app is installed.
     */
    public static boolean isGooglePlayInstalled(Context context) {
        try {
            // Flags 0 asks only for basic package info. A missing package throws
            // NameNotFoundException, which gives the false result.
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
