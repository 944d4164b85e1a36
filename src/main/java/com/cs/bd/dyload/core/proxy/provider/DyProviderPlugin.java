/*
 * Keeps the provider context given at construction for subclasses; it is never replaced.
 */
package com.cs.bd.dyload.core.proxy.provider;

/**
 * The base of a plugin's provider class, made by the host with the plugin's context.
 */
public abstract class DyProviderPlugin {

    protected final DyProviderContext mContext;

    public DyProviderPlugin(DyProviderContext context) {
        mContext = context;
    }
}
