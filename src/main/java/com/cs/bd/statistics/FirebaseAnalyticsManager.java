/*
 * Writes two ad analytics events to the app log: one when an ad request starts and one when a load
 * ends. Both events share one description line, built from the placement, the tab, the module item
 * and the request parameters. Nothing is built or written while logging is off.
 */
package com.cs.bd.statistics;

import android.content.Context;

import com.bradetro.battery.util.LogUtil;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.params.AdSdkParamsBuilder;

/**
 * The ad SDK's request and load-end analytics events. This build has no Firebase Analytics, so
 * the events, with their parameters, go to the app log.
 */
public class FirebaseAnalyticsManager {
    private static final String TAG = "Ad_Analytics";

    public static void logRequest(Context context, String placementId, String tabCategory,
                                  BaseModuleDataItemBean item, AdSdkParamsBuilder params) {
        // The check comes before describe, which reads item and params. With logs off, a null item
        // or params never gets read.
        if (!LogUtil.isShowLog()) {
            return;
        }
        LogUtil.i(TAG, "ad_request " + describe(placementId, tabCategory, item, params));
    }

    /**
     * @param fillCount the number of ads loaded, -1 for a failure and -2 for a timeout
     * @param millis    how long the load took
     */
    public static void loggOnLoadEnd(Context context, String placementId, String tabCategory,
                                     int fillCount, BaseModuleDataItemBean item, long millis,
                                     AdSdkParamsBuilder params) {
        if (!LogUtil.isShowLog()) {
            return;
        }
        // Appends the two load-end figures to the shared description. For example, a timeout after
        // 5000 ms ends with " fill=-2 ms=5000".
        LogUtil.i(TAG, "ad_load_end " + describe(placementId, tabCategory, item, params)
                + " fill=" + fillCount + " ms=" + millis);
    }

    private static String describe(String placementId, String tabCategory,
                                   BaseModuleDataItemBean item, AdSdkParamsBuilder params) {
        // Builds one space-separated key=value line. For placement p1 on tab home, it includes
        // "adId=p1 tab=home" next to the item's module, source and type and the params' user,
        // channel and day fields.
        return "vmId=" + item.getVirtualModuleId()
                + " source=" + item.getAdvDataSource()
                + " type=" + item.getOnlineAdvType()
                + " adId=" + placementId
                + " tab=" + tabCategory
                + " userFrom=" + params.mUserFrom
                + " buyChannel=" + params.mBuyuserchannel
                + " cdays=" + params.mCdays;
    }
}
