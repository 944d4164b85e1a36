/*
 * Collects the ad objects an ad source returned into one list, wrapping each with the placement id
 * it was loaded for. Repeated calls to addAdViewList append.
 */
package com.cs.bd.ad.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads an ad source returned, each wrapped with its placement id.
 */
public class SdkAdSourceAdInfoBean {
    private final List<SdkAdSourceAdWrapper> mAdViewList = new ArrayList<>();

    /**
     * Wraps every non-null ad object of the list under the placement id.
     */
    public void addAdViewList(String appKey, List<Object> adObjects) {
        if (adObjects == null) {
            return;
        }
        for (Object adObject : adObjects) {
            // Null entries are dropped, so every wrapper holds an ad object.
            if (adObject != null) {
                mAdViewList.add(new SdkAdSourceAdWrapper(appKey, adObject));
            }
        }
    }

    /**
     * The live list, not a copy, so changes a caller makes show up here.
     */
    public List<SdkAdSourceAdWrapper> getAdViewList() {
        return mAdViewList;
    }
}
