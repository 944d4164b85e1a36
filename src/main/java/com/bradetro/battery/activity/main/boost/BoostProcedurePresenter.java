/*
 * Serves the boost procedure screen's ad. It registers on EventBus, starts
 * JunkSizeCalculator.calculate on a worker thread and sets the view's ad visibility from adShown.
 * When an AdModuleConfig event with module count 4113 arrives on the main thread, it hands that ad
 * module to the view and keeps it. A later Counters event with count 4113 reports a click for the
 * kept module. The owner must call unregister when done, or EventBus keeps this presenter
 * registered.
 */
package com.bradetro.battery.activity.main.boost;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.process.JunkSizeCalculator;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.event.AdModuleConfig;
import com.bradetro.battery.entity.event.Counters;
import com.bradetro.battery.entity.progress.Progress;
import com.bradetro.battery.util.LogUtil;
import com.bradetro.battery.util.ThreadUtil;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BoostProcedurePresenter implements BoostContract2.Presenter {

    private final BoostContract2.View2 view;
    private boolean adShown;
    private AdModuleInfoBean adInfo;

    public BoostProcedurePresenter(BoostContract2.View2 view) {
        this.view = view;
        // Registering before loadAd starts its work means any event posted after that can reach
        // the subscriber methods.
        EventBus.getDefault().register(this);
        loadAd();
        updateViewState();
    }

    public void loadAd() {
        ThreadUtil.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                JunkSizeCalculator.calculate(BlueBatteryApplication.getAppContext());
            }
        });
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBoostFinished(Progress FinishBoost) {
        FinishBoost.getPercent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdModuleConfig adEvent) {
        LogUtil.log("sh","boost procedure onAdLoadFinish");
        if (adEvent.getModuleCount() == 4113) {
            AdModuleInfoBean adInfo = adEvent.getAdModule();
            // Stored after showing so that onAdClick can report against the same module.
            this.view.showAd(adInfo);
            this.adInfo = adInfo;
        }
    }

    /**
     * No threadMode is given, so this runs on whatever thread posts the event.
     */
    @Subscribe
    public void onAdClick(Counters adEvent) {
        // The null check means a click is reported only after a 4113 module has been received.
        if (adInfo != null && adEvent.getCount() == 4113) {
            StatisticsReporter.reportAdClick(adInfo);
        }
    }

    private void updateViewState() {
        this.view.setAdVisible(adShown);
    }
}
