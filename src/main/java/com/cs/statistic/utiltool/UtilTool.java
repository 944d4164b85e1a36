/*
 * Debug logging gated on StatisticsManager's log switch, and a file helper that creates missing
 * folders and can truncate an existing file by deleting and recreating it.
 */
package com.cs.statistic.utiltool;

import android.util.Log;

import com.cs.statistic.StatisticsManager;

import java.io.File;
import java.io.IOException;

/**
 * Log and file helpers of the statistics SDK. Logs are written only while
 * StatisticsManager.enableLog(true) is on.
 */
public class UtilTool {
    private static final String TAG = "StatisticsManager";

    public static void log(String tag, String msg) {
        if (StatisticsManager.isLogEnabled()) {
            // A null tag falls back to TAG, and String.valueOf turns a null msg into the text
            // "null" rather than failing.
            Log.d(tag != null ? tag : TAG, String.valueOf(msg));
        }
    }

    public static void logStatic(String msg) {
        log(TAG, msg);
    }

    /**
     * Makes sure the file and its folders exist. Unless append is set, an existing file is
     * replaced by an empty one. Returns null when the file can't be created.
     */
    public static File createNewFile(String path, boolean append) {
        File file = new File(path);
        try {
            // With append set, an existing file is returned as it is; otherwise it is deleted so
            // the steps below recreate it empty.
            if (file.exists() && !append) {
                file.delete();
            }
            if (!file.exists()) {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            log(TAG, "createNewFile failed: " + path + " " + e.getMessage());
            return null;
        }
    }
}
