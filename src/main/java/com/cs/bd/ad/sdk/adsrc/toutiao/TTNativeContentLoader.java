/*
 * Feed-ad loader. It creates a TTAdNative on the Activity behind the request's context when there
 * is one, loads feed ads with the built slot, and relays the result to the listener.
 */
package com.cs.bd.ad.sdk.adsrc.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.cs.bd.ad.sdk.SdkAdContext;
import com.cs.bd.ad.sdk.adsrc.AdSrcCfg;
import com.cs.bd.ad.sdk.adsrc.IAdLoadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads feed (content) ads. Like the native ads, the app renders them and gets their events.
 */
public class TTNativeContentLoader extends TTLoader {

    @Override
    protected void startLoad(AdSlot.Builder builder, AdSrcCfg cfg, final IAdLoadListener listener) {
        // The Activity is preferred; when the request carries only an application context, that
        // context is used.
        Context context = SdkAdContext.getContextPriorActivity(cfg.getAdSdkParams().mContext);
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        adNative.loadFeedAd(builder.build(), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onFail(code, message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // Copies the TTFeedAd list into a List<Object>. A null list from the SDK is passed
                // on as null, not as an empty list.
                listener.onSuccess(ads != null ? new ArrayList<Object>(ads) : null);
            }
        });
    }
}
