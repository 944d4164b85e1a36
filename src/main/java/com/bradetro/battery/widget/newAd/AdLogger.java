/*
 * Holds logging helpers for ad placements: a name table that labels log lines by request code, a
 * list of full-screen request codes that AdConfigHelper checks for its frequency cap, and a
 * mapping from an ad module to a numeric type code. logAdEvent prints nothing unless LogUtil
 * logging is enabled.
 */
package com.bradetro.battery.widget.newAd;

import android.text.TextUtils;
import android.util.SparseArray;

import com.bradetro.battery.util.LogUtil;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.List;

public class AdLogger {

    /**
     * Thirteen full-screen request codes; a new full-screen placement must be added here, or it is
     * not subject to the five-in-eight-hours cap.
     */
    private static int[] fullScreenIds = {
        AdRequestCode.LAUNCH_FULL,
        AdRequestCode.EXIT_FULL,
        AdRequestCode.FIRST_CLEAN_FULL,
        AdRequestCode.ONEKEY_BOOST_FULL,
        AdRequestCode.NETWORK_BOOST_FULL,
        AdRequestCode.GAME_BOOST_FULL,
        AdRequestCode.SAVE_BATTERY_FULL,
        AdRequestCode.COST_BATTERY_FULL,
        AdRequestCode.PERMISSION_FULL,
        AdRequestCode.WECHAT_CLEAN_FULL,
        AdRequestCode.ONEKEY_CLEAN_FULL,
        AdRequestCode.DEEP_CLEAN_FULL,
        AdRequestCode.CPU_COOL_DOWN_FULL,
    };

    /**
     * Display names per request code, used only inside the log tag; codes without an entry get the
     * fallback name.
     */
    private static SparseArray<String> adNames = new SparseArray<>();

    static {
        // Regular placements first, then their full-screen counterparts, then the uninstall
        // placement; every AdRequestCode constant has a name here.
        adNames.put(AdRequestCode.FIRST_CLEAN, "首次清理");
        adNames.put(AdRequestCode.ONEKEY_BOOST, "一键加速");
        adNames.put(AdRequestCode.NETWORK_BOOST, "网络加速");
        adNames.put(AdRequestCode.GAME_BOOST, "游戏加速");
        adNames.put(AdRequestCode.SAVE_BATTERY, "一键省电");
        adNames.put(AdRequestCode.COST_BATTERY, "耗电查询");
        adNames.put(AdRequestCode.PERMISSION, "敏感权限");
        adNames.put(AdRequestCode.WECHAT_CLEAN, "微信专清");
        adNames.put(AdRequestCode.ONEKEY_CLEAN, "垃圾清理");
        adNames.put(AdRequestCode.DEEP_CLEAN, "深度清理");
        adNames.put(AdRequestCode.CPU_COOL_DOWN, "CPU降温");

        adNames.put(AdRequestCode.LAUNCH_FULL, "启动页全屏");
        adNames.put(AdRequestCode.EXIT_FULL, "退出全屏");
        adNames.put(AdRequestCode.FIRST_CLEAN_FULL, "首次清理全屏");
        adNames.put(AdRequestCode.ONEKEY_BOOST_FULL, "一键加速全屏");
        adNames.put(AdRequestCode.NETWORK_BOOST_FULL, "网络加速全屏");
        adNames.put(AdRequestCode.GAME_BOOST_FULL, "游戏加速全屏");
        adNames.put(AdRequestCode.SAVE_BATTERY_FULL, "一键省电全屏");
        adNames.put(AdRequestCode.COST_BATTERY_FULL, "耗电查询全屏");
        adNames.put(AdRequestCode.PERMISSION_FULL, "敏感权限全屏");
        adNames.put(AdRequestCode.WECHAT_CLEAN_FULL, "微信专清全屏");
        adNames.put(AdRequestCode.ONEKEY_CLEAN_FULL, "垃圾清理全屏");
        adNames.put(AdRequestCode.DEEP_CLEAN_FULL, "深度清理全屏");
        adNames.put(AdRequestCode.CPU_COOL_DOWN_FULL, "CPU降温全屏");

        adNames.put(AdRequestCode.APP_UNINSTALL, "App卸载清理");
    }

    public static void logAdEvent(int requestCode, String msg) {
        if (!LogUtil.isEnabled()) {
            return;
        }

        // The tag embeds the display name, for example InnerAd[一键加速] for ONEKEY_BOOST.
        LogUtil.log("InnerAd[" + adNames.get(requestCode, "未知请求") + "]", msg);
    }

    /**
     * Returns 0 whenever a piece is missing; otherwise the type comes from the first wrapper's app
     * key, and only for data source 64. Its results, 1000 to 1006, are the same numbers used in
     * BindInfo.supportAd.
     */
    public static int getAdTypeCode(AdModuleInfoBean bean) {
        SdkAdSourceAdInfoBean infoBean = bean.getSdkAdSourceAdInfoBean();
        if (infoBean == null) {
            return 0;
        }

        List<SdkAdSourceAdWrapper> adWrappers = infoBean.getAdViewList();
        if (adWrappers == null || adWrappers.isEmpty()) {
            return 0;
        }

        // Only the first wrapper is inspected; any later wrappers are ignored.
        SdkAdSourceAdWrapper wrapper = adWrappers.get(0);

        String key = wrapper.getAppKey();
        if (TextUtils.isEmpty(key)) {
            return 0;
        }

        if (bean.getModuleDataItemBean() == null) {
            return 0;
        }

        int type = bean.getModuleDataItemBean().getAdvDataSource();
        // Any other data source, or a key not listed below, yields 0.
        if (type == 64) {
            switch (key) {
                case "AD_SLOT_ID_1":
                    return 1000;
                case "AD_SLOT_ID_2":
                case "AD_SLOT_ID_3":
                    return 1001;
                case "AD_SLOT_ID_4":
                case "AD_SLOT_ID_5":
                    return 1002;
                case "AD_SLOT_ID_6":
                case "":
                    return 1003;
                case "AD_SLOT_ID_7":
                case "AD_SLOT_ID_8":
                case "AD_SLOT_ID_9":
                    return 1004;
                case "AD_SLOT_ID_10":
                case "AD_SLOT_ID_11":
                    return 1005;
                case "AD_SLOT_ID_12":
                    return 1006;
            }
        }

        return 0;
    }

    /**
     * Scans fullScreenIds one by one and returns false for any code not listed.
     */
    public static boolean isFullScreenId(int id) {
        for (int fullScreenId : fullScreenIds) {
            if (fullScreenId == id) {
                return true;
            }
        }

        return false;
    }
}
