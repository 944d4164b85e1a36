/*
 * Plays a network-boost animation with a speed counter over a colour-shifting gradient, then after
 * 5800 ms switches to a result state with a result ad, a banner ad, or only a result text.
 * Requests 8654 (banner) and 8661 (result) start in onCreate. The delayed step sets resultShown,
 * and the ad listeners complete the layout when the banner loads late or the result ad is closed.
 * The speed layer fades in at 1000 ms and shrinks away at 3700 ms. In between, the counter runs
 * from 1300 ms to 3200 ms up to a random target shown as 2.87 to 3.88.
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

public class NetworkBoostActivity extends BaseActivity implements View.OnClickListener {

    private LottieAnimationView animView;
    private TextView speedText, speedUnitText, resultText;
    private NewAdBaseView adView, bannerAdView;
    private GradientBgRelativeLayout gradientBg;
    private View speedLayer;
    /**
     * bannerAdRequest fills bannerAdView and resultAdRequest fills adView; both load while the
     * animations play.
     */
    private AdRequestContract resultAdRequest, bannerAdRequest;
    /**
     * Set by the delayed result step; it gates the late banner path and the back-press report.
     */
    private boolean resultShown;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, NetworkBoostActivity.class));

        // Only an Activity context can override the transition; other contexts just start the
        // page.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.quick_in, R.anim.alpha_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_boost);

        bannerAdView = findViewById(R.id.ad_banner);
        adView = findViewById(R.id.ad_view);
        animView = findViewById(R.id.view_anim);
        resultText = findViewById(R.id.tv_result);
        gradientBg = findViewById(R.id.gradient_bg);
        speedText = findViewById(R.id.tv_speed);
        speedUnitText = findViewById(R.id.tv_speed_unit);
        speedLayer = findViewById(R.id.cl_speed_layer);

        initToolbar();
        initAdRequests();
        startBgAnimation();
        startAnimations();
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
        bannerAdRequest = AdRequestContract.create(this, 8654);
        bannerAdRequest.setListener(bannerAdListener);
        bannerAdRequest.requestAd();
        resultAdRequest = AdRequestContract.create(this, 8661);
        resultAdRequest.setListener(resultAdListener);
        resultAdRequest.requestAd();
    }

    private void startBgAnimation() {
        final int colorL = BoostState.gradientStartColor, colorR = BoostState.gradientEndColor;
        final int colorL2 = 0xFF00D7FF, colorR2 = 0xFF2A63EF;
        gradientBg.setColors(colorL, colorR);
        gradientBg.animate()
                .alpha(1)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(250)
                .start();
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        // Starts after the 250 ms fade-in; at fraction 0.5 each channel lies halfway between the
        // BoostState colour and the fixed end colour.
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

    private void startAnimations() {
        animView.setImageAssetsFolder("network_images");
        animView.setAnimation("network_center.json");
        animView.useHardwareAcceleration(true);

        // Runs once, 5800 ms after creation, well after the speed counter and the speed layer have
        // finished.
        ThreadUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                markResultShown();
                // A loaded result ad takes priority; the banner layout is used here only when no
                // result ad is ready.
                if (resultAdRequest.hasAd()) {
                    resultAdRequest.bindView(adView);
                } else if (bannerAdRequest.hasAd()) {
                    showResultAd();
                } else {
                    LogUtil.log("NetworkBoost", "动画结束仍未接收到广告");
                }
                // Without a banner, the result text slides from 230 dp to 170 dp and fades in.
                // With a banner, it waits for showResultAd.
                if (!bannerAdRequest.hasAd()) {
                    int translationY1 = DensityUtil.dpToPx(230f), translationY2 = DensityUtil.dpToPx(170f);
                    ObjectAnimator a1 = ObjectAnimator.ofFloat(resultText, View.TRANSLATION_Y,
                            translationY1, translationY2);
                    a1.setDuration(400);
                    a1.start();
                    resultText.animate().alpha(1).setDuration(200).start();
                }
            }
        }, 5800);

        // Alpha and scale are separate properties, so the fade from 1000 ms and the shrink to zero
        // from 3700 ms each run with their own start delay.
        speedLayer.animate().alpha(1).setStartDelay(1000).setDuration(500).start();
        speedLayer.animate().scaleX(0).scaleY(0).setStartDelay(3700).setDuration(500).start();

        // Math.random() is in [0, 1), so the cast gives 0 to 101 and the target lies in 287 to
        // 388.
        int targetSpeed = (int) (Math.random() * 102) + 287;
        // Rises to the target, dips to 90% and settles back. For a target of 300 the keyframes are
        // 0, 300, 270, 300.
        ValueAnimator speedAnimator = ValueAnimator.ofInt(0, targetSpeed,
                (int) (targetSpeed * .9f), targetSpeed);
        speedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // The value is in hundredths; format it with two decimals
                StringBuilder builder = new StringBuilder();
                // Pads small values, so 7 gives 0.07 and 45 gives 0.45.
                if (value < 10) {
                    builder.append("0.0");
                    builder.append(value);
                } else if (value < 100) {
                    builder.append("0.");
                    builder.append(value);
                } else if (value >= 100) {
                    // For 305, h is 3 and t is 5, padded to give 3.05; 350 gives 3.50.
                    int h = value / 100;
                    builder.append(h);
                    builder.append(".");
                    int t = value - h * 100;
                    if (t < 10) {
                        builder.append("0");
                        builder.append(t);
                    } else {
                        builder.append(t);
                    }
                }
                speedText.setText(builder.toString());
            }
        });
        speedAnimator.setInterpolator(new AccelerateInterpolator());
        // The counter runs from 1300 ms to 3200 ms, ending before the layer starts to shrink at
        // 3700 ms.
        speedAnimator.setStartDelay(1300);
        speedAnimator.setDuration(1900);
        speedAnimator.start();
    }

    private void showResultAd() {
        // The animation shrinks to 70% and moves up by 190 dp, while the result text rises from 0
        // dp to -55 dp after a 400 ms delay.
        animView.animate()
                .scaleX(0.7f)
                .scaleY(0.7f)
                .translationYBy(-DensityUtil.dpToPx(45 * 4f + 10))
                .setDuration(700)
                .start();

        int translationY1 = DensityUtil.dpToPx(0), translationY2 = DensityUtil.dpToPx(-55);
        ObjectAnimator a1 = ObjectAnimator.ofFloat(resultText, View.TRANSLATION_Y,
                translationY1, translationY2);
        a1.setDuration(400);
        a1.setStartDelay(400);
        a1.start();
        resultText.animate().alpha(1).setStartDelay(400).setDuration(200).start();

        bannerAdRequest.bindView(bannerAdView);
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
            if (bannerAdRequest.hasAd()) {
                showResultAd();
            }
        }
    };

    private AdRequestContract.Listener bannerAdListener = new AdRequestContract.Listener() {
        @Override
        public void onAdLoaded() {
            // Handles a banner that loads after the result step, and shows it only when the result
            // view holds no ad.
            if (resultShown && !adView.isAdShown()) {
                showResultAd();
            }
        }

        @Override
        public void onAdClicked() {

        }

        @Override
        public void onAdClosed() {
            // Closing the banner cancels its request.
            bannerAdRequest.cancelAd();
        }
    };

    private void markResultShown() {
        resultShown = true;
        EventReporter.reportEvent("f000_boost_net_result");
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
            EventReporter.reportEvent("c000_boost_net_result_back");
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
