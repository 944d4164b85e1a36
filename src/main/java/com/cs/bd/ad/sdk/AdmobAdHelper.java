/*
 * Loads AdMob banner and interstitial ads, but only when an A/B-test random draw passes and
 * ABTestManager supplies a non-empty ad unit id. If either check fails, the error callback gets -1
 * at once and no ad view is created. Otherwise each method builds its view and attaches a listener
 * that forwards load failures only until the first successful load. It then builds the request
 * from AdmobAdConfig.getAdRequestBuilder and starts loading. Success is never reported through
 * these callbacks; callers only learn about failures.
 */
package com.cs.bd.ad.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.abtest.ABTestManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.bradetro.battery.util.LogUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

class AdmobAdHelper {
    /**
     * Receives either an AdMob error code from onAdFailedToLoad or -1 when the request was
     * rejected locally.
     */
    interface ErrorCallback {
        void onFail(int errorCode);
    }

    interface BannerErrorCallback extends ErrorCallback {

    }

    interface InterstitialErrorCallback extends ErrorCallback {
    }

    // True when a random draw falls within the A/B test frequency.
    private static boolean passesFrequencyTest(Context context) {
        Random random = new Random();
        // nextDouble is in [0, 1), so with a frequency of 0.3 a draw of 0.25 passes and 0.5 fails.
        // A frequency of 1 or more always passes, and a frequency of 0 passes only on an exact 0.0
        // draw.
        double r = random.nextDouble();
        LogUtil.d("ADTest", "r=" + r);
        boolean reject = r <= ABTestManager.getInstance(context).getFrequency();
        if (reject) {
            LogUtil.d("ADTest", "test Satisfy");
        } else {
            LogUtil.d("ADTest", "test notSatisfy");
        }
        return reject;
    }

    /**
     * Load ad.
     */
    public static void loadBanner(Context context, AdSdkParamsBuilder builder, AdmobAdConfig config, final BannerErrorCallback errorCallback) {
        AdSize adSize;
        // A null config or a config without a banner size falls back to the standard
        // AdSize.BANNER.
        if (config == null || config.mBannerSize == null) {
            adSize = AdSize.BANNER;
        } else {
            adSize = config.mBannerSize;
        }
        // Slot 0 of the A/B-test request ids is used for banners; loadInterstitial reads slot 1.
        String id = ABTestManager.getInstance(context).getReqId(0);
        // The frequency draw is evaluated first, so a failed draw reports -1 even when an id is
        // present.
        if (!passesFrequencyTest(context) || TextUtils.isEmpty(id)) {
            errorCallback.onFail(-1);
        } else {
            AdView adView = new AdView(context);
            adView.setAdSize(adSize);
            adView.setAdUnitId(id);
            adView.setAdListener(new AdListener() {
                // Once onAdLoaded has run, later onAdFailedToLoad calls are ignored, so the
                // callback only hears failures that come before the first success.
                private boolean loaded = false;

                @Override
                public void onAdLoaded() {
                    loaded = true;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (!loaded) {
                        errorCallback.onFail(errorCode);
                    }
                }
            });

            // Unlike the interstitial path, any exception thrown by loadAd here propagates to the
            // caller rather than reaching the callback.
            adView.loadAd(AdmobAdConfig.getAdRequestBuilder(builder, config).build());
        }
    }


    public static void loadInterstitial(Context context, AdSdkParamsBuilder builder, AdmobAdConfig config, final InterstitialErrorCallback errorCallback) {
        String id = ABTestManager.getInstance(context).getReqId(1);
        if (!passesFrequencyTest(context) || TextUtils.isEmpty(id)) {
            errorCallback.onFail(-1);
        } else {
            InterstitialAd adView = new InterstitialAd(context);
            adView.setAdUnitId(id);
            adView.setAdListener(new AdListener() {
                boolean loaded = false;

                @Override
                public void onAdLoaded() {
                    loaded = true;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (!loaded) {
                        errorCallback.onFail(errorCode);
                    }
                }
            });

            AdRequest.Builder adRequestBuilder = AdmobAdConfig.getAdRequestBuilder(builder, config);
            // Only the interstitial request builder passes through AdRequestConfigurator before it
            // is built.
            com.ad.AdRequestConfigurator.configure(adRequestBuilder);
            AdRequest request = adRequestBuilder.build();
            // Any Throwable from loadAd is turned into an onFail(-1) call instead of propagating.
            try {
                adView.loadAd(request);
            } catch (Throwable e) {
                errorCallback.onFail(-1);
            }
        }
    }
}
