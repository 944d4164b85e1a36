/*
 * Pairs the plugin's context with the host activity. Both are fixed at construction and only
 * handed out.
 */
package com.cs.bd.dyload.core.proxy.activity;

import android.app.Activity;

import com.cs.bd.dyload.core.DyContext;

/**
 * What a plugin's activity runs with: the plugin's context and the host activity that stands in for it.
 */
public class DyActivityContext {

    private final DyContext mDyContext;
    private final Activity mHost;

    public DyActivityContext(DyContext dyContext, Activity host) {
        mDyContext = dyContext;
        mHost = host;
    }

    public DyContext getDyContext() {
        return mDyContext;
    }

    public Activity getHost() {
        return mHost;
    }
}
