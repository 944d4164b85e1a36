/*
 * Answers update-flow questions about plugins already on the device. It finds the version of a
 * plugin, or deletes its files, by matching package names in a LocalPluginInfo list, and it checks
 * a package-keyed config map. Both collections are the ones passed to the constructor, used as
 * given.
 */
package com.cs.bd.dyload.update;

import android.content.Context;

import com.bradetro.battery.util.LogUtil;
import com.cs.bd.utils.FileUtils;
import com.cs.bd.dyload.manager.LocalPluginInfo;
import com.cs.bd.dyload.manager.PluginConfig;

import java.util.List;
import java.util.Map;

public class PluginUpdateHelper {
    private static final String TAG = "dy0load";
    List<LocalPluginInfo> mLocalPluginInfos;
    Map<String, PluginConfig> mPluginConfigMap;
    private Context mContext;

    public PluginUpdateHelper(Context context, Map<String, PluginConfig> pluginConfigMap, List<LocalPluginInfo> localPluginInfos) {
        this.mContext = context;
        this.mPluginConfigMap = pluginConfigMap;
        this.mLocalPluginInfos = localPluginInfos;
    }

    /**
     * Deletes the file of every matching entry, not just the first, and leaves the list unchanged.
     * A null name does nothing.
     */
    public void deleteLocalPluginFile(String pluginPkgName) {
        LogUtil.d(TAG, "PluginUpdateHelper#deleteLocalPluginFile() called with: pluginPkgName = [" + pluginPkgName + "]");
        if (pluginPkgName != null) {
            for (LocalPluginInfo info : this.mLocalPluginInfos) {
                if (pluginPkgName.equals(info.getPackageName())) {
                    FileUtils.deleteFile(info.getFileAbsolutePath());
                }
            }
        }
    }

    /**
     * Returns the version code of the first entry whose package name matches. A null name or no
     * match returns -1.
     */
    public int getLocalPluginVersion(String pluginPkgName) {
        if (pluginPkgName == null) {
            return -1;
        }
        for (LocalPluginInfo info : this.mLocalPluginInfos) {
            if (pluginPkgName.equals(info.getPackageName())) {
                return info.getVersionCode();
            }
        }
        return -1;
    }

    /**
     * Returns true only when the map holds a non-null config for the name, so a key mapped to null
     * counts as absent.
     */
    public boolean hasPluginConfig(String pluginPkgName) {
        if (this.mPluginConfigMap.get(pluginPkgName) != null) {
            return true;
        }
        return false;
    }
}
