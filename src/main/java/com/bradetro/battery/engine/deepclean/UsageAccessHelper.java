package com.bradetro.battery.engine.deepclean;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import com.bradetro.battery.activity.BlueBatteryApplication;

/**
 * Usage access: whether the user granted it, the screen that grants it, and the usage events it
 * gives.
 */
public class UsageAccessHelper {

    /** Whether this app may read the usage statistics. */
    public static boolean hasUsageStatsAccess() {
        Context context = BlueBatteryApplication.getAppContext();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** Whether the phone has a settings screen where usage access can be granted. */
    public static boolean isUsageAccessAvailable() {
        Context context = BlueBatteryApplication.getAppContext();
        return new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                .resolveActivity(context.getPackageManager()) != null;
    }

    /** The usage events of the last windowMs milliseconds, or null without usage access. */
    public static UsageEvents queryUsageEvents(Context context, long windowMs) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        try {
            return manager.queryEvents(now - windowMs, now);
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Opens the usage access settings. */
    public static void requestUsageAccess(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }
}
