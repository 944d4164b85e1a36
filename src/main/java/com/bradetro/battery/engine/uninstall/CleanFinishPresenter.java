/*
 * Builds the result screen once the animation presenter sets finishState. It inflates one of two
 * stubs depending on whether the activity's ad is ready, and shows the freed size in whole MiB
 * taken from the clean state. It binds the ad banner when the layout has one. It reports the
 * result and close events with "1" for the ad layout and "2" otherwise.
 */
package com.bradetro.battery.engine.uninstall;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetro.battery.engine.statistics.EventReporter;
import com.bradetro.battery.widget.newAd.NewAdBaseView;
import com.tool.powercleanx.R;

public class CleanFinishPresenter extends CleanPresenter {

    private ViewStub finishStub;
    private ViewStub finishAdStub;
    private View resultView;
    private ImageView closeIcon;
    private NewAdBaseView adBanner;
    private long freedSize;
    private TextView sizeText;

    CleanFinishPresenter(FragmentActivity activity, AppUninstallCleanViewModel viewModel) {
        super(activity, viewModel);

        findStubs();
        observeState();
    }

    private void findStubs() {
        finishStub = findView(R.id.vs_clean_finish);
        finishAdStub = findView(R.id.vs_clean_finish_with_ad);
    }

    private void observeState() {
        getViewModel().getFinishState().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Called on every finishState change, which only happens once the clean state
                // holds a result, so showResult's read of that state is non-null.
                showResult();
            }
        });

        getViewModel().getCleanState().observe(activity, new Observer<CleanState>() {
            @Override
            public void onChanged(CleanState state) {
                assert state != null;

                if (state.getType() == CleanState.TYPE_RESULT) {
                    freedSize = state.getFreedBytes();
                }
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private void showResult() {

        final AppUninstallCleanActivity ac = (AppUninstallCleanActivity)activity;
        if (resultView == null) {
            // Checked only on first inflation, so an ad that loads later does not switch layouts.
            // The close event reports this captured value.
            final boolean adReady = ac.isAdReady();
            if (adReady) {
                resultView = finishAdStub.inflate();
            } else {
                resultView = finishStub.inflate();
            }

            sizeText = resultView.findViewById(R.id.tv_clean);
            closeIcon = resultView.findViewById(R.id.iv_close_final);
            // This is null when the inflated layout has no ad_banner view, and the check below
            // relies on that.
            adBanner = resultView.findViewById(R.id.ad_banner);

            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.finish();
                    EventReporter.reportEvent("f000_uninstall_clean_result_close", adReady ? "1" : "2");
                }
            });
        }


        // Integer division rounds down to whole MiB, e.g. 5767168 bytes (5.5 MiB) shows as 5.
        // Read from the state itself: the finish state can come before this presenter's own
        // observer has stored the result.
        int size = (int) (getViewModel().getCleanState().getValue().getFreedBytes() / (1024 * 1024));
        // %1d sets a minimum width of one digit, so the number prints without padding.
        String str = String.format("残留的%1dm垃圾已清理", size);
        sizeText.setText(str);

        if (adBanner != null) {
            ((AppUninstallCleanActivity)activity).bindAdView(adBanner);
        }

        // Queries ad readiness again rather than reusing the value captured at inflation.
        EventReporter.reportEvent("f000_uninstall_clean_result", ac.isAdReady() ? "1" : "2");
    }
}
