/*
 * Sends the result of one no-ad region check as a single statistic event. The status code becomes
 * the event's result and the server time, as decimal text, becomes its remark.
 */
package com.cs.bd.statistic;

import android.content.Context;

import com.cs.bd.commerce.util.statistic.StatisticUploader;

/**
 * The outcome of each no-ad region check: status 0 answered, 1 refused or unreadable, 2 offline,
 * 3 network error, with the server time it gave.
 */
public class ShieldStatistic {

    public static void upload(Context context, String status, long serverTime) {
        // The event carries AdStatistic's function id and the operation code ad_shield, so these
        // reports can be told apart from other ad events.
        StatisticUploader.upload(context, false, new StatisticUploader.StatisticEvent()
                .funId(AdStatistic.FUN_ID)
                .operationCode("ad_shield")
                .operationResult(status)
                .remark(String.valueOf(serverTime)));
    }
}
