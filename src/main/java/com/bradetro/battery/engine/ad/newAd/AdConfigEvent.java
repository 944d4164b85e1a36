package com.bradetro.battery.engine.ad.newAd;

/**
 * Posted on EventBus when new ad slot configs have arrived (AdConfigHelper.updateConfig).
 */
public class AdConfigEvent {
}
