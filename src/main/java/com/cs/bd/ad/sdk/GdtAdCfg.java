/*
 * Holds mutable GDT ad settings: info-flow paging values (page 1, channel 98 and manual operation
 * by default), a flag for native express ads, an optional native ad size and an optional splash
 * configuration. No setter validates its input. The size and the splash config stay null until
 * set.
 */
package com.cs.bd.ad.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.ADSize;

import java.util.Map;

public class GdtAdCfg {
    private int pageNumber = 1;
    private int channel = 98;
    private boolean isManualOperation = true;
    private boolean useNativeAdExpress = false;

    private ADSize mNativeAdSize;
    private SplashCfg mSplashCfg;

    /**
     * Sets all three info-flow values together; there is no range check on page number or channel.
     */
    public void setInfoFlowAdCfg(int pageNumber, int channel, boolean isManualOperation) {
        this.pageNumber = pageNumber;
        this.channel = channel;
        this.isManualOperation = isManualOperation;
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    public int getChannel() {
        return this.channel;
    }

    public boolean isManualOperation() {
        return this.isManualOperation;
    }

    public boolean isUseNativeAdExpress() {
        return useNativeAdExpress;
    }

    public void setUseNativeAdExpress(boolean useNativeAdExpress) {
        this.useNativeAdExpress = useNativeAdExpress;
    }

    public ADSize getNativeAdSize() {
        return mNativeAdSize;
    }

    public void setNativeAdSize(ADSize nativeAdSize) {
        mNativeAdSize = nativeAdSize;
    }

    public SplashCfg getSplashCfg() {
        return mSplashCfg;
    }

    public void setSplashCfg(SplashCfg splashCfg) {
        mSplashCfg = splashCfg;
    }

    /**
     * Splash settings: fetch timeout, a raw tag map, a container and a skip view. The container
     * and skip view have no setters, so only code in this package can assign their package-private
     * fields. Until then they stay null, and fetchDelay stays 0.
     */
    public static class SplashCfg {
        int fetchDelay;
        /**
         * Raw Map with no key or value types enforced.
         */
        Map tags;
        ViewGroup container;
        View skipView;

        /**
         * @return 开屏拉取超时时间
         */
        public int getFetchDelay() {
            return fetchDelay;
        }

        /**
         * 设置开屏拉取超时
         *
         * @param fetchDelay 超时时间
         */
        public void setFetchDelay(int fetchDelay) {
            this.fetchDelay = fetchDelay;
        }

        public Map getTags() {
            return tags;
        }

        public void setTags(Map tags) {
            this.tags = tags;
        }

        public ViewGroup getContainer() {
            return container;
        }

        public View getSkipView() {
            return skipView;
        }
    }
}
