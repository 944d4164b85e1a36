/*
 * Builds two paths once, at class load: a base folder on external storage and an image cache
 * folder inside it.
 */
package com.bradetro.battery.entity;

import android.os.Environment;

import java.io.File;

public class StorageConfig {
    public static final String baseDir;
    public static final String imageCacheDir;

    static {
        baseDir = Environment.getExternalStorageDirectory() + File.separator + "PowerCleaner";
        imageCacheDir = baseDir + "/imageCache";
    }
}
