/*
 * On versions below 8.0, asks the package manager through reflection for each installed app's
 * package stats, one app at a time, and lists each app whose query succeeds with a cache over 12
 * KB. The query and its binder callback meet on a private lock: the scanning thread waits until
 * onGetStatsCompleted has added the result and notified. delete clears caches through the
 * reflected freeStorageAndNotify only when all listed entries have selected value 2, and stores
 * the clean time that makes scans on 6.0 and later skip for thirty minutes.
 */
package com.bradetro.battery.engine.junk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.TextUtils;

import com.bradetro.battery.engine.prefs.PrefsHelper;
import com.bradetro.battery.entity.model.optimize.JunkInfo;
import com.bradetro.battery.util.AppUtils;
import com.bradetro.battery.util.LogUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class SystemCacheScanner extends JunkScanner {

    private PackageManager packageManager;
    private StatsObserver statsObserver;
    /**
     * Holding this from the reflected call until wait keeps the callback from entering its
     * synchronized block, and so from notifying, before the scanning thread is waiting.
     */
    private final Object lock = new Object();

    public SystemCacheScanner(Context context, ProgressListener listener) {
        super(context, listener);
        packageManager = context.getPackageManager();
        statsObserver = new StatsObserver(context);
    }

    @Override
    public void scan() {
        if (cancelled) return;
        LogUtil.log("Optimize", "startScan: SystemCache");
        PrefsHelper preferences = PrefsHelper.getInstance().openPreferences("sp_junk_clean");
        // Zero when no clean has been stored, so a first scan is never skipped by the time check.
        long lastCleanTime = preferences.getLong("key_system_cache_last_clean_time", 0);

        // 6.0以上低于三十分支不用扫描了
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && System.currentTimeMillis() - lastCleanTime < 30 * 60 * 1000) {
            // 30 * 60 * 1000 is 1,800,000 ms; a clean stored ten minutes ago makes the scan end
            // here without querying any app.
            listener.onProgress(1);
            return;
        }

        // 8.0以上用不了
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            listener.onProgress(1);
            return;
        }

        if(packageManager == null) return;

        String packageName = context.getPackageName();

        // GET_UNINSTALLED_PACKAGES also returns apps removed with their data kept; the loop
        // queries them one by one, each query blocking until its callback arrives.
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES
                | PackageManager.GET_ACTIVITIES);

        for(ApplicationInfo info: packages) {
            if (cancelled) break;
            if(info.packageName.equals(packageName))continue;
            statsObserver.queryPackageStats(info.packageName);
        }

        listener.onProgress(1);
    }

    @Override
    public void delete() {
        LogUtil.log("Optimize", "delete: SystemCache");
        // Starts true, so an empty list counts as all selected; one entry with another selected
        // value blocks the whole clean.
        boolean allSelected = true;
        if (junkList != null) {
            synchronized (junkList) {
                for (JunkInfo junk : getJunkList()) {
                    LogUtil.log("Optimize", "delete: " + junk.getPkgName() + "  " + junk.getSelected());
                    if (allSelected && junk.getSelected() != 2) allSelected = false;
                }
            }
        }

        if(allSelected) {
            try {
                // The reflected call clears caches across apps rather than per entry, so all
                // listed entries move to deletedList together.
                if(junkList != null && !junkList.isEmpty()) {
                    freeStorageAndNotify();
                }
                deletedList.addAll(junkList);
                junkList.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addCacheJunk(boolean succeeded, String pkgName, long cacheSize) {
        String appName = AppUtils.getAppLabel(context, pkgName);
        listener.onPathScanned(appName);

        // 12 * 1024 is 12,288 bytes: a cache of exactly 12,288 is dropped and 12,289 is listed;
        // failed queries still report their label to onPathScanned.
        if(succeeded && cacheSize > 12 * 1024) {
            LogUtil.log("Optimize", "获取缓存:" + appName + ":" +cacheSize);
            JunkInfo junkInfo = new JunkInfo();
            junkInfo.setName(appName);
            junkInfo.setPkgName(pkgName);
            junkInfo.setSize(cacheSize);
            junkInfo.setJunkId(1);
            junkInfo.setSelected(2);
            junkList.add(junkInfo);
        }

    }

    public class StatsObserver extends IPackageStatsObserver.Stub {

        private PackageManager packageManager;
        private StatsObserver(Context context) {
            SystemCacheScanner.this.context = context;
            packageManager = context.getPackageManager();
        }

        private void queryPackageStats(String pkgName) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                queryPackageStatsO(pkgName);
            } else {
                queryPackageStatsLegacy(pkgName);
            }
        }

        private void queryPackageStatsO(String pkgName) {
        }

        private void queryPackageStatsLegacy(String pkgName) {

            if(TextUtils.isEmpty(pkgName) || packageManager == null) return;
            synchronized (lock) {
                try {
                    // getPackageSizeInfo is looked up on the runtime PackageManager class; if the
                    // lookup or call throws, the catch records a failed result and the scan moves
                    // on to the next app.
                    Method method = packageManager.getClass().getMethod("getPackageSizeInfo",
                            String.class, IPackageStatsObserver.class);
                    method.invoke(packageManager, pkgName, this);
                    // Block until onGetStatsCompleted delivers the result
                    lock.wait();
                } catch (Exception e) {
                    addCacheJunk(false, pkgName, 0);
                    lock.notify();
                }
            }

        }

        @Override
        public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) throws RemoteException {
            synchronized (lock) {
                // Runs once the scanning thread has released the lock inside wait; adding and
                // notifying within this block means the scanner resumes only after the entry is in
                // junkList.
                addCacheJunk(succeeded, packageStats.packageName, packageStats.cacheSize);
                lock.notify();
            }
        }
    }

    private void freeStorageAndNotify() throws Exception {

        if(packageManager == null) return;

        PrefsHelper preferences = PrefsHelper.getInstance().openPreferences("sp_junk_clean");
        // Stored before the reflected lookup, so even a failed call starts the thirty-minute skip
        // in scan.
        preferences.putLong("key_system_cache_last_clean_time", System.currentTimeMillis());
        preferences.apply();

        final Method method = packageManager.getClass().getMethod("freeStorageAndNotify",
                long.class, IPackageDataObserver.class);

        // Target free space is the data partition's total size minus one byte; with 4096-byte
        // blocks and 1,000,000 blocks that is 4,095,999,999.
        Long size = getDataPartitionSize() - 1;
        method.invoke(packageManager, size, new IPackageDataObserver.Stub(){

            @Override
            public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
                // Only logs; delete does not wait for this callback.
                LogUtil.log("Optimize", "onRemoveCompleted: system_cache_delete_success");
            }
        });
    }

    private long getDataPartitionSize() {
        long size = 0;
        File path = Environment.getDataDirectory();
        if(path == null) return size;
        String pathName = path.getPath();

        StatFs statFs = new StatFs(pathName);
        long blockSize;
        long totalBlocks;
        blockSize = statFs.getBlockSize();
        totalBlocks = statFs.getBlockCount();
        // Total capacity, not free space: block count times block size, or 0 when the data
        // directory is null.
        size = totalBlocks * blockSize;
        return size;
    }

}
