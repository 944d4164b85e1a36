/*
 * Classifies a file or file name by the text after its last dot. That text is lower-cased and
 * compared against fixed extension sets for images, videos, AMR audio, PDF and Word documents.
 */
package com.bradetro.battery.activity.wxclean;

import java.io.File;

public class FileTypeChecker {

    public static boolean isImageFile(File f) {
        // With no dot, lastIndexOf gives -1, so the whole name is tested. For example, "IMG.PNG"
        // gives "png" and matches, and a file named just "gif" also matches.
        String ext = f.getName().substring(f.getName().lastIndexOf(".") + 1);
        ext = ext.toLowerCase();

        if (ext.equals("bmp") || ext.equals("jpg") || ext.equals("jpeg") ||
                ext.equals("png") || ext.equals("gif")) {
            return true;
        }

        return false;
    }

    public static boolean isVideoFile(File f) {
        String ext = f.getName().substring(f.getName().lastIndexOf(".") + 1);
        ext = ext.toLowerCase();

        if (ext.equals("avi") || ext.equals("mov") || ext.equals("rmvb") ||
                ext.equals("rm") || ext.equals("flv") ||
                ext.equals("mp4") || ext.equals("3gp")) {
            return true;
        }

        return false;
    }

    /**
     * Only the amr extension counts as audio here.
     */
    public static boolean isAudioFile(File f) {
        String ext = f.getName().substring(f.getName().lastIndexOf(".") + 1);
        ext = ext.toLowerCase();

        if (ext.equals("amr")) {
            return true;
        }

        return false;
    }

    /**
     * Takes a name rather than a File, and applies the same last-dot rule.
     */
    public static boolean isPdfFile(String name) {
        String ext = name.substring(name.lastIndexOf(".") + 1);
        ext = ext.toLowerCase();

        if (ext.equals("pdf")) {
            return true;
        }

        return false;
    }

    public static boolean isWordFile(String name) {
        String ext = name.substring(name.lastIndexOf(".") + 1);
        ext = ext.toLowerCase();

        if (ext.equals("doc") || ext.equals("docx")) {
            return true;
        }

        return false;
    }

}
