package com.cs.bd.commerce.util.crypto;

/**
 * Decoder of the strings the commerce code keeps hidden. This build decodes nothing: decode hands
 * back the bytes of what it is given.
 */
public class CryptoUtil {

    public static byte[] decode(String data) throws Exception {
        return data.getBytes("utf-8");
    }
}
