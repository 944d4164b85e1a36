/*
 * Pairs the plugin's context with the host broadcast receiver. Both are fixed at construction and
 * only handed out.
 */
package com.cs.bd.dyload.core.proxy.receiver;

import android.content.BroadcastReceiver;

import com.cs.bd.dyload.core.DyContext;

/**
 * What a plugin's receiver runs with: the plugin's context and the host receiver that stands in for it.
 */
public class DyReceiverContext {

    private final DyContext mDyContext;
    private final BroadcastReceiver mHost;

    public DyReceiverContext(DyContext dyContext, BroadcastReceiver host) {
        mDyContext = dyContext;
        mHost = host;
    }

    public DyContext getDyContext() {
        return mDyContext;
    }

    public BroadcastReceiver getHost() {
        return mHost;
    }
}
