/*
 * Parses an int from text, with a fallback.
 */
package com.cs.bd.buychannel.internal.util;

/**
 * Number parsing of the buy-channel SDK.
 */
public class NumberUtil {

    /**
     * The int the text holds, or the fallback for null or text that is not an int.
     */
    public static int toInt(String text, Integer fallback) {
        try {
            // Surrounding spaces are trimmed first. Null text throws NullPointerException and
            // non-numeric or overflowing text throws NumberFormatException; both are caught below.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
