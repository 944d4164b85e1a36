/*
 * Static wrappers that build a CommonStatisticsBean from one, two or three strings and pass it to
 * StatisticsReporter.logStatistics. The three-argument form fixes the bean's first and third
 * constructor arguments to "1".
 */
package com.bradetro.battery.engine.statistics;

import com.bradetro.battery.entity.model.CommonStatisticsBean;

/**
 * 数据统计上传接口使用类<br>
 */
public class EventReporter {

    public static void reportEvent(String operationCode) {
        CommonStatisticsBean baseStatisticsBean = new CommonStatisticsBean(operationCode);
        StatisticsReporter.getInstance().logStatistics(baseStatisticsBean);
    }

    /**
     * Argument order is entry first, then operation code, and they reach the bean in that same
     * order.
     */
    public static void reportEvent(String entry, String operationCode) {
        CommonStatisticsBean baseStatisticsBean = new CommonStatisticsBean(entry, operationCode);
        StatisticsReporter.getInstance().logStatistics(baseStatisticsBean);
    }

    public static void reportEvent(String entry, String operationCode, String location) {
        CommonStatisticsBean baseStatisticsBean = new CommonStatisticsBean("1", entry, "1", operationCode, location);
        StatisticsReporter.getInstance().logStatistics(baseStatisticsBean);
    }
}
