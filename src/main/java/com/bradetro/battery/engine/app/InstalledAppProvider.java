package com.bradetro.battery.engine.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the user installed: the lists fall back to them when no running or recently used app
 * is known.
 */
public class InstalledAppProvider {

    /** The installed non-system apps other than this one. */
    public static List<ApplicationInfo> getInstalledApps() {
        Context context = BlueBatteryApplication.getAppContext();
        List<ApplicationInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            if (!AppUtils.isSystemApp(info) && !info.packageName.equals(context.getPackageName())) {
                apps.add(info);
            }
        }
        return apps;
    }
}
