/*
 * Counts running app processes plus running services through ActivityManager. It also adds to a
 * total stored under "sp_key_total_extend_time" in the "sp_tool_user" preferences.
 */
package com.bradetro.battery.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import com.bradetro.battery.engine.prefs.PrefsHelper;

import java.util.List;

public class SettingsUtil {

    /**
     * Count the running app processes plus the running services.
     */
    public static int getRunningProcessCount(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<RunningAppProcessInfo> appProcesses = null;
        List<RunningServiceInfo> serviceProcesses = null;

        // Either query may fail, including with OutOfMemoryError; a failed query leaves its list
        // null, and it then adds nothing to the count.
        try {
            appProcesses = activityManager.getRunningAppProcesses();
            // The argument caps the service list at 100 entries.
            serviceProcesses = activityManager.getRunningServices(100);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // A null list, or one with three or fewer entries, is replaced by ProcessLister's list,
        // which merges ActivityManager's processes with those found under /proc.
        if (appProcesses == null || appProcesses.size() <= 3) {
            appProcesses = ProcessLister.getRunningProcesses(context);
        }

        int count = 0;
        if (appProcesses != null) {
            count += appProcesses.size();
        }
        if (serviceProcesses != null) {
            count += serviceProcesses.size();
        }

        return count;
    }

    public static void addExtendTime(int add) {
        PrefsHelper prefsHelper = PrefsHelper.getInstance().openPreferences("sp_tool_user");
        int oldExtendTime = prefsHelper.getInt("sp_key_total_extend_time", 0);
        int newExtendTime = oldExtendTime + add;
        // Adding 0 leaves the total unchanged, so nothing is written; otherwise the new sum is put
        // and apply() is called.
        if (newExtendTime != oldExtendTime) {
            prefsHelper.putInt("sp_key_total_extend_time", newExtendTime);
            prefsHelper.apply();
        }
    }
}
