/*
 * Measures the uptime between markStart and stopAndRecord and reports it through ReferrerReporter
 * as an af_get_time event. The event also says whether the ChannelStore cache existed. If
 * BuyChannelManager is not initialized yet, the record waits in a static list until flushPending
 * sends it. All public methods are static and synchronized on the class, so the start time and the
 * queue are shared state under one lock.
 */
package com.cs.bd.buychannel.internal.statistic;

import android.content.Context;
import android.os.SystemClock;

import com.cs.bd.buychannel.BuyChannelManager;
import com.cs.bd.buychannel.ChannelStore;

import java.util.ArrayList;
import java.util.List;

public class DelayedStatistics {
    private static long startTimeMillis = -1;
    private static List<PendingRecord> pending;

    public static synchronized void markStart(Context context) {
        startTimeMillis = SystemClock.uptimeMillis();
    }

    public static synchronized void stopAndRecord(Context context, String source) {
        // Without a prior markStart there is nothing to measure, so the call does nothing.
        if (startTimeMillis == -1) return;
        ChannelStore store = ChannelStore.getInstance(context);
        boolean hasCache = store.hasCache();
        // The flag is read before the cache is cleared, so it reflects the cache state at stop
        // time.
        if (hasCache) store.clearCache();
        // Uptime does not advance during deep sleep. For example, a start at 10000 ms and a stop
        // at 12500 ms give 2.5 seconds.
        float durationSeconds = (SystemClock.uptimeMillis() - startTimeMillis) / 1000f;
        PendingRecord r = new PendingRecord();
        r.durationSeconds = durationSeconds;
        r.hasCache = hasCache;
        r.source = source;
        // Records are kept until they can be sent.
        if (BuyChannelManager.isInitialized) {
            r.send(context);
        } else {
            enqueue(r);
        }
        // The reset means one markStart produces at most one record.
        startTimeMillis = -1;
    }

    private static synchronized void enqueue(PendingRecord r) {
        if (pending == null) pending = new ArrayList<>();
        pending.add(r);
    }

    public static synchronized void flushPending(Context context) {
        if (pending == null || pending.isEmpty()) return;
        for (PendingRecord r : pending) r.send(context);
        pending.clear();
    }

    static class PendingRecord {
        float durationSeconds;
        boolean hasCache;
        String source;

        void send(Context context) {
            // The duration text goes in as the event name, and the cache flag becomes event type
            // "1" if the cache was present or "2" if not.
            ReferrerReporter.reportGetTime(context, String.valueOf(durationSeconds),
                    hasCache ? "1" : "2", source);
        }
    }
}
