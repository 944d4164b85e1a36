/*
 * Keeps a metric history for each int key. Every recorded event goes into one StatCounter, nonzero
 * values go into another, and up to maxSamples nonzero samples are kept, newest first. record
 * creates a key's history on first use. getValues reads samples back as an array in which each
 * slot stands for one timestamp, counting down from a start time. All public methods are
 * synchronized on the instance.
 */
package com.bradetro.battery.util;

import android.util.SparseArray;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Used for collecting different metrics history sample(time and value).
 *
 */
public class SampleHistory {

    /*samples history**/
    private int maxSamples;
    private SparseArray<KeyHistory> histories;
    private static class Sample {
        public long timestamp;
        public int value;
        public Sample() {
        }
        public void set(long timestamp, int value) {
            this.timestamp = timestamp;
            this.value = value;
        }
    }
    private static class KeyHistory {
        public LinkedList<Sample> samples;
        public StatCounter valueCounter;
        public StatCounter eventCounter;
        public KeyHistory() {
            samples = new LinkedList<Sample>();
            valueCounter = new StatCounter();
            eventCounter = new StatCounter();
        }
    }

    public SampleHistory(int maxHistory) {
        maxSamples = maxHistory;
        histories = new SparseArray<KeyHistory>();
    }

    /**
     * A zero value counts as an event but is neither added to the value counter nor stored as a
     * sample. A maxSamples of 0 keeps the counters only.
     */
    public synchronized void record(int key, long timestamp, int value) {
        KeyHistory history = histories.get(key);
        if (history == null) {
            history = new KeyHistory();
            histories.put(key, history);
        }
        history.eventCounter.add(1L);
        if (value == 0) {
            return;
        }
        history.valueCounter.add((long) value);
        if (maxSamples == 0) {
            return;
        }

        LinkedList<Sample> samples = history.samples;
        Sample item = null;
        // When the list is full, the oldest sample at the tail is reused and moved to the head, so
        // the list never grows past maxSamples.
        if (maxSamples <= samples.size()) {
            // reuse dropped item
            item = samples.getLast();
            samples.removeLast();
        } else {
            item = new Sample();
        }
        item.set(timestamp, value);
        samples.addFirst(item);
    }

    /**
     * Retrieve value of the specified fromTime.
     * @param key the specified key.
     * @param fromTime the timestamp that query from, equals {@code -1} will get the latest values.
     */
    public synchronized int[] getValues(int key, long fromTime, int samplesCount) {
        // Clamps samplesCount to 0..maxSamples, so the returned array is never longer than the
        // history can hold.
        if (samplesCount < 0) {
            samplesCount = 0;
        }
        if (samplesCount > maxSamples) {
            samplesCount = maxSamples;
        }

        int index = 0;
        int[] values = new int[samplesCount];

        KeyHistory history = histories.get(key);
        LinkedList<Sample> samples = history == null ? null : history.samples;

        if (samples == null || samples.isEmpty()) {
            // no samples available
            return values;
        }
        // -1 means start from the newest sample's timestamp.
        if (fromTime == -1) {
            fromTime = samples.getFirst().timestamp;
        }
        // Walks from newest to oldest, lowering the target time by one for each slot. A sample
        // older than the target leaves zeros in the skipped slots. With samples at 10 and 8,
        // fromTime 10 and count 3, the result is [value@10, 0, value@8].
        for (ListIterator<Sample> it = samples.listIterator();it.hasNext();) {
            Sample sample = it.next();
            /*
             * past behind
             */
            while (sample.timestamp < fromTime && index < samplesCount) {
                // leave the value as zero
                index++;
                fromTime -= 1;
            }
            if (index == samplesCount) {
                break;
            }
            // A sample newer than the current target matches neither branch and is skipped.
            if (sample.timestamp == fromTime) {
                values[index] = sample.value;
                index++;
                fromTime -= 1;
            }
        }
        
        return values;
    }

    public synchronized long getValueSum(int key, int index) {
        KeyHistory history = histories.get(key);
        // A key that was never recorded gives 0; otherwise the index is passed to the value
        // counter.
        return history == null ? 0 : history.valueCounter.get(index);
    }

    public synchronized long getEventCount(int key, int index) {
        KeyHistory history = histories.get(key);
        // Same lookup as getValueSum, but on the counter that counts every event, zero values
        // included.
        return history == null ? 0 : history.eventCounter.get(index);
    }

}
