/*
 * Opens the system uninstall screen for a package.
 */
package com.cs.bd.commerce.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * App helpers of the commerce library: the system's uninstall screen.
 */
public class AppUtils {

    /** Asks the system to uninstall the package: opens its uninstall screen. */
    public static void uninstallApp(Activity activity, String packageName) {
        try {
            // Any failure, such as no activity handling ACTION_DELETE, is printed and swallowed,
            // so the caller is not told.
            activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
