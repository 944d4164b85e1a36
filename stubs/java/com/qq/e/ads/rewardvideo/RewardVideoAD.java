package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.util.StandInSupport;

/**
 * Stand-in for GDT's RewardVideoAD (see com.qq.e.comm.util.AdError): it loads a placeholder; the
 * stand-in has no player, so it is never shown.
 */
public class RewardVideoAD {
    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandInSupport.answer(appId, posId, listener::onError, () -> {
            listener.onADLoad();
            // Called at once here; GDT waits until the video is downloaded.
            listener.onVideoCached();
        });
    }
}
