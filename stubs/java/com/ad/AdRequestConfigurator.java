package com.ad;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the outside hook the AdMob helper passes each interstitial request builder
 * through before building it. Plain: it adds nothing to the request.
 */
public class AdRequestConfigurator {

    public static void configure(AdRequest.Builder builder) {
    }
}
