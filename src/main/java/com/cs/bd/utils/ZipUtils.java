/*
 * Decompresses gzip data that is held in memory or read from a stream, returning either bytes or a
 * UTF-8 string. unzip reads the whole stream with toByteArray, which drains it through copy in
 * 4096-byte chunks. It then hands those bytes to ungzip, which reads them back through a
 * GZIPInputStream and the same toByteArray.
 */
package com.cs.bd.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public class ZipUtils {

    /**
     * The GZIPInputStream constructor throws if the bytes lack a valid gzip header, and reading
     * throws on truncated data; both streams are closed in finally either way.
     */
    public static byte[] ungzip(byte[] bytes) throws Exception {
        GZIPInputStream gzip = null;
        ByteArrayInputStream bais = null;
        try {
            bais = new ByteArrayInputStream(bytes);
            gzip = new GZIPInputStream(bais);
            return toByteArray(gzip);

        } catch (Exception e) {
            throw e;
        } finally {
            if (bais != null) {
                bais.close();
            }
            if (gzip != null) {
                gzip.close();
            }
        }
    }

    /**
     * Returns null instead of throwing on any failure, so callers must check for null; the passed
     * stream is not closed here.
     */
    public static String unzip(InputStream is) {
        try {
            byte[] zipByte = toByteArray(is);
            byte[] unzipByte = ungzip(zipByte);
            String result = new String(unzipByte, "utf-8");
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] toByteArray(InputStream input) throws Exception {
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            copy(input, output);
            return output.toByteArray();
        } catch (Exception e) {
            throw e;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    throw e;
                }
            }
        }
    }

    /**
     * Loops until read returns -1 and returns the total number of bytes written; neither stream is
     * closed or flushed.
     */
    public static int copy(InputStream input, OutputStream output) throws Exception {
        try {
            byte[] buffer = new byte[4096];
            int count = 0;
            int n = 0;
            while (-1 != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
                count += n;
            }
            return count;

        } catch (Exception e) {
            throw e;
        }
    }
}
