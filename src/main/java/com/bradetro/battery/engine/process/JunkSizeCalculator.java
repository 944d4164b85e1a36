package com.bradetro.battery.engine.process;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.prefs.WhiteListManager;
import com.bradetro.battery.entity.model.RunningAppInfo;
import com.bradetro.battery.entity.model.WhiteListApp;
import com.bradetro.battery.entity.progress.Progress;
import com.bradetro.battery.util.AppUtils;
import com.bradetro.battery.util.ProcessKiller;
import com.bradetro.battery.util.ProcessLister;
import com.bradetro.battery.util.SettingsUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The running apps and processes, and the boost that stops the running apps the user can do
 * without: those that are neither system apps, this app, nor on the white list.
 */
public class JunkSizeCalculator {

    /** Running processes plus running services, as the boost tab counts them. */
    public static int getProcessCount() {
        return SettingsUtil.getRunningProcessCount(BlueBatteryApplication.getAppContext());
    }

    /** The packages of the running non-system apps other than this one, each once. */
    public static List<String> getRunningPackageNames(Context context) {
        Set<String> packageNames = new LinkedHashSet<>();
        for (RunningAppProcessInfo process : ProcessLister.getRunningProcesses(context)) {
            String packageName = process.processName.split(":")[0];
            if (!packageName.equals(context.getPackageName())
                    && !AppUtils.isSystemPackage(context, packageName)) {
                packageNames.add(packageName);
            }
        }
        return new ArrayList<>(packageNames);
    }

    /** Whether a name stands for no real app: empty, or the "other" bucket of shared uids. */
    public static boolean isJunk(String packageName) {
        return TextUtils.isEmpty(packageName) || packageName.equals("other");
    }

    public static List<RunningAppInfo> getRunningApps(Context context) {
        List<RunningAppInfo> apps = new ArrayList<>();
        for (String packageName : getRunningPackageNames(context)) {
            RunningAppInfo app = new RunningAppInfo();
            app.setPkgName(packageName);
            app.setName(AppUtils.getAppLabel(context, packageName));
            apps.add(app);
        }
        return apps;
    }

    /**
     * Stops the running apps that are not on the white list, then posts the count as a Progress
     * and broadcasts ACTION_KILL_PROCESS_FINISH with it, for the time-left estimate.
     */
    public static void calculate(Context context) {
        Set<String> whiteList = new HashSet<>();
        for (WhiteListApp app : WhiteListManager.getInstance().getWhiteList()) {
            whiteList.add(app.getAppPkgName());
        }
        int killed = 0;
        for (String packageName : getRunningPackageNames(context)) {
            if (!whiteList.contains(packageName)) {
                ProcessKiller.getInstance().killBackgroundProcess(packageName);
                killed++;
            }
        }
        Progress progress = new Progress();
        progress.setPercent(killed);
        EventBus.getDefault().post(progress);
        context.sendBroadcast(new Intent("com.bradetro.battery.ACTION_KILL_PROCESS_FINISH")
                .setPackage(context.getPackageName())
                .putExtra("kill_app_size", killed));
    }
}
