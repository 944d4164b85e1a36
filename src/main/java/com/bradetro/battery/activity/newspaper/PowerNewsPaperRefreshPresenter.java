/*
 * Presenter variant using request id 4112 whose logAd() notifies AdManager2 of an app resume
 * instead of only logging. The base class also drops the cached 4112 ad for this type once an ad
 * renders.
 */
package com.bradetro.battery.activity.newspaper;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.ad.AdManager2;

public class PowerNewsPaperRefreshPresenter extends PowerNewsPaperBasePresenter {

    @Override
    public void logAd() {
        AdManager2.getInstance().onAppResume(BlueBatteryApplication.getAppContext());
    }
    @Override
    public int getRequestId() {
        return 4112;
    }
}
