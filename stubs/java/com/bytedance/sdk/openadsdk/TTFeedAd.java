package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for Pangle's TTFeedAd (see TTAdSdk): a feed placeholder, rendered like TTNativeAd.
 */
public class TTFeedAd extends TTNativeAd {
    TTFeedAd(String codeId) {
        super(codeId);
    }
}
