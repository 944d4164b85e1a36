/*
 * Hosts the post-uninstall cleaning dialog for one package. start launches it from the application
 * context. onCreate rejects a missing package, then builds one shared view model, three presenters
 * that each observe it, and an ad request. The ad is requested only when the clean state turns to
 * start. The finish presenter later asks this activity whether an ad is ready and hands over its
 * banner to be bound.
 */
package com.bradetro.battery.engine.uninstall;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.ad.newAd.AdRequestContract;
import com.bradetro.battery.engine.statistics.EventReporter;
import com.bradetro.battery.widget.newAd.NewAdBaseView;
import com.tool.powercleanx.R;

public class AppUninstallCleanActivity extends FragmentActivity {

    private CleanAnimPresenter animPresenter;
    private CleanFinishPresenter finishPresenter;
    private AppInfoPresenter appInfoPresenter;
    private AppUninstallCleanViewModel viewModel;
    private AdRequestContract adRequest;

    public static void start(String packageName) {
        Context ctx = BlueBatteryApplication.getAppContext();

        Intent intent = new Intent(ctx, AppUninstallCleanActivity.class);
        // This flag is required because the intent is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_uninstall_app_package", packageName);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_uninstall_clean_dialog);

        String landPackageName = getIntent().getStringExtra("key_uninstall_app_package");
        if (TextUtils.isEmpty(landPackageName)) {
            finish();
            return;
        }

        // Presenters must be created after setContentView, because their constructors look up
        // views and stubs in this layout.
        initPresenters();

        observeState();
    }

    private void initPresenters() {
        // ViewModelProviders scopes the instance to this activity, and all three presenters
        // receive this same object.
        viewModel = ViewModelProviders.of(this).get(AppUninstallCleanViewModel.class);

        appInfoPresenter = new AppInfoPresenter(this, viewModel);
        animPresenter = new CleanAnimPresenter(this, viewModel);
        finishPresenter = new CleanFinishPresenter(this, viewModel);

        adRequest = AdRequestContract.create(AppUninstallCleanActivity.this, 8669);
        adRequest.setListener(new AdRequestContract.Listener() {
            @Override
            public void onAdLoaded() {}

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdClicked() {
            }
        });

        EventReporter.reportEvent("f000_uninstall_guide");
    }

    private void observeState() {
        viewModel.getCleanState().observe(this, new Observer<CleanState>() {
            @Override
            public void onChanged(CleanState state) {
                assert state != null;

                // Requesting the ad when cleaning starts gives it the length of the animation to
                // load before the result screen checks isAdReady.
                if (state.getType() == CleanState.TYPE_START) {
                    adRequest.requestAd();
                }
            }
        });
    }

    /**
     * CleanFinishPresenter reads this to choose between the layout with an ad and the plain one.
     */
    public boolean isAdReady() {
        return adRequest.hasAd();
    }

    public void bindAdView(NewAdBaseView adView) {
        adRequest.bindView(adView);
    }
}
