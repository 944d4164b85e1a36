package com.cs.utils.net.d;

/**
 * Part of the A/B test client replacement (see com.cpcphone.abtestcenter.a_2), under the
 * obfuscated name the app's callback uses: the request a failure callback reports, its URL and
 * Host header.
 */
public class a {
    private final String url;
    private final String hostHeader;

    public a(String url, String hostHeader) {
        this.url = url;
        this.hostHeader = hostHeader;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
