/*
 * Both folders lie under the app's private files directory. The methods only build path strings
 * and create no folders.
 */
package com.cs.bd.dyload.util;

import android.content.Context;

import java.io.File;

/**
 * The folders of the plugin component: where plugins are downloaded and where the ones to load
 * are kept.
 */
public class DyConstants {

    public static String getDownloadDir(Context context) {
        return new File(context.getFilesDir(), "dyload/download").getPath();
    }

    public static String getPluginLoadDir(Context context) {
        return new File(context.getFilesDir(), "dyload/plugins").getPath();
    }
}
