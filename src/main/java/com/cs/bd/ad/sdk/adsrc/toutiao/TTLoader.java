/*
 * Template base: load builds the common Pangle AdSlot.Builder, and each subclass's startLoad adds
 * its type-specific settings, builds the slot and reports to the listener.
 */
package com.cs.bd.ad.sdk.adsrc.toutiao;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.cs.bd.ad.sdk.TouTiaoAdCfg;
import com.cs.bd.ad.sdk.adsrc.AdLoader;
import com.cs.bd.ad.sdk.adsrc.AdSrcCfg;
import com.cs.bd.ad.sdk.adsrc.IAdLoadListener;

/**
 * Base of the Pangle (TouTiao) loaders: builds the slot from the control info, with the code id,
 * the number of ads and the image size (the request's TouTiaoAdCfg slot size when it gives one),
 * and hands it to the type's startLoad.
 */
public abstract class TTLoader implements AdLoader {
    private static final int DEFAULT_IMAGE_WIDTH = 600;
    private static final int DEFAULT_IMAGE_HEIGHT = 257;

    @Override
    public void load(AdSrcCfg cfg, IAdLoadListener listener) {
        int width = DEFAULT_IMAGE_WIDTH;
        int height = DEFAULT_IMAGE_HEIGHT;
        TouTiaoAdCfg ttCfg = cfg.getAdSdkParams().mTouTiaoAdCfg;
        // The request's size is used only when its slot gives a positive width, and its height is
        // then taken as it is; a slot of 320 by 0 asks for 320 by 0. Otherwise 600 by 257 is used.
        if (ttCfg != null && ttCfg.adSlot != null && ttCfg.adSlot.getImgAcceptedWidth() > 0) {
            width = ttCfg.adSlot.getImgAcceptedWidth();
            height = ttCfg.adSlot.getImgAcceptedHeight();
        }
        // The builder is handed on unbuilt, so subclasses can still change it before calling
        // build().
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(cfg.getPlacementId())
                .setSupportDeepLink(true)
                .setAdCount(cfg.getDesireCount())
                .setImageAcceptedSize(width, height);
        startLoad(builder, cfg, listener);
    }

    protected abstract void startLoad(AdSlot.Builder builder, AdSrcCfg cfg, IAdLoadListener listener);
}
