/*
 * Runs the boost animation and result screen. onCreate registers with EventBus, creates the
 * presenter, preloads one ad slot and requests another, and the title's first pre-draw starts
 * BoostAnimator. When the animator reports its end, animationDone is set. 700 ms later the screen
 * shows the interstitial stored from an EventBus event, or otherwise the banner if the request
 * already holds one; without a banner, the result text slides in on its own. The banner can also
 * arrive later, from the request listener or when the interstitial closes. Back navigation stores
 * a preference flag and then either opens MainActivity or finishes with RESULT_OK.
 */
package com.bradetro.battery.activity.main.boost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetro.battery.activity.BaseActivity;
import com.bradetro.battery.activity.main.MainActivity;
import com.bradetro.battery.activity.wallpaper.WallpaperHelper;
import com.bradetro.battery.engine.ad.AdManager;
import com.bradetro.battery.engine.ad.AdManager2;
import com.bradetro.battery.engine.ad.newAd.AdRequestContract;
import com.bradetro.battery.engine.prefs.PrefsHelper;
import com.bradetro.battery.engine.statistics.EventReporter;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.event.AdModuleConfig;
import com.bradetro.battery.entity.event.Counters;
import com.bradetro.battery.entity.event.Range;
import com.bradetro.battery.util.DensityUtil;
import com.bradetro.battery.util.LogUtil;
import com.bradetro.battery.util.ThreadUtil;
import com.bradetro.battery.widget.newAd.NewAdBaseView;
import com.bradetro.battery.widget.optimize.BoostAnimationView;
import com.bradetro.battery.widget.optimize.BoostResultView;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.tool.powercleanx.R;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 加速动画+结果页面
 */
public class BoostProcedureActivity extends BaseActivity implements BoostContract2.View2 {

    private BoostProcedurePresenter taskController;
    private BoostAnimationView boostAnimationView;
    private BoostResultView resultView;
    private BoostAnimator boostAnimator;
    private boolean fromNotification;

    private ImageView backButton;
    private TextView titleText;

    private TextView resultText;

    private AdModuleInfoBean adModule;

    // hold一份广告请求
    private AdRequestContract adRequest;

    /**
     * fromNotify decides where back navigation goes: true opens MainActivity, false sets RESULT_OK
     * before finishing.
     */
    public static void start(Activity activity, boolean fromNotify) {
        Intent i = new Intent(activity, BoostProcedureActivity.class);
        i.putExtra("key_enter_from_notify", fromNotify);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fromNotification = getIntent().getBooleanExtra("key_enter_from_notify", false);
        setContentView(R.layout.activity_boost);
        initViews();
        // Enables onAdLoadFinish, onAdClick and onAdClose, and is undone in onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        taskController = new BoostProcedurePresenter(this);
        //预加载广告
        AdManager2.getInstance().loadAdForApp(8660);
        adRequest = AdRequestContract.create(this, 8655);
        // The listener shows the banner only when the animation has already ended and the
        // interstitial is not on screen. Otherwise onAnimationFinished or onAdClose binds it.
        adRequest.setListener(new AdRequestContract.Listener() {
            @Override
            public void onAdLoaded() {
                if (animationDone && !interstitialAdView.isAdShown()) {
                    showResultAd();
                }
            }

            @Override
            public void onAdClicked() {
                adRequest.cancelAd();
            }

            @Override
            public void onAdClosed() {

            }
        });
        adRequest.requestAd();
    }

    private void initViews() {
        LinearLayout topBar = (LinearLayout) findViewById(R.id.ll_toolbar);
        topBar.setBackgroundColor(Color.TRANSPARENT);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        boostAnimationView = (BoostAnimationView) findViewById(R.id.rl_boost_anim_view);
        resultView = (BoostResultView) findViewById(R.id.rl_boost_result_view);
        bannerAdView = (NewAdBaseView) findViewById(R.id.ad_banner);
        resultText = (TextView) findViewById(R.id.tv_result);


        interstitialAdView = (NewAdBaseView) findViewById(R.id.ad_view_optimize_interstitial);
        titleText.setText(R.string.close);
        backButton.setImageResource(R.drawable.ic_close);
        backButton.setOnClickListener(backClickListener);
        boostAnimator = new BoostAnimator(this);

        // Starting on the first pre-draw means the layout is done, so BoostAnimator's
        // getLocationOnScreen reads real positions. The listener removes itself so that it runs
        // once.
        titleText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                titleText.getViewTreeObserver().removeOnPreDrawListener(this);
                startAnimation();
                return true;
            }
        });
    }

    /**
     * Each finish, whatever its path, applies the fade transition and marks the return in
     * WallpaperHelper.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        WallpaperHelper.markBackFromResultPage();
    }

    public void startAnimation() {
        // 首先开始淡入动画
        boostAnimator.start();

    }

    private NewAdBaseView interstitialAdView;
    private NewAdBaseView bannerAdView;

    // 加速动画是否已结束
    private boolean animationDone;
    private AnimatorListenerAdapter animationEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            onAnimationFinished();
        }
    };

    /**
     * Called by BoostAnimator. Reports the result event with "2" when opened from a notification
     * and "1" otherwise, then waits 700 ms before choosing what to show.
     */
    public void onAnimationFinished() {
        animationDone = true;
        EventReporter.reportEvent("f000_boost_result", fromNotification ? "2" : "1");
        ThreadUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // A stored interstitial takes priority. When one is shown, the banner is left to
                // onAdClose.
                if (adModule != null) {
                    showInterstitialAd();
                } else if (adRequest.hasAd()) {
                    //实时查询一次广告缓存
                    showResultAd();
                }

                // Without a banner ad, the text moves from 230 dp to 170 dp and fades in. With
                // one, showResultAd positions the text, either now or after the interstitial
                // closes.
                if (!adRequest.hasAd()) {
                    int fromY = DensityUtil.dpToPx(230);
                    int toY = DensityUtil.dpToPx(170);
                    ObjectAnimator moveAnim = ObjectAnimator.ofFloat(resultText, View.TRANSLATION_Y, fromY, toY);
                    moveAnim.setDuration(400);
                    moveAnim.start();
                    resultText.animate().alpha(1).setDuration(200).start();
                }

            }
        }, 700);
    }

    /**
     * Makes room for the banner: lifts the Lottie view, moves the result text from -20 dp to -75
     * dp after 200 ms while fading it in, then binds the ad into bannerAdView.
     */
    private void showResultAd() {
        boostAnimator.shiftAnimationUp();
        int fromY = DensityUtil.dpToPx(-20);
        int toY = DensityUtil.dpToPx(-75);
        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(resultText, View.TRANSLATION_Y, fromY, toY);
        moveAnim.setDuration(400);
        moveAnim.setInterpolator(new AccelerateInterpolator());
        moveAnim.setStartDelay(200);
        moveAnim.start();
        resultText.animate().alpha(1).setStartDelay(200).setDuration(200).start();
        adRequest.bindView(bannerAdView);
    }

    @Override
    public void showAd(AdModuleInfoBean adModule) {
    }

    @Override
    public void accept(BoostContract2.Presenter presenter) {
    }

    @Override
    public void setAdVisible(boolean visible) {
        resultView.setAdVisible(visible);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * The back event is reported only after the animation ends. The sp_tool_ad flag is committed
     * on every back press, before finishing.
     */
    @Override
    public void onBackPressed() {
        // 动画完成才上报这个
        if (animationDone) {
            EventReporter.reportEvent("c000_boost_result_back");
        }
        {
            final PrefsHelper spAd = PrefsHelper.getInstance().openPreferences("sp_tool_ad");
            spAd.putBoolean("is_back_from_boost", true);
            spAd.commit2();
        }
        if (fromNotification) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }


    /**
     * Removes pending main-thread callbacks through the same ThreadUtil that scheduled the delayed
     * steps in BoostAnimator and onAnimationFinished.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        taskController.unregister();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        ThreadUtil.removeAllMainThreadCallbacks();
    }

    //--------------------广告相关

    /**
     * 显示插屏广告
     */
    private void showInterstitialAd() {
        // Binds the stored module under 8660 and records the showing with AdManager. The null
        // branch only logs.
        if (adModule != null) {
            LogUtil.log("PowerCleanerX", "展示插屏广告");
            interstitialAdView.setModuleInfo(adModule, 8660);
            interstitialAdView.showAd();
            AdManager.getInstance().recordInterstitialShown();
        } else {
            LogUtil.log("PowerCleanerX", "动画结束没有拉到广告");
        }
    }

    /**
     * 监听广告加载完成事件
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdModuleConfig event) {
        // Runs on the main thread. Only an event whose module count equals 8660, the number passed
        // to loadAdForApp, is kept in adModule for onAnimationFinished to check. Other counts are
        // only logged.
        LogUtil.log("PowerCleanerX", "广告请求成功：" + event.getModuleCount());
        if (event.getModuleCount() == 8660) {
            LogUtil.log("PowerCleanerX", "插屏广告请求成功");
            adModule = event.getAdModule();
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onAdClick(Counters event) {
        // Clicks are reported only when a module is stored and the event count is 8660.
        if (adModule == null) {
            return;
        }
        if (event.getCount() == 8660) {
            StatisticsReporter.reportAdClick(adModule);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onAdClose(Range event) {
        // When the 8660 interstitial closes, the banner is shown if the request holds an ad. This
        // is how the banner appears after onAnimationFinished has chosen the interstitial.
        if (event.getStart() == 8660) {
            if (adRequest.hasAd()) {
                showResultAd();
            }
        }
    }
}
