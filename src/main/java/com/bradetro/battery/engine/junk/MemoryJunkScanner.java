/*
 * Lists running app processes, drops system packages and this app's own package, and sums each
 * remaining app's memory in bytes into one JunkInfo per package in junkList. Process names are cut
 * at the first colon, so an app's extra processes add into the same entry. delete then kills the
 * background process of each entry whose selected value is 2 and moves that entry to deletedList.
 * scan reports progress value 3 when its loop ends, including after a cancel inside the loop, but
 * not when cancelled before it starts.
 */
package com.bradetro.battery.engine.junk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.bradetro.battery.entity.model.optimize.JunkInfo;
import com.bradetro.battery.util.AppUtils;
import com.bradetro.battery.util.LogUtil;
import com.bradetro.battery.util.ProcessKiller;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.Iterator;
import java.util.List;

public class MemoryJunkScanner extends JunkScanner {

    /**
     * Read only when sizing a process's memory; obtained once in the constructor.
     */
    private ActivityManager activityManager;

    public MemoryJunkScanner(Context context, ProgressListener listener) {
        super(context, listener);
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public void scan() {
        if (cancelled) return;
        LogUtil.log("Optimize", "startScan: MemeoryJunk");
        List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
        // Filtering happens before the loop, so system packages never reach onPathScanned or
        // junkList.
        removeExcludedProcesses(processes);

        for(AndroidAppProcess process: processes) {
            if (cancelled) break;
            if(process.getPackageName().equals(context.getPackageName())) continue;

            // Example: "com.example.app:remote" becomes "com.example.app", the same key as the
            // main process, so both sizes add into one entry.
            String processName = process.getPackageName().split(":")[0];
            listener.onPathScanned(processName);
            String appName = AppUtils.getAppLabel(context, processName);
            listener.onPathScanned(processName);

            // Processes whose app label is null or empty are reported as scanned but add nothing.
            if(appName != null && !appName.equals("")){
                int[] pid = new int[1];
                pid[0] = process.pid;
                Debug.MemoryInfo[] mi = activityManager.getProcessMemoryInfo(pid);
                // getTotalPss is in kilobytes and the long factor makes the product a long, so
                // 2048 KB gives 2,097,152 bytes without int overflow.
                long pss = mi[0].getTotalPss() * 1024L;

                addOrUpdateJunk(processName, pss);
            }
        }


        listener.onProgress(3);
    }

    @Override
    public void delete() {
        LogUtil.log("Optimize", "delete: MemoryJunk");
        synchronized (junkList) {
            Iterator<JunkInfo> iterator = junkList.iterator();
            while(iterator.hasNext()) {
                JunkInfo junkInfo = iterator.next();
                if(junkInfo.getSelected() == 2) {
                    ProcessKiller.getInstance().killBackgroundProcess(junkInfo.getPkgName());
                    deletedList.add(junkInfo);
                    iterator.remove();
                }
            }
        }

    }

    /**
     * Adds the size to each entry with the same package name, or creates one when none matches;
     * new entries start with selected value 2, so delete picks them up unless that value is
     * changed.
     */
    private void addOrUpdateJunk(String pkgName, long size) {
        boolean exists = false;
        synchronized (junkList) {
            for (JunkInfo info : junkList) {
                if (pkgName.equals(info.getPkgName())) {
                    info.setSize(info.getSize() + size);
                    exists = true;
                }
            }
        }

        if (!exists) {
            JunkInfo junkInfo = new JunkInfo();
            junkInfo.setSize(size);
            junkInfo.setJunkId(3);
            junkInfo.setName(AppUtils.getAppLabel(context, pkgName));
            junkInfo.setSelected(2);
            junkInfo.setPkgName(pkgName);
            junkList.add(junkInfo);
        }
    }

    private void removeExcludedProcesses(List<AndroidAppProcess> list) {
        Iterator<AndroidAppProcess> iterator = list.iterator();
        while(iterator.hasNext()) {
            AndroidAppProcess ap = iterator.next();
            if(AppUtils.isSystemPackage(context, ap.getPackageName())) {
                iterator.remove();
            }
        }
    }

}
