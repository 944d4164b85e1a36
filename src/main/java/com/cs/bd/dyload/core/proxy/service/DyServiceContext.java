/*
 * Pairs the plugin's context with the host service. Both are fixed at construction and only handed
 * out.
 */
package com.cs.bd.dyload.core.proxy.service;

import android.app.Service;

import com.cs.bd.dyload.core.DyContext;

/**
 * What a plugin's service runs with: the plugin's context and the host service that stands in for it.
 */
public class DyServiceContext {

    private final DyContext mDyContext;
    private final Service mHost;

    public DyServiceContext(DyContext dyContext, Service host) {
        mDyContext = dyContext;
        mHost = host;
    }

    public DyContext getDyContext() {
        return mDyContext;
    }

    public Service getHost() {
        return mHost;
    }
}
