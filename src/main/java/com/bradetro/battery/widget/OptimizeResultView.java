/*
 * A result panel that inflates its own layout, shows the extended battery time and plays a short
 * entry animation before revealing an ad. Callers set the time with setExtendTime, the ad data
 * with setAd and, optionally, a banner contract, and then call playEnterAnimation. When the 150 ms
 * scale-and-fade of the finished image ends, the junk-clean ad view is shown if it holds module
 * info; otherwise the banner is bound if its contract reports an ad. isAnimationFinished and
 * isJunkAdReady let callers check the outcome afterwards.
 */
package com.bradetro.battery.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradetro.battery.engine.ad.newAd.AdRequestContract;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.bradetro.battery.widget.newAd.NewAdBaseView;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.tool.powercleanx.R;

/**
 * 省电完成view
 */
public class OptimizeResultView extends LinearLayout {

    /**
     * Taken from getContext() after super, so it is the context the view was built with.
     */
    private Context context;
    private boolean adLoaded = false;

    private RelativeLayout rootView;
    private TextView sizeText;
    private TextView unitText;
    private ImageView finishedImage;
    private TextView noAdDescText;
    private LinearLayout sizeAndUnitLayout;

    private NewAdBaseView junkCleanAdView;

    private AdRequestContract bannerAdContract;
    private NewAdBaseView bannerAdView;

    private boolean animationFinished;

    public OptimizeResultView(Context context) {
        super(context);
        this.context = getContext();
        initView();
    }

    public OptimizeResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = getContext();
        initView();
    }

    private void initView() {
        LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Inflated with no parent, so the root's own XML layout params are not applied; the
        // match-parent params passed to addView below are used instead.
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.activity_optimize_result_view, null);
        bannerAdView = (NewAdBaseView) rootView.findViewById(R.id.ad_banner);
        junkCleanAdView = (NewAdBaseView) rootView.findViewById(R.id.cv_junk_clean_ad_view);
        finishedImage = (ImageView) rootView.findViewById(R.id.iv_finished);
        sizeAndUnitLayout = (LinearLayout) rootView.findViewById(R.id.ll_size_and_unit);
        sizeText = (TextView) rootView.findViewById(R.id.tv_size);
        unitText = (TextView) rootView.findViewById(R.id.tv_unit);
        noAdDescText = (TextView) rootView.findViewById(R.id.tv_none_ad_des);
        // Clears any existing children first, so the inflated root ends up the only child.
        removeAllViews();
        addView(rootView, pl);
    }

    public void setBannerAdContract(AdRequestContract adContract) {
        this.bannerAdContract = adContract;
    }

    public void setExtendTime(int time) {
        // A positive time shows the number. Zero or less hides the number and the unit, keeping
        // their space because they are INVISIBLE rather than GONE, and shows a fallback message
        // instead.
        if (time > 0) {
            sizeText.setText(String.valueOf(time));
        } else {
            sizeText.setVisibility(INVISIBLE);
            unitText.setVisibility(View.INVISIBLE);
            noAdDescText.setText(R.string.best_state_save_battery);
        }
    }

    public void playEnterAnimation() {
        // A statistics event is logged every time the animation is played.
        StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("f000_save_result"));
        setVisibility(View.VISIBLE);
        PropertyValuesHolder scaleXPropertyValuesHolder = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f);
        PropertyValuesHolder scaleYPropertyValuesHolder = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f);
        PropertyValuesHolder alphaPropertyValuesHolder = PropertyValuesHolder.ofFloat("alpha", 0.2f, 1f);
        // Scales the finished image from 80% to full size while alpha fades in from 0.2 to 1.
        ObjectAnimator itemResultAnimator = ObjectAnimator.ofPropertyValuesHolder(finishedImage,
                scaleXPropertyValuesHolder,
                scaleYPropertyValuesHolder,
                alphaPropertyValuesHolder);
        itemResultAnimator.setDuration(150);
        itemResultAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationFinished = true;
                // The junk-clean ad wins. The banner is bound only when no module info was set, so
                // setAd must run before the animation ends for that ad to be chosen.
                if (junkCleanAdView.hasModuleInfo()) {
                    junkCleanAdView.showAd();
                } else if (bannerAdContract != null && bannerAdContract.hasAd()) {
                    showBannerAd();
                }
            }
        });
        itemResultAnimator.start();
    }

    public void setAd(AdModuleInfoBean adModules) {
        // Only stores the module info; the ad is shown when the enter animation ends.
        junkCleanAdView.setModuleInfo(adModules, 8663);
    }

    /**
     * Can also be called directly. Without a contract it does nothing, and unlike the animation
     * path it does not check hasAd first.
     */
    public void showBannerAd() {
        if (bannerAdContract == null) {
            return;
        }

        bannerAdContract.bindView(bannerAdView);
    }

    public boolean isAnimationFinished() {
        return animationFinished;
    }

    public boolean isJunkAdReady() {
        return junkCleanAdView.isAdShown();
    }
}
