/*
 * Base for the junk scanners. It keeps the found items and the deleted ones in synchronized lists,
 * along with a cancel flag and a lifecycle tracker that exists from startLifecycle until
 * stopLifecycle. startLifecycle starts the tracker and then runs scan on the caller's thread, so
 * subclasses can pass getLifecycleTracker to observers during scan.
 */
package com.bradetro.battery.engine.junk;

import android.content.Context;

import com.bradetro.battery.base.lifecycle.LifecycleTracker;
import com.bradetro.battery.entity.model.optimize.JunkInfo;
import com.bradetro.battery.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class JunkScanner {
    /**
     * Readers that iterate must hold this list's lock, as the manager's getters do.
     */
    protected final List<JunkInfo> junkList = Collections.synchronizedList(new ArrayList<JunkInfo>());
    protected final List<JunkInfo> deletedList = Collections.synchronizedList(new ArrayList<JunkInfo>());
    protected ProgressListener listener;
    private LifecycleTracker lifecycleTracker;
    protected boolean cancelled;
    protected Context context;

    public JunkScanner(Context context, ProgressListener listener) {
        this.listener = listener;
        this.context = context;
    }


    /**
     * A new tracker is made on each call, and scan runs synchronously after it starts.
     */
    void startLifecycle() {
        lifecycleTracker = new LifecycleTracker();
        lifecycleTracker.start();
        LogUtil.debug("Optimize", "垃圾清理生命周期开始");
        scan();
    }

    public abstract void scan();

    public abstract void delete();

    public List<JunkInfo> getJunkList() {
        return junkList;
    }

    public List<JunkInfo> getDeletedList() {
        return deletedList;
    }

    public void setCancelled(boolean value) {
        cancelled = value;
    }

    /**
     * A second call finds the tracker null and does nothing; overriding classes call this first.
     */
    public void stopLifecycle() {
        if (lifecycleTracker != null) {
            lifecycleTracker.stop();
            lifecycleTracker = null;
            LogUtil.debug("Optimize","垃圾清理生命周期结束");
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public LifecycleTracker getLifecycleTracker() {
        return lifecycleTracker;
    }

    public interface ProgressListener {
        void onProgress(int status);

        void onPathScanned(String path);
    }

}
