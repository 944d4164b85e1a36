/*
 * Keeps one shared set of task ids that running downloads hold, guarded by the single instance's
 * monitor. obtainLocker blocks while the id is in the set. releaseLocker removes the id and wakes
 * every waiter, and each waiter rechecks its own id.
 */
package com.cs.bd.dyload.download;

import java.util.HashSet;
import java.util.Set;

/**
 * One lock per task id, so two runs of the same download never write its file at once.
 */
public class KeyLocker {

    private static final KeyLocker sInstance = new KeyLocker();

    private final Set<Long> mHeld = new HashSet<>();

    public static KeyLocker getInstance() {
        return sInstance;
    }

    /**
     * Waits until no other run holds the id, then holds it.
     */
    public synchronized void obtainLocker(long id) {
        while (mHeld.contains(id)) {
            try {
                wait();
            } catch (InterruptedException e) {
                // On interrupt it returns without adding the id and sets the thread's interrupt
                // flag again, so the caller goes on without holding the lock.
                Thread.currentThread().interrupt();
                return;
            }
        }
        mHeld.add(id);
    }

    public synchronized void releaseLocker(long id) {
        mHeld.remove(id);
        notifyAll();
    }
}
