package com.qq.e.comm.util;

/**
 * Stand-in for GDT's (优量汇, com.qq.e) AdError: the code and message of a failed load. The GDT
 * stand-in is plain, not the ad network: each load answers later on the main thread with a
 * placeholder naming the position id it was asked for, or with its error callback when it has no
 * app id or position id.
 */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
