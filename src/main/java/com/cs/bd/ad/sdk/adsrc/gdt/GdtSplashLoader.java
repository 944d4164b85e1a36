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

import java.util.Map;

/**
 * Creates a splash ad. An Activity is required. The container, skip view, fetch delay and tags
 * come from the optional GdtAdCfg splash config.
 */
public class GdtSplashLoader implements AdLoader {

    @Override
    public void load(AdSrcCfg cfg, final IAdLoadListener listener) {

        Activity activity = SdkAdContext.getActivity(cfg.getAdSdkParams().mContext);
        // Without an Activity the request fails at once with code 21, and no splash ad is created.
        if (activity == null) {
            listener.onFail(21, "GdtSplash广告需要Activity才能请求！");
            return;
        }

        String appId = cfg.getAppId();
        String posId = cfg.getPlacementId();
        PendingSplashListener splashListener = new PendingSplashListener();
        // With no GdtAdCfg or no SplashCfg, every setting falls back: null container, null skip
        // view, fetch delay 0 and null tags.
        GdtAdCfg.SplashCfg splashCfg = null;

        if (cfg.getAdSdkParams().mGdtAdCfg != null) {
            splashCfg = cfg.getAdSdkParams().mGdtAdCfg.getSplashCfg();
        }
        ViewGroup adContainer = splashCfg != null ? splashCfg.getContainer() : null;
        View skipContainer = splashCfg != null ? splashCfg.getSkipView() : null;
        int fetchDelay = splashCfg != null ? splashCfg.getFetchDelay() : 0;
        Map<String, String> tags = splashCfg != null ? splashCfg.getTags() : null;
        // The splash ad is not stored. This constructor call is the only request made here, and
        // the placeholder listener is already in place when it runs.
        new SplashAD(activity, adContainer, skipContainer, appId, posId, splashListener, fetchDelay, tags);
        splashListener.setListener(new SplashADListener() {
            @Override
            public void onADDismissed() {

            }

            @Override
            public void onNoAD(AdError error) {
                listener.onFail(error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADPresent() {

            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADExposure() {

            }
        });
    }

    /**
     * This is the listener object handed to SplashAD. The real listener is attached to it after
     * construction.
     */
    static class PendingSplashListener implements SplashADListener {
        private SplashADListener listener;
        private boolean loaded;

        void setListener(SplashADListener listener) {
            this.listener = listener;
            boolean loaded = this.loaded;
        }

        @Override
        public void onADDismissed() {

        }

        @Override
        public void onNoAD(AdError adError) {

        }

        @Override
        public void onADPresent() {

        }

        @Override
        public void onADClicked() {

        }

        @Override
        public void onADTick(long l) {

        }

        @Override
        public void onADExposure() {

        }
    }
}
