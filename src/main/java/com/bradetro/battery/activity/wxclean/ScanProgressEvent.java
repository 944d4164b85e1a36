/*
 * Carries the path being scanned and a size value to progress subscribers.
 */
package com.bradetro.battery.activity.wxclean;

public class ScanProgressEvent {

    private String path;
    private long size;

    public ScanProgressEvent(String path, long size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

}
