/*
 * Chooses the ad loader for an ad-control item in two steps. getFactory maps the data source to a
 * platform factory (62 GDT, 63 a factory that accepts everything but creates no loader, 64
 * TouTiao, any other an always-rejecting one). It returns that factory only when hasSdk confirms
 * the platform classes can be loaded at runtime. createAdLoader then maps the online ad type to a
 * concrete loader, returning null for types the platform does not handle. AdControlProcessor
 * treats a null at either step as "cannot process".
 */
package com.cs.bd.ad.sdk.adsrc;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.adsrc.gdt.GdtBannerLoader;
import com.cs.bd.ad.sdk.adsrc.gdt.GdtInterstitialLoader;
import com.cs.bd.ad.sdk.adsrc.gdt.GdtNativeContentLoader;
import com.cs.bd.ad.sdk.adsrc.gdt.GdtNativeLoader;
import com.cs.bd.ad.sdk.adsrc.gdt.GdtRewardVideoLoader;
import com.cs.bd.ad.sdk.adsrc.gdt.GdtSplashLoader;
import com.cs.bd.ad.sdk.adsrc.toutiao.TTBannerLoader;
import com.cs.bd.ad.sdk.adsrc.toutiao.TTInterstitialLoader;
import com.cs.bd.ad.sdk.adsrc.toutiao.TTInterstitialVideoLoader;
import com.cs.bd.ad.sdk.adsrc.toutiao.TTNativeContentLoader;
import com.cs.bd.ad.sdk.adsrc.toutiao.TTNativeLoader;
import com.cs.bd.ad.sdk.adsrc.toutiao.TTRewardVideoLoader;
import com.cs.bd.ad.sdk.adsrc.toutiao.TTSplashLoader;
import com.bradetro.battery.util.LogUtil;
import com.cs.bd.utils.StringUtils;

/**
 * 用于加载广告的模块抽象类，实现类中需要在此判断是否有对应的广告平台SDK
 */
public abstract class AdLoaderFactory {

    abstract boolean hasSdk(BaseModuleDataItemBean itemBean);

    public abstract AdLoader createAdLoader(BaseModuleDataItemBean dataItemBean);

    public static AdLoaderFactory getFactory(BaseModuleDataItemBean itemBean) {
        final int advDataSource = itemBean.getAdvDataSource();
        final AdLoaderFactory loaderFactory;
        switch (advDataSource) {
            case 62:
                loaderFactory = new GdtLoaderFactory();
                break;
            case 63:
                loaderFactory = new NullAdLoaderFactory();
                break;
            case 64:
                loaderFactory = new TouTiaoLoaderFactory();
                break;
            default:
                loaderFactory = new EmptyLoaderFactory();
                break;
        }
        // The missing-SDK log is skipped for EmptyLoaderFactory, whose hasSdk is always false, so
        // unknown sources fail silently.
        boolean hasSdk = loaderFactory.hasSdk(itemBean);
        if (LogUtil.isShowLog() && !hasSdk && !(loaderFactory instanceof EmptyLoaderFactory)) {
            LogUtil.i("Ad_SDK", String.format("[vmId: %d]loadAd(third ad sdk not installed, advSource=%d)", itemBean.getVirtualModuleId(), advDataSource));
        }
        // A factory whose SDK check fails is replaced by null, so callers never get a factory they
        // cannot use.
        return hasSdk ? loaderFactory : null;
    }

    /**
     * Detects an optional SDK by trying to load a class by name; a null or empty name counts as
     * absent. Only ClassNotFoundException is caught, so other errors raised while loading or
     * initializing the class still propagate.
     */
    final boolean checkClassExist(String className) {
        if (StringUtils.isEmpty(className)) {
            return false;
        }
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static class GdtLoaderFactory extends AdLoaderFactory {
        @Override
        boolean hasSdk(BaseModuleDataItemBean itemBean) {
            // GDT checks a different SDK class for each ad type. An ad type not listed gives a
            // null name and so false, which makes getFactory return null; type 7, for example, has
            // no GDT path.
            final String clzName;
            switch (itemBean.getOnlineAdvType()) {
                case 1:
                case 5: // 按照banner走
                    clzName = "com.qq.e.ads.banner2.UnifiedBannerView";
                    break;
                case 2:
                    clzName = "com.qq.e.ads.interstitial2.UnifiedInterstitialAD";
                    break;
                case 3:
                    clzName = "com.qq.e.ads.nativ.NativeUnifiedAD";
                    break;
                case 4:
                    clzName = "com.qq.e.ads.rewardvideo.RewardVideoAD";
                    break;
                case 6:
                    clzName = "com.qq.e.ads.contentad.ContentAD";
                    break;
                case 8:
                    clzName = "com.qq.e.ads.splash.SplashAD";
                    break;
                default:
                    clzName = null;
                    break;
            }
            return checkClassExist(clzName);
        }

        @Override
        public AdLoader createAdLoader(BaseModuleDataItemBean dataItemBean) {
            // Every type accepted by hasSdk above has a loader here, so a GDT factory returned by
            // getFactory always yields a non-null loader.
            switch (dataItemBean.getOnlineAdvType()) {
                case 1:
                case 5: // 按照banner走
                    return new GdtBannerLoader();
                case 2:
                    return new GdtInterstitialLoader();
                case 3:
                    return new GdtNativeLoader();
                case 4:
                    return new GdtRewardVideoLoader();
                case 6:
                    return new GdtNativeContentLoader();
                case 8:
                    return new GdtSplashLoader();
                default:
                    return null;
            }
        }
    }

    private static class TouTiaoLoaderFactory extends AdLoaderFactory {
        @Override
        boolean hasSdk(BaseModuleDataItemBean itemBean) {
            // One class check covers every ad type, so an unsupported type such as 9 still gets a
            // factory. createAdLoader then returns null for it, and canProcess is false.
            return checkClassExist("com.bytedance.sdk.openadsdk.TTAdManager");
        }

        @Override
        public AdLoader createAdLoader(BaseModuleDataItemBean dataItemBean) {
            // Unlike GDT, TouTiao also handles ad type 7.
            switch (dataItemBean.getOnlineAdvType()) {
                case 1:
                case 5:
                    return new TTBannerLoader();
                case 2:
                    return new TTInterstitialLoader();
                case 3:
                    return new TTNativeLoader();
                case 4:
                    return new TTRewardVideoLoader();
                case 6:
                    return new TTNativeContentLoader();
                case 7:
                    return new TTInterstitialVideoLoader();
                case 8:
                    return new TTSplashLoader();
                default:
                    return null;
            }
        }
    }

    private static class NullAdLoaderFactory extends AdLoaderFactory {
        @Override
        boolean hasSdk(BaseModuleDataItemBean itemBean) {
            // Always passes the SDK check, so getFactory returns this factory without logging;
            // because it creates no loader, canProcess ends up false.
            return true;
        }

        @Override
        public AdLoader createAdLoader(BaseModuleDataItemBean dataItemBean) {
            return null;
        }
    }

    private static class EmptyLoaderFactory extends AdLoaderFactory {
        @Override
        boolean hasSdk(BaseModuleDataItemBean itemBean) {
            // Always fails, so getFactory returns null for any unrecognized data source.
            return false;
        }

        @Override
        public AdLoader createAdLoader(BaseModuleDataItemBean dataItemBean) {
            return null;
        }
    }
}
