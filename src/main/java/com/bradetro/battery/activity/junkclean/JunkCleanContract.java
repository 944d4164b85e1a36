/*
 * Defines the junk-clean screen's two sides. The presenter owns scanning, selection, cleaning and
 * the size totals. View2, implemented by JunkCleanActivity, renders progress, lists, the result
 * and its ad. The activity reads getSelectedSize and getTotalSize to fill the clean button and
 * header.
 */
package com.bradetro.battery.activity.junkclean;

import android.arch.lifecycle.LifecycleOwner;

import com.bradetro.battery.activity.Marker;
import com.bradetro.battery.activity.ValueCallback;
import com.bradetro.battery.engine.ad.newAd.AdRequestContract;
import com.bradetro.battery.entity.model.optimize.JunkInfo;

import java.util.List;

public class JunkCleanContract {

    public interface Presenter extends Marker {

        /**
         * The activity passes true only in auto-clean mode 1, with itself as the lifecycle owner.
         */
        void bindView(boolean autoOptimizeMode, LifecycleOwner lifecycleOwner);

        void startScan();

        void stopScan();

        void toggleJunkCheck(JunkInfo info);

        void openJunkDetail(JunkInfo info);

        void startClean();

        void resumeScan();

        /**
         * The activity enables its clean button only while this is positive.
         */
        long getSelectedSize();

        long getTotalSize();

        void onCleanProgress(int progress);

        void release();

    }

    public interface View2 extends ValueCallback {

        void showJunkList(List<JunkInfo> infos);

        /**
         * @param infos infos for optimized list
         */
        void showCleanedList(List<JunkInfo> infos);

        /**
         * @param pos element pos
         */
        void refreshList(int pos);

        /**
         * @param pathname current scan path
         * @param size     total scan size
         */
        void showScanProgress(String pathname, long size);

        void onScanStarted();

        /**
         * animDelay is the minimum time in ms between onScanStarted and the result appearing; the
         * activity waits out any remainder.
         */
        void showCleanResult(long cleanedSize, int animDelay);

        /**
         * The activity treats i as the index of a removed row.
         */
        void refreshItem(int i);

        /**
         * data set changed, for junk info changed
         */
        void onDataChanged();

        void bindResultAd(AdRequestContract adRequest);

        void checkResultAd();
    }

}
