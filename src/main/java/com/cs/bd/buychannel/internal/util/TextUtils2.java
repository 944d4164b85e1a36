package com.cs.bd.buychannel.internal.util;

/**
 * Text helpers of the buy-channel SDK.
 */
public class TextUtils2 {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
