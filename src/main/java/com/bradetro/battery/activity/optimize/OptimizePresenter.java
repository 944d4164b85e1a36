/*
 * Runs the optimize screen between the view, the junk scanner and JunkListManager, and registers
 * on the default EventBus when built, so releasePresenter must be called to unregister it.
 * prepareScan refreshes the battery time and loads the ad, startScan shows the default list unless
 * the last optimization was under 20 seconds ago, and Slot events then feed handleScanState.
 * startClean plays the row-removal animation, starts deletion and records the time. A Status event
 * with code 0 and the animation's end listener both show the countdown. Battery time, scan
 * progress and ad events arrive as EventBus messages.
 */
package com.bradetro.battery.activity.optimize;

import com.bradetro.battery.engine.estimate.AvailableTimeEngine;
import com.bradetro.battery.engine.junk.JunkManager;
import com.bradetro.battery.engine.prefs.PrefsHelper;
import com.bradetro.battery.engine.ad.AdManager2;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.event.AdModuleConfig;
import com.bradetro.battery.entity.event.Counters;
import com.bradetro.battery.entity.event.Range;
import com.bradetro.battery.entity.model.optimize.JunkInfo;
import com.bradetro.battery.entity.process.info.NamedTimestamp;
import com.bradetro.battery.entity.process.info.Slot;
import com.bradetro.battery.entity.process.info.Status;
import com.bradetro.battery.entity.state.AvailableTimeEvent;
import com.bradetro.battery.util.LogUtil;
import com.bradetro.battery.util.SettingsUtil;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OptimizePresenter implements OptimizeContract.OptimizePresenter {

    private OptimizeContract.OptimizeView view;
    private JunkManager scanner;
    private JunkListManager listManager;
    /**
     * Runs once the row-removal animation ends and shows the countdown with the stored extension
     * value and no delay.
     */
    private JunkListManager.AnimationEndListener animationEndListener = new JunkListManager.AnimationEndListener() {
        @Override
        public void onAnimationsFinished() {
            view.showCountdown(availableTime, 0);
        }
    };
    /**
     * Holds the extension value from the last AvailableTimeEvent, not the available time itself;
     * it stays 0 until that event arrives.
     */
    private int availableTime;
    private AdModuleInfoBean adInfo;


    public OptimizePresenter(OptimizeContract.OptimizeView view) {
        this.view = view;
        scanner = JunkManager.getInstance();
        listManager = new JunkListManager<>(this);
        listManager.setEndListener(animationEndListener);
        EventBus.getDefault().register(this);
    }

    @Override
    public void prepareScan() {
        refreshAvailableTime();
        loadAd();
    }

    private void refreshAvailableTime() {
        AvailableTimeEngine.getInstance().refreshAvailableTime();
    }


    @Override
    public void startScan() {
        PrefsHelper prefs = PrefsHelper.getInstance().openPreferences("sp_tool_user");
        long lastOptimizeTime = prefs.getLong("sp_key_last_optimize_time", 0L);
        // skip the scan if the last optimization was less than 20 seconds ago
        if ((System.currentTimeMillis() - lastOptimizeTime) > 20 * 1000) {
            scanner.setScanType(2);
            view.showJunkList(listManager.createDefaultList());
        } else {
            view.showCountdown(0, 0);
        }

    }

    public void handleScanState(int index) {
        // Status 0 means the scan finished: the tree is built from the scanner's items. If nothing
        // is selected, the countdown shows at once and the time is saved, so startScan skips
        // scanning for the next 20 seconds.
        if (index == 0) {
            view.showScanResult(listManager.generateJunkListToShow(scanner.getJunkItems()));
            if (getCheckedTotal() <= 0) {
                view.showCountdown(0, 0);
                saveOptimizeTime();
            }
        }
        // Forwarded for every status, not only 0, so the list can clear its scanning flags and the
        // view can show progress.
        listManager.onScanStatusChanged(index);
        view.showProgress(index);
    }

    @Override
    public void cancelScan() {
        scanner.stopScan();
    }

    @Override
    public void startClean() {
        view.onScanStart();
        // The animation starts before deletion, so rows leave the screen while junk is deleted;
        // the stored extension value is then added through SettingsUtil.
        listManager.animateRemoveItems();
        scanner.startDelete();
        saveOptimizeTime();
        SettingsUtil.addExtendTime(availableTime);
    }

    private void saveOptimizeTime() {
        PrefsHelper prefs = PrefsHelper.getInstance().openPreferences("sp_tool_user");
        prefs.putLong("sp_key_last_optimize_time", System.currentTimeMillis());
        prefs.apply();
    }

    @Override
    public void onItemClicked(JunkInfo info) {
        listManager.toggleExpand(info);
    }

    @Override
    public void toggleItemChecked(JunkInfo info) {
        listManager.toggleSelection(info);
    }

    @Override
    public void removeJunkAt(int index) {
        // Called by JunkListManager once for each row it removes from its list during the removal
        // animation.
        view.updateItem(index);
    }

    @Override
    public void onViewResume() {
        view.clearJunkList();
    }

    @Override
    public void releasePresenter() {
        // Must be called when the screen goes away; the EventBus otherwise keeps delivering events
        // to this presenter.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getCheckedTotal() {
        return scanner.getSelectedCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkScanFinish(Slot slot) {
        LogUtil.log("Optimize", "onJunkScanFinish: " + slot.getIndex());
        handleScanState(slot.getIndex());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkDeleteFinish(Status status) {
        LogUtil.log("Optimize", "onJunkDeleteFinish: " + status.getCode());
        if (status.getCode() == 0) {
            // The delay uses the rows still visible when deletion ends, at 400 ms per row plus one
            // step; e.g. 2 rows left gives (2 + 1) * 400 = 1200 ms.
            view.showCountdown(availableTime, (listManager.getVisibleCount() + 1) * 400);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void queryAvailableTimeFinished(AvailableTimeEvent event) {
        // This local shadows the field: the view gets the available time, while the field stores
        // the extension minutes used by startClean and the countdown.
        int availableTime = event.getAvailableTime();
        int extraMinutes = event.getExtendTime();
        LogUtil.log("Optimize", "queryAvailableTimeFinished: " + availableTime + " " + extraMinutes);
        view.updateTimeLeft(availableTime);
        this.availableTime = extraMinutes;
        view.updateExtraMinutes(extraMinutes);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkScanningProgress(NamedTimestamp item) {
        LogUtil.log("Optimize", "onJunkScanningProgress: " + item.getName());
        view.showCurrentFile(item.getName());
    }


    private void loadAd() {
        // The same module id 8663 is checked in onAdLoadFinish, onAdClick and onAdClose, so events
        // for other modules are ignored.
        AdManager2.getInstance().loadAdForApp(8663);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdModuleConfig config) {
        switch (config.getModuleCount()) {
            case 8663:
                adInfo = config.getAdModule();
                view.showAdInfo(adInfo);
                break;
        }

    }

    /**
     * Has no thread mode, so EventBus calls it on the posting thread; a click is reported only
     * after an ad has loaded.
     */
    @Subscribe
    public void onAdClick(Counters adModuleId) {
        switch (adModuleId.getCount()) {
            case 8663:
                if (adInfo != null) {
                    StatisticsReporter.reportAdClick(adInfo);
                }
                break;
        }
    }

    @Subscribe
    public void onAdClose(Range range) {
        if (range.getStart() == 8663) {
            view.showAd();
        }
    }
}
