/*
 * Builds the two things a plugin apk needs to run inside the host: a DyClassLoader whose parent is
 * the host's class loader, and a Resources object over the apk. Both methods catch every
 * Throwable, log it and return null. Callers must treat null as an apk they can't use.
 */
package com.cs.bd.dyload.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.bradetro.battery.util.LogUtil;
import com.cs.bd.dyload.core.DyClassLoader;

/**
 * Opens a plugin apk: a class loader over its dex and the resources it carries.
 */
public class DexUtil {

    private static final String TAG = "dy0load";

    /**
     * A loader over the apk's dex, optimised into optimizedDirectory; null when it can't be made.
     */
    public static ClassLoader createDexClassLoader(Context context, String optimizedDirectory, String apkPath) {
        try {
            // The library search path is passed as null.
            return new DyClassLoader(apkPath, optimizedDirectory, null, context.getClassLoader());
        } catch (Throwable e) {
            LogUtil.e(TAG, "[DexUtil#createDexClassLoader] " + apkPath, e);
            return null;
        }
    }

    /**
     * The apk's resources; null when it can't be read as a package.
     */
    public static Resources createResource(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
            if (info == null) {
                return null;
            }
            ApplicationInfo app = info.applicationInfo;
            // The archive's application info doesn't point at the apk file, so both source paths
            // are set to it before its resources are asked for.
            app.sourceDir = apkPath;
            app.publicSourceDir = apkPath;
            return pm.getResourcesForApplication(app);
        } catch (Throwable e) {
            LogUtil.e(TAG, "[DexUtil#createResource] " + apkPath, e);
            return null;
        }
    }
}
