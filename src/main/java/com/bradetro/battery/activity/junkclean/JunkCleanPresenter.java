/*
 * Runs the junk-clean screen by starting a scan through JunkManager, building the displayed list
 * with JunkListManager, and passing scan-progress, scan-finish and delete-finish events to the
 * view. Those events arrive through EventBus on the main thread. Cleaning stores a timestamp in
 * preferences, and a scan requested within 20 seconds of it goes straight to an empty result. The
 * constructor registers on EventBus, so release must be called to unregister. Ad callbacks from
 * the request created in bindView are forwarded to the view.
 */
package com.bradetro.battery.activity.junkclean;

import android.arch.lifecycle.LifecycleOwner;

import com.bradetro.battery.engine.ad.newAd.AdRequestContract;
import com.bradetro.battery.engine.junk.JunkManager;
import com.bradetro.battery.engine.prefs.PrefsHelper;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.model.optimize.JunkInfo;
import com.bradetro.battery.entity.process.info.NamedTimestamp;
import com.bradetro.battery.entity.process.info.Slot;
import com.bradetro.battery.entity.process.info.Status;
import com.bradetro.battery.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JunkCleanPresenter implements JunkCleanContract.Presenter, AdRequestContract.Listener {

    private JunkCleanContract.View2 view;
    private AdRequestContract adRequest;
    private JunkManager junkManager;
    private JunkListManager junkListManager;

    /**
     * Selected size captured in startClean; both the animation-end callback and onJunkDeleteFinish
     * report this value as the cleaned amount.
     */
    private long junkSize;
    /**
     * Called by JunkListManager after the remove animation has stepped through every row; shows
     * the result with no extra delay.
     */
    private JunkListManager.AnimationEndListener animationEndCallback = new JunkListManager.AnimationEndListener() {
        @Override
        public void onAnimationEnd2() {
            view.showCleanResult(junkSize, 0);
        }
    };

    public JunkCleanPresenter(JunkCleanContract.View2 v) {
        view = v;
        junkManager = JunkManager.getInstance();
        // The manager gets this presenter so it can call onCleanProgress and resumeScan, which
        // trigger redraws.
        junkListManager = new JunkListManager<>(this);
        junkListManager.setAnimationEndListener(animationEndCallback);
        // Pairs with release(); until release runs, the presenter keeps receiving Slot, Status and
        // NamedTimestamp events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void bindView(boolean isTimeOut, LifecycleOwner lifecycleOwner) {
        // The slot id depends on isTimeOut; the listener is set before requestAdIfCached so
        // callbacks from that request reach this presenter.
        int slotId = isTimeOut ? 8659 : 8667;
        this.adRequest = AdRequestContract.create(lifecycleOwner, slotId);
        this.adRequest.setListener(this);
        this.adRequest.requestAdIfCached();
    }

    @Override
    public void startScan() {
        // Defaults to 0 when no clean was recorded, so the difference below far exceeds 20 s and
        // the scan runs.
        long lastCheckTimestamp = PrefsHelper.getInstance().openPreferences("sp_tool_user").getLong("sp_key_last_junk_clean_time", 0L);
        // skip rescanning shortly after the last clean
        if (System.currentTimeMillis() - lastCheckTimestamp > 20 * 1000) {
            junkManager.setScanType(1);
            // The first list holds only the four section headers, all flagged as scanning, until
            // scan events fill them.
            view.showJunkList(junkListManager.buildJunkList());
        } else {
            view.showCleanResult(0, 0);
        }
    }

    /**
     * Index 0 is treated as the end of the whole scan: with nothing found the view shows an empty
     * result, otherwise found items are grouped under the headers. For any index the matching
     * headers then stop showing as scanning.
     */
    public void handleScanState(int scanType) {
        if (scanType == 0) {
            if (getTotalSize() <= 0) {
                view.showCleanResult(0L, 0);
            } else {
                view.showCleanedList(junkListManager.generateJunkListToShow(junkManager.getJunkItems()));
            }
        }

        junkListManager.stopScanning(scanType);
        view.refreshList(scanType);
    }

    @Override
    public void stopScan() {
        junkManager.stopScan();
    }

    @Override
    public void startClean() {
        // Size is read before deletion starts; the timestamp saved below makes startScan skip
        // rescans for the next 20 s.
        junkSize = getSelectedSize();
        view.onScanStarted();
        // The animation and the deletion run side by side, with one row removed per 400 ms step.
        junkListManager.startRemoveAnimation();
        junkManager.startDelete();
        PrefsHelper pref = PrefsHelper.getInstance().openPreferences("sp_tool_user");
        pref.putLong("sp_key_last_junk_clean_time", System.currentTimeMillis());
        pref.apply();
    }

    @Override
    public void openJunkDetail(JunkInfo junkInfo) {
        junkListManager.toggleExpand(junkInfo);
    }

    @Override
    public void toggleJunkCheck(JunkInfo junkInfo) {
        junkListManager.toggleSelection(junkInfo);
    }

    @Override
    public void onCleanProgress(int position) {
        view.refreshItem(position);
    }

    @Override
    public void resumeScan() {
        view.onDataChanged();
    }

    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public long getSelectedSize() {
        return junkManager.getSelectedSize();
    }

    @Override
    public long getTotalSize() {
        return junkManager.getTotalSize();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkScanFinish(Slot slot) {
        LogUtil.log("Optimize", "onJunkScanFinish: " + slot.getIndex());
        handleScanState(slot.getIndex());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkDeleteFinish(Status status) {
        LogUtil.log("Optimize", "onJunkDeleteFinish: " + status.getCode());
        // Only code 0 shows the result. The delay is one 400 ms step per listed row plus one, so 5
        // rows give (5 + 1) * 400 = 2400 ms.
        if (status.getCode() == 0) {
            // wait until the remove animation has gone through all items
            view.showCleanResult(junkSize, (junkListManager.getJunkCount() + 1) * 400);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkScanningProgress(NamedTimestamp namedTimestamp) {
        LogUtil.log("Optimize", "onJunkScanningProgress: " + namedTimestamp.getName());
        view.showScanProgress(namedTimestamp.getName(), namedTimestamp.getTimestamp());
    }

    @Override
    public void onAdLoaded() {
        view.bindResultAd(adRequest);
    }

    @Override
    public void onAdClosed() {
        view.checkResultAd();
    }

    @Override
    public void onAdClicked() {
        // adRequest is only assigned in bindView, so ad callbacks depend on bindView having run.
        StatisticsReporter.reportAdClick(adRequest.getAdInfo());
    }
}
