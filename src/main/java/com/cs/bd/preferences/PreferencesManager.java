/*
 * Opens named preferences with MODE_MULTI_PROCESS added to the caller's mode, so a process that
 * opens them again rereads the file.
 */
package com.cs.bd.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences that several processes of the app read and write.
 */
public class PreferencesManager {

    /**
     * The named preferences, reloaded from the file when another process has changed it.
     */
    @SuppressWarnings("deprecation")
    public static SharedPreferences tryGetMPSP(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode | Context.MODE_MULTI_PROCESS);
    }
}
