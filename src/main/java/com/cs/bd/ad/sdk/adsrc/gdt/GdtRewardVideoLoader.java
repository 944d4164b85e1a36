/*
 * Requests a GDT reward video ad with the configured context, app and placement, and reports the
 * loaded ad as a one-item list. The ad is constructed with a PendingRewardVideoListener, the real
 * callbacks are attached, and only then is loadAD called. The wrapper is needed because the
 * constructor already takes a listener, while the real callbacks capture the ad object. Load
 * becomes success and onError becomes onFail. Show, click and close go to the data listener, while
 * caching, exposure, reward and completion are ignored.
 */
package com.cs.bd.ad.sdk.adsrc.gdt;

import com.cs.bd.ad.sdk.adsrc.AdLoader;
import com.cs.bd.ad.sdk.adsrc.AdSrcCfg;
import com.cs.bd.ad.sdk.adsrc.IAdLoadListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Arrays;

public class GdtRewardVideoLoader implements AdLoader {

    @Override
    public void load(AdSrcCfg cfg, final IAdLoadListener listener) {
        String appId = cfg.getAppId();
        String posId = cfg.getPlacementId();

        PendingRewardVideoListener rewardVideoListener = new PendingRewardVideoListener();
        // No Activity lookup is done here; the context from the params is passed to the SDK as it
        // is.
        RewardVideoAD ad = new RewardVideoAD(cfg.getAdSdkParams().mContext, appId, posId, rewardVideoListener);
        rewardVideoListener.setListener(new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                listener.onSuccess(Arrays.asList(new Object[]{ad}));
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {
                // Showing is reported from onADShow. onADExpose is left empty, so exposure does
                // not report a second show.
                cfg.getAdSdkParams().mLoadAdvertDataListener.onAdShowed(ad);
            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward() {

            }

            @Override
            public void onADClick() {
                cfg.getAdSdkParams().mLoadAdvertDataListener.onAdClicked(ad);
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onADClose() {
                cfg.getAdSdkParams().mLoadAdvertDataListener.onAdClosed(ad);
            }

            @Override
            public void onError(AdError adError) {
                listener.onFail(adError.getErrorCode(), adError.getErrorMsg());
            }
        });
        // loadAD follows setListener, so the replay matters only if onADLoad fires before this
        // point.
        ad.loadAD();
    }

    /**
     * Holds back the load callback until the real listener is set, then replays it.
     */
    static class PendingRewardVideoListener implements RewardVideoADListener {
        private RewardVideoADListener listener;
        /**
         * Only the load event is remembered for replay. An error, show or click that arrives while
         * listener is null is lost.
         */
        private boolean loaded;

        void setListener(RewardVideoADListener listener) {
            this.listener = listener;
            if (loaded) {
                // Replaying through onADLoad keeps loaded true and passes the event to the
                // listener just set.
                onADLoad();
            }
        }

        @Override
        public void onADLoad() {
            loaded = true;
            if (listener != null) {
                listener.onADLoad();
            }
        }

        @Override
        public void onVideoCached() {
            if (listener != null) {
                listener.onVideoCached();
            }
        }

        @Override
        public void onADShow() {
            if (listener != null) {
                listener.onADShow();
            }
        }

        @Override
        public void onADExpose() {
            if (listener != null) {
                listener.onADExpose();
            }
        }

        @Override
        public void onReward() {
            if (listener != null) {
                listener.onReward();
            }
        }

        @Override
        public void onADClick() {
            if (listener != null) {
                listener.onADClick();
            }
        }

        @Override
        public void onVideoComplete() {
            if (listener != null) {
                listener.onVideoComplete();
            }
        }

        @Override
        public void onADClose() {
            if (listener != null) {
                listener.onADClose();
            }
        }

        @Override
        public void onError(AdError adError) {
            if (listener != null) {
                listener.onError(adError);
            }
        }
    }
}
