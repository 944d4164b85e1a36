/*
 * Sends one statistics record through StatisticsManager: a log id, a function id and a body string
 * of fields joined by "||". An optional policy chooses between the queued path and two immediate
 * paths. Subclasses build the body with appendStatisticField and SEPARATOR, then call
 * uploadStatisticData. While logging is on, the body is also written to the debug log.
 */
package com.cs.bd.commerce.util.statistic;

import android.content.Context;
import android.text.TextUtils;

import com.bradetro.battery.util.LogUtil;
import com.cs.bd.commerce.util.io.BufferUtils;
import com.cs.statistic.OnInsertDBListener;
import com.cs.statistic.StatisticsManager;
import com.cs.statistic.beans.OptionBean;

/**
 * 统计点只需要调用upload，参考{@link StatisticUploader}
 */
public abstract class StatisticBase {

    protected static final String LOG_TAG = "CommerceStatistic";
    protected static final String SEPARATOR = "||";

    /**
     * Only the first policy element is read. With no policy, or with default_policy, the record
     * goes through uploadStaticData with no insert listener. immediately_always and
     * immediately_care_switch both use uploadStaticDataForOptions and differ only in the
     * OptionBean arguments.
     */
    protected static void uploadStatisticData(Context context, int logId, int funId, StringBuffer strBuffer,
                                              UploadPolicy... policy) {

        // StatisticsManager logging is switched on here on every call made while LogUtil logging
        // is enabled.
        if (LogUtil.isLogEnabled()) {
            // debug模式时打印body
            StatisticsManager.getInstance(context).enableLog(true);
            LogUtil.logDebug(LOG_TAG, "logId:" + logId + ", funId:" + funId + "-->"
                    + BufferUtils.asString(strBuffer));
        }

        if (policy.length > 0 && policy[0] == UploadPolicy.immediately_always) {
            // 立即上传
            StatisticsManager.getInstance(context).uploadStaticDataForOptions(logId, funId,
                    BufferUtils.asString(strBuffer), null, new OptionBean(3, true));
        } else if (policy.length > 0 && policy[0] == UploadPolicy.immediately_care_switch) {
            // 立即上传，考虑开关
            StatisticsManager.getInstance(context).uploadStaticDataForOptions(logId, funId,
                    BufferUtils.asString(strBuffer), null, new OptionBean(0, true));
        } else {
            // 缓存上传
            StatisticsManager.getInstance(context).uploadStaticData(logId, funId,
                    BufferUtils.asString(strBuffer), (OnInsertDBListener) null);
        }
    }

    /**
     * 上传请求URL
     */
    public static void uploadRequestUrl(Context context, String url) {
        // A null context or a null or empty url returns without touching StatisticsManager.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        StatisticsManager.getInstance(context).uploadRequestUrl(url);
    }

    /**
     * Passes mcc inside an OptionBean through the options path; no policy choice or debug logging
     * applies here.
     */
    protected static void uploadStatisticDataWithLocation(Context context, int logId, int funId, StringBuffer strBuffer,
                                                          String mcc) {
        StatisticsManager.getInstance(context).uploadStaticDataForOptions(logId, funId,
                BufferUtils.asString(strBuffer), null, new OptionBean(1, mcc));
    }

    /**
     * A null field becomes an empty string so it still takes its slot between separators. Returns
     * the same buffer so calls can chain.
     */
    public static StringBuffer appendStatisticField(StringBuffer strBuffer, String str) {
        return strBuffer.append(str != null ? str : "");
    }

    /**
     * 统计上传策略
     */
    public enum UploadPolicy {
        default_policy,            // 缓存上传
        immediately_always,        // 立即上传
        immediately_care_switch,   // 立即上传（考虑开关）
    }
}
