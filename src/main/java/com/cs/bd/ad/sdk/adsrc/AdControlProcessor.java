/*
 * Runs one ad request for a single ad-control item. The constructor picks an AdLoader through
 * AdLoaderFactory, and canProcess reports whether one was found. process then checks the placement
 * id, logs the request to Firebase analytics, starts a TimeOutGuard and asks the loader to load.
 * The loader callbacks and the timeout race each other; an atomic flag lets only the first outcome
 * through, so cb receives at most one result. Each reported outcome after loading starts also logs
 * a load-end event with the elapsed time.
 */
package com.cs.bd.ad.sdk.adsrc;

import android.os.SystemClock;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.bradetro.battery.util.LogUtil;
import com.cs.bd.statistics.FirebaseAnalyticsManager;
import com.cs.bd.utils.TimeOutGuard;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdControlProcessor {
    private final BaseModuleDataItemBean mDataItemBean;
    private final AdLoader mAdLoader;

    public AdControlProcessor(BaseModuleDataItemBean bean) {
        mDataItemBean = bean;
        final AdLoaderFactory loaderFactory = AdLoaderFactory.getFactory(bean);
        // Null when the source has no usable factory (unknown source or missing SDK) or when the
        // factory has no loader for this ad type. process calls mAdLoader without a null check, so
        // callers should check canProcess first.
        mAdLoader = loaderFactory != null ? loaderFactory.createAdLoader(bean) : null;
    }

    /**
     * 广告控制信息中是否有足以构建广告回调数据
     *
     * @return 是否可处理该广告控制信息
     */
    public boolean canProcess() {
        return mAdLoader != null;
    }

    public void process(final AdSdkParamsBuilder params, final ICallback cb) {
        final AdSrcCfg srcCfg = new AdSrcCfg(params, mDataItemBean);
        // An empty placement id is reported to cb as a failure.
        if (!srcCfg.isValid()) {
            if (LogUtil.isShowLog()) {
                LogUtil.i("Ad_SDK", String.format("[vmId: %d]loadAd(fail, adId=%s, errorCode=%d, errorMsg=%s)",
                        mDataItemBean.getVirtualModuleId(),
                        srcCfg.getPlacementId(),
                        -1,
                        "空的广告id"));
            }
            cb.onFail(-1, "空的广告id");
            return;
        }
        if (LogUtil.isShowLog()) {
            LogUtil.i("Ad_SDK", String.format("[vmId: %d]loadAd(start loading, appId=%s adId=%s)",
                    mDataItemBean.getVirtualModuleId(),
                    srcCfg.getAppId(),
                    srcCfg.getPlacementId()));
        }
        // uptimeMillis is a monotonic clock, so the elapsed time sent with load-end events is not
        // affected by wall-clock changes.
        final TimeOutGuard timeOutGuard = new TimeOutGuard();
        final long startTime = SystemClock.uptimeMillis();
        FirebaseAnalyticsManager.logRequest(
                params.mContext,
                srcCfg.getPlacementId(),
                params.mTabCategory,
                mDataItemBean,
                params);
        TimeOutLoadListener listener = new TimeOutLoadListener() {
            @Override
            public void onSuccess(List<Object> adInfoList) {
                // tryFinish returns true when another outcome has already won, so a late success
                // after a timeout or failure is dropped.
                if (tryFinish()) return;
                // Cancelling stops the guard from firing a timeout after the result has already
                // been delivered.
                timeOutGuard.cancel();

                SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean = new SdkAdSourceAdInfoBean();
                // Wraps the returned ads under the placement id; an empty wrapper list is treated
                // as no fill below.
                sdkAdSourceAdInfoBean.addAdViewList(srcCfg.getPlacementId(), adInfoList);
                List<SdkAdSourceAdWrapper> sdkAdSourceAdWrapperList = sdkAdSourceAdInfoBean.getAdViewList();
                if (sdkAdSourceAdWrapperList != null && !sdkAdSourceAdWrapperList.isEmpty()) {
                    final int fillCount = sdkAdSourceAdWrapperList.size();
                    final AdModuleInfoBean adModule = new AdModuleInfoBean();
                    adModule.setSdkAdSourceAdInfoBean(sdkAdSourceAdInfoBean);
                    adModule.setSdkAdControlInfo(mDataItemBean);
                    FirebaseAnalyticsManager.loggOnLoadEnd(
                            params.mContext,
                            srcCfg.getPlacementId(),
                            params.mTabCategory,
                            fillCount,
                            mDataItemBean,
                            SystemClock.uptimeMillis() - startTime,
                            params
                    );
                    if (LogUtil.isShowLog()) {
                        LogUtil.i("Ad_SDK", String.format("[vmId: %d]loadAd(success, adId=%s)", mDataItemBean.getVirtualModuleId(), srcCfg.getPlacementId()));
                    }
                    cb.onSuccess(adModule);
                } else {
                    // No fill and timeout both use code 21; analytics tells them apart through the
                    // -1 or -2 fill value sent by reportFail.
                    int errorCode = 21;
                    reportFail(false, errorCode, "no fill");
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (tryFinish()) return;
                timeOutGuard.cancel();
                reportFail(false, errorCode, errorMsg);
            }

            @Override
            public void onTimeOut() {
                if (tryFinish()) return;
                // No cancel is needed here because the guard itself has already fired.
                reportFail(true, 21, "");
            }

            // A timeout always overrides the message with "load time out". Analytics receives -2
            // as the fill count for a timeout and -1 for other failures, against the real ad count
            // on success.
            void reportFail(boolean isTimeOut, int errorCode, String errorMsg) {
                if (isTimeOut) {
                    errorMsg = "load time out";
                }
                if (LogUtil.isShowLog()) {
                    LogUtil.i("Ad_SDK", String.format("[vmId: %d]loadAd(fail, adId=%s, errorCode=%d, errorMsg=%s)", mDataItemBean.getVirtualModuleId(), srcCfg.getPlacementId(), errorCode, errorMsg));
                }
                FirebaseAnalyticsManager.loggOnLoadEnd(
                        params.mContext,
                        srcCfg.getPlacementId(),
                        params.mTabCategory,
                        isTimeOut ? -2 : -1,
                        mDataItemBean,
                        SystemClock.uptimeMillis() - startTime,
                        params);
                cb.onFail(errorCode, errorMsg);
            }
        };
        // The guard is started before load so that the timeout also covers a loader that calls
        // back synchronously.
        timeOutGuard.start(params.mTimeOut, listener, null);
        mAdLoader.load(srcCfg, listener);
    }

    /**
     * Combines the timeout task with the load listener so that all three outcomes share one
     * finished flag, even when they arrive on different threads.
     */
    abstract static class TimeOutLoadListener extends TimeOutGuard.TimeOutTask implements IAdLoadListener {
        private AtomicBoolean finished = new AtomicBoolean(false);

        protected boolean tryFinish() {
            // getAndSet returns false only to the first caller; every later caller sees true.
            return finished.getAndSet(true);
        }
    }
}
