/*
 * Pairs the two sides of the optimize screen. OptimizeView is what the presenter drives: the junk
 * list, scan progress and result, time-left figures and ads. OptimizePresenter is what the view
 * calls for scanning, cleaning, item selection and teardown.
 */
package com.bradetro.battery.activity.optimize;

import com.bradetro.battery.activity.Marker;
import com.bradetro.battery.activity.ValueCallback;
import com.bradetro.battery.entity.model.optimize.JunkInfo;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import java.util.List;

public class OptimizeContract {
    public interface OptimizeView extends ValueCallback {
        void showJunkList(List<JunkInfo> junkInfoList);

        void updateTimeLeft(int minute);

        void updateExtraMinutes(int extra);

        void showScanResult(List<JunkInfo> junkInfoList);

        void showCurrentFile(String path);

        void updateItem(int position);

        void onScanStart();

        void showProgress(int progress);

        /**
         * OptimizeActivity passes userTime to the result view as extended time and counts
         * totalDelay in ms from onScanStart.
         */
        void showCountdown(int userTime, int totalDelay);

        void clearJunkList();

        void showAdInfo(AdModuleInfoBean adInfo);

        void showAd();
    }

    public interface OptimizePresenter extends Marker {

        void startScan();

        /**
         * OptimizeActivity calls this during setup, before startScan.
         */
        void prepareScan();

        void onViewResume();

        /**
         * OptimizeActivity enables its optimize button only when this is above 0.
         */
        int getCheckedTotal();

        void startClean();

        void toggleItemChecked(JunkInfo junkInfo);

        void onItemClicked(JunkInfo junkInfo);

        void cancelScan();

        void removeJunkAt(int position);

        void releasePresenter();
    }
}
