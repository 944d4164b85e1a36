/*
 * Singleton that runs junk scans and deletes over a set of JunkScanner objects chosen by scan
 * type, and totals their results for the UI. setScanType stops any running scan, fills the shared
 * scanner set for type 1, 2 or 101, and starts a ScanTask on a single-thread executor where each
 * scanner's scan runs in turn. startDelete runs every scanner's delete in a DeleteTask. Scanners
 * report through one of two listeners, progress and completion go out on the EventBus, and the
 * size and selection getters read the scanners' junk lists, several of them only from a
 * WeChatCacheScanner in the set.
 */
package com.bradetro.battery.engine.junk;

import android.content.Context;
import android.os.AsyncTask;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.activity.wxclean.ScanProgressEvent;
import com.bradetro.battery.activity.wxclean.WxScanFinishEvent;
import com.bradetro.battery.engine.residue.impl.ResidueDbOpener;
import com.bradetro.battery.entity.model.optimize.JunkInfo;
import com.bradetro.battery.entity.process.info.NamedTimestamp;
import com.bradetro.battery.entity.process.info.Slot;
import com.bradetro.battery.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JunkManager {
    private Context context;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile JunkManager instance;

    public static JunkManager getInstance() {
        if (instance == null) {
            synchronized (JunkManager.class) {
                if (instance == null) {
                    instance = new JunkManager(BlueBatteryApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    private JunkManager(Context context) {
        this.context = context;
    }

    /**
     * The current set, replaced wholesale by setScanType. Tasks receive a copy, so a later change
     * does not alter a pass already running.
     */
    private List<JunkScanner> scanners = Collections.synchronizedList(new ArrayList<JunkScanner>());
    private ResidueDbOpener memoryScanner;
    private SystemCacheScanner residualScanner;
    private AppCacheScanner cacheScanner;
    private ExternalStorageScanner externalScanner;

    private ScanTask scanTask;
    private DeleteTask deleteTask;
    /**
     * One thread serves all scans, so two scans never run at once.
     */
    private final ExecutorService scanExecutor = Executors.newSingleThreadExecutor();
    private MemoryJunkScanner advancedScanner;
    private WeChatCacheScanner processScanner;

    private int scanType;
    /**
     * Shared by both listeners to throttle path events.
     */
    private long lastNotifyTime;
    /**
     * Time at which the last type-1 pass ended; ScanTask uses it for the one-hour reuse.
     */
    private long lastScanTime;

    /**
     * Scanners are created once and reused across calls, so each one keeps its junk list between
     * scans. Types other than 1, 2 and 101 keep the previous set, and a scan is started in every
     * case.
     */
    public synchronized void setScanType(int type) {
        scanType = type;
        // A running scan is stopped before the set changes. Its scanners end up marked cancelled,
        // which the one-hour rule in ScanTask treats as needing a rescan.
        if (getScanState() == 1) {
            stopScan();
        }

        if (scanType == 1) {
            if (memoryScanner == null) {
                memoryScanner = new ResidueDbOpener(context);
            }
            if (residualScanner == null) {
                residualScanner = new SystemCacheScanner(context, scanListener);
            }
            if (cacheScanner == null) {
                cacheScanner = new AppCacheScanner(context, scanListener);
            }
            if (externalScanner == null) {
                externalScanner = new ExternalStorageScanner(context, scanListener);
            }
            scanners.clear();
            scanners.add(residualScanner);
            scanners.add(cacheScanner);
            scanners.add(externalScanner);
        } else if (scanType == 2) {
            if (advancedScanner == null) {
                advancedScanner = new MemoryJunkScanner(context, scanListener);
            }
            scanners.clear();
            scanners.add(advancedScanner);
        }
        else if(scanType==101){

            if (processScanner == null) {
                processScanner = new WeChatCacheScanner(context, processListener);
            }
            scanners.clear();
            scanners.add(processScanner);
        }
        startScan();
    }

    private synchronized void startScan() {
        LogUtil.debug("Optimize", "startScan: OptimizeManager");
        // Nothing starts while a scan or a delete is running (state 1). A scan task that is
        // pending, finished or cancelled is simply replaced.
        if (getScanState() != 1 && getDeleteState() != 1) {
            LogUtil.debug("Optimize", "startScan: RealStart");
            scanTask = new ScanTask();
            // Scans share one single-thread executor, so a new scan waits until a cancelled one
            // has ended. Each task runs over its own copy of the set.
            scanTask.executeOnExecutor(scanExecutor, new ArrayList<>(scanners));
        }
    }

    /**
     * stopLifecycle is called on every scanner first, which opens any latch a scan is waiting on.
     * The cancelled flags and cancel(true), which interrupts the worker thread, are applied only
     * while the task is running.
     */
    public synchronized void stopScan() {
        LogUtil.debug("Optimize", "stopScan: OptimizeManager");
        for (JunkScanner scanner : scanners) {
            scanner.stopLifecycle();
        }
        if (getScanState() == 1) {
            for (JunkScanner scanner : scanners) {
                scanner.setCancelled(true);
            }
            scanTask.cancel(true);
        }
    }

    // 0 idle, 1 running, 2 finished, 3 cancelled
    public int getScanState() {
        if (scanTask == null) {
            return 0;
        }
        // This is checked before the status, so a cancelled task reports 3 even after it has
        // finished. A pending task falls through to 0.
        if (scanTask.isCancelled()) {
            return 3;
        }
        if (scanTask.getStatus() == AsyncTask.Status.FINISHED) {
            return 2;
        }
        if (scanTask.getStatus() == AsyncTask.Status.RUNNING) {
            return 1;
        }
        return 0;
    }

    public synchronized void startDelete() {
        LogUtil.debug("Optimize", "deleteJunk: OptimizeManager");
        if (getDeleteState() != 1 && getScanState() != 1) {
            deleteTask = new DeleteTask();
            // Each delete gets a new cached pool. Deletes and scans exclude each other only
            // through the state checks above.
            deleteTask.executeOnExecutor(Executors.newCachedThreadPool(), new ArrayList<>(scanners));
        }
    }

    // 0 idle, 1 running, 2 finished, 3 cancelled
    public int getDeleteState() {
        if (deleteTask == null) {
            return 0;
        }
        if (deleteTask.isCancelled()) {
            return 3;
        }
        if (deleteTask.getStatus() == AsyncTask.Status.FINISHED) {
            return 2;
        }
        if (deleteTask.getStatus() == AsyncTask.Status.RUNNING) {
            return 1;
        }
        return 0;
    }

    /**
     * Forwards scanner status codes as Slot events, and path updates are throttled.
     */
    private JunkScanner.ProgressListener scanListener = new JunkScanner.ProgressListener() {
        @Override
        public void onProgress(int status) {
            EventBus.getDefault().post(new Slot(status));
        }

        @Override
        public void onPathScanned(String path) {
            long now = System.currentTimeMillis();
            // lastNotifyTime starts at 0, so the first path always posts. After a post at 1000 ms,
            // calls at 1020 and 1049 are dropped and the call at 1050 posts again.
            if (now - lastNotifyTime >= 50) {
                lastNotifyTime = now;
                EventBus.getDefault().post(new NamedTimestamp(path, getTotalSize()));
            }
        }
    };

    /**
     * Listener for the type-101 scanner. Any status posts a finish event, and path updates carry
     * the total from getWeChatTotalSize instead of getTotalSize.
     */
    private JunkScanner.ProgressListener processListener = new JunkScanner.ProgressListener() {
        @Override
        public void onProgress(int status) {
            EventBus.getDefault().post(new WxScanFinishEvent());
        }

        @Override
        public void onPathScanned(String path) {
            long now = System.currentTimeMillis();
            // Shares lastNotifyTime with scanListener, so the 50 ms limit holds across both
            // listeners.
            if (now - lastNotifyTime >= 50) {
                lastNotifyTime = now;
                EventBus.getDefault().post(new ScanProgressEvent(path, getWeChatTotalSize()));
            }
        }
    };


    /**
     * Returns a flat copy of every scanner's items in set order; changing the returned list leaves
     * the scanners' own lists untouched.
     */
    public List<JunkInfo> getJunkItems() {
        List<JunkInfo> items = new ArrayList<>();
        for (JunkScanner scanner : scanners) {
            items.addAll(scanner.getJunkList());
        }
        return items;
    }

    public long getTotalSize() {
        long totalSize = 0;
        for (JunkScanner scanner : scanners) {
            // Iterating a synchronized list needs its lock held, because a scanner may still be
            // adding items.
            synchronized (scanner.getJunkList()) {
                for (JunkInfo item : scanner.getJunkList()) {
                    // For example, two scanners holding items of 3, 4 and 5 bytes give 12.
                    totalSize += item.getSize();

                }

            }
        }
        return totalSize;
    }

    /**
     * Sum of the six groups the WeChat scanner found so far; it keeps them outside its junk list.
     */
    private long getWeChatTotalSize() {
        return getWeChatLogAndCacheSize() + getWeChatVideoSize() + getWeChatPictureSize() + getWeChatFileSize() + getWeChatAudioSize();
    }

    /**
     * Adds the general and image caches of each WeChatCacheScanner in the set, counting a null
     * group as 0.
     */
    public long getWeChatLogAndCacheSize() {
        long totalSize = 0;
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WeChatCacheScanner) {
                WeChatCacheScanner cache = (WeChatCacheScanner) scanner;
                long size1 = (cache.getGeneralCache() == null) ? 0 : cache.getGeneralCache().getSize();
                long size2 = (cache.getImageCache() == null) ? 0 : cache.getImageCache().getSize();
                totalSize = totalSize + size1 + size2;
            }

        }
        return totalSize;
    }

    /**
     * Unlike the summing getters, each match here overwrites the total, so the result comes from
     * the last WeChatCacheScanner in the set, or is 0 when none is present. The size getters below
     * work the same way.
     */
    public long getWeChatLogSize() {
        long totalSize = 0;
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WeChatCacheScanner) {
                WeChatCacheScanner cache = (WeChatCacheScanner) scanner;
                long size1 = (cache.getGeneralCache() == null) ? 0 : cache.getGeneralCache().getSize();
                totalSize = size1;
            }

        }
        return totalSize;
    }

    public long getWeChatCacheSize() {
        long totalSize = 0;
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WeChatCacheScanner) {
                WeChatCacheScanner cache = (WeChatCacheScanner) scanner;

                long size1 = (cache.getImageCache() == null) ? 0 : cache.getImageCache().getSize();

                totalSize = size1;
            }

        }
        return totalSize;
    }

    public long getWeChatVideoSize() {
        long totalSize = 0;
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WeChatCacheScanner) {
                WeChatCacheScanner cache = (WeChatCacheScanner) scanner;

                long size1 = (cache.getVideoCache() == null) ? 0 : cache.getVideoCache().getSize();

                totalSize = size1;
            }

        }
        return totalSize;
    }
    /**
     * Returns the first WeChatCacheScanner's group, which may itself be null. The result is also
     * null when no such scanner is in the set; the pictures, files and audios getters follow the
     * same pattern.
     */
    public JunkInfo getWeChatVideos() {
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WeChatCacheScanner) {
                WeChatCacheScanner cache = (WeChatCacheScanner) scanner;
                return cache.getVideoCache();
            }
        }
        return null;
    }

    public long getWeChatPictureSize() {
        long totalSize = 0;
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WeChatCacheScanner) {
                WeChatCacheScanner cache = (WeChatCacheScanner) scanner;

                long size1 = (cache.getPictureCache() == null) ? 0 : cache.getPictureCache().getSize();

                totalSize = size1;
            }

        }
        return totalSize;
    }

    public JunkInfo getWeChatPictures() {
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WeChatCacheScanner) {
                WeChatCacheScanner cache = (WeChatCacheScanner) scanner;
                return (cache.getPictureCache());
            }
        }
        return null;
    }

    public long getWeChatFileSize() {
        long totalSize = 0;
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WeChatCacheScanner) {
                WeChatCacheScanner cache = (WeChatCacheScanner) scanner;

                long size1 = (cache.getDownloadCache() == null) ? 0 : cache.getDownloadCache().getSize();
                totalSize = size1;
            }

        }
        return totalSize;
    }

    public JunkInfo getWeChatFiles() {
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WeChatCacheScanner) {
                WeChatCacheScanner cache = (WeChatCacheScanner) scanner;

                return (cache.getDownloadCache());
            }
        }
        return null;
    }

    public long getWeChatAudioSize() {
        long totalSize = 0;
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WeChatCacheScanner) {
                WeChatCacheScanner cache = (WeChatCacheScanner) scanner;

                long size1 = (cache.getAudioCache() == null) ? 0 : cache.getAudioCache().getSize();
                totalSize = size1;
            }

        }
        return totalSize;
    }

    public JunkInfo getWeChatAudios() {
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WeChatCacheScanner) {
                WeChatCacheScanner cache = (WeChatCacheScanner) scanner;

                return (cache.getAudioCache());
            }
        }
        return null;
    }


    /**
     * Forwards the choices to every WeChatCacheScanner in the set; with none present, nothing
     * happens.
     */
    public void applySelection(boolean includeLogs, boolean includeCache, List<String> videos, List<String> pictures, List<String> files, List<String> audios) {
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WeChatCacheScanner) {
                WeChatCacheScanner cache=(WeChatCacheScanner)scanner;
                cache.deleteSelectedFiles(includeLogs,includeCache,videos,pictures,files,audios);

            }
        }
    }
    /**
     * Passes the list to the WeChat scanner's deleteVideoFiles. Does nothing when no such
     * scanner is in the set.
     */
    public void deleteWeChatVideos(List<String> list) {

        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WeChatCacheScanner) {
                WeChatCacheScanner clean=(WeChatCacheScanner)scanner;
                clean.deleteVideoFiles(list);
            }
        }
    }
    /**
     * Passes the list to deletePictureFiles. Does nothing without a WeChat scanner in the set.
     */
    public void deleteWeChatPictures(List<String> list) {

        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WeChatCacheScanner) {
                WeChatCacheScanner clean=(WeChatCacheScanner)scanner;
                clean.deletePictureFiles(list);
            }
        }
    }
    /**
     * Passes the list to deleteDownloadFiles and has no effect without a WeChatCacheScanner in the
     * set.
     */
    public void deleteWeChatFiles(List<String> list) {

        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WeChatCacheScanner) {
                WeChatCacheScanner clean=(WeChatCacheScanner)scanner;
                clean.deleteDownloadFiles(list);
            }
        }
    }
    /**
     * Passes the list to deleteAudioFiles. Does nothing without a WeChat scanner in the set.
     */
    public void deleteWeChatAudios(List<String> list) {

        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WeChatCacheScanner) {
                WeChatCacheScanner clean=(WeChatCacheScanner)scanner;
                clean.deleteAudioFiles(list);
            }
        }
    }


    /**
     * Counts only items whose selected flag is 2, the value that delete acts on. For example,
     * items of 3 and 5 bytes with only the first at 2 give 3.
     */
    public long getSelectedSize() {
        long totalSize = 0;
        for (JunkScanner scanner : scanners) {
            synchronized (scanner.getJunkList()) {
                for (JunkInfo item : scanner.getJunkList()) {
                    if (item.getSelected() == 2) {
                        totalSize += item.getSize();
                    }
                }

            }
        }
        return totalSize;
    }

    /**
     * Counts items, not paths, marked 2, so a pooled item with many paths counts once.
     */
    public int getSelectedCount() {
        int count = 0;
        for (JunkScanner scanner : scanners) {
            synchronized (scanner.getJunkList()) {
                for (JunkInfo item : scanner.getJunkList()) {
                    if (item.getSelected() == 2) {
                        count++;
                    }
                }

            }
        }
        return count;
    }

    /**
     * Runs on scanExecutor. startLifecycle calls scan on this thread, so the scanners run one
     * after another and the loop waits for each.
     */
    private class ScanTask extends AsyncTask<List<JunkScanner>, Void, Void> {

        @Override
        protected Void doInBackground(List<JunkScanner>... lists) {
            LogUtil.debug("Optimize", "doInBackground: OptimizeManager_Scan");
            for (JunkScanner scanner : lists[0]) {
                if (isCancelled()) {
                    break;
                }
                // within an hour of the last junk scan, only its scanners that were cancelled are rescanned
                if (scanType == 1 && System.currentTimeMillis() - lastScanTime < 60 * 60 * 1000 && !scanner.isCancelled()) {
                    // Worked case for type 1: if the last pass was 20 minutes ago, a scanner that
                    // was not cancelled keeps its old list. After 61 minutes, every scanner is
                    // cleared and scanned again.
                    continue;
                }
                // Old items are dropped and the flag is reset before scanning, so a rescanned
                // scanner starts from an empty list.
                scanner.getJunkList().clear();
                scanner.setCancelled(false);
                scanner.startLifecycle();
            }
            if (scanType == 1) {
                // Set after the loop, even when the loop broke on cancel.
                lastScanTime = System.currentTimeMillis();
            }
            // Slot(0) is posted however the loop ended.
            EventBus.getDefault().post(new Slot(0));
            return null;
        }
    }

    private class DeleteTask extends AsyncTask<List<JunkScanner>, Void, Void> {

        @Override
        protected Void doInBackground(List<JunkScanner>... lists) {
            LogUtil.debug("Optimize", "doInBackground: OptimizeManager_Delete");
            // Each scanner in the copy is asked to delete. Its deletedList is cleared first, so
            // afterwards it holds only this pass's items.
            for (JunkScanner scanner : lists[0]) {
                scanner.getDeletedList().clear();
                scanner.delete();
            }
            // A single Status(0) is posted after all scanners have finished.
            EventBus.getDefault().post(new com.bradetro.battery.entity.process.info.Status(0));
            return null;
        }
    }
}
