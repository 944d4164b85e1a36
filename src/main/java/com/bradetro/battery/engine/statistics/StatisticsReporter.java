/*
 * Wraps the statistics SDK. init configures StatisticsManager and keeps it in a static field.
 * logStatistics sends each event as protocol 101, operation type 2104. An eight-hour repeating
 * alarm drives the upload broadcast, and buildReportMessage assembles a "||"-separated message
 * with category 103. Ad clicks and impressions go to the ad SDK using the first ad view.
 * uploadData, and logStatistics through it, do nothing before init; uploadBasicInfo uses the
 * manager directly and requires init first.
 */
package com.bradetro.battery.engine.statistics;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.alarm.AlarmScheduler;
import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.bradetro.battery.util.AppUtils;
import com.bradetro.battery.util.BatteryInfoUtil;
import com.bradetro.battery.util.CommerceUtils;
import com.bradetro.battery.util.LogUtil;
import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.cs.statistic.IdManager;
import com.cs.statistic.StatisticsManager;

/**
 * 数据统计上报类<br>
 */
public class StatisticsReporter {

    /**
     * Set to true once init finishes; nothing here resets it.
     */
    private static boolean initialized;

    /**
     * Null until init; every instance method that uploads goes through this shared field.
     */
    private static StatisticsManager statisticsManager;

    private StatisticsReporter() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization guarantees a single instance without explicit locking.
     */
    private static class StatisticsReporterHolder {
        private final static StatisticsReporter INSTANCE = new StatisticsReporter();
    }

    public static StatisticsReporter getInstance() {
        return StatisticsReporterHolder.INSTANCE;
    }

    /**
     * Must run before events are logged, because uploadData drops anything sent while the manager
     * is still null.
     */
    public static void init(Context context) {
        StatisticsManager.initBasicInfo(
                "com.tool.powercleanx",
                CommerceUtils.getChannelUid(context),
                new String[]{"203.0.113.1:80", "203.0.113.2:80"},
                "topdata.com.tool.powercleanx");
        // The cast holds only if getAppContext returns the Application object itself.
        StatisticsManager.enableApplicationStateStatistic((Application)BlueBatteryApplication.getAppContext());
        statisticsManager = StatisticsManager.getInstance(context);
        statisticsManager.setJobSchedulerEnable(true);
        initialized = true;
    }

    public static void enableLog() {
        // Logging is enabled only after init and only when app-wide logging is on.
        if (statisticsManager!=null && LogUtil.isLogEnabled()) {
            statisticsManager.enableLog(true);
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public void uploadData(int protocolCode, int operationType, String dataStr) {
        if (statisticsManager != null) {
            statisticsManager.uploadStaticData(protocolCode, operationType,
                    dataStr);
        }
    }

    public void scheduleUpload() {
        // First fire 8 hours from now, then every 8 hours (8 × 3600 × 1000 = 28,800,000 ms). The
        // action string matches the one sendUploadBroadcast sends.
        long wakeTime = System.currentTimeMillis() + 8L * 3600 * 1000;
        AlarmScheduler.startRepeatingAlarmWithInterval(BlueBatteryApplication.getAppContext(), 1,
                wakeTime, 8L * 3600 * 1000, "com.tool.powercleanx.upload.19.statistics");
    }

    public void sendUploadBroadcast(Context context) {
        LogUtil.debug("PowerCleanerX", "<sendUpload19Broadcast>");
        Intent intent = new Intent("com.tool.powercleanx.upload.19.statistics");
        // Explicit package: from targetSdk 26 an implicit broadcast no longer reaches the
        // manifest-declared StatisticsReceiver.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void logStatistics(CommonStatisticsBean baseStatisticsBean) {
        // The bean's toString output is the payload.
        uploadData(101, 2104, baseStatisticsBean.toString());

        // The log string is only built when logging is on.
        if (LogUtil.isLogEnabled()) {
            LogUtil.debug("PowerStatistics", "上传101协议" + " - 操作码:"
                    + baseStatisticsBean.getmOperationCode()
                    + " - 入口:" + baseStatisticsBean.getmEntry() + " - 位置:"
                    + baseStatisticsBean.getmLocation());
        }
    }

    public void uploadBasicInfo(String productId, String channel, boolean HasSim, boolean hasSdCard,
                                String countryIso, boolean status, String imie) {
        // Unlike uploadData there is no null check here, so init must already have run.
        statisticsManager.upLoadBasicInfoStaticData(productId, channel, HasSim, hasSdCard,
                countryIso, status, imie);
    }

    public static void reportAdClick(AdModuleInfoBean adModuleInfoBean) {
        // Only the first ad view in the list is reported; the guard covers a null bean, info
        // object or list.
        if (adModuleInfoBean == null
                || adModuleInfoBean.getSdkAdSourceAdInfoBean() == null
                || adModuleInfoBean.getSdkAdSourceAdInfoBean().getAdViewList() == null) {
            return;
        }
        AdSdkApi.sdkAdClickStatistic(BlueBatteryApplication.getAppContext(),
                adModuleInfoBean.getModuleDataItemBean(),
                (SdkAdSourceAdWrapper) adModuleInfoBean.getSdkAdSourceAdInfoBean().getAdViewList().get(0),
                "");
    }

    /**
     * Mirrors reportAdClick, but reports an impression instead of a click.
     */
    public static void reportAdShow(AdModuleInfoBean adModuleInfoBean) {
        if (adModuleInfoBean == null
                || adModuleInfoBean.getSdkAdSourceAdInfoBean() == null
                || adModuleInfoBean.getSdkAdSourceAdInfoBean().getAdViewList() == null) {
            return;
        }
        AdSdkApi.sdkAdShowStatistic(BlueBatteryApplication.getAppContext(),
                adModuleInfoBean.getModuleDataItemBean(),
                (SdkAdSourceAdWrapper) adModuleInfoBean.getSdkAdSourceAdInfoBean().getAdViewList().get(0),
                "");
    }

    /**
     * Takes the manager from StatisticsManager.getInstance(context) rather than the static field,
     * so it does not depend on that field being set.
     */
    public static void uploadStatistics(Context context) {
        String message = buildReportMessage(context);
        StatisticsManager.getInstance(context).upLoadStaticData(message);
    }

    private static String buildReportMessage(Context context) {

        // A null context yields a null message.
        if (null == context)
            return null;

        final String SEPARATOR = "||";
        // Every field, including the last, is followed by the separator, so the message ends with
        // "||".
        StringBuffer buffer = new StringBuffer();

        //1.0 消息类别
        buffer.append(103).append(SEPARATOR);

        //2.0 产品ID
        buffer.append(BatteryInfoUtil.getProductId(context)).append(SEPARATOR);

        //3.0 FCM_ID
        buffer.append(IdManager.doGetGOId(context)).append(SEPARATOR);

        //4.0 FB_ID
        buffer.append("0").append(SEPARATOR);

        //5.0 UTC
        Time t = new Time();
        t.setToNow();
        buffer.append(t.format("%Y-%m-%d %H:%M:%S")).append(SEPARATOR);

        //6.0 MCC
        buffer.append(BatteryInfoUtil.getMcc(context)).append(SEPARATOR);

        //7.0 渠道
        buffer.append(CommerceUtils.getChannelUid(context)).append(SEPARATOR);

        //8.0 版本号
        buffer.append(AppUtils.getChannelId(context)).append(SEPARATOR);

        //9.0 子版本号
        buffer.append(AppUtils.getBuildVersion(context)).append(SEPARATOR);

        //10.0 是否有SIM卡
        buffer.append(BatteryInfoUtil.getSimState(context)).append(SEPARATOR);

        //11.0 是否有sd卡，0没有，1有
        buffer.append(0).append(SEPARATOR);

        //12.0 imei
        buffer.append("").append(SEPARATOR);

        //13.0 今日图标点击次数
        buffer.append("").append(SEPARATOR);

        //14.0 解锁时长
        buffer.append("").append(SEPARATOR);

        //15.0 插入：普通节电强度，精确节电强度
        buffer.append(584).append(SEPARATOR);
        // Heading 15 contributes two values, 584 and an empty one, so the message holds 23 fields
        // under 22 headings.
        buffer.append("").append(SEPARATOR);

        //16.0 入口：
        buffer.append("force_install").append(SEPARATOR);

        //17.0 应用大类使用状态
        buffer.append(1).append(SEPARATOR);

        //18.0 应用使用时长
        buffer.append("").append(184).append("").append(SEPARATOR);

        //19.0 屏幕亮度
        buffer.append("").append(SEPARATOR);

        //20.0 屏幕timeut
        buffer.append("").append(SEPARATOR);

        //21.0 VPN开关状态
        buffer.append("").append(SEPARATOR);

        //22.0 温控开关
        buffer.append("").append(SEPARATOR);

        // The result starts as "103||" + productId + "||" + id + "||0||", and empty fields keep
        // their positions as consecutive separators.
        return buffer.toString();
    }
}
