/*
 * Small null-tolerant helpers for strings.
 */
package com.cs.bd.utils;

/**
 * String helpers of the ad SDK.
 */
public class StringUtils {

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String str) {
        // A string of spaces is not empty here.
        return str == null || str.length() == 0;
    }

    /**
     * The object's text; "" for null.
     */
    public static String toString(Object obj) {
        return obj != null ? obj.toString() : "";
    }

    /**
     * The text as a decimal int, or defValue when it is null or not a number.
     */
    public static int toInteger(String str, int defValue) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42. Inputs such as null, "abc",
            // "12.5" and "3000000000" (beyond int range) all throw inside the try and return
            // defValue.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }
}
