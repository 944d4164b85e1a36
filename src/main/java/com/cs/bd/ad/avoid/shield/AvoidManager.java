/*
 * Decides whether ads should be suppressed ("shielded") for the current region, using a server
 * check whose result is cached in AvoidStorage. In the main process only, init() starts an
 * AvoidScheduler, whose ticks send a background request when the country check is forced or the
 * last check is more than 8 hours old (28800000 ms = 8 × 3600 × 1000). Successful responses go
 * through saveCheckResult, which stores the flag and server time and refreshes lastCheckTime.
 * Callers read the flag with resolveAvoid, or with checkAvoidAsync, which asks the server when the
 * cache is stale. calculateCDays derives a day count from the stored stamps and uploads it with
 * AdStatistic.
 */
package com.cs.bd.ad.avoid.shield;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.bradetro.battery.util.LogUtil;
import com.cs.bd.commerce.util.thread.AsyncExecutor;
import com.cs.bd.statistic.AdStatistic;
import com.cs.bd.utils.AdTimer;
import com.cs.bd.utils.ProcessUtil;

import java.io.File;
import java.util.TimeZone;

/**
 * 防屏蔽管理器
 */
public class AvoidManager implements AvoidRequest.ShieldCallback, AvoidScheduler.TickListener {

    /**
     * Lazily created singleton; creation and init() run inside the class lock so only one instance
     * is initialised.
     */
    private static AvoidManager sInstance;

    public static interface NoadFinishCallback {
        /**
         * 返回是否不能投广告
         * 
         * @param isNoad
         */
        void onNoadFinish(boolean isNoad);
    }

    /**
     * Always the application context, so the singleton does not hold on to an Activity.
     */
    private Context appContext;
    private String testFilePath;
    /**
     * Time of the last successful check, seeded from storage in init() and updated in
     * saveCheckResult; gates requests in onTick.
     */
    private long lastCheckTime;
    /**
     * Set only in the main process; outside it this stays null, which is why checkAvoidAsync
     * builds its own store.
     */
    private AvoidStorage cacheStore;
    private AvoidScheduler scheduler;

    private AvoidManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static AvoidManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AvoidManager.class) {
                if (sInstance == null) {
                    sInstance = new AvoidManager(context);
                    sInstance.init();
                }
            }
        }
        return sInstance;
    }

    public static void resetCache(Context context) {
        AvoidStorage.initCalFlag(context);
    }

    @Override
    public void onTick() {
        LogUtil.d("Ad_SDK", "Detect:onTick");
        final AvoidStorage.CountryInfo info = cacheStore.checkCountry(getContext());
        // Either path triggers a request: a forced country result, or more than 8 hours since the
        // last check; abs() also fires a request when the clock has moved backwards.
        if (info.isForced() || Math.abs(System.currentTimeMillis() - lastCheckTime) > 28800000L) {
            // run the network request on a worker thread
            AsyncExecutor.getInstance().postToWorker(new Runnable() {
                @Override
                public void run() {
                    AvoidRequest request = new AvoidRequest(getContext(), AvoidManager.this);
                    request.request(info);
                }
            });
        }
    }

    @Override
    public void onResult(AvoidRequest.ShieldResponse response) {
        // Failed or null responses are dropped, so the previous flag and lastCheckTime stay in
        // place.
        if (response != null && response.isSuccess()) {
            saveCheckResult(response);
        }
    }

    /**
     * 同步获取防屏蔽结果
     * 
     * @param defValue 无数据时默认返回结果
     * @return 是否屏蔽
     */
    public boolean resolveAvoid(boolean defValue) {
        long lastTime = AvoidStorage.loadReqTime(appContext);
        // A stored request time above zero means a result has been saved at least once; otherwise
        // the caller's default is used.
        if (lastTime > 0) {
            return AvoidStorage.isNoAd(getContext());
        } else {
            return defValue;
        }
    }

    /**
     * 异步方式检查是否为不能投广告地区
     * 
     * @param defValue
     * @param callback
     */
    public void checkAvoidAsync(final boolean defValue, final NoadFinishCallback callback) {
        final long lastTime = AvoidStorage.loadReqTime(appContext);
        // A result younger than 8 hours is answered from the cache without a request; a stored
        // time of 0 always falls through to a request.
        if (Math.abs(System.currentTimeMillis() - lastTime) < 28800000L) {
            callback.onNoadFinish(AvoidStorage.isNoAd(getContext()));
            return;
        }

        AvoidStorage store = cacheStore != null ? cacheStore : new AvoidStorage(getContext());
        AvoidRequest request = new AvoidRequest(getContext(), new AvoidRequest.ShieldCallback() {

            @Override
            public void onResult(AvoidRequest.ShieldResponse response) {
                if (response != null && response.isSuccess()) {
                    saveCheckResult(response);
                    callback.onNoadFinish(response.isShield());
                } else {
                    // On failure the cached flag is used if one was ever saved, else defValue, so
                    // the callback is always called.
                    boolean noad = lastTime > 0 ? AvoidStorage.isNoAd(getContext()) : defValue;
                    callback.onNoadFinish(noad);
                }
            }
        });
        request.request(store.checkCountry(getContext()));
    }

    public int calculateCDays(long timeMillis) {
        boolean isTest = LogUtil.isShowLog() && isTestMode();
        AvoidStorage.TimeStamps stamps;
        if (isTest) {
            stamps = new AvoidStorage.TimeStamps(System.currentTimeMillis(), timeMillis, false, false);
        } else {
            stamps = AvoidStorage.loadTimeStamps(getContext());
        }
        // Uncalibrated stamps fall back to the given time, shifted from the device zone to
        // Asia/Shanghai.
        long icd = stamps.calibrated ? stamps.firstStamp : AdTimer.convertTimeZone(timeMillis, TimeZone.getDefault(), TimeZone.getTimeZone("Asia/Shanghai"));
        long ctime = (!stamps.calibrated && 0 == stamps.timeStamp) ? System.currentTimeMillis() : stamps.timeStamp;
        // Counts whole days plus one, never below 1; e.g. ctime − icd = 36 h gives 36/24 = 1, plus
        // 1 = 2 days, and a negative difference gives 1.
        int days = Math.max((int) ((ctime - icd) / (1000 * 60 * 60 * 24)) + 1, 1);

        String cdays = String.valueOf(days);
        String ct = String.valueOf(ctime);
        long useLocal = stamps.hasStamp ? 0 : 1;
        String it = String.valueOf(icd);
        // "1" when not calibrated; when calibrated, "2" if there is neither a time stamp nor a
        // stored stamp, else "0".
        String sc = "1";
        if (stamps.calibrated) {
            if (0 == stamps.timeStamp && 1 == useLocal) {
                sc = "2";
            } else {
                sc = "0";
            }
        }
        AdStatistic.uploadCDays(appContext, cdays, ct, useLocal, it, sc);

        if (LogUtil.isShowLog()) {
            LogUtil.d("Ad_SDK", "AvoidManager:calculateCDays selfcal=" + stamps.calibrated + " isTest=" + isTest + " ct="
                    + stamps.timeStamp + " it=" + icd + " cdays=" + days);
        }
        return days;
    }

    private Context getContext() {
        return appContext;
    }

    private void init() {
        // Scheduling runs only in the main process, which keeps other processes from starting
        // their own alarm and network listeners.
        if (!ProcessUtil.isMainProcess(getContext())) {
            return;
        }
        lastCheckTime = AvoidStorage.loadReqTime(getContext());
        cacheStore = new AvoidStorage(getContext());
        scheduler = new AvoidScheduler();
        scheduler.start(getContext(), this);
    }

    private void saveCheckResult(AvoidRequest.ShieldResponse response) {
        AvoidStorage.setNoAd(getContext(), response.isShield());
        // refresh last check time
        lastCheckTime = System.currentTimeMillis();
        long ctime = response.getCurrentTime();
        AvoidStorage.TimeStamps stamps = new AvoidStorage.TimeStamps(ctime);
        AvoidStorage.saveTimeStamps(getContext(), stamps, lastCheckTime);
    }

    // 如果在: <store>/devhelper/csTestCdays.time 文件下, 表明开启测试模式
    private boolean isTestMode() {
        boolean isTest = false;
        try {
            if (TextUtils.isEmpty(testFilePath)) {
                StringBuilder sb = new StringBuilder();
                sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
                sb.append(File.separator);
                sb.append("devhelper");
                sb.append(File.separator);
                sb.append("csTestCdays.time");
                testFilePath = sb.toString();
            }
            File file = new File(testFilePath);
            isTest = file.exists();
        } catch (Throwable e) {
            LogUtil.e("Ad_SDK", "AvoidManager:isTest", e);
        }
        return isTest;
    }
}
