/*
 * Value object for the ad-loading outcome: a finished marker, a loaded ad module, or an empty
 * result. Each factory sets at most one field, so the others keep their defaults of false and
 * null.
 */
package com.bradetro.battery.engine.uninstall;

import com.cs.bd.ad.bean.AdModuleInfoBean;

public class AdLoadState {

    private boolean finished;
    private AdModuleInfoBean adModule;

    public static AdLoadState createFinished() {
        AdLoadState state = new AdLoadState();
        state.finished = true;

        return state;
    }

    public static AdLoadState createWithAd(AdModuleInfoBean module) {
        AdLoadState state = new AdLoadState();
        state.adModule = module;

        return state;
    }

    public static AdLoadState createEmpty() {

        return new AdLoadState();
    }
}
