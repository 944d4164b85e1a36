package com.bradetro.battery.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.base.BaseApplication;
import com.bradetro.battery.app.AppInitializer;
import com.bradetro.battery.engine.abtest.ABTest;
import com.bradetro.battery.engine.ad.AdManager2;
import com.bradetro.battery.engine.config.AbTestManager;
import com.bradetro.battery.engine.crashreport.CrashReporter;
import com.bradetro.battery.engine.daemon.DaemonStarter;
import com.bradetro.battery.engine.init.SdkInitializer;
import com.bradetro.battery.engine.prefs.ServerControlConfig;
import com.bradetro.battery.engine.service.DataService;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.engine.uninstall.AppUninstallManager;
import com.bradetro.battery.engine.uninstall.PackageChangeReceiver;
import com.bradetro.battery.engine.user.UserInstall;
import com.bradetro.battery.util.AppUtils;
import com.bradetro.battery.util.CommerceUtils;
import com.bradetro.battery.util.DensityUtil;
import com.bradetro.battery.util.LogUtil;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cs.bd.buychannel.BuyChannelManager;
import com.cs.bd.buychannel.data.model.ChannelInfo;
import com.cs.bd.dyload.manager.DyManager;
import com.cs.bd.dyload.update.AbsClientParams;
import com.cs.bd.fwad.api.FwadApi;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * onCreate runs once in every process of the app, so work that belongs to one process only is
 * gated below.
 */
public class BlueBatteryApplication extends BaseApplication {
    private static Context appContext;
    private static Cache mediaCache;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getAppContext and getMediaCache work during the init calls that follow.
        // Before this it is null.
        appContext = this;

        StatisticsReporter.init(this);

        // 启动异常捕获，用于报告异常
        initCrashReport();

        // Statistics and crash capture above run in every process. Everything else runs only in
        // the process named after the package.
        if (isMainProcess(this)) {
            initServices();
        }
    }

    public static final Context getAppContext() {
        return appContext;
    }

    private boolean isMainProcess(Context context) {
        String packageName = getPackageName();
        String procName = AppUtils.getCurrentProcessName(context);
        if (packageName.equals(procName)) {
            return true;
        }
        return false;
    }

    private void initServices() {
        LogUtil.init(this);
        StatisticsReporter.enableLog();

        DensityUtil.init(this);

        // 获得广告渠道
        BuyChannelManager.init(true, this);
        UserInstall.getInstance().trackLaunch();

        AdManager2.getInstance().init(this);

        // 初始化动态加载组件
        initDyManager();
        AbTestManager.getInstance().init(this);
        SdkInitializer.init(this);

        AppInitializer.init(this);

        // FileDownloader 初始化
        com.liulishuo.filedownloader.FileDownloader.setup(getApplicationContext());

        // The A/B test is fetched only once channel info is available. Otherwise this launch keeps
        // whatever test state it already has.
        if (BuyChannelManager.getChannelInfo(getApplicationContext()).isAvailable()) {
            AbTestManager.getInstance().fetchAbTest(this);
        }

        StatisticsReporter.getInstance().scheduleUpload();

        StatisticsReporter.getInstance().sendUploadBroadcast(this);

        ServerControlConfig.getInstance().incrementEnterCount();

        // Android 8 hands package changes only to receivers registered at run time; the labels
        // and icons are kept for the residue popup of apps removed later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            registerReceiver(new PackageChangeReceiver(), filter);
        }
        AppUninstallManager.initAppIconInfo();

        // 初始化Fwad相关
        initFwad();

        // 初始化穿山甲
        initTTAd();

        startService(new Intent(this, DataService.class));
    }

    private void initCrashReport() {
        CrashReporter reporter = new CrashReporter();
        reporter.init(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run before any class from a secondary dex file is touched, which is why it precedes
        // everything in attachBaseContext and onCreate.
        android.support.multidex.MultiDex.install(this);
        // Uses base because attachBaseContext runs before onCreate, while appContext is still
        // null.
        DaemonStarter.startDaemon(base);
    }

    private void initDyManager() {
        AbsClientParams clientParams = new AbsClientParams() {
            @Override
            public String getCid() {
                return CommerceUtils.getCommerceCid(BlueBatteryApplication.this);
            }

            @Override
            public long getInstalledTime() {
                return UserInstall.getInstance().getInstallTime();
            }

            @Override
            public boolean getIsUpgrade() {
                return ABTest.getInstance().isTestUser("w");
            }

            @Override
            public String getEntranceId() {
                return "1";
            }
        };
        ChannelInfo channelInfo = BuyChannelManager.getChannelInfo(this);
        clientParams.setUserFrom(channelInfo.getChannelId(), String.valueOf(channelInfo.getChannelType()));
        DyManager dyManager = DyManager.getInstance(this);
        dyManager.setClientParams(clientParams);
    }

    private void initFwad() {
        FwadApi.Params otherParams = new FwadApi.Params();
        otherParams.setInstallTime(UserInstall.getInstance().getInstallTime())
                .setIsUpgradeUser(ABTest.getInstance().isTestUser("w"));
        FwadApi.setOtherParams(this, otherParams);

        ChannelInfo channelInfo = BuyChannelManager.getChannelInfo(this);
        FwadApi.init(this, channelInfo.getChannelId(), channelInfo.getChannelType(), CommerceUtils.getChannelUid(this));
    }

    private void initTTAd() {
        // 穿山甲初始化
        TTAdSdk.init(this, new TTAdConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")
                .useTextureView(false)
                .appName("清理全能王")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(false)
                .debug(LogUtil.isDebug())
                .directDownloadNetworkType(4, 3, 5)
                .supportMultiProcess(false)
                .build());
    }

    /**
     * Synchronized lazy creation keeps a single instance. Only one SimpleCache may use a directory
     * at a time, and a second one on "exo_media" would fail. It needs onCreate to have run first.
     */
    public static synchronized Cache getMediaCache() {
        if (mediaCache == null) {
            mediaCache = new SimpleCache(
                    new File(getAppContext().getCacheDir(), "exo_media"),
                    new LeastRecentlyUsedCacheEvictor(200 * 1024 * 1024));
        }
        return mediaCache;
    }
}
