package com.facebook.ads;

/**
 * Stand-in for Audience Network's AdListener (see NativeAd).
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
