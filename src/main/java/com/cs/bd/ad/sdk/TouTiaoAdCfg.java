/*
 * Carries a TouTiao AdSlot together with two flags that select express rendering for banner and
 * interstitial ads, both off by default.
 */
package com.cs.bd.ad.sdk;

import com.bytedance.sdk.openadsdk.AdSlot;

public class TouTiaoAdCfg {
    /**
     * Assigned once in the constructor and never replaced; the constructor does not check it for
     * null.
     */
    public final AdSlot adSlot;
    private boolean useBannerAdExpress = false;
    private boolean useInterstitialAdExpress = false;

    public TouTiaoAdCfg(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public boolean isUseBannerAdExpress() {
        return useBannerAdExpress;
    }

    public void setUseBannerAdExpress(boolean useBannerAdExpress) {
        this.useBannerAdExpress = useBannerAdExpress;
    }

    public boolean isUseInterstitialAdExpress() {
        return useInterstitialAdExpress;
    }

    public void setUseInterstitialAdExpress(boolean useInterstitialAdExpress) {
        this.useInterstitialAdExpress = useInterstitialAdExpress;
    }
}
