/*
 * Plays the cleaning animation and decides when the result screen may appear. On the start state
 * it inflates the animation stub and starts a Lottie animation. It sets finishState, which
 * triggers the result screen, only once both the animation has ended and the clean result has
 * arrived, whichever comes last.
 */
package com.bradetro.battery.engine.uninstall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.arch.lifecycle.Observer;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewStub;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.battery.engine.statistics.EventReporter;
import com.tool.powercleanx.R;

public class CleanAnimPresenter extends CleanPresenter {

    private ViewStub viewStub;
    private View cleanView;
    private LottieAnimationView animView;
    private boolean animFinished;

    CleanAnimPresenter(FragmentActivity activity, AppUninstallCleanViewModel viewModel) {
        super(activity, viewModel);

        findViews();
        observeState();
    }

    private void findViews() {
        viewStub = findView(R.id.vs_clean_anim);
    }

    private void observeState() {
        getViewModel().getCleanState().observe(activity, new Observer<CleanState>() {
            @Override
            public void onChanged(CleanState state) {
                assert state != null;

                int type = state.getType();
                if (type == CleanState.TYPE_START) {
                    playAnimation();
                } else {
                    // The result arrived after the animation ended, so show it now. Otherwise the
                    // animation-end listener handles it.
                    if (animFinished) {
                        showIdle();
                    }
                }
            }
        });
    }

    private void playAnimation() {
        // A ViewStub can be inflated only once, so the inflated view is kept and reused.
        if (cleanView == null) {
            cleanView = viewStub.inflate();
        }

        animView = cleanView.findViewById(R.id.anim_view);
        animView.setImageAssetsFolder("onekey_cleanning_images");
        animView.setAnimation("onekey_cleanning.json");
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The result arrived before the animation ended, e.g. when the rule map was
                // already loaded and the clean ran right after start.
                CleanState state = getViewModel().getCleanState().getValue();
                if (state != null && state.getType() == CleanState.TYPE_RESULT) {
                    showIdle();
                }

                animFinished = true;
            }
        });
        animView.playAnimation();

        EventReporter.reportEvent("f000_uninstall_clean_process");
    }

    private void showIdle() {
        if (cleanView != null) {
            cleanView.setVisibility(View.GONE);
        }

        // Any change to this value fires CleanFinishPresenter's observer, which builds the result
        // screen. The value 1 itself is never read.
        getViewModel().getFinishState().setValue(1);
    }
}
