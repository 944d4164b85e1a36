/*
 * Requests a GDT unified interstitial ad for the Activity behind the configured context and
 * reports the result to the load listener. Without an Activity it fails with code 21 and stops.
 * The ad is built with a PendingInterstitialListener, the real callbacks are attached with
 * setListener, and only then is loadAD called. The wrapper is needed because the constructor
 * already takes a listener, while the real callbacks capture the ad object. Receive yields a
 * one-item list holding the ad; exposure, click and close go to the data listener in the ad
 * params, and the remaining callbacks do nothing.
 */
package com.cs.bd.ad.sdk.adsrc.gdt;

import android.app.Activity;

import com.cs.bd.ad.sdk.SdkAdContext;
import com.cs.bd.ad.sdk.adsrc.AdLoader;
import com.cs.bd.ad.sdk.adsrc.AdSrcCfg;
import com.cs.bd.ad.sdk.adsrc.IAdLoadListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.Arrays;

public class GdtInterstitialLoader implements AdLoader {
    @Override
    public void load(AdSrcCfg cfg, final IAdLoadListener listener) {
        Activity activity = SdkAdContext.getActivity(cfg.getAdSdkParams().mContext);
        if (activity == null) {
            listener.onFail(21, "GdtInterstitial广告需要Activity才能请求！");
            return;
        }


        String appId = cfg.getAppId();
        String posId = cfg.getPlacementId();
        PendingInterstitialListener pendingListener = new PendingInterstitialListener();
        UnifiedInterstitialAD iad = new UnifiedInterstitialAD(activity, appId, posId, pendingListener);
        pendingListener.setListener(new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // The list holds the ad object itself, the same one that later exposure, click and
                // close reports carry.
                listener.onSuccess(Arrays.asList(new Object[]{iad}));
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
                listener.onFail(adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {
                cfg.getAdSdkParams().mLoadAdvertDataListener.onAdShowed(iad);
            }

            @Override
            public void onADClicked() {
                cfg.getAdSdkParams().mLoadAdvertDataListener.onAdClicked(iad);
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                cfg.getAdSdkParams().mLoadAdvertDataListener.onAdClosed(iad);
            }
        });
        iad.loadAD();
    }

    /**
     * Holds back the receive callback until the real listener is set, then replays it.
     */
    static class PendingInterstitialListener implements UnifiedInterstitialADListener {
        private UnifiedInterstitialADListener listener;
        /**
         * Remembers a receive that arrived before setListener so it can be replayed. It is never
         * reset, so each later setListener call would replay it again.
         */
        private boolean loaded;

        void setListener(UnifiedInterstitialADListener listener) {
            this.listener = listener;
            // Replay goes through onADReceive, so loaded stays true and the new listener gets the
            // event.
            if (loaded) {
                onADReceive();
            }
        }

        @Override
        public void onADReceive() {
            loaded = true;
            if (listener != null) {
                listener.onADReceive();
            }
        }

        /**
         * Video caching and the other callbacks are forwarded only when a listener is present and
         * are not remembered.
         */
        @Override
        public void onVideoCached() {
            if (listener != null) {
                listener.onVideoCached();
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            if (listener != null) {
                listener.onNoAD(adError);
            }
        }

        @Override
        public void onADOpened() {
            if (listener != null) {
                listener.onADOpened();
            }
        }

        @Override
        public void onADExposure() {
            if (listener != null) {
                listener.onADExposure();
            }
        }

        @Override
        public void onADClicked() {
            if (listener != null) {
                listener.onADClicked();
            }
        }

        @Override
        public void onADLeftApplication() {
            if (listener != null) {
                listener.onADLeftApplication();
            }
        }

        @Override
        public void onADClosed() {
            if (listener != null) {
                listener.onADClosed();
            }
        }
    }
}
