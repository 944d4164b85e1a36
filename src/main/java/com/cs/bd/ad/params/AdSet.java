/*
 * Immutable ordered list of source and type pairs, built by its Builder. build copies the
 * Builder's list, so adding to the Builder afterwards does not change sets already built.
 */
package com.cs.bd.ad.params;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ad types a request accepts, in the order they are tried.
 */
public class AdSet {
    private final List<AdType> mAdTypes;

    private AdSet(List<AdType> adTypes) {
        // Copying before wrapping means getAdTypes callers can neither modify the set nor see
        // later Builder changes. Duplicates are kept and are tried twice.
        mAdTypes = Collections.unmodifiableList(new ArrayList<>(adTypes));
    }

    public List<AdType> getAdTypes() {
        return mAdTypes;
    }

    /**
     * One ad type: the ad source (data source, e.g. 64 for Pangle, 62 for GDT) and its online ad
     * type (banner, interstitial, native and so on).
     */
    public static class AdType {
        private final int mAdvDataSource;
        private final int mOnlineAdvType;

        public AdType(int advDataSource, int onlineAdvType) {
            mAdvDataSource = advDataSource;
            mOnlineAdvType = onlineAdvType;
        }

        public int getAdvDataSource() {
            return mAdvDataSource;
        }

        public int getOnlineAdvType() {
            return mOnlineAdvType;
        }
    }

    public static class Builder {
        private final List<AdType> mAdTypes = new ArrayList<>();

        /**
         * Null is accepted here, but AdSdkManager would fail when it reads that entry's source.
         */
        public Builder add(AdType adType) {
            mAdTypes.add(adType);
            return this;
        }

        public AdSet build() {
            return new AdSet(mAdTypes);
        }
    }
}
