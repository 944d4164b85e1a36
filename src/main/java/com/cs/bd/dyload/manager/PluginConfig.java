/*
 * Holds the settings one plugin declares. The setters fill it one attribute at a time, and verify
 * checks it once all are set. DyManager looks these configs up by package name to decide which
 * plugin files may load. Only the entrance class name has a getter here. toString prints every
 * field, for logs and for the verify error.
 */
package com.cs.bd.dyload.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * One plugin as res/xml/dyloadconfig declares it: its package, entrance class, the file it ships
 * in the assets and its version, the interface versions it must offer, how it loads and which
 * host activities stand in for its own.
 */
public class PluginConfig {

    public String mPluginPkgName;
    private String mEntranceClassName;
    private String mPluginFileNameInAssets;
    /**
     * -1 until set, so a config that gives no inner version shows -1.
     */
    private int mInnerPluginVersion = -1;
    private int mTargetInterfaceVersion;
    private int mMinInterfaceVersion;
    /**
     * -1 until set, like the inner version.
     */
    private int mAutoLoadPriority = -1;
    /**
     * Native libraries load by default; a config has to turn this off.
     */
    private boolean mIsLoadSoLib = true;
    private boolean mAutoLoad;
    private boolean mHotUpdate;
    /**
     * Keyed by the plugin's activity, so a second mapping for the same target replaces the first.
     */
    private final Map<String, String> mActivityMap = new HashMap<>();

    public void setPluginPkgName(String pluginPkgName) {
        mPluginPkgName = pluginPkgName;
    }

    public void setEntranceClassName(String entranceClassName) {
        mEntranceClassName = entranceClassName;
    }

    public String getEntranceClassName() {
        return mEntranceClassName;
    }

    public void setPluginFileNameInAssets(String pluginFileNameInAssets) {
        mPluginFileNameInAssets = pluginFileNameInAssets;
    }

    public void setInnerPluginVersion(int innerPluginVersion) {
        mInnerPluginVersion = innerPluginVersion;
    }

    public void setTargetInterfaceVersion(int targetInterfaceVersion) {
        mTargetInterfaceVersion = targetInterfaceVersion;
    }

    public void setMinInterfaceVersion(int minInterfaceVersion) {
        mMinInterfaceVersion = minInterfaceVersion;
    }

    public void setAutoLoadPriority(int autoLoadPriority) {
        mAutoLoadPriority = autoLoadPriority;
    }

    public void setIsLoadSoLib(boolean isLoadSoLib) {
        mIsLoadSoLib = isLoadSoLib;
    }

    public void setAutoLoad(boolean autoLoad) {
        mAutoLoad = autoLoad;
    }

    public void setHotUpdate(boolean hotUpdate) {
        mHotUpdate = hotUpdate;
    }

    /**
     * The host activity proxy stands in for the plugin's activity target.
     */
    public void addActivityMap(String target, String proxy) {
        mActivityMap.put(target, proxy);
    }

    /**
     * A plugin needs its package and entrance class, and its minimum interface version can't be
     * above its target.
     */
    public void verify() {
        // Example: min 3 and target 2 throws; min 2 and target 2 passes, and so do the default 0
        // and 0.
        if (mPluginPkgName == null || mEntranceClassName == null || mMinInterfaceVersion > mTargetInterfaceVersion) {
            throw new IllegalArgumentException("bad plugin config: " + this);
        }
    }

    @Override
    public String toString() {
        return "PluginConfig{" + mPluginPkgName + ", entrance=" + mEntranceClassName + ", assets=" + mPluginFileNameInAssets
                + ", version=" + mInnerPluginVersion + ", interface=" + mMinInterfaceVersion + "-" + mTargetInterfaceVersion
                + ", priority=" + mAutoLoadPriority + ", so=" + mIsLoadSoLib + ", autoLoad=" + mAutoLoad
                + ", hotUpdate=" + mHotUpdate + ", activities=" + mActivityMap + "}";
    }
}
