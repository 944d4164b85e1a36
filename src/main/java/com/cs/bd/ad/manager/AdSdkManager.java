/*
 * Eager singleton that turns a request's AdSet into one BaseModuleDataItemBean per type, then
 * walks that list on the main thread. loadFrom starts the first item an AdControlProcessor
 * accepts, and a failure callback resumes the walk at the next index, carrying its error code. The
 * first success ends the walk. Running off the end reports the last error, which stays
 * ERROR_NO_LOADER when nothing was started. The region check runs before all of this and
 * short-circuits it.
 */
package com.cs.bd.ad.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bradetro.battery.util.LogUtil;
import com.cs.bd.ad.avoid.AvoiderFacade;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.sdk.adsrc.AdControlProcessor;
import com.cs.bd.ad.sdk.adsrc.ICallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs an ad request: the request's ad types are tried in order, each through an
 * AdControlProcessor, until one loads an ad; when none does, the request fails with the last
 * error. The app id and placement id of each source and type are the app's commerce config
 * strings cfg_commerce_ad_app_id_[source] and cfg_commerce_ad_id_[source]_[type]; a type without
 * a placement id is skipped.
 */
public class AdSdkManager {
    private static final String TAG = "Ad_SDK";
    /**
     * Failure code when no type of the request could be loaded at all.
     */
    private static final int ERROR_NO_LOADER = 21;
    /**
     * Failure code when the device is in a region where no ads may be shown.
     */
    private static final int ERROR_NO_AD_REGION = 22;

    private static final AdSdkManager sInstance = new AdSdkManager();

    /**
     * Posting through this handler means the listener's first answer never comes inside
     * loadAdBean.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set on every loadAdBean call, so getCid returns null until the first request and then uses
     * the latest request's application context.
     */
    private Context mContext;

    public interface ILoadAdvertDataListener {
        void onAdInfoFinish(boolean isSuccess, AdModuleInfoBean adModuleInfoBean);

        void onAdImageFinish(AdModuleInfoBean adModuleInfoBean);

        void onAdShowed(Object adObject);

        void onAdFail(int statusCode);

        void onAdClicked(Object adObject);

        void onAdClosed(Object adObject);
    }

    /**
     * A listener that also wants to know when a video ad has played to the end.
     */
    public interface IVLoadAdvertDataListener extends ILoadAdvertDataListener {
        void onVideoPlayFinish(Object adObject);
    }

    private AdSdkManager() {
    }

    public static AdSdkManager getInstance() {
        return sInstance;
    }

    /**
     * Answers through the request's listener, always after this call returns.
     */
    public void loadAdBean(final AdSdkParamsBuilder params) {
        // Set before the region check, so getCid works even when the request is refused.
        mContext = params.mContext.getApplicationContext();
        if (AvoiderFacade.getInstance(mContext).isAvoided()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    params.mLoadAdvertDataListener.onAdFail(ERROR_NO_AD_REGION);
                }
            });
            return;
        }
        // The items are built on the calling thread, reading config strings for each type. An
        // empty AdSet gives an empty list, and the posted walk then fails at once with
        // ERROR_NO_LOADER.
        final List<BaseModuleDataItemBean> items = new ArrayList<>();
        for (AdSet.AdType adType : params.mSupportAdTypeArray.getAdTypes()) {
            items.add(createModuleItem(params, adType));
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadFrom(params, items, 0, ERROR_NO_LOADER);
            }
        });
    }

    /**
     * The product's id in the commerce services, or null before the first request.
     */
    public String getCid() {
        return mContext != null ? commerceString(mContext, "cfg_commerce_cid") : null;
    }

    private void loadFrom(final AdSdkParamsBuilder params, final List<BaseModuleDataItemBean> items,
                          int index, int lastError) {
        for (int i = index; i < items.size(); i++) {
            BaseModuleDataItemBean item = items.get(i);
            // A new processor is made for each item and may refuse it; refused items are skipped
            // without changing lastError. For example, with types A, B and C, where A fails with 5
            // and B is refused, C's failure code replaces 5, and 5 is reported if C is refused
            // too.
            AdControlProcessor processor = new AdControlProcessor(item);
            if (!processor.canProcess()) {
                continue;
            }
            // Captured as a final copy because the callback runs later and must resume after this
            // item.
            final int next = i + 1;
            processor.process(params, new ICallback() {
                @Override
                public void onSuccess(AdModuleInfoBean adModule) {
                    params.mLoadAdvertDataListener.onAdInfoFinish(true, adModule);
                    // Ad network ads come with their images, so they are ready together.
                    if (params.mIsNeedDownloadIcon || params.mIsNeedDownloadBanner) {
                        params.mLoadAdvertDataListener.onAdImageFinish(adModule);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    loadFrom(params, items, next, errorCode);
                }
            });
            // Only one processor runs at a time: the walk stops here and continues, if at all,
            // from onFail.
            return;
        }
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, "[vmId: " + params.mVirtualModuleId + "]no ad loaded, errorCode=" + lastError);
        }
        params.mLoadAdvertDataListener.onAdFail(lastError);
    }

    private static BaseModuleDataItemBean createModuleItem(AdSdkParamsBuilder params, AdSet.AdType adType) {
        int source = adType.getAdvDataSource();
        int type = adType.getOnlineAdvType();
        // Missing config strings come back as "" rather than null, so every item has a one-element
        // placement array that may hold "".
        String appId = commerceString(params.mContext, "cfg_commerce_ad_app_id_" + source);
        String placementId = commerceString(params.mContext, "cfg_commerce_ad_id_" + source + "_" + type);
        // All items share the request's ad position and ad count; only the source, type and ids
        // differ.
        return new BaseModuleDataItemBean(params.mVirtualModuleId, source, type,
                new String[]{placementId}, appId, params.mReturnAdCount);
    }

    /**
     * A string resource of the app looked up by name; "" when the app has none of that name.
     */
    private static String commerceString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when no resource has that name. These lookups use the app's own
        // package, not the product's resource context.
        return id != 0 ? context.getString(id) : "";
    }
}
