/*
 * An immutable pair of a placement id and the ad object loaded for it. Both are set once, as
 * given.
 */
package com.cs.bd.ad.sdk.bean;

/**
 * One loaded ad object of an ad source, with the placement id (app key) it was loaded for.
 */
public class SdkAdSourceAdWrapper {
    private final String mAppKey;
    private final Object mAdObject;

    public SdkAdSourceAdWrapper(String appKey, Object adObject) {
        mAppKey = appKey;
        mAdObject = adObject;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public Object getAdObject() {
        return mAdObject;
    }
}
