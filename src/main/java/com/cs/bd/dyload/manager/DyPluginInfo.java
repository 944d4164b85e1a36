package com.cs.bd.dyload.manager;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.bradetro.battery.util.LogUtil;
import com.cs.bd.utils.FileUtils;
import com.cs.bd.dyload.core.DyClassLoader;
import com.cs.bd.dyload.core.DyContext;
import com.cs.bd.dyload.core.proxy.activity.DyActivityContext;
import com.cs.bd.dyload.core.proxy.activity.DyActivityPlugin;
import com.cs.bd.dyload.core.proxy.provider.DyProviderContext;
import com.cs.bd.dyload.core.proxy.provider.DyProviderPlugin;
import com.cs.bd.dyload.core.proxy.receiver.DyReceiverContext;
import com.cs.bd.dyload.core.proxy.receiver.DyReceiverPlugin;
import com.cs.bd.dyload.core.proxy.service.DyServiceContext;
import com.cs.bd.dyload.core.proxy.service.DyServicePlugin;
import com.cs.bd.dyload.util.DexUtil;
import com.cs.bd.dyload.util.DyloadUtil;

import java.io.File;
import java.lang.reflect.Constructor;

/**
 * 插件基本信息
 */

public abstract class DyPluginInfo {

    private static final String TAG = "dy0load";

    /**
     * The constructor only records the path, package info and config. The loader, resources,
     * context and entrance are set by attachContext.
     */
    protected DyContext mContext;
    protected ClassLoader mClassLoader;
    protected Resources mResource;
    protected String mFileAbsolutePath;
    protected PackageInfo mPackageInfo;
    protected String mPackageName;
    protected String mVersionName;
    protected int mVersionCode;
    private String mDyProjectVersion;
    protected Object mEntrance;
    private int mInterfaceVersion = 0;
    protected PluginConfig mPluginConfig;

    /**
     * packageInfo may be null; the package name and versions then stay null or 0, and isValid
     * stays false.
     */
    public DyPluginInfo(Context context, File file, PackageInfo packageInfo, PluginConfig pluginConfig) {
        mFileAbsolutePath = file.getAbsolutePath();// 插件apk路径
        mPackageInfo = packageInfo;// 插件PackageInfo
        if (mPackageInfo != null) {
            mPackageName = mPackageInfo.packageName;// 插件pkgName
            mVersionName = mPackageInfo.versionName;
            mVersionCode = mPackageInfo.versionCode;
        }
        mPluginConfig = pluginConfig;
    }

    /**
     * 提供android上下文环境
     */
    public void attachContext(Context base) {

        // The class loader and resources come first because DyContext is built from both and
        // loadEntrance runs against it. loadEntrance runs even if either is null; failures are
        // only logged, and isValid reports them.
        mClassLoader = DexUtil.createDexClassLoader(base, getOptimizedDirectory(base), mFileAbsolutePath);// 创建类加载器
        if (mClassLoader instanceof DyClassLoader) {
            ((DyClassLoader) mClassLoader).setPkgName(mPackageName);
        }
        mResource = DexUtil.createResource(base, mFileAbsolutePath);// 创建资源管理对象
        mContext = new DyContext(mPackageName, base, mClassLoader, mResource);// 创建插件上下文对象
        loadEntrance();// 初始化入口对象
        if (mClassLoader == null) {
            LogUtil.e(TAG, "[DyPluginInfo#attachContext] createDexClassLoader fail");
        }
        if (mResource == null) {
            LogUtil.e(TAG, "[DyPluginInfo#attachContext] createResource fail");
        }
    }

    /**
     * True only after attachContext produced every part and the subclass set an entrance.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mPackageName) && mClassLoader != null && mResource != null && mContext != null && mEntrance != null;
    }

    /**
     * 获取插件dex优化目录
     */
    protected String getOptimizedDirectory(Context context) {
        // destroy deletes the directory built from the same name, so both calls depend on
        // mPackageName being unchanged.
        return context.getDir("dex" + DyloadUtil.simpleEncryption(mPackageName), Context.MODE_PRIVATE).getAbsolutePath();// 插件dexOptimizedDirectory
    }

    public String getFileAbsolutePath() {
        return mFileAbsolutePath;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public ClassLoader getClassLoader() {
        return mClassLoader;
    }

    public Resources getResource() {
        return mResource;
    }

    public PackageInfo getPackageInfo() {
        return mPackageInfo;
    }

    public DyContext getContext() {
        return mContext;
    }

    public Object getEntrance() {
        return mEntrance;
    }

    /**
     * 加载类
     */
    public Class<?> loadClass(String className) {
        // Throwable is caught, so a missing class and a linkage error both return null.
        try {
            return mClassLoader.loadClass(className);
        } catch (Throwable e) {
            Log.w(TAG, "[DyPluginInfo#loadClass] failed, className=" + className, e);
            return null;
        }
    }

    /**
     * 加载动态代理中Service插件类
     */
    public DyServicePlugin loadDyServicePlugin(String className, Service service) {
        try {
            // A null class from loadClass makes getConstructor throw, which is caught and returns
            // null. The plugin class needs a public constructor taking the matching context type.
            Class<?> clazz = loadClass(className);
            Constructor<?> constructor = clazz.getConstructor(DyServiceContext.class);
            DyServiceContext dyServiceContext = new DyServiceContext(getContext(), service);
            DyServicePlugin instance = (DyServicePlugin) constructor.newInstance(dyServiceContext);
            return instance;
        } catch (Throwable e) {
            Log.w(TAG, "[DyPluginInfo#loadDyServicePlugin] failed, className:" + className, e);
            return null;
        }
    }

    /**
     * 加载动态代理中Actiivty插件类
     */
    public DyActivityPlugin loadDyActivityPlugin(String className, Activity activity) {
        try {
            Class<?> clazz = loadClass(className);
            Constructor<?> constructor = clazz.getConstructor(DyActivityContext.class);
            DyActivityContext dyActivityContext = new DyActivityContext(getContext(), activity);
            DyActivityPlugin instance = (DyActivityPlugin) constructor.newInstance(dyActivityContext);
            return instance;
        } catch (Throwable e) {
            Log.w(TAG, "[DyPluginInfo#loadDyActivityPlugin] failed, className:" + className, e);
            return null;
        }
    }

    /**
     * 加载动态代理中ContentProvider插件类
     */
    public DyProviderPlugin loadDyProviderPlugin(String className, ContentProvider contentProvider) {
        try {
            Class<?> clazz = loadClass(className);
            Constructor<?> constructor = clazz.getConstructor(DyProviderContext.class);
            DyProviderContext providerContext = new DyProviderContext(getContext(), contentProvider);
            DyProviderPlugin instance = (DyProviderPlugin) constructor.newInstance(providerContext);
            return instance;
        } catch (Throwable e) {
            Log.w(TAG, "[DyPluginInfo#loadDyProviderPlugin] failed, className:" + className, e);
            return null;
        }
    }

    /**
     * 加载动态代理中BroadcastReceiver插件类
     */
    public DyReceiverPlugin loadDyReceiverPlugin(String className, BroadcastReceiver broadcastReceiver) {
        try {
            Class<?> clazz = loadClass(className);
            Constructor<?> constructor = clazz.getConstructor(DyReceiverContext.class);
            DyReceiverContext receiverContext = new DyReceiverContext(getContext(), broadcastReceiver);
            DyReceiverPlugin instance = (DyReceiverPlugin) constructor.newInstance(receiverContext);
            return instance;
        } catch (Throwable e) {
            Log.w(TAG, "[DyPluginInfo#loadDyProviderPlugin] failed, className:" + className, e);
            return null;
        }
    }

    /**
     * Removes only the optimized dex directory, not the plugin apk.
     */
    public void destroy(Context context) {
        FileUtils.deleteFile(getOptimizedDirectory(context));
    }

    public String getDyProjectVersion() {
        // Cached once found. Without that meta-data entry the value stays null and is looked up
        // again on each call.
        if (mDyProjectVersion == null) {
            try {
                if (mPackageInfo != null && mPackageInfo.applicationInfo != null &&
                        mPackageInfo.applicationInfo.metaData != null) {
                    mDyProjectVersion = mPackageInfo.applicationInfo.metaData
                            .getString("com.cs.bd.dyProjectVersion");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mDyProjectVersion;
    }

    /**
     * 获得插件提供的接口版本
     */
    public int getInterfaceVersion() {
        // 0 means not parsed yet. A missing entry or a malformed value is caught and leaves 0, so
        // parsing is retried on the next call.
        if (mInterfaceVersion == 0) {
            String buildTime = getDyProjectVersion();
            try {
                // The expected format is "key:value" pairs separated by commas:
                // "project-framework-vc:12,x:3" gives 12.
                final String[] buildTimes = buildTime.split(",");
                for (String buildTimeGroup : buildTimes) {
                    final String[] split = buildTimeGroup.split(":");
                    if ("project-framework-vc".equals(split[0])) {
                        mInterfaceVersion = Integer.parseInt(split[1].trim());
                        break;
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "[DyPluginInfo#getInterfaceVersion] ", e);
            }
        }
        LogUtil.d(TAG, "[DyPluginInfo#getInterfaceVersion] returned: " + mInterfaceVersion);
        return mInterfaceVersion;
    }

    /**
     * 在进行热切换前被调用
     */
    public abstract void beforeHotUpdate();

    /**
     * 初始化入口对象
     */
    protected abstract void loadEntrance();


    @Override
    public String toString() {
        // mInterfaceVersion shows 0 until getInterfaceVersion has parsed it.
        return String.format("DyPluginInfo--> mPackageName:%s, mInterfaceVersion:%d, mVersionCode:%d, mVersionName:%s, "
                        + "mFileAbsolutePath:%s", mPackageName, mInterfaceVersion, mVersionCode, mVersionName,
                mFileAbsolutePath);
    }
}
