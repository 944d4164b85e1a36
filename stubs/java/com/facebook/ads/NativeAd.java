package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network's NativeAd, as the app's compatibility helper uses it:
 * a native ad of a placement that takes the new SDK's listener. Audience Network is not rebuilt.
 */
public class NativeAd implements Ad {

    private final String placementId;
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /**
     * Only stored; there is no loadAd here, so the listener is never called.
     */
    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }
}
