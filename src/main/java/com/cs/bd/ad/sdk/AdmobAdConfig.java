/*
 * Holds the AdMob options for a request; getAdRequestBuilder returns a new, unconfigured
 * AdRequest.Builder whatever params and config it is given.
 */
package com.cs.bd.ad.sdk;

import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

/**
 * Options of an AdMob request: the banner size (AdSize.BANNER when not set).
 */
public class AdmobAdConfig {

    public AdSize mBannerSize;

    /**
     * The request builder for an ad request with these options.
     */
    public static AdRequest.Builder getAdRequestBuilder(AdSdkParamsBuilder params, AdmobAdConfig config) {
        return new AdRequest.Builder();
    }
}
