/*
 * Static entry points that apps call. Ad loads are handed to the AdSdkManager singleton, and the
 * install-day count is delegated to AvoidManager. Show and click events both go through one
 * private helper, which builds a StatisticEvent row and uploads it; the two paths differ only in
 * the operation code they pass.
 */
package com.cs.bd.ad;

import android.content.Context;

import com.cs.bd.ad.avoid.shield.AvoidManager;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.cs.bd.commerce.util.statistic.StatisticUploader;

/**
 * The ad SDK's entry points: loading ads, the install-day count sent with requests, and the show
 * and click statistics of loaded ads.
 */
public class AdSdkApi {
    /**
     * Function id of the ad show and click statistic rows.
     */
    private static final int AD_STATISTIC_FUN_ID = 105;

    public static void loadAdBean(AdSdkParamsBuilder params) {
        // Returns at once. The outcome reaches the listener held in params, never this call's
        // caller.
        AdSdkManager.getInstance().loadAdBean(params);
    }

    /**
     * Days since install, counting the install day as day 1, by the server's time once it is
     * known (AvoidManager).
     */
    public static int calculateCDays(Context context, long installTime) {
        return AvoidManager.getInstance(context).calculateCDays(installTime);
    }

    public static void sdkAdClickStatistic(Context context, BaseModuleDataItemBean item,
                                           SdkAdSourceAdWrapper wrapper, String tabCategory) {
        uploadAdStatistic(context, "c000_ad_click", item, wrapper, tabCategory);
    }

    public static void sdkAdShowStatistic(Context context, BaseModuleDataItemBean item,
                                          SdkAdSourceAdWrapper wrapper, String tabCategory) {
        uploadAdStatistic(context, "f000_ad_show", item, wrapper, tabCategory);
    }

    /**
     * One row: the ad position, the operation, the tab, the ad source and type and the placement
     * id the ad was loaded for.
     */
    private static void uploadAdStatistic(Context context, String operationCode, BaseModuleDataItemBean item,
                                          SdkAdSourceAdWrapper wrapper, String tabCategory) {
        // A missing context or control info drops the event silently, so that show or click is
        // never counted. A null wrapper still sends the row, with advertId null.
        if (context == null || item == null) {
            return;
        }
        // The result is always "1". The sender is the ad position id, and position and
        // associatedObj carry the source and online type as decimal text; for example, source 8
        // with type 2 gives "8" and "2".
        StatisticUploader.StatisticEvent event = new StatisticUploader.StatisticEvent()
                .funId(AD_STATISTIC_FUN_ID)
                .sender(String.valueOf(item.getVirtualModuleId()))
                .operationCode(operationCode)
                .operationResult("1")
                .tabCategory(tabCategory)
                .position(String.valueOf(item.getAdvDataSource()))
                .associatedObj(String.valueOf(item.getOnlineAdvType()))
                .advertId(wrapper != null ? wrapper.getAppKey() : null);
        StatisticUploader.upload(context, false, event);
    }
}
