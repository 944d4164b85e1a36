/*
 * Runs a file through MD5 in 8 KB chunks and returns the digest as 32 lower-case hex characters,
 * so a large file is never held whole in memory.
 */
package com.cs.bd.dyload.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of files.
 */
public class MD5Util {

    /**
     * The file's MD5 in lower-case hex.
     */
    public static String md5(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider is raised as an IOException, the same type as a missing or
            // unreadable file, so callers handle one exception type.
            throw new IOException(e);
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x prints each byte unsigned with a leading zero, for example -1 as ff and 10 as
            // 0a.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
