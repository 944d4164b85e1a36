/*
 * Uploads one event per call through the shared statistic uploader, always with function id 105,
 * operation ad_cdays and result 1.
 */
package com.cs.bd.statistic;

import android.content.Context;

import com.cs.bd.commerce.util.statistic.StatisticUploader;

/**
 * Statistics of the ad SDK's own state.
 */
public class AdStatistic {

    static final int FUN_ID = 105;

    /**
     * The install-day count and how it was reached: server time, whether the local clock was
     * used, install time and the calibration state.
     */
    public static void uploadCDays(Context context, String cdays, String currentTime, long useLocal,
                                   String installTime, String calibration) {
        // Each value goes into a fixed slot: cdays as sender, useLocal as entrance text,
        // calibration as tab category, current time as position and install time as associated
        // object.
        StatisticUploader.upload(context, false, new StatisticUploader.StatisticEvent()
                .funId(FUN_ID)
                .sender(cdays)
                .operationCode("ad_cdays")
                .operationResult("1")
                .entrance(String.valueOf(useLocal))
                .tabCategory(calibration)
                .position(currentTime)
                .associatedObj(installTime));
    }
}
