/*
 * Finds per-app cache directories on shared storage from a rule map and groups them into one junk
 * item per package. scan blocks on a latch until the LiveData from ResidueDataManager delivers the
 * rule map to the observer, which stores it in cacheMap and counts the latch down. stopLifecycle
 * also opens the latch, so a stopped scan does not keep waiting. The scan then walks the installed
 * packages, resolves each rule path under the storage root and passes non-empty directories to
 * addCacheJunk. delete later removes every item whose selected flag is 2.
 */
package com.bradetro.battery.engine.junk;

import android.arch.lifecycle.Observer;
import android.content.Context;

import com.bradetro.battery.engine.residue.api.CacheRule;
import com.bradetro.battery.engine.residue.api.ResidueDataManager;
import com.bradetro.battery.entity.model.optimize.JunkInfo;
import com.bradetro.battery.util.AppUtils;
import com.bradetro.battery.util.FileHelper;
import com.bradetro.battery.util.LogUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class AppCacheScanner extends JunkScanner {

    /**
     * Rule map keyed by package name. The observer writes it before the latch opens, and scan
     * reads it afterwards.
     */
    private Map<String, List<CacheRule>> cacheMap;
    /**
     * Recreated for each scan with a count of one. The observer and stopLifecycle both count it
     * down, whichever comes first.
     */
    private CountDownLatch scanLatch;

    public AppCacheScanner(Context context, ProgressListener listener) {
        super(context, listener);
    }

    private Observer<Map<String, List<CacheRule>>> createCacheCallback() {
        return new Observer<Map<String, List<CacheRule>>>() {
            @Override
            public void onChanged(Map<String, List<CacheRule>> data) {
                // When cancelled, the latch is left closed here, and stopLifecycle is what opens
                // it in that case.
                if (cancelled) {
                    return;
                }
                assert data != null;

                cacheMap = data;
                if (scanLatch != null) {
                    scanLatch.countDown();
                }
            }
        };
    }

    @Override
    public void scan() {
        if (cancelled) {
            return;
        }
        // Created before observe so that a value delivered during observe can count it down.
        // Otherwise the null check in the callback would skip the count and leave await blocked.
        scanLatch = new CountDownLatch(1);
        ResidueDataManager.getInstance().getResidueLiveData().observe(getLifecycleTracker(), createCacheCallback());
        LogUtil.debug("CleanAppCache","startScan: AppCache");
        try {
            scanLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            listener.onProgress(2);
            LogUtil.debug("CleanAppCache","扫描被中断，直接结束");
            return;
        }
        // Progress 2 is also reported when the scan is stopped or the rule map is missing or
        // empty, so the listener sees this scanner end in each of these cases.
        if (cancelled || cacheMap == null || cacheMap.isEmpty()) {
            listener.onProgress(2);
            LogUtil.debug("CleanAppCache","扫描取消");
            return;
        }
        List<String> packageNames = AppUtils.getInstalledPackageNames(context);
        String rootPath = FileHelper.getStorageRoot();
        for (String pkg : packageNames) {
            if (cancelled) {
                LogUtil.debug("CleanAppCache","扫描取消");
                break;
            }
            // One hard-coded package is skipped here, so its caches never enter this scanner's
            // list.
            if ("com.tencent.mm".equals(pkg)) {
                LogUtil.debug("CleanAppCache","跳过微信扫描");
                continue;
            }
            // Packages with no rules in the map add nothing.
            List<CacheRule> rules = cacheMap.get(pkg);
            if (rules == null) {
                continue;
            }
            for (CacheRule rule : rules) {
                // For example, root "/sdcard" and rule path "a/cache" give "/sdcard/a/cache".
                File cacheDir = getCacheFile(rootPath, rule.getPath());
                // The name is reported before the existence check, so every rule path counts as
                // progress even when it is absent.
                listener.onPathScanned(cacheDir.getName());
                if (!cacheDir.exists()) {
                    continue;
                }
                // Directories that are missing or total zero bytes add no item.
                long totalSize = FileHelper.getDirectorySize(cacheDir);
                if (totalSize <= 0) {
                    continue;
                }
                if (LogUtil.isDebug()) {
                    LogUtil.debug("CleanAppCache",String.format("加入清理列表:包名:%1s, 路径:%2s", rule.getPackageName(), cacheDir.getPath()));
                }
                // The item is grouped under the rule's own package name, not under pkg from the
                // loop.
                addCacheJunk(rule.getPackageName(), cacheDir.getPath(), totalSize);
            }
        }
        LogUtil.debug("CleanAppCache","App缓存清理结束，有效扫描应用数目:"+junkList.size());
        listener.onProgress(2);
    }

    @Override
    public void stopLifecycle() {
        super.stopLifecycle();
        // Opens the latch for a scan still waiting on the rule map, so that scan gets past await
        // and checks cancelled and cacheMap.
        if (scanLatch != null && scanLatch.getCount() > 0) {
            scanLatch.countDown();
        }
    }

    @Override
    public void delete() {
        LogUtil.debug("Optimize","delete: AppCache");
        // The list's lock is held for the whole pass, and removal goes through the iterator, which
        // avoids a ConcurrentModificationException while items are dropped.
        synchronized (junkList) {
            for (Iterator<JunkInfo> i = junkList.iterator(); i.hasNext(); ) {
                JunkInfo item = i.next();
                // Only items with selected 2 are handled: their paths are deleted and the item
                // moves to deletedList. Other items stay in junkList.
                if (item.getSelected() == 2) {
                    for (String path : item.getPaths()) {
                        FileHelper.deleteFile(path);
                    }
                    deletedList.add(item);
                    i.remove();
                }
            }
        }
    }


    /**
     * Merges into any existing item of the same package by adding the path and summing the sizes.
     * For example, rules giving 3 MB and 5 MB for one package yield one item of 8 MB with two
     * paths. Otherwise a new item is made with junk id 2, preselected with 2 and named by the app
     * label.
     */
    private void addCacheJunk(String pkg, String dir, long size) {
        boolean added = false;
        synchronized (junkList) {
            for (JunkInfo item : junkList) {
                if (pkg.equals(item.getPkgName())) {
                    item.addPath(dir);
                    item.setSize(item.getSize() + size);
                    added = true;
                }
            }
        }
        if (!added) {
            JunkInfo junk = new JunkInfo();
            junk.setSize(size);
            junk.setJunkId(2);
            junk.setName(AppUtils.getAppLabel(context, pkg));
            junk.addPath(dir);
            junk.setSelected(2);
            junk.setPkgName(pkg);
            // This add runs outside the synchronized block; the synchronized list guards the
            // single add by itself.
            junkList.add(junk);
        }
    }

    private File getCacheFile(String rootPath, String relativePath) {
        String fullPath = new StringBuilder(rootPath).append("/").append(relativePath).toString();
        return new File(fullPath);
    }
}
