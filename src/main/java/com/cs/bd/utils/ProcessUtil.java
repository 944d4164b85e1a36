/*
 * Tells whether the code runs in the app's main process, which is the one named after its package.
 */
package com.cs.bd.utils;

import android.content.Context;

import com.bradetro.battery.util.AppUtils;

/**
 * Which process of the app this is.
 */
public class ProcessUtil {

    /**
     * True in the process named after the package.
     */
    public static boolean isMainProcess(Context context) {
        // Calling equals on the package name means a null process name gives false instead of
        // throwing.
        return context.getPackageName().equals(AppUtils.getCurrentProcessName(context));
    }
}
