/*
 * Answers small questions about apps for the rest of the program: the display label for a uid,
 * whether a package carries the system flag, and which uid owns a process. The last answer comes
 * from reading the process's /proc status file. Every method turns a failed lookup into a fixed
 * fallback instead of throwing.
 */
package com.bradetro.battery.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bradetro.battery.activity.BlueBatteryApplication;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Looks up what the system knows of an app from its uid, its package name or one of its
 * processes.
 */
public class AppInfoHelper {
    private static AppInfoHelper instance;

    public static synchronized AppInfoHelper getInstance() {
        if (instance == null) {
            instance = new AppInfoHelper();
        }
        return instance;
    }

    /** The label of the first package under that uid; "" when no package has it. */
    public String loadAppName(int uid, PackageManager pm) {
        // Apps that share a uid all appear here. Only the first package's label is used.
        String[] packages = pm.getPackagesForUid(uid);
        if (packages == null || packages.length == 0) {
            return "";
        }
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packages[0], 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to the package name itself when that package has no readable application
            // info.
            return packages[0];
        }
    }

    /** Whether an installed package of that name is a system app; false for any other name. */
    public boolean isSystemPackage(String packageName) {
        try {
            // Any failure, not only an unknown name, gives false.
            ApplicationInfo info = BlueBatteryApplication.getAppContext().getPackageManager()
                    .getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** The real uid of a process, from its /proc status; -1 when it can't be read. */
    public int getUidForPid(int pid) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/status"))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.startsWith("Uid:")) {
                    // The Uid line lists the real, effective, saved and filesystem uids. The first
                    // is taken, so "Uid:\t10123\t10123\t10123\t10123" gives 10123.
                    return Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
                }
            }
        } catch (Exception e) {
            // A process that has exited, or a file that cannot be read, is logged and falls
            // through to -1.
            LogUtil.error("AppInfoHelper", "no status for pid " + pid + ": " + e);
        }
        return -1;
    }
}
