/*
 * Drives the entry animation of the boost screen. The constructor finds the background layout, the
 * Lottie view and a static image, and zeroes the alpha of the background and the image, so nothing
 * shows until start() runs. start() fades the image in, fades the background in and then shifts
 * its two gradient colors toward fixed blues, slides the image down from the shared top position
 * and fades it out. After 750 ms it plays the center Lottie animation, and 5500 ms after that it
 * tells the activity the animation finished. shiftAnimationUp is a separate call the activity
 * makes afterwards.
 */
package com.bradetro.battery.activity.main.boost;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.battery.util.DensityUtil;
import com.bradetro.battery.util.ThreadUtil;
import com.bradetro.battery.widget.GradientBgRelativeLayout;
import com.tool.powercleanx.R;

/**
 * 加速动画管理器
 */
public class BoostAnimator {

    /**
     * Receives onAnimationFinished once the fixed delay after center playback has passed.
     */
    private BoostProcedureActivity activity;
    private GradientBgRelativeLayout parentLayout;
    private LottieAnimationView animationView;
    private View staticImage;

    /**
     * The activity's content view must already be set, because every view here is found by id.
     */
    public BoostAnimator(BoostProcedureActivity activity) {
        this.activity = activity;
        parentLayout = (GradientBgRelativeLayout) activity.findViewById(R.id.boost_parent);
        animationView = (LottieAnimationView) activity.findViewById(R.id.view_anim);
        staticImage = activity.findViewById(R.id.iv_static);
        parentLayout.setAlpha(0);
        staticImage.setAlpha(0);
    }

    public void start() {
        // The 100 ms fade-in is done long before animateStaticImage's own fade-out starts at 810
        // ms, so the image is visible while it slides.
        staticImage.animate().alpha(1).setDuration(100).start();

        //动画颜色渐变
        startBackgroundGradient();

        //750ms后播放中间动画
        ThreadUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                playCenterAnimation();
            }
        }, 750);

        //静态图片上移并淡出
        animateStaticImage();
    }

    /**
     * Loads the composition and its images from assets, then plays it. The finish callback is
     * scheduled before playback and runs on the main thread 5500 ms later, timed by the delay and
     * not by the Lottie end.
     */
    private void playCenterAnimation() {
        animationView.setImageAssetsFolder("speed_up_images");
        animationView.setAnimation("speed_up_center.json");
        animationView.useHardwareAcceleration(true);
        ThreadUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                activity.onAnimationFinished();
            }
        }, (long) (5500));
        animationView.playAnimation();
    }

    /**
     * Offsets the image by the gap between the shared top Y and its screen Y, then animates the
     * offset back to 0. Example: screenTopY 300 and image at 900 give a start of -600, reaching 0
     * between 250 and 750 ms. The image fades out from 810 to 1210 ms.
     */
    private void animateStaticImage() {
        int[] location = new int[2];
        staticImage.getLocationOnScreen(location);
        staticImage.setTranslationY(BoostState.screenTopY - location[1]);
        staticImage.animate().translationY(0).setStartDelay(250).setDuration(500).setInterpolator(new DecelerateInterpolator()).start();
        ObjectAnimator animation = ObjectAnimator.ofFloat(staticImage, "alpha", 0);
        animation.setDuration(400);
        animation.setStartDelay(810);
        animation.start();
    }

    /**
     * translationYBy adds 190 dp to the current offset, so each call lifts the view further. The
     * scale goes to 70% over 700 ms.
     */
    public void shiftAnimationUp() {
        animationView.animate().scaleX(0.7f).scaleY(0.7f).translationYBy(-DensityUtil.dpToPx(190)).setDuration(700).start();
    }

    /**
     * The background fades in over the first 250 ms. From 250 ms to 3050 ms each gradient end
     * moves from its stored color toward its own fixed target.
     */
    private void startBackgroundGradient() {
        final int startColor = BoostState.gradientStartColor;
        final int endColor = BoostState.gradientEndColor;
        parentLayout.setColors(startColor, endColor);

        ObjectAnimator animation = ObjectAnimator.ofFloat(parentLayout, "alpha", 1);
        animation.setDuration(250);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.start();

        //动画期间的渐变
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(2800);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: a fraction of 0.5 puts every ARGB channel halfway between the stored
                // color and the target.
                float fraction = (float) animation.getAnimatedValue();
                int color1 = (int) evaluator.evaluate(fraction, startColor, 0xFF00D7FF);
                int color2 = (int) evaluator.evaluate(fraction, endColor, 0xFF2A63EF);
                parentLayout.setColors(color1, color2);
            }
        });
        valueAnimator.setStartDelay(250);
        valueAnimator.start();
    }

}
