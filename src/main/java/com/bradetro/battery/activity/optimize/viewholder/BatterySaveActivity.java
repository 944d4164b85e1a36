/*
 * Runs the battery-saving result screen: it plays a charge animation, races two ad requests
 * against it and then reveals a result text. onCreate starts both ad requests and the animation;
 * the public showResult marks the result as shown and, 700 ms later, picks a layout from the ads
 * that are ready. playResultAnimation shrinks the animation, slides the text up and binds the
 * primary ad into the banner. It can be reached from showResult, from a late primary ad load, or
 * from the secondary ad closing, and a flag makes only the first call act. Leaving reports an
 * event and may route to the main screen.
 */
package com.bradetro.battery.activity.optimize.viewholder;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.battery.activity.BaseActivity;
import com.bradetro.battery.activity.main.MainActivity;
import com.bradetro.battery.activity.optimize.BatteryChargeAnimator;
import com.bradetro.battery.activity.wallpaper.WallpaperHelper;
import com.bradetro.battery.engine.ad.newAd.AdRequestContract;
import com.bradetro.battery.engine.statistics.EventReporter;
import com.bradetro.battery.util.DensityUtil;
import com.bradetro.battery.util.ThreadUtil;
import com.bradetro.battery.widget.GradientBgRelativeLayout;
import com.bradetro.battery.widget.newAd.NewAdBaseView;
import com.tool.powercleanx.R;

public class BatterySaveActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvTitle;
    private ImageView ivBack;
    private LottieAnimationView viewAnim;
    private TextView tvResult;
    private NewAdBaseView adBanner;
    private NewAdBaseView adView;

    /**
     * Set only by showResult; it lets a primary ad that loads late still trigger the result
     * animation, and it gates the back-press event.
     */
    private boolean resultShown;
    /**
     * The animation moves views relatively with translationYBy, so without this guard a second
     * call would push the animation another 190 dp up.
     */
    private boolean resultAnimationPlayed;
    private BatteryChargeAnimator scanner;
    private boolean enteredFromNotify;
    private AdRequestContract primaryAdRequest;
    private AdRequestContract secondaryAdRequest;
    private GradientBgRelativeLayout boostParent;

    private AdRequestContract.Listener secondaryAdListener = new AdRequestContract.Listener() {

        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onAdClicked() {

        }

        @Override
        public void onAdClosed() {
            // When the full secondary ad closes, the result animation plays only if a primary ad
            // is ready to fill the banner.
            if (primaryAdRequest.hasAd()) {
                playResultAnimation();
            }
        }
    };

    private AdRequestContract.Listener primaryAdListener = new AdRequestContract.Listener() {
        @Override
        public void onAdLoaded() {
            // A primary ad that arrives after the result is shown animates in only while the
            // secondary ad view is not showing its ad.
            if (resultShown && !adView.isAdShown()) {
                playResultAnimation();
            }
        }

        @Override
        public void onAdClicked() {

        }

        @Override
        public void onAdClosed() {
            // Closing the banner ad cancels the primary request.
            primaryAdRequest.cancelAd();
        }
    };

    /**
     * The extra key written here must match the one onCreate reads. The custom transition can be
     * applied only when the caller is an Activity.
     */
    public static void start(Context context, boolean isFromNotify) {
        Intent intent = new Intent(context, BatterySaveActivity.class);
        intent.putExtra("key_enter_from_notify", isFromNotify);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.quick_in, R.anim.alpha_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_save);
        enteredFromNotify = getIntent().getBooleanExtra("key_enter_from_notify", false);
        viewAnim = (LottieAnimationView) findViewById(R.id.view_anim);
        adBanner = (NewAdBaseView) findViewById(R.id.ad_banner);
        adView = (NewAdBaseView) findViewById(R.id.ad_view);
        tvResult = (TextView) findViewById(R.id.tv_result);
        boostParent = (GradientBgRelativeLayout) findViewById(R.id.boost_parent);

        LinearLayout llToolbar = (LinearLayout) findViewById(R.id.ll_toolbar);
        llToolbar.setBackgroundColor(Color.TRANSPARENT);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.close);
        tvTitle.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        // Ads are requested before the animation starts so they can load while it runs. Each
        // request has its own numeric id and listener.
        requestAds();
        setupScanner();
    }

    private void requestAds() {
        primaryAdRequest = AdRequestContract.create(this, 8652);
        primaryAdRequest.setListener(primaryAdListener);
        primaryAdRequest.requestAd();

        secondaryAdRequest = AdRequestContract.create(this, 8663);
        secondaryAdRequest.setListener(secondaryAdListener);
        secondaryAdRequest.requestAd();
    }

    private void setupScanner() {
        scanner = new BatteryChargeAnimator(this);
        boostParent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                //保证只回调一次
                boostParent.getViewTreeObserver().removeOnPreDrawListener(this);
                // Starting from the pre-draw callback means boostParent has been laid out first.
                // Returning true lets this frame draw.
                scanner.startAnimation();
                return true;
            }
        });
    }

    private void playResultAnimation() {
        if (resultAnimationPlayed) {
            return;
        }
        resultAnimationPlayed = true;
        // animation
        viewAnim.animate()
                .scaleX(0.7f)
                .scaleY(0.7f)
                .translationYBy(-DensityUtil.dp2px(190))
                .setDuration(700)
                .start();
        // The text slides from -20 dp to -75 dp after a 400 ms delay and ends at 600 ms, just
        // before the 700 ms shrink of the animation finishes.
        int fromY = DensityUtil.dp2px(-20);
        int toY = DensityUtil.dp2px(-75);
        ObjectAnimator textT = ObjectAnimator.ofFloat(tvResult, View.TRANSLATION_Y, fromY, toY);
        textT.setDuration(200);
        textT.setStartDelay(400);
        textT.start();
        tvResult.animate().alpha(1).setStartDelay(400).setDuration(200).start();



        // The primary ad is bound only here, so the banner appears together with the result
        // animation.
        primaryAdRequest.bindView(adBanner);
    }

    public void showResult() {
        resultShown = true;
        // The event value is "2" when the screen was opened from the notification and "1"
        // otherwise.
        EventReporter.reportEvent("f000_save_result", enteredFromNotify ? "2" : "1");
        ThreadUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // The secondary ad takes priority; the result animation then waits for it to
                // close. With no secondary ad, a ready primary ad animates at once.
                if (secondaryAdRequest.hasAd()) {
                    secondaryAdRequest.bindView(adView);
                } else if (primaryAdRequest.hasAd()) {
                    playResultAnimation();
                }

                // Without a primary ad the text slides from 230 dp to 170 dp over 400 ms instead,
                // independent of the branch above.
                if (!primaryAdRequest.hasAd()){
                    int fromY = DensityUtil.dp2px(230);
                    int toY = DensityUtil.dp2px(170);
                    ObjectAnimator textT = ObjectAnimator.ofFloat(tvResult, View.TRANSLATION_Y, fromY, toY);
                    textT.setDuration(400);
                    textT.start();
                    tvResult.animate().alpha(1).setDuration(200).start();
                }
            }
        }, 700);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back event counts only exits made after the result was shown.
        if (resultShown) {
            EventReporter.reportEvent("c000_save_result_back");
        }
        // Opened from the notification, there may be no app screen underneath, so back opens
        // MainActivity before finishing.
        if (enteredFromNotify) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The transition and the wallpaper mark are applied in finish so that every exit path gets
        // them, back press included.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        WallpaperHelper.markBackFromResultPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued main-thread callbacks, which covers the 700 ms runnable posted by
        // showResult, so it cannot touch views of a destroyed screen.
        ThreadUtil.removeAllMainThreadCallbacks();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The title, set to a close label, and the back icon both act as a back press.
        if (id == R.id.iv_back || id == R.id.tv_title) {
            onBackPressed();
        }
    }
}
