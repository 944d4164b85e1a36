/*
 * Pairs the about screen's view, which shows the version text and hears results, with a presenter
 * that loads the version, checks updates and opens debugging.
 */
package com.bradetro.battery.activity.about;

import com.bradetro.battery.activity.Marker;
import com.bradetro.battery.activity.ValueCallback;

/** 关于我们 */
public class AboutContract {
    public interface AboutView extends ValueCallback {
        void setVersion(String version);
    }

    public interface AboutPresenter extends Marker {
        void loadVersion();
        void checkUpdate();
        void onDebugLongClick();
    }
}
