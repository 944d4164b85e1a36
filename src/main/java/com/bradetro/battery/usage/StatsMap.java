/*
 * Pooled holder of StatsEntry objects in a SparseArray keyed by uid; obtain reuses an instance
 * popped from the pool or creates one, since the constructor is private.
 */
package com.bradetro.battery.usage;

import android.util.SparseArray;

import com.bradetro.battery.util.ObjectPool;

public class StatsMap {
    private static ObjectPool<StatsMap> pool = new ObjectPool<>();

    public static StatsMap obtain() {
        StatsMap entry = pool.pop();
        if (entry != null) return entry;
        return new StatsMap();
    }

    private SparseArray<StatsEntry> entries = new SparseArray<>();

    private StatsMap() {
    }

    /**
     * Stores the entry under key -1, so each call replaces the entry from the previous add.
     */
    public void add(StatsEntry entry) {
        put(-1, entry);
    }
    public void put(int uid, StatsEntry entry) {
        entries.put(uid, entry);
    }
    public SparseArray<StatsEntry> getEntries() {
        return entries;
    }
}
