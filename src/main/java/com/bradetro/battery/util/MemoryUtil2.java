package com.bradetro.battery.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

public class MemoryUtil2 {
    
    /**
     * Sums the Dalvik private dirty memory over all given pids. Returns 0 when no info comes back.
     */
    public static long getPrivateDirtyBytes(final Context context, int[] pids) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] infos = activityManager.getProcessMemoryInfo(pids);
        long mem = 0;
        if (infos != null && infos.length > 0) {
            for (Debug.MemoryInfo memoryInfo : infos) {
                mem += memoryInfo.dalvikPrivateDirty;
            }
            // dalvikPrivateDirty is in kB. Example: 2048 kB times 1024 gives 2,097,152 bytes.
            return mem *= 1024;
        } else {
            return 0;
        }
    }
}
