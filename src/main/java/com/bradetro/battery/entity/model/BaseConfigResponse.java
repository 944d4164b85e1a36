/*
 * Maps a remote config JSON into string fields through Gson, and each getter returns a fixed
 * fallback in place of null. The fallbacks are: scan time "10", the remark values "1", consumption
 * reminder and cpu "-1", icon time "3", and recommend top master "0;3;3". Only a missing or null
 * key triggers a fallback; an empty string is returned as is, and callers parse the strings.
 */
package com.bradetro.battery.entity.model;

import com.google.gson.annotations.SerializedName;

/**
 * Silences the inspection that would suggest making these fields final; Gson assigns them by
 * reflection after construction.
 */
@SuppressWarnings("CanBeFinal")
public class BaseConfigResponse {

    //清理loading时间
    @SerializedName("boost_scantime")
    private String mBoostScanTime;
    @SerializedName("remark_ga1")
    private String mRemarkGa;
    @SerializedName("remark_country2")
    private String mRemarkCountry;
    @SerializedName("remark_time")
    private String mRemarkTime;
    //remark展示样式
    @SerializedName("remark_style")
    private String mReamrkStyle;
    //耗电提醒
    @SerializedName("consumption_reminder")
    private String mConsumptionReminder;

    //cpu温度配置
    @SerializedName("cpu")
    private String mCpu;

    /**
     * 图标间隔时间
     */
    @SerializedName("icon_time")
    private String mIconTime;
    //最上面推荐
    @SerializedName("recommend_topmaster")
    private String mRecommendTopMaster;

    public String getBoostScanTime() {
        return mBoostScanTime == null ? "10" : mBoostScanTime;
    }

    public String getRemarkGa() {
        return mRemarkGa == null ? "1" : mRemarkGa;
    }

    public String getRemarkCountry() {
        return mRemarkCountry == null ? "1" : mRemarkCountry;
    }

    public String getRemarkTime() {
        return mRemarkTime == null ? "1" : mRemarkTime;
    }

    public String getReamrkStyle() {
        return mReamrkStyle == null ? "1" : mReamrkStyle;
    }

    public String getConsumptionReminder() {
        return mConsumptionReminder == null ? "-1" : mConsumptionReminder;
    }

    public String getCpu() {
        return mCpu == null ? "-1" : mCpu;
    }

    public String getIconTime() {
        return mIconTime == null ? "3" : mIconTime;
    }

    public String getRecommendTopMaster() {
        return mRecommendTopMaster == null ? "0;3;3" : mRecommendTopMaster;
    }

}
