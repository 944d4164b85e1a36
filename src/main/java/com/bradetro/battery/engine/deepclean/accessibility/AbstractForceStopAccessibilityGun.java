/*
 * Shared base for the force-stop node finders: it holds the context and session that subclasses
 * pass to the lookup helpers, and it reports itself unavailable unless a subclass overrides
 * isAvailable.
 */
package com.bradetro.battery.engine.deepclean.accessibility;

import android.content.Context;

import com.bradetro.battery.engine.deepclean.BoostSession;

public abstract class AbstractForceStopAccessibilityGun implements AccessibilityGun {

    protected final Context context;
    protected final BoostSession service;

    public AbstractForceStopAccessibilityGun(Context context, BoostSession service) {
        this.context = context;
        this.service = service;
    }


    /**
     * 是否匹配当前设备
     */
    public boolean isAvailable() {
        return false;
    }

}
