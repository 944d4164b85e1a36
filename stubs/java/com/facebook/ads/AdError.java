package com.facebook.ads;

/**
 * Stand-in for Audience Network's AdError (see NativeAd): a failure's code and message.
 */
public class AdError {

    public static final AdError INTERNAL_ERROR = new AdError(2001, "Internal Error");

    /**
     * No getters here, unlike the SDK's getErrorCode and getErrorMessage.
     */
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

}
