/*
 * Starts the plugin component once per process: setClientParams stores the params and calls start.
 * In the main process only, start reads the XML config, parses the plugin configs and loads every
 * file already in the plugin load folder. It then builds the helper, model and downloader around
 * the shared config map and local plugin list, and starts the update switch. An on report from the
 * switch makes the model ask for updates and pass new ones to the downloader. The downloader's
 * success callback puts the file in place, drops the older plugin of that package and loads the
 * new one.
 */
package com.cs.bd.dyload.manager;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.bradetro.battery.util.LogUtil;
import com.cs.bd.dyload.update.AbsClientParams;
import com.cs.bd.dyload.update.PluginDownloader;
import com.cs.bd.dyload.update.PluginUpdateHelper;
import com.cs.bd.dyload.update.PluginUpdateInfo;
import com.cs.bd.dyload.update.PluginUpdateModel;
import com.cs.bd.dyload.update.UpdateSwitch;
import com.cs.bd.dyload.util.DyConstants;
import com.cs.bd.dyload.util.DyStatistics;
import com.cs.bd.dyload.util.DyloadUtil;
import com.cs.bd.dyload.util.PluginEncrypt;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The plugin (dyload) component's manager; it holds the client params its update and download
 * requests are made with. Once it has them, the main process reads the plugin config, loads the
 * plugins kept on the device and starts the update switch: while the switch is on, plugin updates
 * are asked for, downloaded, put in the plugin folder and loaded.
 */
public class DyManager implements UpdateSwitch.IUpdateSwitchListener, PluginDownloader.IPluginDownloadListener {
    private static final String TAG = "dy0load";
    private static DyManager sInstance;

    private final Context mContext;
    /**
     * Volatile, so a thread that reads it after setClientParams sees the new params without taking
     * the manager's lock.
     */
    private volatile AbsClientParams mClientParams;
    /**
     * Null until start has run in the main process; start uses it as its run-once flag.
     */
    private Map<String, PluginConfig> mPluginConfigs;
    /**
     * Copy-on-write, so onPluginDownloadSucc can remove entries while it loops; the loop runs over
     * a snapshot.
     */
    private final List<LocalPluginInfo> mLocalPlugins = new CopyOnWriteArrayList<>();
    private PluginUpdateHelper mUpdateHelper;
    private PluginUpdateModel mUpdateModel;
    private PluginDownloader mDownloader;

    private DyManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DyManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DyManager(context);
        }
        return sInstance;
    }

    /**
     * Every call replaces the params, but only the first call in the main process does the startup
     * work.
     */
    public void setClientParams(AbsClientParams clientParams) {
        mClientParams = clientParams;
        start();
    }

    public AbsClientParams getClientParams() {
        return mClientParams;
    }

    private synchronized void start() {
        if (mPluginConfigs != null || !DyloadUtil.isMainProcess(mContext)) {
            return;
        }
        DyloadConfig.getInstance().initFromXml(mContext);
        mPluginConfigs = DyConfigParaser.parse(mContext, true);
        // listFiles returns null when the folder doesn't exist yet, and then nothing is loaded.
        // Files found at startup carry no update info, so a file that can't be read as a package
        // is skipped.
        File[] files = new File(DyConstants.getPluginLoadDir(mContext)).listFiles();
        for (File file : files == null ? new File[0] : files) {
            load(file, null);
        }
        // The helper is built after the loop, so the local list it gets already holds the plugins
        // kept on the device.
        mUpdateHelper = new PluginUpdateHelper(mContext, mPluginConfigs, mLocalPlugins);
        mUpdateModel = new PluginUpdateModel(mContext, mUpdateHelper);
        mDownloader = new PluginDownloader(mContext, mUpdateModel);
        // The listener is set before the switch starts, so every finished download reaches this
        // manager.
        mDownloader.setListener(this);
        new UpdateSwitch(mContext, this).start();
    }

    @Override
    public void onUpdateSwitch(boolean isSwitchOn) {
        LogUtil.d(TAG, "[DyManager#onUpdateSwitch] " + isSwitchOn);
        // Each on report starts a new check; an off report does nothing.
        if (isSwitchOn) {
            mUpdateModel.checkUpdate(mDownloader);
        }
    }

    /**
     * The checked download replaces the plugin's older file in the plugin folder and is loaded.
     */
    @Override
    public void onPluginDownloadSucc(PluginUpdateInfo info) {
        File file = new File(info.getPluginLoadPath(mContext));
        file.getParentFile().mkdirs();
        // A plugin may be served with the dyload header in front; the copy leaves it out.
        boolean copied = PluginEncrypt.decrypt(info.getDownloadFilePath(mContext), file.getPath());
        // The update is reported whether or not the copy worked, but only a copy that worked goes
        // on to replace the old plugin and load.
        DyStatistics.uploadPluginUpdate(mContext, info.mPackageName, info.mVersionNumber, copied);
        if (copied) {
            for (LocalPluginInfo old : mLocalPlugins) {
                if (info.mPackageName.equals(old.getPackageName())) {
                    // The old plugin hears of the update before its file is deleted and before it
                    // leaves the list.
                    old.beforeHotUpdate();
                    mUpdateHelper.deleteLocalPluginFile(info.mPackageName);
                    mLocalPlugins.remove(old);
                }
            }
            // The update info goes along, so a copy that can't be read as a package still finds
            // its config. Example: an unreadable copy for package p, version 5, is looked up as p
            // and reported with version 5.
            load(file, info);
        }
    }

    /**
     * Loads a plugin file of a configured plugin; the update info, when it came from one, names
     * the plugin should the file not read as a package.
     */
    private void load(File file, PluginUpdateInfo info) {
        PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
        String pkgName = packageInfo != null ? packageInfo.packageName : info != null ? info.mPackageName : null;
        int version = packageInfo != null ? packageInfo.versionCode : info != null ? info.mVersionNumber : 0;
        // Only packages named in the parsed config are loaded; a file with no name, or with an
        // undeclared one, is logged and skipped.
        PluginConfig config = pkgName == null ? null : mPluginConfigs.get(pkgName);
        if (config == null) {
            LogUtil.w(TAG, "[DyManager#load] no configured plugin in " + file);
            return;
        }
        LocalPluginInfo plugin = new LocalPluginInfo(mContext, file, packageInfo, config);
        plugin.attachContext(mContext);
        // Only a valid plugin joins the local list. An invalid one is reported as a load failure
        // with code 2, and its file is left where it is.
        if (plugin.isValid()) {
            mLocalPlugins.add(plugin);
            DyStatistics.uploadPluginLoadSucc(mContext, pkgName, version);
        } else {
            LogUtil.w(TAG, "[DyManager#load] can't load " + plugin);
            DyStatistics.uploadPluginLoadFail(mContext, pkgName, version, 2);
        }
    }
}
