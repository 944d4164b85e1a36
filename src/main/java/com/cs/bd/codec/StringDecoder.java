/*
 * Returns its data argument unchanged and ignores the key, so callers get back exactly the text
 * they pass.
 */
package com.cs.bd.codec;

/**
 * Decoder of the strings the buy-channel code keeps hidden. This build decodes nothing: decode
 * hands back the text it is given.
 */
public class StringDecoder {

    public static String decode(String key, String data) {
        return data;
    }
}
