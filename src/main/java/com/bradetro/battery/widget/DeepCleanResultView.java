/*
 * Finds its child views once the layout is inflated. It then shows either a full-screen ad or,
 * failing that, a banner. The banner path first shrinks and lifts the finished icon and the result
 * text, then binds the banner 400 ms later. Views come only from onFinishInflate, so when built in
 * code they stay null and the ad methods return early.
 */
package com.bradetro.battery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradetro.battery.engine.ad.newAd.AdRequestContract;
import com.bradetro.battery.util.DensityUtil;
import com.bradetro.battery.util.ThreadUtil;
import com.bradetro.battery.widget.newAd.NewAdBaseView;
import com.tool.powercleanx.R;

/**
 * 功能：深清理结果界面
 */
public class DeepCleanResultView extends RelativeLayout {

    private LinearLayout noAdLayout;
    private NewAdBaseView bannerAdView;
    private NewAdBaseView fullAdView;
    private ImageView finishedIcon;
    private TextView resultText;

    public DeepCleanResultView(Context context) {
        super(context);
    }

    public DeepCleanResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeepCleanResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        noAdLayout = (LinearLayout) findViewById(R.id.ll_result_none_ad_layout);
        bannerAdView = (NewAdBaseView) findViewById(R.id.ad_banner);
        fullAdView = (NewAdBaseView) findViewById(R.id.ad_full);
        finishedIcon = (ImageView) findViewById(R.id.iv_finished);
        resultText = (TextView) findViewById(R.id.tv_result);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void showAd(AdRequestContract bannerContract, AdRequestContract fullContract) {
        // Both contracts must be non-null; the full ad is preferred, and if neither has an ad
        // nothing happens.
        if (fullContract.hasAd()) {
            showFullAd(fullContract);
        } else if (bannerContract.hasAd()) {
            animateAndShowBanner(bannerContract);
        }
    }

    public void showFullAd(AdRequestContract fullContract) {
        if (fullAdView == null) {
            return;
        }
        fullContract.bindView(fullAdView);
    }

    public void animateAndShowBanner(final AdRequestContract bannerContract) {
        if (bannerAdView == null) {
            return;
        }
        // Over 700 ms the icon shrinks to 70% and rises 120 dp while the text rises 160 dp; the
        // moves are relative, so a second call moves them further.
        finishedIcon.animate().scaleX(0.7f).scaleY(0.7f).translationYBy(-DensityUtil.dpToPx(120.0f)).setDuration(700).start();
        resultText.animate().translationYBy(-DensityUtil.dpToPx(160.0f)).setDuration(700).start();
        // The banner is bound at 400 ms, while the 700 ms move is still running.
        ThreadUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                bannerContract.bindView(bannerAdView);
            }
        }, 400);
    }

    public boolean isFullAdReady() {
        return fullAdView != null && fullAdView.isAdShown();
    }
}
