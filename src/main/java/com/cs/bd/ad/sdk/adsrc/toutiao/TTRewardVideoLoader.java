/*
 * Loads one reward video ad through the bytedance open ad SDK, with the slot from the builder
 * given to startLoad and a context that prefers an Activity. Once the ad loads, an interaction
 * listener that forwards show, bar click, close and completion is attached before the ad is
 * reported as a one-item list. SDK errors become onFail with the same code and message.
 */
package com.cs.bd.ad.sdk.adsrc.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.SdkAdContext;
import com.cs.bd.ad.sdk.adsrc.AdSrcCfg;
import com.cs.bd.ad.sdk.adsrc.IAdLoadListener;

import java.util.Arrays;

public class TTRewardVideoLoader extends TTLoader {

    @Override
    protected void startLoad(AdSlot.Builder builder, final AdSrcCfg cfg, final IAdLoadListener listener) {
        Context context = SdkAdContext.getContextPriorActivity(cfg.getAdSdkParams().mContext);
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        mTTAdNative.loadRewardVideoAd(builder.build(), new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                listener.onFail(code, message);
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                // Attaching this before onSuccess means events from the first show already reach
                // the data listener.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        cfg.getAdSdkParams().mLoadAdvertDataListener.onAdShowed(ad);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        cfg.getAdSdkParams().mLoadAdvertDataListener.onAdClicked(ad);
                    }

                    @Override
                    public void onAdClose() {
                        cfg.getAdSdkParams().mLoadAdvertDataListener.onAdClosed(ad);
                    }

                    @Override
                    public void onVideoComplete() {
                        AdSdkManager.ILoadAdvertDataListener loadAdListener = cfg.getAdSdkParams().mLoadAdvertDataListener;
                        // onVideoPlayFinish is sent only to an IVLoadAdvertDataListener; a plain
                        // data listener receives no completion event.
                        if (loadAdListener instanceof AdSdkManager.IVLoadAdvertDataListener){
                            ((AdSdkManager.IVLoadAdvertDataListener)loadAdListener).onVideoPlayFinish(ad);
                        }
                    }

                    // Playback errors after load are ignored and do not reach the load listener.
                    @Override
                    public void onVideoError() {

                    }

                    // The verification arguments are not used, so no reward outcome is reported
                    // anywhere.
                    @Override
                    public void onRewardVerify(boolean b, int i, String s) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                listener.onSuccess(Arrays.asList(new Object[]{ad}));
            }

            // Success does not wait for caching, so this callback is ignored.
            @Override
            public void onRewardVideoCached() {

            }
        });
    }
}
