/*
 * Builds server addresses at call time from a system property. Both getters share getUrl and
 * differ only in the path.
 */
package com.cs.bd.ad.http;

import android.content.Context;
import android.text.TextUtils;

/**
 * The addresses of the ad SDK's servers: the no-ad region check (shield) and the server time
 * (freqtime). They are on the server named by the system property "adsdk.server" (host:port,
 * read when the request is made); without it there is no address and nothing is sent.
 */
public class HttpUrls {

    public static final String SERVER_PROPERTY = "adsdk.server";

    public static String getShieldUrl(Context context) {
        return getUrl("/shield");
    }

    public static String getFreqTimeUrl(Context context) {
        return getUrl("/freqtime");
    }

    private static String getUrl(String path) {
        String server = System.getProperty(SERVER_PROPERTY);
        return TextUtils.isEmpty(server) ? null : "http://" + server + path;
    }
}
