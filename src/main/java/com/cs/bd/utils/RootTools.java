/*
 * Treats the device as rooted when an su file exists in a known system folder.
 */
package com.cs.bd.utils;

import java.io.File;

/**
 * Whether the device is rooted.
 */
public class RootTools {

    /**
     * Each entry ends with a slash, so appending "su" gives a full path such as /sbin/su.
     */
    private static final String[] SU_DIRS = {"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/"};

    /**
     * True when an su binary is found in one of the usual places.
     */
    public static boolean isRootAvailable() {
        for (String dir : SU_DIRS) {
            // Only the file's existence is checked, not whether it can run. The first match ends
            // the search.
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
