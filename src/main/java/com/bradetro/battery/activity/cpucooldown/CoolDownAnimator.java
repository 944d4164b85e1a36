/*
 * Drives the cooldown screen's timed animations on views looked up once from the fragment's
 * layout. During the scan, startGradientAnimation blends the background gradient from one colour
 * pair to another over 7800 ms. startAnimation then fades in the animation layout, plays the
 * Lottie cooldown clip, blends the gradient back over 2800 ms, pulses the result layout and counts
 * the temperature text down. When the clip ends it asks the fragment whether an ad is ready,
 * shrinks and lifts the animation if so, and calls the fragment's showResultView. Delayed steps
 * are queued through ThreadUtil, which the fragment clears in onDestroyView.
 */
package com.bradetro.battery.activity.cpucooldown;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.battery.util.DensityUtil;
import com.bradetro.battery.util.ThreadUtil;
import com.bradetro.battery.widget.GradientBgRelativeLayout;
import com.tool.powercleanx.R;

/**
 * CPU 降温动画协助
 */
public class CoolDownAnimator {

    private LottieAnimationView snowAnim;
    private LottieAnimationView coolAnim;
    private View animLayout;  // 动画View
    private TextView tempText;  // 显示温度的TextView
    private View resultLayout; // 降温结果的布局
    private GradientBgRelativeLayout gradientLayout; //渐变色View

    private CpuCoolDownFragment fragment;

    /**
     * The parent must be the inflated fragment layout holding all these ids; a missing id leaves
     * its field null, and the failure shows only when an animation first touches it.
     */
    public CoolDownAnimator(View parent, CpuCoolDownFragment fragment) {
        snowAnim = parent.findViewById(R.id.view_snow_anim);
        coolAnim = parent.findViewById(R.id.view_anim);

        animLayout = parent.findViewById(R.id.cl_anim_layout);
        tempText = parent.findViewById(R.id.tv_temp);
        resultLayout = parent.findViewById(R.id.cl_result_layout);
        gradientLayout = parent.findViewById(R.id.rl_gradient);

        this.fragment = fragment;
    }


    /**
     * 开始播放动画
     */
    public void startAnimation() {
        // 打开动画窗口
        animLayout.setVisibility(View.VISIBLE);
        animLayout.animate().alpha(1).setDuration(400).start();

        // 播放降温动画
        coolAnim.setImageAssetsFolder("cpu_images");
        coolAnim.setAnimation("cooldown.json");
        coolAnim.useHardwareAcceleration(true);
        // The ad check runs when the clip ends rather than at start, so an ad that loaded while
        // the clip played still triggers the shrink.
        coolAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                boolean adShow = fragment.isAdReady();
                /*如果有广告展示, 降温动画变小*/
                if (adShow) { // 如果有广告
                    snowAnim.animate().alpha(0).setDuration(100).start(); // 隐藏下面的雪花动画
                    // translationYBy moves relative to the current offset, so the layout ends 160
                    // dp above wherever it was, scaled to 70% over 700 ms.
                    animLayout.animate().scaleX(0.7f).scaleY(0.7f).translationYBy(-DensityUtil.dpToPx(160)).setDuration(700).start();
                }

                //展示结果
                showResultAfterAnim(adShow);
            }
        });

        // The 0-to-1 fraction blends both gradient ends at once; at 0.5 each end sits halfway
        // between its two colours, channel by channel.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(2800);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ang = (float) animation.getAnimatedValue();
                ArgbEvaluator evaluator = new ArgbEvaluator();
                // These pairs are the reverse of those in startGradientAnimation, so this blend
                // starts from the colours the scan gradient ends on.
                int startColor = (int) evaluator.evaluate(ang, 0xFFFFCE30, 0xFF00D7FF);
                int endColor = (int) evaluator.evaluate(ang, 0xFFED6B33, 0xFF2A63EF);
                gradientLayout.setColors(startColor, endColor);
            }
        });
        valueAnimator.setStartDelay(400);
        valueAnimator.start();


        //闪动效果
        ThreadUtil.runOnMainThreadDelayed(new Runnable() {
            // Both delays here are counted from the call to startAnimation, not from the clip's
            // end, so changing the clip's length does not move them.
            @Override
            public void run() {
                // The shrink starts when the 340ms grow ends: queued at once, it would cancel it.
                resultLayout.animate().scaleX(1.1f).scaleY(1.1f).setDuration(340).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        resultLayout.animate().scaleX(1f).scaleY(1f).setDuration(200).start(); // 200: 缩小时间
                    }
                }).start();
            }
        }, 3640);


        // 温度衰落效果
        ThreadUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // 4180 ms is 3640 + 340 + 200, so the countdown starts just as the result pulse
                // settles back to full size.
                startTempCountdown();
            }
        }, 4180);
    }

    /**
     * 如果有广告展示, 动画结束后延迟显示结果.
     */
    private void showResultAfterAnim(boolean adShow) {
        // With an ad, the result appears 500 ms after the clip ends, while the 700 ms shrink
        // started just before is still running.
        if (adShow) {

            ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.showResultView();
                }
            }, 500);

        } else {
            fragment.showResultView();
        }

    }


    /**
     * 7800 ms matches three scan passes of 2600 ms each (1000 + 150 + 150 + 1000 + 150 + 150), the
     * count startScan asks for.
     */
    public void startGradientAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(7800);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ang = (float) animation.getAnimatedValue();
                ArgbEvaluator evaluator = new ArgbEvaluator();
                int startColor = (int) evaluator.evaluate(ang, 0xFF00D7FF, 0xFFFFCE30);
                int endColor = (int) evaluator.evaluate(ang, 0xFF2A63EF, 0xFFED6B33);
                gradientLayout.setColors(startColor, endColor);
            }
        });
        valueAnimator.start();
    }

    private void startTempCountdown() {

        // Math.random is in [0, 1), so originTemp is 18 to 47 and nexTemp is 1 to 4; for example
        // 0.5 and 0.5 give a count from 33 down to 3 over 520 ms.
        int originTemp = (int) (18 + Math.random() * 30);  // 18 + 0-30随机数
        int nexTemp = (int) (1 + Math.random() * 4); // 1 + 0-3随机数
        // These counted values are random and independent of the temperature the presenter reads.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(originTemp, nexTemp);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int r = (int) animation.getAnimatedValue();
                tempText.setText(String.valueOf(r));
            }
        });
        valueAnimator.setDuration(520);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.start();
    }


}
