package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdSize (see AdView): a banner's size in dp.
 */
public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    /**
     * No getWidth or getHeight here, unlike AdMob's AdSize.
     */
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

}
