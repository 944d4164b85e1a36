/*
 * Static helpers that measure, delete and locate files, and that turn a byte count into a readable
 * size with a 1024-based unit. Measuring and clearing both walk a directory tree recursively, and
 * deleteFile empties a path through clearDirectory before deleting it.
 */
package com.bradetro.battery.util;

import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;

public class FileHelper {

    public FileHelper() {
    }

    /**
     * Adds up file lengths recursively. A plain file or an unlistable directory makes listFiles
     * return null, which gives 0. A SecurityException stops this level's loop and returns the
     * partial sum gathered so far.
     */
    public static long getDirectorySize(File file) {
        long lenthOfFile = 0;
        try {

            File fileList[] = file.listFiles();
            if (fileList == null) {
                return 0;
            }

            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    lenthOfFile = lenthOfFile + getDirectorySize(fileList[i]);
                } else
                    lenthOfFile = lenthOfFile + fileList[i].length();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return lenthOfFile;
    }

    /**
     * Calls clearDirectory first because File.delete cannot remove a directory that still has
     * entries.
     */
    public static boolean deleteFile(String fileName) {

        boolean success = false;
        try {

            clearDirectory(fileName);
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
                success = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Calls File.delete once with no recursion, so a non-empty directory stays in place.
     */
    public static boolean deleteFileSilently(String fileName) {
        boolean success = false;
        try {
            new File(fileName).delete();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * A plain file or an empty directory is deleted outright. For a non-empty directory, its files
     * are deleted and its subdirectories are cleared and removed, but the directory itself is left
     * in place.
     */
    public static void clearDirectory(String filepath) {
        String[] fileName;
        File file = new File(filepath);
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            fileName = file.list();
            if (fileName == null || fileName.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < fileName.length; i++) {
                File temp;
                // A separator is added only when the path lacks a trailing one, so both "a/b/" and
                // "a/b" give "a/b/child".
                if (filepath.endsWith(File.separator)) {
                    temp = new File(filepath + fileName[i]);
                } else {
                    temp = new File(filepath + File.separator
                            + fileName[i]);
                }
                if (temp.isFile()) {
                    temp.delete();
                }
                if (temp.isDirectory()) {
                    clearDirectory(filepath + "/" + fileName[i]);
                    deleteFile(filepath + "/" + fileName[i]);
                }
            }
        }
    }

    /**
     * Starts from the data directory and switches to external storage only when it is mounted;
     * either result ends with a separator.
     */
    public static String getStorageRoot() {
        String root = null;
        root = Environment.getDataDirectory().getAbsolutePath() + File.separator;
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            root = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator;
        }
        return root;
    }
    
    public static void formatSizeToViews(long size, TextView sizeView, TextView unitView) {
        if (size <= 0) {
            sizeView.setText("0");
            unitView.setText("B");
            return;
        }
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // For example, size 1536 gives log10(1536)/log10(1024) ≈ 1.06, which truncates to 1, so
        // the views show "1.5" and "KB".
        int digitGroups = (int)(Math.log10(size)/Math.log10(1024));
        DecimalFormat df = new DecimalFormat("#,##0.#");
        sizeView.setText(""+df.format(size/Math.pow(1024, digitGroups)));
        unitView.setText(""+units[digitGroups]);
    }
    
    public static String formatSize(long size) {
        if (size <= 0) {
            // Zero and negative sizes both return "0B" and skip the logarithm, which is undefined
            // for them.
            return "0B";
        }
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int)(Math.log10(size)/Math.log10(1024));
        DecimalFormat df = new DecimalFormat("#,##0.#");
        // The pattern "#,##0.#" keeps at most one decimal and drops a trailing zero, so 1048576
        // formats as "1MB".
        return df.format(size/Math.pow(1024, digitGroups))+units[digitGroups];
    }

}
