/*
 * Contract between the deep-clean screen and its presenter: the view methods are the callbacks the
 * presenter drives with available time, the app list, the loading state and the result, while the
 * presenter side is only a marker type.
 */
package com.bradetro.battery.activity.deepclean;

import com.bradetro.battery.activity.Marker;
import com.bradetro.battery.activity.ValueCallback;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import java.util.List;

public interface DeepCleanContract {
    interface DeepCleanView extends ValueCallback<DeepCleanContract.Presenter> {

        void showProgress(int time);

        void showAvailableTime(int hour, int min);

        void showAd(AdModuleInfoBean bean);

        void showRunningApps(List<DeepCleanAdapter.AppItem> apps);

        void hideLoading();

        void showResult();
    }

    interface Presenter extends Marker {
    }
}
