/*
 * Finds the usable space for a download even before its folder exists.
 */
package com.cs.bd.dyload.download;

import java.io.File;

/**
 * Storage facts for downloads.
 */
public class DownloadUtil {

    /**
     * The bytes free for this app on the volume of the file's folder.
     */
    public static long getFreeSpaceBytes(String path) {
        File folder = new File(path).getAbsoluteFile().getParentFile();
        // Climbs to the nearest existing ancestor, because a missing folder reports 0 usable
        // space. If there is no existing ancestor, the result is 0.
        while (folder != null && !folder.exists()) {
            folder = folder.getParentFile();
        }
        return folder == null ? 0 : folder.getUsableSpace();
    }
}
