/*
 * Pairs the request parameters with one ad-control item and derives the values a loader needs: the
 * placement id (the first entry of getFbIds), the app id and the desired ad count. Every derived
 * value tolerates a null item. isValid is the check AdControlProcessor runs before loading.
 */
package com.cs.bd.ad.sdk.adsrc;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.utils.StringUtils;

public class AdSrcCfg {
    private final AdSdkParamsBuilder adSdkParams;
    private final BaseModuleDataItemBean dataItemBean;

    public AdSrcCfg(AdSdkParamsBuilder adSdkParams, BaseModuleDataItemBean dataItemBean) {
        this.adSdkParams = adSdkParams;
        this.dataItemBean = dataItemBean;
    }

    public AdSdkParamsBuilder getAdSdkParams() {
        return adSdkParams;
    }

    public BaseModuleDataItemBean getDataItemBean() {
        return dataItemBean;
    }

    public String getPlacementId() {
        // A null item, a null id array or an empty array all give a null placement id; extra ids
        // beyond the first are ignored.
        final String[] adIdArr = dataItemBean != null ? dataItemBean.getFbIds() : null;
        final String adId = adIdArr != null && adIdArr.length > 0 ? adIdArr[0] : null;
        return adId;
    }

    public String getAppId() {
        final String appId = dataItemBean != null ? dataItemBean.getFbTabId() : null;
        return appId;
    }

    public int getDesireCount() {
        // Clamped to at least 1: a configured count of 0 or -3 gives 1, 5 stays 5, and a null item
        // gives 1.
        return dataItemBean != null ? Math.max(1, dataItemBean.getFbAdvCount()) : 1;
    }

    public boolean isValid() {
        // A null or empty placement id makes the config invalid.
        return !StringUtils.isEmpty(getPlacementId());
    }


}
