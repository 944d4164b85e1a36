/*
 * Reads storage and memory figures: external storage size and free space through StatFs, system
 * RAM use through ActivityManager, and Dalvik private dirty memory for a set of processes. The
 * percent helpers build on the byte helpers and return 0 when storage is not mounted, since the
 * total is then 0. Before Jelly Bean, total RAM is read from the first line of /proc/meminfo
 * instead of MemoryInfo.totalMem.
 */
package com.bradetro.battery.util;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Some static helper methods.
 *
 *
 */
public class MemoryUtil {

    /**
     * Get the total space by bytes of the sdcard.
     *
     * @return total space by bytes of the sdcard
     */
    public static long getTotalStorageBytes() {
        long totalBytes = 0;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long totalBlocks = sf.getBlockCount();
            // Both factors are long, so the product does not overflow int; 1,000,000 blocks of
            // 4096 bytes gives 4,096,000,000.
            totalBytes = totalBlocks * blockSize;
        }
        return totalBytes;
    }

    /**
     * Get the available space by bytes of the sdcard.
     *
     * @return available space by bytes of the sdcard
     */
    public static long getAvailableStorageBytes() {
        long availableBytes = 0;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            // Uses the blocks available to apps, not the card's full block count.
            long totalBlocks = sf.getAvailableBlocks();
            availableBytes = totalBlocks * blockSize;
        }
        return availableBytes;
    }

    /**
     * Get the used space by percent.
     *
     * @return used space by percent
     */
    public static int getUsedStoragePercent() {
        if (getTotalStorageBytes() == 0) {
            return 0;
        }
        // Taken as the complement of the truncated available percent, so used rounds up: 63.7%
        // available becomes 63, giving 37 used.
        return 100 - getAvailableStoragePercent();
    }

    /**
     * Get the available space by percent.
     *
     * @return available space by percent
     */
    public static int getAvailableStoragePercent() {
        // A total of 0 means nothing is mounted; returning early also avoids dividing by zero
        // below.
        if (getTotalStorageBytes() == 0) {
            return 0;
        }
        // For example, 8 GB available out of 32 GB gives 25.
        return (int) (getAvailableStorageBytes() * 100.0f / getTotalStorageBytes());
    }

    /**
     * Get the used memory by percent.
     *
     * @param context
     * @return used memory by percent
     */
    public static int getUsedMemoryPercent(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo mi = new MemoryInfo();
        am.getMemoryInfo(mi);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // For example, availMem of 1.5 GB out of a totalMem of 4 GB gives (1 − 0.375) × 100 =
            // 62.5, which truncates to 62.
            return (int) ((1.0f - mi.availMem * 1.0f / mi.totalMem) * 100.0f);
        } else {

            long totalMemory = readTotalMemoryBytes();
            // readTotalMemoryBytes returns 0 when /proc/meminfo could not be read; this guard
            // keeps that 0 out of the division.
            if (totalMemory == 0) {
                return 0;
            }
            return (int) ((1.0f - mi.availMem * 1.0f / totalMemory) * 100.0f);
        }
    }

    /**
     * Reads only the first line of /proc/meminfo. Its second whitespace-separated field is taken
     * as kilobytes and scaled to bytes. An IOException leaves the result at 0.
     */
    private static long readTotalMemoryBytes() {
        long ret = 0;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            String str1 = localBufferedReader.readLine();
            String[] arrayOfString = str1.split("\\s+");
            for (String num : arrayOfString) {
                LogUtil.log(str1, num + "\t");
            }

            // "MemTotal: 2048000 kB" splits into ["MemTotal:", "2048000", "kB"], giving 2048000 ×
            // 1024L = 2,097,152,000 bytes as a long.
            ret = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;
            localBufferedReader.close();
        } catch (IOException e) {
        }
        return ret;
    }

    /**
     * Adds up dalvikPrivateDirty over the memory info returned for the given pids. Those figures
     * are in kilobytes, so the sum is multiplied by 1024 to return bytes. A null or empty result
     * gives 0.
     */
    public static long getPrivateDirtyBytes(final Context context, int[] pids) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] infos = activityManager.getProcessMemoryInfo(pids);
        long mem = 0;
        if (infos != null && infos.length > 0) {
            for (Debug.MemoryInfo memoryInfo : infos) {
                mem += memoryInfo.dalvikPrivateDirty;
            }
            return mem *= 1024;
        } else {
            return 0;
        }
    }
}
