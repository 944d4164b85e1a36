/*
 * Pairs the plugin's context with the host content provider. Both are fixed at construction and
 * only handed out.
 */
package com.cs.bd.dyload.core.proxy.provider;

import android.content.ContentProvider;

import com.cs.bd.dyload.core.DyContext;

/**
 * What a plugin's provider runs with: the plugin's context and the host provider that stands in for it.
 */
public class DyProviderContext {

    private final DyContext mDyContext;
    private final ContentProvider mHost;

    public DyProviderContext(DyContext dyContext, ContentProvider host) {
        mDyContext = dyContext;
        mHost = host;
    }

    public DyContext getDyContext() {
        return mDyContext;
    }

    public ContentProvider getHost() {
        return mHost;
    }
}
