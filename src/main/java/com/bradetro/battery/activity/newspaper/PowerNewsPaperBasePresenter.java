/*
 * Drives the news-paper screen: it pulls ranked items from ChargingTaskManager, drops system
 * entries and hands the rest to the attached view. It also shows an ad when an EventBus
 * AdModuleConfig event carries this presenter's request id. The constructor registers the instance
 * on the default EventBus, so detach() must be called to unregister it. attachView() must come
 * before loadNews(), or the news is dropped. Subclasses override getRequestId() and, in one case,
 * logAd().
 */
package com.bradetro.battery.activity.newspaper;

import android.content.Context;
import android.util.Log;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.ad.AdManager2;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.event.AdModuleConfig;
import com.bradetro.battery.entity.event.Counters;
import com.bradetro.battery.usage.RankItem;
import com.bradetro.battery.usage.manager.ChargingTaskManager;
import com.bradetro.battery.util.LogUtil;
import com.bradetro.battery.widget.ad.BaseAdView;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PowerNewsPaperBasePresenter implements PowerNewsPaperContract.PowerNewsPaperPresenter{
    private Context context;
    PowerNewsPaperContract.PowerNewsPaperView view;
    /**
     * Last ad delivered by an event; onAdClick reports a click only once this is set.
     */
    private AdModuleInfoBean adInfo;
    /**
     * Set once an ad has rendered with a known type; later ad events are ignored after that.
     */
    private boolean adLoaded;

    public PowerNewsPaperBasePresenter() {
        init();
    }

    public void init() {
        context = BlueBatteryApplication.getAppContext();
        registerEventBus();
    }

    @Override
    public void loadNews() {
        List<RankItem> news = ChargingTaskManager.getInstance().getRankItems();
        showNews(news);
    }

    /**
     * A null list is ignored. Otherwise the time label is refreshed first, then system items are
     * filtered out in order: three items of which one is a system app reach the view as two.
     */
    public void showNews(List<RankItem> news) {
        if (news == null) {
            return;
        }
        updateTime();

        if (view != null) {
            List<RankItem> userItems = new ArrayList<>();
            for (RankItem rankItem : news) {
                if (!rankItem.isSystem()) {
                    userItems.add(rankItem);
                }
            }
            view.showNews(userItems);
        }
    }

    @Override
    public void logAd() {
        Log.w("PowerNewsPaperPresenter", "getAD: " + getRequestId());
    }

    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void attachView(PowerNewsPaperContract.PowerNewsPaperView view) {
        this.view = view;
    }

    @Override
    public void detach() {
        if (view != null) {
            view = null;
        }

        unregisterEventBus();
    }

    private void notifyEmpty() {
        if (view == null) {
            return;
        }
        view.showEmpty();
    }

    /**
     * Only views that also implement the time interface get a label. The current hour and minute
     * are zero-padded to HH:mm, so 21:05 gives "21:05" and 9:05 gives "09:05".
     */
    private void updateTime() {
        if (view == null) {
            return;
        }
        if (view instanceof PowerNewsPaperContract.PowerNewsPaperTimeView) {
            String time = "";
            long markTime = System.currentTimeMillis();
            if (markTime != 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(markTime);
                time = (calendar.get(Calendar.HOUR_OF_DAY) >= 10 ? String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))
                        : ("0" + String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)))) + ":" + (calendar.get(Calendar.MINUTE) >= 10 ? String.valueOf(calendar.get(Calendar.MINUTE))
                        : ("0" + String.valueOf(calendar.get(Calendar.MINUTE))));
            }
            ((PowerNewsPaperContract.PowerNewsPaperTimeView) view).showTime(time);
        }
    }

    @Override
    public void onAdLoaded(AdModuleInfoBean adInfo) {
        // Only the first ad that renders with a type is kept; ads that arrive after that are
        // dropped.
        if (adLoaded) return;

        LogUtil.logMessage("PowerCleanerX", "NewPaper ad load ad successful");
        BaseAdView adView = view.getAdView();
        this.adInfo = adInfo;
        adView.showAd(adInfo, getRequestId());
        // If the view reports no ad type, adLoaded stays false, so a later event can still try
        // another ad.
        if (adView.hasAdType()) {
            notifyEmpty();
            adLoaded = true;

            // Only the refresh variant drops the cached ad under 4112, the same id it requests
            // with.
            if (this instanceof PowerNewsPaperRefreshPresenter) {
                AdManager2.getInstance().removeCached(4112);
            }
        }
    }

    /**
     * Delivered on the main thread, so the ad view may be touched here. Events for other request
     * ids are ignored, e.g. 4112 while this returns 4100.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdModuleConfig config) {
        LogUtil.logDebug("PowerCleanerX", "接收  requestId:" + config.getModuleCount());
        if (config.getModuleCount() == getRequestId()) {
            adInfo = config.getAdModule();
            onAdLoaded(adInfo);
        }
    }

    /**
     * No thread mode is set, so this runs on the posting thread. A click is reported only for this
     * request id and only after an ad has arrived.
     */
    @Subscribe
    public void onAdClick(Counters config) {
        if (adInfo != null && config.getCount() == getRequestId()) {
            StatisticsReporter.reportAdClick(adInfo);
        }
    }

    /**
     * Matched against event counts to pick out this screen's ad events; both subclasses return
     * 4112.
     */
    @Override
    public int getRequestId() {
        return 4100;
    }
}
