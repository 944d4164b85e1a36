package com.qq.e.ads.nativ;

/**
 * Stand-in for GDT's ADSize (see com.qq.e.comm.util.AdError): width and height of an express ad,
 * -1 for full width and -2 for automatic height.
 */
public class ADSize {
    /**
     * Lacks GDT's FULL_WIDTH and AUTO_HEIGHT constants.
     */
    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
