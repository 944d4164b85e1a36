/*
 * Decrypts Base64 text with AES in ECB mode with PKCS5 padding, and also decodes plain Base64. The
 * one-argument decrypt joins three static key parts, upper-cases them, and passes the result to
 * the two-argument form. That form returns null for a null key or for a key that is not 32
 * characters long. A decoding or decryption failure is logged and also yields null, so callers
 * must check the result.
 */
package com.bradetro.battery.activity.wxclean;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DecryptUtil {

    /**
     * The three parts are joined in this order, and the combined text must come to 32 characters.
     */
    private static String keyPart1 = "KEY_PART_01";

    private static String keyPart2 = "KEY_PART_02";

    private static String keyPart3 = "KEY_PART_3";

    public static String decrypt(String str) {
        return decrypt((keyPart1
                        + keyPart2
                        + keyPart3
                ).toUpperCase(),
                str);
    }

    public static String decrypt(String str, String str2) {
        Cipher cipher;
        byte[] Base64Decode;
        if (str == null) {
            try {
                System.out.print("Key为空null");
                return null;
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } else if (str.length() != 32) {
            System.out.print("Key长度不是32位");
            return null;
        } else {
            SecretKeySpec secretKeySpec = null;
            try {
                // The key bytes come from UTF-8, so 32 ASCII characters give a 32-byte AES key.
                secretKeySpec = new SecretKeySpec(str.getBytes("utf-8"), "AES");
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }
            try {
                cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            } catch (NoSuchAlgorithmException e3) {
                e3.printStackTrace();
                cipher = null;
            } catch (NoSuchPaddingException e4) {
                e4.printStackTrace();
                cipher = null;
            }
            try {
                // 2 is Cipher.DECRYPT_MODE.
                cipher.init(2, secretKeySpec);
            } catch (InvalidKeyException e5) {
                e5.printStackTrace();
            }
            try {
                // The input must be Base64 text, and the decrypted bytes are read back as UTF-8.
                Base64Decode = android.util.Base64.decode(str2, android.util.Base64.DEFAULT);
                String str3 = new String(cipher.doFinal(Base64Decode), "utf-8");
                return str3;
            } catch (Exception e) {
                Log.d("DecryptUtil", "Exception: " + e.toString());
                return null;
            }
        }
    }

    /**
     * Builds the string with the platform default charset and trims surrounding whitespace. A null
     * src throws.
     */
    public static String decodeBase64(String src) throws Exception {
        final byte[] data = src.getBytes();
        return new String(Base64.decode(data, Base64.DEFAULT)).trim();
    }

}
