/*
 * The plugin object DyManager builds for each plugin file. The DyPluginInfo base does the loading;
 * this subclass makes the entrance object and has an update hook that does nothing.
 */
package com.cs.bd.dyload.manager;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

/**
 * A plugin file on this device, loaded with the entrance class its config names.
 */
public class LocalPluginInfo extends DyPluginInfo {

    public LocalPluginInfo(Context context, File file, PackageInfo packageInfo, PluginConfig pluginConfig) {
        super(context, file, packageInfo, pluginConfig);
    }

    @Override
    public void beforeHotUpdate() {
    }

    @Override
    protected void loadEntrance() {
        // With no config or no class loader there is nothing to load from, so the entrance stays
        // null.
        Class<?> entrance = mPluginConfig == null || mClassLoader == null
                ? null : loadClass(mPluginConfig.getEntranceClassName());
        try {
            // newInstance needs an accessible no-argument constructor; if it is missing or throws,
            // the entrance is left null and the load does not fail.
            mEntrance = entrance == null ? null : entrance.newInstance();
        } catch (Exception e) {
            mEntrance = null;
        }
    }
}
