/*
 * Requests one banner ad from the GDT SDK for the Activity behind the configured context and
 * reports the outcome through the load listener. If no Activity is found, load fails at once with
 * code 21. Otherwise it builds the banner view with a PendingBannerListener, attaches the real
 * callbacks, then calls loadAD. The wrapper is needed because the view constructor already
 * requires a listener, while the real callbacks capture the view and so can only be written once
 * it exists. A received ad is reported as a one-item list holding the view, and exposures and
 * clicks go to the data listener in the ad params.
 */
package com.cs.bd.ad.sdk.adsrc.gdt;

import android.app.Activity;

import com.cs.bd.ad.sdk.SdkAdContext;
import com.cs.bd.ad.sdk.adsrc.AdLoader;
import com.cs.bd.ad.sdk.adsrc.AdSrcCfg;
import com.cs.bd.ad.sdk.adsrc.IAdLoadListener;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Arrays;

public class GdtBannerLoader implements AdLoader {

    @Override
    public void load(AdSrcCfg cfg, final IAdLoadListener listener) {
        Activity activity = SdkAdContext.getActivity(cfg.getAdSdkParams().mContext);
        // Without an Activity nothing is requested and no listener is attached.
        if (activity == null) {
            listener.onFail(21, "GdtBanner广告需要Activity才能请求！");
            return;
        }

        String appId = cfg.getAppId();
        String posId = cfg.getPlacementId();
        PendingBannerListener bannerListener = new PendingBannerListener();
        UnifiedBannerView bv = new UnifiedBannerView(activity, appId, posId, bannerListener);
        bannerListener.setListener(new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                listener.onFail(error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADClosed() {
            }

            @Override
            public void onADReceive() {
                listener.onSuccess(Arrays.asList(new Object[]{bv}));
            }

            @Override
            public void onADExposure() {
                cfg.getAdSdkParams().mLoadAdvertDataListener.onAdShowed(bv);
            }

            @Override
            public void onADClicked() {
                cfg.getAdSdkParams().mLoadAdvertDataListener.onAdClicked(bv);
            }

            @Override
            public void onADLeftApplication() {
            }
        });
        // Loading starts only after setListener, so every callback from this request reaches the
        // adapter above.
        bv.loadAD();
    }

    /**
     * Holds back the receive callback until the real listener is set, then replays it.
     */
    static class PendingBannerListener implements UnifiedBannerADListener {
        private UnifiedBannerADListener listener;
        /**
         * Set on the first receive and never cleared, so setListener can replay that event. No-AD,
         * exposure, click and close events that arrive while listener is null are dropped, not
         * kept.
         */
        private boolean loaded;

        void setListener(UnifiedBannerADListener listener) {
            this.listener = listener;
            if (loaded) {
                onADReceive();
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            if (listener != null) {
                listener.onNoAD(adError);
            }
        }

        @Override
        public void onADReceive() {
            loaded = true;
            if (listener != null) {
                listener.onADReceive();
            }
        }

        @Override
        public void onADExposure() {
            if (listener != null) {
                listener.onADExposure();
            }
        }

        @Override
        public void onADClosed() {
            if (listener != null) {
                listener.onADClosed();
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
    }
}
