/*
 * Marks a plugin file by prepending the bytes of a fixed package string as a header, and strips
 * that header again; main is a command-line front end. Each stream method first calls
 * checkHasEncrypted, which peeks at the start with mark/reset and rewinds, so the stream must
 * support mark; the path variants wrap the file in a BufferedInputStream for that. A header that
 * is already present is not added again and an absent one is not removed, so repeating either
 * operation gives the same content.
 */
package com.cs.bd.dyload.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class PluginEncrypt {

    /**
     * Header bytes written before the file content and looked for at the start of a stream.
     */
    public static final byte[] ENCRYPTION = "com.cs.bd.dyload".getBytes();

    /**
     * Arguments are "-d src [out]" to strip the header or "src [out]" to add it. A missing or
     * blank out becomes a prefixed name beside the source, e.g. "dir/a.apk" gives
     * "dir/decrypt_a.apk", and a bare "a.apk" gives "./decrypt_a.apk" (or the "encrypt_" prefix
     * when adding).
     */
    public static void main(String[] pArgs) {
        if (pArgs == null || pArgs.length < 1) {
            System.out.println("参数不对：" + Arrays.toString(pArgs));
            return;
        }
        // toLowerCase applies to the literal, so only exactly "-d" selects decryption.
        boolean isDecrypt = pArgs[0].equals("-d".toLowerCase());
        if (isDecrypt) {
            if (pArgs.length < 2) {
                System.out.println("参数不对：" + Arrays.toString(pArgs));
                return;
            }
            String output = null;
            if (pArgs.length >= 3) {
                output = pArgs[2];
            }
            if (output == null || output.trim().equals("")) {
                File srcFile = new File(pArgs[1]);
                output = (srcFile.getParent() == null ? "." : srcFile.getParent()) + File.separator + "decrypt_" + srcFile.getName();
                System.out.println("output:" + output);
            }
            boolean decrypt = decrypt(pArgs[1], output);
            if (decrypt) {
                System.out.println("解密成功!");
            } else {
                System.out.println("解密失败!");
            }
            return;
        }
        String output = null;
        if (pArgs.length >= 2) {
            output = pArgs[1];
        }
        if (output == null || output.trim().equals("")) {
            File srcFile = new File(pArgs[0]);
            output = (srcFile.getParent() == null ? "." : srcFile.getParent()) + File.separator + "encrypt_" + srcFile.getName();
            System.out.println("output:" + output);
        }
        boolean encrypt = encrypt(pArgs[0], output);
        if (encrypt) {
            System.out.println("加密成功!");
        } else {
            System.out.println("加密失败!");
        }
    }

    public static boolean encrypt(String pSrcPath, String pTargetPath) {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(pSrcPath);
            os = new FileOutputStream(pTargetPath);
            // Both streams are closed in finally whether or not the copy succeeded; any exception,
            // including a missing source, yields false.
            return encrypt(new BufferedInputStream(is), os);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static boolean encrypt(InputStream pInputStream, OutputStream pOutputStream) {
        try {
            // The check rewinds the stream, so the copy below starts at byte 0, and an already
            // marked file is copied as it is.
            boolean hasEncrypted = checkHasEncrypted(pInputStream);
            if (!hasEncrypted) {
                pOutputStream.write(ENCRYPTION);
            } else {
                System.out.println("已经加密过，不重复加密");
            }
            byte[] buffer = new byte[1024];
            int readLength;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((readLength = pInputStream.read(buffer)) > 0) {
                pOutputStream.write(buffer, 0, readLength);
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean decrypt(String pSrcPath, String pTargetPath) {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(pSrcPath);
            os = new FileOutputStream(pTargetPath);
            return decrypt(new BufferedInputStream(is), os);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static boolean decrypt(InputStream pInputStream, OutputStream pOutputStream) {
        try {
            boolean hasEncrypted = checkHasEncrypted(pInputStream);
            // When the header is found it is skipped so only the original content is copied;
            // otherwise the whole stream is copied unchanged.
            if (hasEncrypted) {
                //解密
                pInputStream.skip(ENCRYPTION.length);
            } else {
                System.out.println("没有加密过，不需要解密");
            }
            byte[] buffer = new byte[1024];
            int readLength;
            while ((readLength = pInputStream.read(buffer)) > 0) {
                pOutputStream.write(buffer, 0, readLength);
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the first ENCRYPTION.length bytes one by one and compares them with the header; a
     * stream shorter than the header hits -1, which matches none of these text bytes, so it
     * returns false. The readlimit of length + 1 keeps the mark valid for those reads, and the
     * reset in finally rewinds to the mark so the caller's next read starts where this one began.
     */
    public static boolean checkHasEncrypted(InputStream pInputStream) {
        try {
            pInputStream.mark(ENCRYPTION.length + 1);
            for (int i = 0; i < ENCRYPTION.length; i++) {
                int readByte = pInputStream.read();
                if (ENCRYPTION[i] != readByte) {
                    return false;
                }
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                pInputStream.reset();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Leaves the stream positioned after the header when one is present, or at its start
     * otherwise, so the reads that follow give the original plugin content.
     */
    public static boolean reset(InputStream pInputStream) {
        try {
            boolean hasEncrypted = checkHasEncrypted(pInputStream);
            if (hasEncrypted) {
                pInputStream.skip(ENCRYPTION.length);
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

}
