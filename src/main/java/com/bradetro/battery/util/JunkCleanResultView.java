/*
 * Inflates the result layout into itself and fills in the cleaned size text. playResultAnimation
 * fades the view in over 300 ms and then picks an ad: the result ad view wins when it holds module
 * info. The banner is used only through bannerAdContract, which must be set before the fade ends
 * for that fallback to run. Two flags tell callers that the fade finished and that an ad was
 * shown; nothing resets them.
 */
package com.bradetro.battery.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetro.battery.engine.ad.newAd.AdRequestContract;
import com.bradetro.battery.widget.newAd.NewAdBaseView;
import com.tool.powercleanx.R;

/**
 * The junk clean result: the size cleaned, then the result ad, or the banner ad when the result
 * ad has nothing to show.
 */
public class JunkCleanResultView extends LinearLayout {

    private TextView resultText;
    private NewAdBaseView resultAdView;
    private NewAdBaseView bannerAdView;
    private AdRequestContract bannerAdContract;

    private boolean resultDisplayed;
    private boolean adDisplayed;

    public JunkCleanResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Passing true attaches the layout's children under this LinearLayout, so the lookups
        // below search this view's own tree.
        LayoutInflater.from(context).inflate(R.layout.view_junk_clean_result, this, true);
        resultText = (TextView) findViewById(R.id.tv_clean_result);
        resultAdView = (NewAdBaseView) findViewById(R.id.ad_result_view);
        bannerAdView = (NewAdBaseView) findViewById(R.id.ad_banner);
    }

    public void setBannerAdContract(AdRequestContract contract) {
        bannerAdContract = contract;
    }

    public void setCleanResultSize(long size) {
        resultText.setText(getContext().getString(R.string.junk_clean_result, FileHelper.formatSize(size)));
    }

    public NewAdBaseView getOptimizeResultAdView() {
        return resultAdView;
    }

    /**
     * Fades the result in; once it is shown, the result ad appears if one was bound, else the
     * banner if its request has an ad.
     */
    public void playResultAnimation() {
        // Alpha is set to 0 first, so the fade always starts from invisible, even on a repeat
        // call.
        setAlpha(0f);
        animate().alpha(1f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                resultDisplayed = true;
                if (resultAdView.hasModuleInfo()) {
                    resultAdView.showAd();
                    adDisplayed = true;
                } else if (bannerAdContract != null && bannerAdContract.hasAd()) {
                    showResultAd();
                }
            }
        }).start();
    }

    public void showResultAd() {
        if (bannerAdContract == null) {
            return;
        }
        // Binds without checking hasAd, so a direct call binds whatever the contract holds.
        // playResultAnimation checks hasAd before it calls this.
        bannerAdContract.bindView(bannerAdView);
        adDisplayed = true;
    }

    public boolean isResultDisplayed() {
        return resultDisplayed;
    }

    public boolean isAdDisplayed() {
        return adDisplayed;
    }
}
