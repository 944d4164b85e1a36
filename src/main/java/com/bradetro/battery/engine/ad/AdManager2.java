package com.bradetro.battery.engine.ad;

import android.app.Application;
import android.content.Context;

import com.cs.bd.ad.bean.AdModuleInfoBean;

/**
 * The app's entry to its ads, over the one AdLoader2. A loaded ad is posted on EventBus as an
 * AdModuleConfig whose module count is the request code; clicks and closes follow as Counters
 * (count) and Range (start) with the same code.
 */
public class AdManager2 {
    private final AdLoader2 loader = new AdLoader2();
    private Context appContext;

    private static class AdManager2Holder {
        private final static AdManager2 INSTANCE = new AdManager2();
    }

    public static AdManager2 getInstance() {
        return AdManager2Holder.INSTANCE;
    }

    private AdManager2() {
    }

    public void init(Application application) {
        appContext = application;
    }

    /**
     * Loads the ad of the slot, or posts the cached one at once; the slot's config decides whether
     * it may load at all.
     */
    public void loadAdForApp(int requestCode) {
        loader.requestAd(appContext, requestCode);
    }

    /**
     * The slot's cached ad while it is still valid, else null.
     */
    public AdModuleInfoBean getAdModuleInfo(int requestCode) {
        return loader.getCachedAd(requestCode);
    }

    public boolean isAdAvailable(int requestCode) {
        return loader.isCacheValid(requestCode);
    }

    /**
     * A screen of the app opens over other apps (the low-power popup): the ad of its result card,
     * slot 4115, is loaded into the cache ahead of the result.
     */
    public void onAppPause(Context context) {
        loader.preloadAd(4115);
    }

    /**
     * Drops the slot's cached ad, once it has been used.
     */
    public void removeCached(int requestCode) {
        loader.removeCached(requestCode);
    }

    /**
     * The app is back in front: loads the ad of the daily report dialog (slot 4112).
     */
    public void onAppResume(Context context) {
        loader.requestAd(context, 4112);
    }
}
