/*
 * AdPresenter calls this after filling in the texts and before the template is attached.
 */
package com.bradetro.battery.widget.newAd.template;

/**
 * Told when an ad template has been filled, so a screen can restyle it.
 */
public interface TemplateCallback {
    void onTemplateReady(AdTemplate template);
}
