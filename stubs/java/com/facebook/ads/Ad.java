package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's Ad (see NativeAd).
 */
public interface Ad {
}
