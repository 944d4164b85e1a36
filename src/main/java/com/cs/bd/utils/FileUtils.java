/*
 * Reads, writes and deletes files by path. Every method catches its own IOException and reports
 * failure as false or null, so callers never see an exception. Writes go through prepare, which
 * creates missing parent folders. Streams are always closed through close, which swallows any
 * error that closing raises.
 */
package com.cs.bd.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the commerce code. Paths are absolute; writes create the missing folders and
 * replace what the file held.
 */
public class FileUtils {

    public static boolean isFileExist(String path) {
        // A null path counts as missing instead of throwing.
        return path != null && new File(path).exists();
    }

    /**
     * Copies the stream into the file and closes the stream. Returns whether the copy is complete.
     */
    public static boolean saveInputStreamToSDFile(InputStream in, String path) {
        OutputStream out = null;
        try {
            // FileOutputStream without append truncates, so an existing file is replaced rather
            // than extended.
            out = new FileOutputStream(prepare(path));
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 only at end of stream, and each pass writes exactly the len bytes it
            // read.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // true is returned before the finally block closes the streams. An error on close is
            // swallowed, so true can still come back in that case.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The caller's stream is closed even when the copy fails, so the caller must not reuse
            // it.
            close(in);
            close(out);
        }
    }

    public static boolean saveStringToSDFile(String text, String path) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(prepare(path));
            // The whole text is encoded at once as UTF-8, and the existing content is replaced.
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * The file's text (UTF-8), or null when it is missing or can't be read.
     */
    public static String readFileToString(String path) {
        // A null or missing path returns null without trying to open anything.
        if (!isFileExist(path)) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding waits until every byte is read, so a multi-byte character split across two
            // 8192-byte reads is still decoded correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * The file at path, created with its folders when missing; without append it is made empty.
     * Null when it can't be created.
     */
    public static File getFile(String path, boolean append) {
        try {
            File file = new File(path);
            if (!append) {
                // The delete result is ignored. If the delete fails, the old file is returned
                // unchanged with its contents.
                file.delete();
            }
            if (!file.exists()) {
                // prepare creates the parent folders first; without them createNewFile would
                // throw.
                prepare(path).createNewFile();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes the file, or the folder with all it holds.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        // listFiles returns null for a plain file or an unreadable folder, which is where the
        // recursion stops.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
        // Runs after the children are gone, because a folder that still holds anything cannot be
        // deleted. Any failure is silent.
        file.delete();
    }

    private static File prepare(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // A bare file name has no parent. A failed mkdirs is ignored, so the later open throws an
        // IOException that the caller catches.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                // Errors raised while closing are dropped on purpose, so they never change a
                // method's result.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
