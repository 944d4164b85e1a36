/*
 * Loads GDT native ads in one of two forms and hands each batch to the load listener as a list.
 * load picks the express path only when a GDT config exists and asks for express ads, and the
 * unified path otherwise. Both paths request the configured desired count and use a context that
 * prefers an Activity. Each returned item gets its own event listener before the list is passed
 * on, so exposure and click reports, plus close on the express path, name the specific item.
 * Failures from either request go to onFail with the SDK's code and message.
 */
package com.cs.bd.ad.sdk.adsrc.gdt;

import android.content.Context;

import com.cs.bd.ad.sdk.GdtAdCfg;
import com.cs.bd.ad.sdk.SdkAdContext;
import com.cs.bd.ad.sdk.adsrc.AdLoader;
import com.cs.bd.ad.sdk.adsrc.AdSrcCfg;
import com.cs.bd.ad.sdk.adsrc.IAdLoadListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GdtNativeLoader implements AdLoader {
    @Override
    public void load(AdSrcCfg cfg, final IAdLoadListener listener) {
        String appId = cfg.getAppId();
        String placemenseId = cfg.getPlacementId();
        Context context = SdkAdContext.getContextPriorActivity(cfg.getAdSdkParams().mContext);
        GdtAdCfg gdtAdCfg = cfg.getAdSdkParams().mGdtAdCfg;
        // A null config selects the unified path, which is why loadExpress can read the config
        // without a null check.
        boolean isExpressAd = gdtAdCfg != null && gdtAdCfg.isUseNativeAdExpress();
        if (isExpressAd) {
            loadExpress(context, appId, placemenseId, cfg, listener);
        } else {
            loadNormal(context, appId, placemenseId, cfg, listener);
        }
    }

    private void loadNormal(Context context, String appId, String placemenseId,
                            final AdSrcCfg cfg, final IAdLoadListener listener) {
        NativeUnifiedAD nad = new NativeUnifiedAD(context, appId, placemenseId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // A null or empty SDK list still leads to onSuccess, with an empty list rather
                // than a failure.
                List value = new ArrayList();
                if (list != null && !list.isEmpty()) {
                    for (NativeUnifiedADData nativeUnifiedADData : list) {
                        // Each item gets its own listener, so the data listener is told which of
                        // several loaded ads was exposed or clicked. Error and status-change
                        // events are ignored.
                        nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
                            @Override
                            public void onADExposed() {
                                cfg.getAdSdkParams().mLoadAdvertDataListener.onAdShowed(nativeUnifiedADData);
                            }

                            @Override
                            public void onADClicked() {
                                cfg.getAdSdkParams().mLoadAdvertDataListener.onAdClicked(nativeUnifiedADData);
                            }

                            @Override
                            public void onADError(AdError error) {
                            }

                            @Override
                            public void onADStatusChanged() {

                            }
                        });
                        value.add(nativeUnifiedADData);
                    }
                }
                listener.onSuccess(value);
            }

            @Override
            public void onNoAD(AdError error) {
                listener.onFail(error.getErrorCode(), error.getErrorMsg());
            }

        });
        // The count comes from the config, so one request may return several items, each wrapped
        // above.
        nad.loadData(cfg.getDesireCount());
    }

    private void loadExpress(Context context, String appId, String placemenseId,
                             final AdSrcCfg cfg, final IAdLoadListener listener) {
        GdtAdCfg gdtAdCfg = cfg.getAdSdkParams().mGdtAdCfg;
        // Uses the configured size when set, and a fallback ADSize(-1, -2) otherwise.
        ADSize adSize = gdtAdCfg.getNativeAdSize() != null ? gdtAdCfg.getNativeAdSize() : new ADSize(-1, -2);
        NativeExpressAD nad = new NativeExpressAD(context, adSize, appId, placemenseId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                listener.onFail(error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                List value = new ArrayList();
                if (list != null && !list.isEmpty()) {
                    for (final NativeExpressADView nativeUnifiedADData : list) {
                        // This per-view listener, not the request listener, carries exposure,
                        // click and close for its view. Its load and no-AD methods stay empty.
                        nativeUnifiedADData.setAdEventListener(new NativeExpressAD.NativeExpressADListener() {

                            @Override
                            public void onADLoaded(List<NativeExpressADView> list) {
                            }

                            @Override
                            public void onNoAD(AdError adError) {

                            }

                            @Override
                            public void onADExposure() {
                                cfg.getAdSdkParams().mLoadAdvertDataListener.onAdShowed(nativeUnifiedADData);
                            }

                            @Override
                            public void onADClicked() {
                                cfg.getAdSdkParams().mLoadAdvertDataListener.onAdClicked(nativeUnifiedADData);
                            }

                            @Override
                            public void onADClosed() {
                                cfg.getAdSdkParams().mLoadAdvertDataListener.onAdClosed(nativeUnifiedADData);
                            }

                            @Override
                            public void onADLeftApplication() {

                            }

                            @Override
                            public void onADRenderFail(NativeExpressADView nativeExpressADView) {
                            }
                        });
                        value.add(nativeUnifiedADData);
                    }
                }
                // onADRenderFail is empty at both levels, so a render failure reaches neither
                // listener.
                listener.onSuccess(value);
            }

            // Request-level events are ignored here; the per-view listeners installed in
            // onADLoaded report them instead.
            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADClosed() {
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADRenderFail(NativeExpressADView nativeExpressADView) {
            }

        });
        // loadAD starts the express request, and results arrive in onADLoaded or onNoAD above.
        nad.loadAD(cfg.getDesireCount());
    }
}
