/*
 * Base for ad presenters: it holds the host Activity and the container ViewGroup given at
 * construction, leaves show and destroy2 to subclasses, and maps virtual ids 8649 and 8669 to an
 * AdTextStyle callback.
 */
package com.bradetro.battery.widget.newAd;

import android.app.Activity;
import android.view.ViewGroup;

import com.bradetro.battery.engine.uninstall.AdTextStyle;
import com.bradetro.battery.widget.newAd.template.TemplateCallback;
import com.cs.bd.ad.bean.AdModuleInfoBean;

public abstract class AdBasePresenter {

    private ViewGroup container;

    private Activity activity;

    String tag = "PowerAdView";

    public AdBasePresenter(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public Activity getActivity() {
        return activity;
    }

    public abstract void show(AdModuleInfoBean moduleInfo, Object adObject, int position);

    public abstract void destroy2();

    /**
     * Any other virtual id returns null, so callers must check the result before using the
     * callback.
     */
    public TemplateCallback createFeature(int virtualId) {
        switch (virtualId) {
            case 8649:
            case 8669:
                return new AdTextStyle();
            default:
                return null;
        }
    }
}
