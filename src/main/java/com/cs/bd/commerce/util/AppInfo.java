/*
 * Reports the app's own version code and version name under channel names, both read through
 * AppUtils for this package.
 */
package com.cs.bd.commerce.util;

import android.content.Context;

import com.bradetro.battery.util.AppUtils;

/**
 * The app's own version, as the commerce requests send it: its code and its name.
 */
public class AppInfo {

    public static int getChannelCode(Context context) {
        return AppUtils.getVersionCode(context, context.getPackageName());
    }

    public static String getChannelName(Context context) {
        return AppUtils.getVersionName(context, context.getPackageName());
    }
}
