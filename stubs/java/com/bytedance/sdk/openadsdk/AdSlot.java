/*
 * TTAdNative in this stub reads only a slot's code id and ad count; the deep-link flag and native
 * ad type are kept with nothing to read them, whereas Pangle sends a slot's settings with its ad
 * request.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for Pangle's AdSlot (see TTAdSdk): one ad request as the app builds it.
 */
public class AdSlot {
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_INTERACTION_AD = 2;
    public static final int TYPE_FEED = 5;

    private final String codeId;
    private final int adCount;
    private final int nativeAdType;
    private final int imgAcceptedWidth;
    private final int imgAcceptedHeight;
    private final boolean supportDeepLink;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        adCount = builder.adCount;
        nativeAdType = builder.nativeAdType;
        imgAcceptedWidth = builder.imgAcceptedWidth;
        imgAcceptedHeight = builder.imgAcceptedHeight;
        supportDeepLink = builder.supportDeepLink;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }

    public static class Builder {
        private String codeId;
        private int adCount = 1;
        private int nativeAdType;
        private int imgAcceptedWidth;
        private int imgAcceptedHeight;
        private boolean supportDeepLink;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setNativeAdType(int nativeAdType) {
            this.nativeAdType = nativeAdType;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.imgAcceptedWidth = width;
            this.imgAcceptedHeight = height;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
