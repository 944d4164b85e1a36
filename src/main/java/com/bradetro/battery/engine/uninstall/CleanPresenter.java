/*
 * Base class for the dialog's presenters. It holds the activity whose views they look up and the
 * shared view model they observe or drive.
 */
package com.bradetro.battery.engine.uninstall;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public class CleanPresenter {

    protected FragmentActivity activity;
    private AppUninstallCleanViewModel viewModel;

    CleanPresenter(FragmentActivity activity, AppUninstallCleanViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    /**
     * The return type is inferred from the assignment target, so a mismatched view type fails with
     * ClassCastException at the assignment.
     */
    public <T extends View> T findView(int id) {
        return activity.findViewById(id);
    }

    public AppUninstallCleanViewModel getViewModel() {

        return viewModel;
    }
}
