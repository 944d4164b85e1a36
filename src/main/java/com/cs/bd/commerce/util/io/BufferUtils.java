/*
 * Turns a buffer into text and passes decrypt's input back unchanged.
 */
package com.cs.bd.commerce.util.io;

/**
 * Buffer helpers of the commerce utilities.
 */
public class BufferUtils {

    /**
     * The text of a buffer (or any object); null gives null.
     */
    public static String asString(Object buffer) {
        return buffer != null ? buffer.toString() : null;
    }

    /**
     * Decrypts an encrypted answer. The key is one of the hidden strings, so it decrypts nothing:
     * the text comes back as it is.
     */
    public static String decrypt(String content) {
        // Returns its input as it is, so null comes back as null.
        return content;
    }
}
