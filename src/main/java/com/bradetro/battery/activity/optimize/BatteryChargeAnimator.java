/*
 * Runs the battery-save intro on a BatterySaveActivity. The constructor finds the gradient
 * background, the Lottie view and the static icon, and hides the background and the icon.
 * startAnimation then fades the background in while its gradient blends toward fixed colors,
 * slides the icon from the Y stored in BoostState to its laid-out place, fades the icon out, and
 * after 750 ms plays the charge clip. The clip's runnable calls activity.showResult 5500 ms after
 * it runs, so control returns to the activity about 6.25 s after startAnimation.
 */
package com.bradetro.battery.activity.optimize;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.battery.activity.main.boost.BoostState;
import com.bradetro.battery.activity.optimize.viewholder.BatterySaveActivity;
import com.bradetro.battery.util.ThreadUtil;
import com.bradetro.battery.widget.GradientBgRelativeLayout;
import com.tool.powercleanx.R;

public class BatteryChargeAnimator {

    private BatterySaveActivity activity;
    private GradientBgRelativeLayout backgroundView;
    private LottieAnimationView lottieView;
    private View staticIcon;

    /**
     * Both views start at alpha 0, so nothing shows until startAnimation runs. The layout must
     * contain all three ids, because the casts and the setAlpha calls run on whatever findViewById
     * returns.
     */
    public BatteryChargeAnimator(BatterySaveActivity activity) {
        this.activity = activity;
        backgroundView = (GradientBgRelativeLayout) activity.findViewById(R.id.boost_parent);
        lottieView = (LottieAnimationView) activity.findViewById(R.id.view_anim);
        staticIcon = activity.findViewById(R.id.iv_static);

        backgroundView.setAlpha(0);
        staticIcon.setAlpha(0);
    }

    /**
     * Timeline from this call: the icon fades in over 0–100 ms and slides over 250–750 ms. The
     * background fades over 0–250 ms and its colors blend over 250–3050 ms. The Lottie clip starts
     * at 750 ms and the icon fades out over 810–1210 ms.
     */
    public void startAnimation() {
        staticIcon.animate().alpha(1).setDuration(100).start();
        animateBackground();
        ThreadUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                playChargeAnimation();
            }
        }, 750);
        animateStaticIcon();
    }

    private void playChargeAnimation() {
        // Images the clip refers to are loaded from the charge_images assets folder.
        lottieView.setImageAssetsFolder("charge_images");
        lottieView.setAnimation("charge_center.json");
        lottieView.useHardwareAcceleration(true);
        // The result timer is set before playback and does not depend on the clip ending, so
        // showResult runs 5500 ms after this method whatever the clip's length.
        ThreadUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                activity.showResult();
            }
        }, 5500);
        lottieView.playAnimation();
    }

    private void animateStaticIcon() {
        int[] outLocation = new int[2];
        staticIcon.getLocationOnScreen(outLocation);
        // The icon is offset so that it starts at screen Y equal to BoostState.batteryFrameY, then
        // slides to its laid-out place.
        staticIcon.setTranslationY(BoostState.batteryFrameY - outLocation[1]);
        // Translation 0 is the laid-out position, and DecelerateInterpolator slows the icon as it
        // arrives.
        staticIcon.animate().translationY(0).setStartDelay(250).setDuration(500)
                .setInterpolator(new DecelerateInterpolator()).start();
        // With only an end value, the animator reads the current alpha when it starts at 810 ms,
        // normally the 1 left by the fade-in, and runs it down to 0.
        final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(staticIcon, "alpha", 0);
        alphaAnim.setDuration(400);
        alphaAnim.setStartDelay(810);
        alphaAnim.start();
    }

    private void animateBackground() {
        final int startColor = BoostState.gradientStartColor;
        final int endColor = BoostState.gradientEndColor;
        backgroundView.setColors(startColor, endColor);

        // A single end value, so the alpha rises from the 0 set in the constructor to 1.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(backgroundView, "alpha", 1);
        alphaAnim.setDuration(250);
        alphaAnim.setInterpolator(new AccelerateInterpolator());
        alphaAnim.start();

        final ArgbEvaluator evaluator = new ArgbEvaluator();
        // One 0..1 fraction drives two ArgbEvaluator blends, one per gradient stop, so both stops
        // move in step. At fraction 0.5 each stop is halfway between its BoostState color and its
        // fixed target.
        ValueAnimator colorAnim = ValueAnimator.ofFloat(0, 1);
        colorAnim.setDuration(2800);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float fraction = (float) animator.getAnimatedValue();
                int currentStart = (int) evaluator.evaluate(fraction, startColor, 0xFF00D7FF);
                int currentEnd = (int) evaluator.evaluate(fraction, endColor, 0xFF2A63EF);
                backgroundView.setColors(currentStart, currentEnd);
            }
        });
        // The blend waits until the 250 ms fade-in has finished.
        colorAnim.setStartDelay(250);
        colorAnim.start();
    }
}
