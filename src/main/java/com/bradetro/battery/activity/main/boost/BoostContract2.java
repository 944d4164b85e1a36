/*
 * Pairs a view that receives its presenter through ValueCallback and can show or hide an ad module
 * with a presenter that only carries the Marker type.
 */
package com.bradetro.battery.activity.main.boost;

import com.bradetro.battery.activity.Marker;
import com.bradetro.battery.activity.ValueCallback;
import com.cs.bd.ad.bean.AdModuleInfoBean;

public interface BoostContract2 {
    interface View2 extends ValueCallback<Presenter> {

        void setAdVisible(boolean adShown);

        void showAd(AdModuleInfoBean adInfo);
    }

    interface Presenter extends Marker {
    }
}
