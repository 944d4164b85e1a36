/*
 * getMarket opens the APK named by the app's sourceDir. readComment scans back from the end of the
 * file for the zip end record and returns its comment. readMarket then checks the trailing magic
 * and slices out the market text by its stored length. Any exception on this path, and any missing
 * piece, gives the caller's default value.
 */
package com.bradetro.battery.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the market (channel) that the packer wrote into the APK's zip comment: the market text in
 * UTF-8, then its length as two bytes little-endian, then the magic "!ZXK!" at the very end.
 */
public class PackerNg {
    private static final byte[] MAGIC = {'!', 'Z', 'X', 'K', '!'};
    /**
     * End of central directory record: its signature, and the comment length at offset 20.
     */
    private static final int EOCD_SIGNATURE = 0x06054b50;
    /**
     * The fixed part of the record is 22 bytes, and the comment length is a 16-bit field, so a
     * comment is at most 0xffff bytes.
     */
    private static final int EOCD_MIN_SIZE = 22;

    /**
     * The APK's market, or defaultValue when the APK carries none or can't be read.
     */
    public static String getMarket(Context context, String defaultValue) {
        try {
            String market = readMarket(new File(context.getApplicationInfo().sourceDir));
            return market != null ? market : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static String readMarket(File apk) throws IOException {
        if (!apk.isFile()) {
            return null;
        }
        // The finally block below closes the file, so every return path releases it, the null
        // returns included.
        RandomAccessFile file = new RandomAccessFile(apk, "r");
        try {
            byte[] comment = readComment(file);
            if (comment == null || comment.length < MAGIC.length + 2) {
                return null;
            }
            int magicStart = comment.length - MAGIC.length;
            for (int i = 0; i < MAGIC.length; i++) {
                if (comment[magicStart + i] != MAGIC[i]) {
                    return null;
                }
            }
            // Example: a comment of abc, then the bytes 3 and 0, then the 5-byte magic is 10 bytes
            // long. magicStart is 5, length is 3 | 0 << 8 = 3, start is 5 - 2 - 3 = 0, and the
            // market is abc.
            int length = (comment[magicStart - 2] & 0xff) | ((comment[magicStart - 1] & 0xff) << 8);
            int start = magicStart - 2 - length;
            // A stored length larger than the bytes before it would start before the comment, so
            // it counts as no market.
            if (start < 0) {
                return null;
            }
            return new String(comment, start, length, "UTF-8");
        } finally {
            file.close();
        }
    }

    /**
     * The zip comment, found by searching back from the end for the end of central directory
     * record whose comment reaches exactly to the end of the file.
     */
    private static byte[] readComment(RandomAccessFile file) throws IOException {
        long fileLength = file.length();
        long maxCommentStart = Math.max(0, fileLength - EOCD_MIN_SIZE - 0xffff);
        // For a file shorter than 22 bytes, pos starts below zero, so the loop never runs and the
        // result is null.
        for (long pos = fileLength - EOCD_MIN_SIZE; pos >= maxCommentStart; pos--) {
            file.seek(pos);
            // Zip fields are little-endian, while RandomAccessFile reads big-endian, hence the
            // byte reversal here and for the length below.
            if (Integer.reverseBytes(file.readInt()) == EOCD_SIGNATURE) {
                file.seek(pos + 20);
                int commentLength = Short.reverseBytes(file.readShort()) & 0xffff;
                // The same four signature bytes can appear inside comment text. Requiring the
                // comment to end exactly at the end of the file rejects those false matches.
                if (pos + EOCD_MIN_SIZE + commentLength == fileLength) {
                    byte[] comment = new byte[commentLength];
                    file.readFully(comment);
                    return comment;
                }
            }
        }
        return null;
    }
}
