/*
 * Holds an ad module info object and an integer count, through plain getters and setters with no
 * checks or defaults.
 */
package com.bradetro.battery.entity.event;

import com.cs.bd.ad.bean.AdModuleInfoBean;

public class AdModuleConfig {

    private AdModuleInfoBean adModule;

    private int moduleCount;

    public AdModuleInfoBean getAdModule() {
        return adModule;
    }

    public void setAdModule(AdModuleInfoBean adModule) {
        this.adModule = adModule;
    }

    public int getModuleCount() {
        return moduleCount;
    }

    public void setModuleCount(int moduleCount) {
        this.moduleCount = moduleCount;
    }
}
