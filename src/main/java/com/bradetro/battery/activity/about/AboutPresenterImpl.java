package com.bradetro.battery.activity.about;

import android.content.Context;
import android.content.Intent;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.util.AppUtils;
import com.bradetro.battery.util.debug.DebugToolActivity;

/**
 * Presenter for the About screen. It holds the view passed in and reports to it synchronously.
 */
public class AboutPresenterImpl implements AboutContract.AboutPresenter {
    private AboutContract.AboutView view;

    public AboutPresenterImpl(AboutContract.AboutView view) {
        this.view = view;
    }

    @Override
    public void loadVersion() {
        String build = AppUtils.getBuildVersion(BlueBatteryApplication.getAppContext());
        // Prefixes "V" to the build version, e.g. "1.2.3" becomes "V1.2.3".
        String version = "V" + build;
        view.setVersion(version);
    }

    /**
     * The app has no update source to ask, so the check ends at once and the view hears so.
     */
    @Override
    public void checkUpdate() {
        view.accept(null);
    }

    /**
     * The way into the debug tool.
     */
    @Override
    public void onDebugLongClick() {
        Context context = BlueBatteryApplication.getAppContext();
        context.startActivity(new Intent(context, DebugToolActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
