/*
 * Keeps the service context given at construction for subclasses; it is never replaced.
 */
package com.cs.bd.dyload.core.proxy.service;

/**
 * The base of a plugin's service class, made by the host with the plugin's context.
 */
public abstract class DyServicePlugin {

    protected final DyServiceContext mContext;

    public DyServicePlugin(DyServiceContext context) {
        mContext = context;
    }
}
