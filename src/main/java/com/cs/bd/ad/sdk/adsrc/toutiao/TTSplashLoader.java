/*
 * Loads one splash ad through the bytedance open ad SDK, making the request inside a runnable
 * posted to the main thread. Load, error and timeout map onto the load listener. The loaded ad
 * gets an interaction listener that reports clicks and shows, and is then returned as a one-item
 * list.
 */
package com.cs.bd.ad.sdk.adsrc.toutiao;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.cs.bd.ad.sdk.SdkAdContext;
import com.cs.bd.ad.sdk.adsrc.AdSrcCfg;
import com.cs.bd.ad.sdk.adsrc.IAdLoadListener;
import com.cs.bd.commerce.util.thread.AsyncExecutor;

import java.util.Arrays;

public class TTSplashLoader extends TTLoader {

    @Override
    protected void startLoad(AdSlot.Builder builder, final AdSrcCfg cfg,
                             final IAdLoadListener listener) {
        final Context context = SdkAdContext.getContextPriorActivity(cfg.getAdSdkParams().mContext);
        // The slot is built and the request made only when the runnable runs, so the builder is
        // read at that later point, not when startLoad returns.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                TTAdSdk.getAdManager().createAdNative(context).loadSplashAd(builder.build(), new TTAdNative.SplashAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        listener.onFail(i, s);
                    }

                    @Override
                    public void onTimeout() {
                        // A timeout is reported as a failure with code -1 and the message
                        // "onTimeout".
                        listener.onFail(-1, "onTimeout");
                    }

                    @Override
                    public void onSplashAdLoad(final TTSplashAd ad) {
                        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int i) {
                                cfg.getAdSdkParams().mLoadAdvertDataListener.onAdClicked(ad);
                            }

                            @Override
                            public void onAdShow(View view, int i) {
                                cfg.getAdSdkParams().mLoadAdvertDataListener.onAdShowed(ad);
                            }

                            // Skips and time-outs of the shown splash are ignored, so no close is
                            // reported for splash ads here.
                            @Override
                            public void onAdSkip() {

                            }

                            @Override
                            public void onAdTimeOver() {

                            }
                        });
                        listener.onSuccess(Arrays.asList(new Object[]{ad}));
                    }
                });
            }
        };
        // startLoad returns right after posting, and the result arrives later through the
        // listener.
        AsyncExecutor.getInstance().postToMain(run);
    }
}
