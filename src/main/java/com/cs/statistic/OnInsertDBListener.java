/*
 * Lets a caller know that its statistic row has been handled.
 */
package com.cs.statistic;

/**
 * Told when a statistic row has been stored, before any upload.
 */
public interface OnInsertDBListener {
    /**
     * Runs on the statistics worker thread and is called even when the row could not be stored.
     */
    void onInsertToDBFinish();
}
