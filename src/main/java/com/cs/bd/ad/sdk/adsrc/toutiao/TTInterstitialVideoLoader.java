/*
 * Loads one full-screen video ad through the bytedance open ad SDK, building the slot from the
 * builder passed into startLoad and using a context that prefers an Activity. Once the ad loads,
 * it first installs an interaction listener that forwards show, bar click, close and video
 * completion to the data listener in the ad params. Only then does it report the ad as a one-item
 * list. Errors pass their code and message straight to onFail.
 */
package com.cs.bd.ad.sdk.adsrc.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.SdkAdContext;
import com.cs.bd.ad.sdk.adsrc.AdSrcCfg;
import com.cs.bd.ad.sdk.adsrc.IAdLoadListener;

import java.util.Arrays;

public class TTInterstitialVideoLoader extends TTLoader {
    @Override
    protected void startLoad(AdSlot.Builder builder, final AdSrcCfg cfg, final IAdLoadListener listener) {
        Context context = SdkAdContext.getContextPriorActivity(cfg.getAdSdkParams().mContext);
        // A new native loader is created for each request from the SDK's shared ad manager.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        mTTAdNative.loadFullScreenVideoAd(builder.build(),
                new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        listener.onFail(i, s);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ttFullScreenVideoAd) {
                        // The interaction listener is set before onSuccess, so events raised as
                        // soon as the caller shows the ad already have a target.
                        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                cfg.getAdSdkParams().mLoadAdvertDataListener.onAdShowed(ttFullScreenVideoAd);
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                // A click on the video bar is the only click reported.
                                cfg.getAdSdkParams().mLoadAdvertDataListener.onAdClicked(ttFullScreenVideoAd);
                            }

                            @Override
                            public void onAdClose() {
                                cfg.getAdSdkParams().mLoadAdvertDataListener.onAdClosed(ttFullScreenVideoAd);
                            }

                            @Override
                            public void onVideoComplete() {
                                AdSdkManager.ILoadAdvertDataListener loadAdListener = cfg.getAdSdkParams().mLoadAdvertDataListener;
                                // Completion is delivered only when the data listener is the IV
                                // subtype; any other listener gets nothing.
                                if (loadAdListener instanceof AdSdkManager.IVLoadAdvertDataListener){
                                    ((AdSdkManager.IVLoadAdvertDataListener)loadAdListener).onVideoPlayFinish(ttFullScreenVideoAd);
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                            }
                        });
                        listener.onSuccess(Arrays.asList(new Object[]{ttFullScreenVideoAd}));
                    }

                    // Caching is ignored, since success is already reported on load rather than
                    // after caching.
                    @Override
                    public void onFullScreenVideoCached() {

                    }
                });
    }
}
