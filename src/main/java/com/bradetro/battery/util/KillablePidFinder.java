/*
 * Compares the set of foreground values from getUidForPid between successive calls and returns one
 * value to keep. Each call collects those values for foreground processes in the range 10000 to
 * 65535, sorts them, and merge-walks them against the previous call's sorted set to find one value
 * present only now and one present only before. When both are found they join the lasting
 * protectedPids set, and the result is the largest current value in that set, or 1000.
 */
package com.bradetro.battery.util;

import android.app.ActivityManager;
import android.content.Context;

import com.bradetro.battery.activity.BlueBatteryApplication;

import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

public class KillablePidFinder {
    /**
     * 用于获取运行中的进程。
     */
    private android.app.ActivityManager activityManager = (ActivityManager)
            BlueBatteryApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);

    /**
     * pids and prevPids are swapped each call so arrays are reused; count and prevCount give how
     * many leading entries are valid, and entries past them are stale.
     */
    int[] pids = new int[0];
    int count;
    int[] prevPids = new int[0];
    int prevCount;

    /**
     * Only grows; nothing in this class clears it, so a value once added stays protected for the
     * object's lifetime.
     */
    private BitSet protectedPids = new BitSet();

    /**
     * 对比本次与上次的前台进程id，返回已记录集合中最大的id
     * @return 找到的id，没有则为1000
     */
    public int findKillablePid() {
        AppInfoHelper p = AppInfoHelper.getInstance();
        List<android.app.ActivityManager.RunningAppProcessInfo> procInfoList = activityManager.getRunningAppProcesses();

        int[] tmp = prevPids;
        prevPids = pids;
        prevCount = count;
        // Reuses the array from two calls back when it is large enough, otherwise allocates one
        // sized to the process list.
        pids = tmp.length < procInfoList.size() ? new int[procInfoList.size()] : tmp;
        count = 0;

        for (android.app.ActivityManager.RunningAppProcessInfo info: procInfoList) {
            if (info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) continue;
            int pid = p.getUidForPid(info.pid);
            // Values outside 10000 to 65535 are dropped before sorting.
            if (10000 <= pid && pid < 65536) {
                pids[count++] = pid;
            }
        }
        // Sorts only the valid prefix, which the merge below requires.
        Arrays.sort(pids, 0, count);

        int oldestNewPid = -1;
        int youngestOldPid = -1;
        int iNew = 0;
        int iOld = 0;
        int t;
        // Equal values advance both sides; the smaller value is unique to its side. E.g. new
        // {10010, 10020} against old {10020, 10030}: 10010 is new only, 10020 matches, and 10030
        // is left in the old tail.
        while (iNew < count && iOld < prevCount) {
            if (pids[iNew] == prevPids[iOld]) {
                iNew++;
                iOld++;
            } else if (pids[iNew] < prevPids[iOld]) {
                t = pids[iNew];
                if (t > oldestNewPid) {
                    oldestNewPid = t;
                }
                iNew++;
            } else {
                t = prevPids[iOld];
                if (t > youngestOldPid) {
                    youngestOldPid = t;
                }
                iOld++;
            }
        }
        if (iNew < count) {
            t = pids[iNew];
            if (t > oldestNewPid) {
                oldestNewPid = t;
            }
        }
        if (iOld < prevCount) {
            t = prevPids[iOld];
            if (t > youngestOldPid) {
                youngestOldPid = t;
            }
        }

        // 将oldestNewPid和youngestOldPid加入protectedPids中
        if ((oldestNewPid != -1) && (youngestOldPid != -1)) {
            // Added only when both a new-only and an old-only value were found; the first call
            // never adds, since prevCount is 0.
            protectedPids.set(oldestNewPid);
            protectedPids.set(youngestOldPid);
        }
        // 1000 is returned when no current value is protected.
        int protectedPid = 1000;
        // Walks from the largest value down, so the first protected hit is the largest one.
        for (int i=count-1; i>=0; i--) {
            if (protectedPids.get(pids[i])) {
                protectedPid = pids[i];
                break;
            }
        }
        return protectedPid;
    }
}
