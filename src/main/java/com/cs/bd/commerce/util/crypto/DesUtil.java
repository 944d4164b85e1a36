/*
 * Encrypts and decrypts strings with DES, deriving the key from a password string and carrying the
 * ciphertext as Base64 with no line breaks. Given the same password, encryptDes and decryptDes are
 * inverses: text becomes UTF-8 bytes, is encrypted, then Base64-encoded, and decryption reverses
 * these steps. The Safe variants wrap each call, log any Throwable and return null in its place.
 */
package com.cs.bd.commerce.util.crypto;

import android.util.Base64;

import com.bradetro.battery.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {

    /**
     * @param pass    原密码
     * @param encrypt 待加密的数据
     * @return 返回加密后的字符串
     */
    public static String encryptDesSafe(String pass, String encrypt) {
        String result = null;
        try {
            // encryptDes never returns null, so a null result from this wrapper always means
            // something failed, such as a null argument or a password shorter than 8 bytes.
            result = encryptDes(pass, encrypt);
        } catch (Throwable e) {
            LogUtil.d("DesUtil", "encryptDesSafe-> ", e);
        }
        return result;
    }

    /**
     * @param pass    原密码
     * @param encrypt 待加密的数据
     * @return 返回加密后的字符串
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws InvalidKeySpecException
     * @throws NoSuchPaddingException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws UnsupportedEncodingException
     */
    public static String encryptDes(String pass, String encrypt)
            throws NoSuchAlgorithmException, InvalidKeyException,
            InvalidKeySpecException, NoSuchPaddingException,
            IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {

        // DESKeySpec uses the first 8 bytes of the password in the platform default charset and
        // ignores the rest, so "abcdefgh1" and "abcdefgh2" give the same key; fewer than 8 bytes
        // throws InvalidKeyException.
        DESKeySpec dks = new DESKeySpec(pass.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);
        // "DES" with no mode or padding takes the provider's default transformation, and
        // decryptDes requests the same string, so both sides must run under the same provider
        // defaults.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // NO_WRAP keeps the output on one line, and decryptDes decodes with the same flag.
        return Base64.encodeToString(cipher.doFinal(encrypt.getBytes("utf-8")),
                Base64.NO_WRAP);
    }

    /**
     * @param pass   原密码
     * @param decode 待解密的数据
     * @return 返回解密后的字符串
     */
    public static String decryptDesSafe(String pass, String decode) {
        String result = null;
        try {
            // A null result means failure: malformed Base64 raises IllegalArgumentException and a
            // wrong key usually raises BadPaddingException, and both are caught here.
            result = decryptDes(pass, decode);
        } catch (Throwable e) {
            LogUtil.d("DesUtil", "decryptDesSafe-> ", e);
        }
        return result;
    }

    /**
     * @param pass   原密码
     * @param decode 待解密的数据
     * @return 返回解密后的字符串
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws NoSuchPaddingException
     * @throws UnsupportedEncodingException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    public static String decryptDes(String pass, String decode)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException,
            UnsupportedEncodingException, IllegalBlockSizeException,
            BadPaddingException {

        DESKeySpec dks = new DESKeySpec(pass.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks); // key的长度不能够小于8位字节
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // The decrypted bytes are read back as UTF-8, which matches the encoding used by
        // encryptDes.
        return new String(cipher.doFinal(Base64.decode(decode, Base64.NO_WRAP)),
                "utf-8");
    }

}
