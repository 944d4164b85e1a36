/*
 * Turns its text into UTF-8 bytes and nothing more. The declared Exception comes from getBytes
 * with a charset name.
 */
package com.cs.bd.commerce.util.crypto;

/**
 * Decoder of the strings the code keeps hidden. It decodes nothing: the bytes of what it is given
 * come back.
 */
public class CryptoUtil {

    public static byte[] decode(String text) throws Exception {
        return text.getBytes("utf-8");
    }
}
