/*
 * One method per loader; the result comes back through the listener.
 */
package com.cs.bd.ad.sdk.adsrc;

/**
 * Loads ads from one ad source and type; the result goes to the listener.
 */
public interface AdLoader {
    void load(AdSrcCfg cfg, IAdLoadListener listener);
}
