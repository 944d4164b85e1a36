/*
 * Plays a game-boost animation over a colour-shifting gradient and, 5800 ms later, switches to a
 * result state that shows a result ad, a banner ad, or only a result text. Two ad requests start
 * in onCreate: 8653 feeds the banner slot and 8662 the full result view. The delayed step sets
 * resultShown, and the ad listeners complete the layout when the banner loads late or the result
 * ad is closed. As a result, showResultAd can be reached from the timer, from a late banner load,
 * or from closing the result ad.
 */
package com.bradetro.battery.activity.boost;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.battery.activity.BaseActivity;
import com.bradetro.battery.activity.main.boost.BoostState;
import com.bradetro.battery.activity.wallpaper.WallpaperHelper;
import com.bradetro.battery.engine.ad.newAd.AdRequestContract;
import com.bradetro.battery.engine.statistics.EventReporter;
import com.bradetro.battery.util.DensityUtil;
import com.bradetro.battery.util.LogUtil;
import com.bradetro.battery.util.ThreadUtil;
import com.bradetro.battery.widget.GradientBgRelativeLayout;
import com.bradetro.battery.widget.newAd.NewAdBaseView;
import com.tool.powercleanx.R;

public class GameBoostActivity extends BaseActivity implements View.OnClickListener {

    private LottieAnimationView lottieView;
    private TextView resultText;
    private NewAdBaseView adView, bannerAdView;
    private GradientBgRelativeLayout gradientBg;

    /**
     * boostAdRequest fills bannerAdView and resultAdRequest fills adView; both are requested at
     * creation so they can load while the animation plays.
     */
    private AdRequestContract boostAdRequest, resultAdRequest;
    /**
     * Set when the delayed result step runs; it gates the late-load path in boostAdListener and
     * the back-press report.
     */
    private boolean resultShown;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, GameBoostActivity.class));

        // Only an Activity context can override the transition; other contexts just start the
        // page.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.quick_in, R.anim.alpha_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_boost);

        lottieView = findViewById(R.id.anim_view);
        bannerAdView = findViewById(R.id.ad_banner);
        adView = findViewById(R.id.ad_view);
        resultText = findViewById(R.id.tv_result);
        gradientBg = findViewById(R.id.gradient_bg);

        initToolbar();
        initAdRequests();
        startBgAnimation();
        startLottieAnimation();
    }

    private void initToolbar() {
        LinearLayout toolbarLl = findViewById(R.id.ll_toolbar);
        toolbarLl.setBackgroundColor(Color.TRANSPARENT);
        View backImg = findViewById(R.id.iv_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.close);
        backImg.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
    }

    private void initAdRequests() {
        boostAdRequest = AdRequestContract.create(this, 8653);
        boostAdRequest.setListener(boostAdListener);
        boostAdRequest.requestAd();
        resultAdRequest = AdRequestContract.create(this, 8662);
        resultAdRequest.setListener(resultAdListener);
        resultAdRequest.requestAd();
    }

    private void startBgAnimation() {
        // The gradient starts from the colours held in BoostState and ends at a fixed pair.
        final int colorL = BoostState.gradientStartColor, colorR = BoostState.gradientEndColor;
        int colorL2 = 0xFF00D7FF, colorR2 = 0xFF2A63EF;
        gradientBg.setColors(colorL, colorR);
        gradientBg.animate()
                .alpha(1)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(250)
                .start();
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        // Starts after the 250 ms fade-in; at fraction 0.5 each colour channel lies halfway
        // between its start and end values.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(2800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                int colorLS = (int) evaluator.evaluate(fraction, colorL, colorL2),
                        colorRS = (int) evaluator.evaluate(fraction, colorR, colorR2);
                gradientBg.setColors(colorLS, colorRS);
            }
        });
        animator.setStartDelay(250);
        animator.start();
    }

    private void startLottieAnimation() {
        lottieView.setImageAssetsFolder("game_images");
        lottieView.setAnimation("game.json");
        lottieView.useHardwareAcceleration(true);

        // Runs once, 5800 ms after creation, and switches the page to its result state.
        ThreadUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                markResultShown();
                // A loaded result ad takes priority; the banner layout is used here only when no
                // result ad is ready.
                if (resultAdRequest.hasAd()) {
                    resultAdRequest.bindView(adView);
                } else if (boostAdRequest.hasAd()) {
                    showResultAd();
                } else {
                    LogUtil.log("GameBoost", "动画结束仍未接收到广告");
                }
                // Without a banner, the result text slides from 230 dp to 170 dp and fades in.
                // With a banner, the text waits for showResultAd, which runs either right here or
                // after the result ad is closed.
                if (!boostAdRequest.hasAd()) {
                    int translationY1 = DensityUtil.dpToPx(230f), translationY2 = DensityUtil.dpToPx(170f);
                    ObjectAnimator a1 = ObjectAnimator.ofFloat(resultText, View.TRANSLATION_Y,
                            translationY1, translationY2);
                    a1.setDuration(400);
                    a1.start();
                    resultText.animate().alpha(1).setDuration(200).start();
                }
            }
        }, 5800);

    }

    private AdRequestContract.Listener resultAdListener = new AdRequestContract.Listener() {
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdClicked() {

        }

        @Override
        public void onAdClosed() {
            // Once the full result ad is dismissed, the banner layout is shown if its ad is ready.
            if (boostAdRequest.hasAd()) {
                showResultAd();
            }
        }
    };

    private AdRequestContract.Listener boostAdListener = new AdRequestContract.Listener() {
        @Override
        public void onAdLoaded() {
            // Handles a banner that loads after the result step, and shows it only when the result
            // view is not already showing an ad.
            if (resultShown && !adView.isAdShown()) {
                showResultAd();
            }
        }

        @Override
        public void onAdClicked() {

        }

        @Override
        public void onAdClosed() {
            boostAdRequest.cancelAd();
        }
    };

    private void showResultAd() {
        // The animation shrinks to 70% and moves up by 45 * 4 + 10 = 190 dp, while the result text
        // rises from -20 dp to -75 dp after a 400 ms delay.
        lottieView.animate()
                .scaleX(0.7f)
                .scaleY(0.7f)
                .translationYBy(-DensityUtil.dpToPx(45 * 4f + 10))
                .setDuration(700)
                .start();

        int translationY1 = DensityUtil.dpToPx(-20), translationY2 = DensityUtil.dpToPx(-75);
        ObjectAnimator a1 = ObjectAnimator.ofFloat(resultText, View.TRANSLATION_Y,
                translationY1, translationY2);
        a1.setDuration(400);
        a1.setInterpolator(new AccelerateInterpolator());
        a1.setStartDelay(400);
        a1.start();
        resultText.animate().alpha(1).setStartDelay(400).setDuration(200).start();

        boostAdRequest.bindView(bannerAdView);
    }

    private void markResultShown() {
        resultShown = true;
        EventReporter.reportEvent("f000_boost_game_result");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued main-thread callbacks so the 5800 ms result step does not run after the
        // page is gone.
        ThreadUtil.removeAllMainThreadCallbacks();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        // Applies the fade transition after super.finish and records the return from the result
        // page.
        WallpaperHelper.markBackFromResultPage();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The back event is reported only once the result state has been reached.
        if (resultShown) {
            EventReporter.reportEvent("c000_boost_game_result_back");
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_back || vId == R.id.tv_title) {
            onBackPressed();
        }
    }
}
