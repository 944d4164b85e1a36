/*
 * Picks one concrete finder by platform level at construction and passes every interface call to
 * it unchanged. On API 18 (JELLY_BEAN_MR2) and above the delegate is the API18 finder, which adds
 * view-id and device-specific lookups on top of the API14 label search. Older releases get the
 * API14 finder alone. The choice is made once, so callers can keep this object for the whole
 * session without checking the version again.
 */
package com.bradetro.battery.engine.deepclean.accessibility;

import android.content.Context;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.bradetro.battery.engine.deepclean.BoostSession;
import com.bradetro.battery.util.LogUtil;

/**
 * 构建事件寻找者
 */
public class ForceStopAccessibilityGun implements AccessibilityGun {

    /**
     * Fixed for this object's lifetime; each method below returns whatever this delegate returns,
     * including null when no node matches.
     */
    private final AccessibilityGun delegate;
    private final BoostSession service;

    public ForceStopAccessibilityGun(Context context, BoostSession service) {
        this.service = service;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            LogUtil.debug("sh", "proxy is instanceof ForceStopAccessibilityGunAPI18");
            delegate = new ForceStopAccessibilityGunAPI18(context, this.service);
        } else {
            LogUtil.debug("sh", "proxy is instanceof ForceStopAccessibilityGunAPI14");
            delegate = new ForceStopAccessibilityGunAPI14(context, this.service);
        }
    }

    @Override
    public boolean isAppDetailsEvent(AccessibilityEvent event) {
        return delegate.isAppDetailsEvent(event);
    }

    @Override
    public boolean isSettingsWindowEvent(AccessibilityEvent event) {
        return delegate.isSettingsWindowEvent(event);
    }

    @Override
    public AccessibilityNodeInfo findForceStopButtonByText(AccessibilityNodeInfo root, String appName) {
        return delegate.findForceStopButtonByText(root, appName);
    }

    @Override
    public AccessibilityNodeInfo findForceStopButton(AccessibilityNodeInfo root) {
        return delegate.findForceStopButton(root);
    }

}
