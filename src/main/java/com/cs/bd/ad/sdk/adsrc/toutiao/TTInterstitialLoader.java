/*
 * Works like the banner loader, but asks TTNativeLoader for the interaction slot type.
 */
package com.cs.bd.ad.sdk.adsrc.toutiao;

import com.bytedance.sdk.openadsdk.AdSlot;

/**
 * Loads native interstitial (interaction) ads, rendered by the app like the other native ads.
 */
public class TTInterstitialLoader extends TTNativeLoader {

    @Override
    protected int getNativeAdType() {
        return AdSlot.TYPE_INTERACTION_AD;
    }
}
