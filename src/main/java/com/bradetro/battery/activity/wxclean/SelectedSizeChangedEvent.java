package com.bradetro.battery.activity.wxclean;

/**
 * Posted while the whole log and cache groups are deleted: what is left of each.
 */
public class SelectedSizeChangedEvent {
    private final long generalLeft;
    private final long imageLeft;

    public SelectedSizeChangedEvent(long generalLeft, long imageLeft) {
        this.generalLeft = generalLeft;
        this.imageLeft = imageLeft;
    }

    /**
     * What is left of both groups together.
     */
    public long getSize() {
        return generalLeft + imageLeft;
    }
}
