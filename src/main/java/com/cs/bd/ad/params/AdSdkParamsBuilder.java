/*
 * Request parameters copied field by field from a Builder. The Builder takes the context, ad
 * position, tab and listener in its constructor and everything else through chained setters, so
 * the built object is a snapshot that later setter calls do not change. Only the two source config
 * fields stay writable after build.
 */
package com.cs.bd.ad.params;

import android.content.Context;

import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.GdtAdCfg;
import com.cs.bd.ad.sdk.TouTiaoAdCfg;

/**
 * The parameters of one ad request, built by its Builder. The ad source configs (GDT, Pangle) are
 * optional and may be set on the built object.
 */
public class AdSdkParamsBuilder {
    /**
     * How long a source may take to answer before the request counts as failed.
     */
    public static final long DEFAULT_TIME_OUT = 15000L;

    /**
     * The fields are public and are read directly by AdSdkManager and the loaders.
     */
    public final Context mContext;
    public final int mVirtualModuleId;
    public final String mTabCategory;
    public final AdSdkManager.ILoadAdvertDataListener mLoadAdvertDataListener;
    public final int mReturnAdCount;
    public final boolean mIsNeedDownloadIcon;
    public final boolean mIsNeedDownloadBanner;
    public final boolean mIsPreResolveBeforeShow;
    public final boolean mIsRequestData;
    public final String mUserFrom;
    public final String mBuyuserchannel;
    public final int mCdays;
    public final AdSet mSupportAdTypeArray;
    /**
     * Always DEFAULT_TIME_OUT; the Builder has no setter for it.
     */
    public final long mTimeOut;
    public GdtAdCfg mGdtAdCfg;
    /**
     * Null unless set after build. TTLoader falls back to its own image size when this or its slot
     * is null.
     */
    public TouTiaoAdCfg mTouTiaoAdCfg;

    private AdSdkParamsBuilder(Builder builder) {
        mContext = builder.mContext;
        mVirtualModuleId = builder.mVirtualModuleId;
        mTabCategory = builder.mTabCategory;
        mLoadAdvertDataListener = builder.mLoadAdvertDataListener;
        mReturnAdCount = builder.mReturnAdCount;
        mIsNeedDownloadIcon = builder.mIsNeedDownloadIcon;
        mIsNeedDownloadBanner = builder.mIsNeedDownloadBanner;
        mIsPreResolveBeforeShow = builder.mIsPreResolveBeforeShow;
        mIsRequestData = builder.mIsRequestData;
        mUserFrom = builder.mUserFrom;
        mBuyuserchannel = builder.mBuyuserchannel;
        mCdays = builder.mCdays;
        mSupportAdTypeArray = builder.mSupportAdTypeArray;
        mTimeOut = DEFAULT_TIME_OUT;
    }

    public static class Builder {
        private final Context mContext;
        private final int mVirtualModuleId;
        private final String mTabCategory;
        private final AdSdkManager.ILoadAdvertDataListener mLoadAdvertDataListener;
        /**
         * Defaults when a setter is not called: one ad, no image downloads, cdays 1 and an empty
         * AdSet.
         */
        private int mReturnAdCount = 1;
        private boolean mIsNeedDownloadIcon;
        private boolean mIsNeedDownloadBanner;
        private boolean mIsPreResolveBeforeShow;
        private boolean mIsRequestData;
        private String mUserFrom;
        private String mBuyuserchannel;
        private int mCdays = 1;
        /**
         * An empty AdSet leaves no types to try, so AdSdkManager fails the request with
         * ERROR_NO_LOADER unless the region check fails it first.
         */
        private AdSet mSupportAdTypeArray = new AdSet.Builder().build();

        /**
         * @param virtualModuleId the ad position (virtual module) the ads are for
         * @param tabCategory     the statistics tab of the request, may be null
         */
        public Builder(Context context, int virtualModuleId, String tabCategory,
                       AdSdkManager.ILoadAdvertDataListener listener) {
            // Nothing is checked here: a null context or listener only fails later, when
            // AdSdkManager dereferences it.
            mContext = context;
            mVirtualModuleId = virtualModuleId;
            mTabCategory = tabCategory;
            mLoadAdvertDataListener = listener;
        }

        /**
         * Copied into each item as the number of ads to ask for. There is no range check, so 0 or
         * negative values pass through.
         */
        public Builder returnAdCount(int count) {
            mReturnAdCount = count;
            return this;
        }

        /**
         * With this flag or the banner flag set, AdSdkManager calls onAdImageFinish right after
         * onAdInfoFinish.
         */
        public Builder isNeedDownloadIcon(boolean need) {
            mIsNeedDownloadIcon = need;
            return this;
        }

        public Builder isNeedDownloadBanner(boolean need) {
            mIsNeedDownloadBanner = need;
            return this;
        }

        public Builder isPreResolveBeforeShow(boolean preResolve) {
            mIsPreResolveBeforeShow = preResolve;
            return this;
        }

        public Builder isRequestData(boolean requestData) {
            mIsRequestData = requestData;
            return this;
        }

        public Builder userFrom(String userFrom) {
            mUserFrom = userFrom;
            return this;
        }

        public Builder buyuserchannel(String buyChannel) {
            mBuyuserchannel = buyChannel;
            return this;
        }

        public Builder cdays(int cdays) {
            mCdays = cdays;
            return this;
        }

        /**
         * The list order is the order the types are tried. A null set makes loadAdBean throw when
         * it reads the types.
         */
        public Builder supportAdTypeArray(AdSet adSet) {
            mSupportAdTypeArray = adSet;
            return this;
        }

        /**
         * Each call makes a new parameters object from the Builder's current values, so one
         * Builder can build several requests.
         */
        public AdSdkParamsBuilder build() {
            return new AdSdkParamsBuilder(this);
        }
    }
}
