package com.facebook.ads;

/**
 * Stand-in for Audience Network's NativeAdListener (see NativeAd).
 */
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
