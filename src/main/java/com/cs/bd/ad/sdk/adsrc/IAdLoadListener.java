/*
 * A loader calls one of these, either with the ads or with the source's error.
 */
package com.cs.bd.ad.sdk.adsrc;

import java.util.List;

/**
 * What an AdLoader reports: the loaded ad objects, or the source's error.
 */
public interface IAdLoadListener {
    void onSuccess(List<Object> adObjects);

    void onFail(int errorCode, String errorMsg);
}
