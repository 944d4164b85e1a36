/*
 * Defines the two sides of the cooldown screen: a Presenter that the fragment starts, stops and
 * queries for result texts, and a View2 that receives ad data, the running-app list and ad refresh
 * requests, and gets its presenter through accept.
 */
package com.bradetro.battery.activity.cpucooldown;

import com.bradetro.battery.activity.Marker;
import com.bradetro.battery.activity.ValueCallback;
import com.bradetro.battery.entity.model.RunningAppInfo;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import java.util.List;

/**
 * CPU降温界面约定
 */
public interface CoolDownContract {

    interface Presenter extends Marker {
        /**
         * 开始管理
         */
        void start();

        /**
         * 停止管理
         */
        void stop();
        void requestAd();
        String getTempText();  // 获取显示温度文字
        String getUnitText();
        /**
         * Returns a string resource id, not text.
         */
        int getStatusText();
    }

    interface View2 extends ValueCallback<Presenter> {

        void showAdView(AdModuleInfoBean moduleInfoBean);

        void showRunningApps(List<RunningAppInfo> appList);

        void refreshAd();
    }
}
