/*
 * Loads self-rendered native ads from the open ad SDK for one request. startLoad, the TTLoader
 * hook, finishes the slot builder with the native ad type, makes an SDK ad loader on the chosen
 * context and passes the SDK's outcome straight to the request's listener. Subclasses change only
 * the native ad type.
 */
package com.cs.bd.ad.sdk.adsrc.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.cs.bd.ad.sdk.SdkAdContext;
import com.cs.bd.ad.sdk.adsrc.AdSrcCfg;
import com.cs.bd.ad.sdk.adsrc.IAdLoadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads self-rendered native ads of the slot's native type (feed unless a subclass says
 * otherwise). The app renders them and registers their views, so their show and click events go
 * to the renderer, not to the request's listener.
 */
public class TTNativeLoader extends TTLoader {

    @Override
    protected void startLoad(AdSlot.Builder builder, AdSrcCfg cfg, final IAdLoadListener listener) {
        // The SDK's ad loader is made on the context that SdkAdContext picks from the request's
        // params.
        Context context = SdkAdContext.getContextPriorActivity(cfg.getAdSdkParams().mContext);
        builder.setNativeAdType(getNativeAdType());
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        adNative.loadNativeAd(builder.build(), new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onFail(code, message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // A null list from the SDK reaches the listener as null. Otherwise the ads are
                // copied into a new List<Object>, because the listener takes Objects rather than
                // TTNativeAd.
                listener.onSuccess(ads != null ? new ArrayList<Object>(ads) : null);
            }
        });
    }

    /**
     * The native type set on the slot: feed here, and overridden by subclasses that load another
     * native type.
     */
    protected int getNativeAdType() {
        return AdSlot.TYPE_FEED;
    }
}
