/*
 * Wraps a host context but answers package name, class loader, resources and assets with the
 * plugin's own. Code given this context therefore finds the plugin's classes and resources, and
 * every other call goes to the host context.
 */
package com.cs.bd.dyload.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * The context a plugin runs in: the host's, with the plugin's package name, classes and
 * resources.
 */
public class DyContext extends ContextWrapper {

    private final String mPackageName;
    private final ClassLoader mClassLoader;
    private final Resources mResources;

    public DyContext(String packageName, Context base, ClassLoader classLoader, Resources resources) {
        super(base);
        mPackageName = packageName;
        mClassLoader = classLoader;
        mResources = resources;
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public ClassLoader getClassLoader() {
        return mClassLoader;
    }

    @Override
    public Resources getResources() {
        return mResources;
    }

    @Override
    public AssetManager getAssets() {
        // Assets come from the plugin's resources, so they match getResources.
        return mResources.getAssets();
    }
}
