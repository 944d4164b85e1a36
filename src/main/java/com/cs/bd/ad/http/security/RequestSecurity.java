/*
 * Factory plus encoder: create returns a new encoder for every type and context, and encode turns
 * text into Base64 of its UTF-8 bytes.
 */
package com.cs.bd.ad.http.security;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;

/**
 * How a request's protected parameter is sent: its text as URL-safe Base64, the same for
 * every request type.
 */
public class RequestSecurity {

    /**
     * The request it is made for.
     */
    public enum Type {
        Avoid, FreqTime
    }

    public static RequestSecurity create(Type type, Context context) {
        return new RequestSecurity();
    }

    public String encode(String text) {
        // NO_WRAP keeps the result on a single line, so it fits into one parameter value.
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
