package com.bradetro.battery.engine.ad.newAd;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import com.bradetro.battery.engine.ad.AdManager2;
import com.bradetro.battery.entity.event.AdModuleConfig;
import com.bradetro.battery.entity.event.Counters;
import com.bradetro.battery.entity.event.Range;
import com.bradetro.battery.widget.newAd.NewAdBaseView;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One screen's request for the ad of one slot. It hears the slot's loaded, clicked and closed
 * events (AdModuleConfig, Counters, Range) until the ad is cancelled or the screen is destroyed,
 * keeps the loaded ad and binds it to an ad view when asked. A request still without an ad is
 * made again when new slot configs arrive (AdConfigEvent).
 */
public class AdRequestContract implements LifecycleObserver {

    public interface Listener {
        void onAdLoaded();

        void onAdClicked();

        void onAdClosed();
    }

    private final int adPosition;
    private Listener listener;
    private AdModuleInfoBean adInfo;
    private boolean listening;
    private boolean requested;

    private AdRequestContract(LifecycleOwner owner, int adPosition) {
        this.adPosition = adPosition;
        owner.getLifecycle().addObserver(this);
        EventBus.getDefault().register(this);
        listening = true;
    }

    /**
     * The request lives as long as the owner (an activity or fragment).
     */
    public static AdRequestContract create(LifecycleOwner owner, int adPosition) {
        return new AdRequestContract(owner, adPosition);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Asks for the slot's ad: a cached one arrives at once, a new one once loaded. When the slot's
     * config allows no ad, nothing arrives.
     */
    public void requestAd() {
        requested = true;
        AdManager2.getInstance().loadAdForApp(adPosition);
    }

    /**
     * Takes the slot's cached ad if there is one, without loading a new one.
     */
    public void requestAdIfCached() {
        AdModuleInfoBean cached = AdManager2.getInstance().getAdModuleInfo(adPosition);
        if (cached != null) {
            onAdReady(cached);
        }
    }

    /**
     * Drops the ad (it is used up: clicked or closed) and stops listening for the slot.
     */
    public void cancelAd() {
        adInfo = null;
        stopListening();
    }

    public boolean hasAd() {
        return adInfo != null;
    }

    /**
     * Shows the ad in the view; without an ad nothing happens.
     */
    public void bindView(NewAdBaseView view) {
        if (adInfo == null || view == null) {
            return;
        }
        view.setModuleInfo(adInfo, adPosition);
        view.showAd();
    }

    public AdModuleInfoBean getAdInfo() {
        return adInfo;
    }

    public int getAdPosition() {
        return adPosition;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdModuleConfig event) {
        if (event.getModuleCount() == adPosition && event.getAdModule() != null) {
            onAdReady(event.getAdModule());
        }
    }

    /**
     * New slot configs: a request the old ones refused (or that found none) is made again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdConfigUpdated(AdConfigEvent event) {
        if (requested && adInfo == null) {
            requestAd();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClick(Counters event) {
        if (event.getCount() == adPosition && adInfo != null && listener != null) {
            listener.onAdClicked();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClose(Range event) {
        if (event.getStart() == adPosition && adInfo != null && listener != null) {
            listener.onAdClosed();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onOwnerDestroyed() {
        stopListening();
        listener = null;
    }

    private void onAdReady(AdModuleInfoBean info) {
        if (!listening) {
            return;
        }
        adInfo = info;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    private void stopListening() {
        if (listening) {
            listening = false;
            EventBus.getDefault().unregister(this);
        }
    }
}
