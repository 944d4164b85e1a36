/*
 * Requests a GDT splash ad for the Activity behind the configured context, optionally placed in a
 * container and skip view taken from the splash config. Without an Activity it fails with code 21.
 * Building the SplashAD both takes the PendingSplashListener and starts the request, so the real
 * callbacks are attached just afterwards. setListener replays any presentation that happened in
 * between. Presentation counts as success; dismissal, click and exposure go to the data listener,
 * and ticks are ignored.
 */
package com.cs.bd.ad.sdk.adsrc.gdt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cs.bd.ad.sdk.GdtAdCfg;
import com.cs.bd.ad.sdk.SdkAdContext;
import com.cs.bd.ad.sdk.adsrc.AdLoader;
import com.cs.bd.ad.sdk.adsrc.AdSrcCfg;
import com.cs.bd.ad.sdk.adsrc.IAdLoadListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.Arrays;
import java.util.Map;

public class GdtSplashLoader implements AdLoader {

    @Override
    public void load(AdSrcCfg cfg, final IAdLoadListener listener) {

        Activity activity = SdkAdContext.getActivity(cfg.getAdSdkParams().mContext);
        if (activity == null) {
            listener.onFail(21, "GdtSplash广告需要Activity才能请求！");
            return;
        }

        String appId = cfg.getAppId();
        String posId = cfg.getPlacementId();
        PendingSplashListener splashListener = new PendingSplashListener();
        // Stays null when there is no GDT config or it has no splash config, and every value below
        // then falls back to null or zero.
        GdtAdCfg.SplashCfg splashCfg = null;

        if (cfg.getAdSdkParams().mGdtAdCfg != null) {
            splashCfg = cfg.getAdSdkParams().mGdtAdCfg.getSplashCfg();
        }
        ViewGroup adContainer = splashCfg != null ? splashCfg.getContainer() : null;
        View skipContainer = splashCfg != null ? splashCfg.getSkipView() : null;
        // A missing splash config gives a fetch delay of 0, which is passed to the SDK unchanged.
        int fetchDelay = splashCfg != null ? splashCfg.getFetchDelay() : 0;
        Map<String, String> tags = splashCfg != null ? splashCfg.getTags() : null;
        // This constructor call is the only request made here, and the placeholder listener is
        // already in place when it runs.
        final SplashAD splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId,
                splashListener, fetchDelay, tags);
        splashListener.setListener(new SplashADListener() {
            @Override
            public void onADDismissed() {
                // Dismissal of the splash is reported as a close of the same ad object.
                cfg.getAdSdkParams().mLoadAdvertDataListener.onAdClosed(splashAD);
            }

            @Override
            public void onNoAD(AdError error) {
                listener.onFail(error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADPresent() {
                // On success the list always holds exactly one item, the splash ad.
                listener.onSuccess(Arrays.asList(new Object[]{splashAD}));
            }

            @Override
            public void onADClicked() {
                cfg.getAdSdkParams().mLoadAdvertDataListener.onAdClicked(splashAD);
            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADExposure() {
                cfg.getAdSdkParams().mLoadAdvertDataListener.onAdShowed(splashAD);
            }
        });
    }

    /**
     * Placeholder passed to the SplashAD constructor. It forwards each callback once the real
     * listener is set and remembers only onADPresent.
     */
    static class PendingSplashListener implements SplashADListener {
        private SplashADListener listener;
        /**
         * Set on the first presentation and never cleared. No-AD, dismissal or exposure events
         * that come while listener is null are not kept.
         */
        private boolean loaded;

        /**
         * If the ad was presented already, that is forwarded once to the listener just set.
         */
        void setListener(SplashADListener listener) {
            this.listener = listener;
            if (loaded) {
                onADPresent();
            }
        }

        @Override
        public void onADDismissed() {
            if (listener != null) {
                listener.onADDismissed();
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            if (listener != null) {
                listener.onNoAD(adError);
            }
        }

        @Override
        public void onADPresent() {
            // The flag is set before forwarding, so an early presentation is not lost if no
            // listener is attached yet.
            loaded = true;
            if (listener != null) {
                listener.onADPresent();
            }
        }

        @Override
        public void onADClicked() {
            if (listener != null) {
                listener.onADClicked();
            }
        }

        @Override
        public void onADTick(long l) {
            if (listener != null) {
                listener.onADTick(l);
            }
        }

        @Override
        public void onADExposure() {
            if (listener != null) {
                listener.onADExposure();
            }
        }
    }
}
