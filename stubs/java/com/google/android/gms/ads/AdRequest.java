package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdRequest (see AdView).
 */
public class AdRequest {

    /**
     * The error code of a request without an ad unit id.
     */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
