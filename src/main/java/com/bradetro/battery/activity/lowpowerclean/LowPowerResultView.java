/*
 * Shows the result of a low-power cleanup and switches between an ad layout and a no-ad layout
 * each time the view is attached. On attach it registers with the default EventBus and asks
 * AdManager2 whether the ad id from getAdId is available. setRootViewBaseAd then picks the layout,
 * logs a statistic and records adShown. Both layouts carry the same text, which is built from
 * killSize. setKillSize can therefore be called before or after attach. Ad clicks arrive as
 * Counters events and reach the optional listener only between attach and detach.
 */
package com.bradetro.battery.activity.lowpowerclean;

import android.content.Context;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradetro.battery.engine.ad.AdManager;
import com.bradetro.battery.engine.ad.AdManager2;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.event.Counters;
import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.bradetro.battery.widget.ad.LowPowerResultAdView;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.tool.powercleanx.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LowPowerResultView extends LinearLayout {

    /**
     * Run when a Counters event matching this view's ad id arrives while the view is attached and
     * ad module info was found.
     */
    public interface OnAdClickListener {
        void onClick();
    }


    private RelativeLayout rootView;

    private LinearLayout noAdContainer;
    private TextView noAdCleanText;

    private LinearLayout adContainer;
    private LowPowerResultAdView adView;
    private TextView adCleanText;

    private OnAdClickListener adClickListener;

    /**
     * Fetched again on every attach; null selects the no-ad layout and makes onAdClick ignore
     * every event.
     */
    private AdModuleInfoBean adModuleInfo;

    /**
     * Count of stopped background apps; zero or less shows the best-state string instead of the
     * counted one.
     */
    private int killSize = 0;
    /**
     * True only when the last attach displayed an ad view that reports an ad type.
     */
    private boolean adShown = false;

    public LowPowerResultView(Context context) {
        super(context);
        init();
    }

    private void init() {
        initView();
        initExtras();
    }

    private void initExtras() {

    }

    private void initView() {
        removeAllViews();

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Inflated without a parent, so the layout params passed to addView below are the ones
        // applied.
        rootView = (RelativeLayout) inflate(getContext(), R.layout.low_power_clean_result_view, null);
        noAdContainer = rootView.findViewById(R.id.Ll_none_ad_root);
        adContainer = rootView.findViewById(R.id.Ll_ad_root);
        adView = rootView.findViewById(R.id.low_power_ad_view);
        noAdCleanText = rootView.findViewById(R.id.tv_none_ad_clean_text);
        adCleanText = rootView.findViewById(R.id.tv_ad_clean_text);

        addView(rootView, layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so each attach registers exactly
        // once.
        EventBus.getDefault().register(this);
        // Evaluated on every attach, so the layout and adShown reflect ad availability at the
        // moment the view is shown.
        setRootViewBaseAd(AdManager2.getInstance().isAdAvailable(getAdId()));
    }

    private void setRootViewBaseAd(Boolean isAd) {
        // The assignment runs before the isAd test, so adModuleInfo is refreshed even when no ad
        // is available; a missing module or an unavailable ad both lead here.
        if ((adModuleInfo = AdManager2.getInstance().getAdModuleInfo(getAdId())) == null || !isAd) {
            adContainer.setVisibility(GONE);
            noAdContainer.setVisibility(VISIBLE);
            adShown = false;
            // Value 2 marks the no-ad case, and value 1 below marks an ad the view reports as
            // shown.
            StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("f000_lowpower_ads", 2));
        } else {
            noAdContainer.setVisibility(GONE);
            adContainer.setVisibility(VISIBLE);
            AdManager.getInstance().enableAvoidSameTime();
            adView.showAd(adModuleInfo, 4115);
            // adShown depends on what showAd produced: an available module that yields no ad type
            // counts as not shown and logs nothing.
            if (adView.hasAdType()) {
                adShown = true;
                StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("f000_lowpower_ads", 1));
            }else{
                adShown = false;
            }
            AdManager2.getInstance().removeCached(4115);
        }
        // Both branches end here because the visible text view has just changed.
        updateTitle();
    }

    private void updateTitle() {
        CharSequence noAdText, adText;
        // For killSize 3, the string resource is formatted with 3 and passed through Html.fromHtml
        // so its markup renders; the same CharSequence goes to both views.
        if (killSize > 0) {
            noAdText = adText = Html.fromHtml(String.format(getResources().getString(R.string.stop_certain_bg_apps), killSize));
        } else {
            noAdText = adText = getResources().getString(R.string.has_reached_best_state);
        }

        noAdCleanText.setText(noAdText);
        adCleanText.setText(adText);
    }

    public void setKillSize(int killSize) {
        this.killSize = killSize;
        updateTitle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onAdClick(Counters counters) {
        if (adModuleInfo != null) {
            if (counters.getCount() == getAdId()) {
                StatisticsReporter.reportAdClick(adModuleInfo);
                if (adClickListener != null) {
                    adClickListener.onClick();
                }
            }
        }
    }

    /**
     * The same value is written out directly in the showAd and removeCached calls above.
     */
    private int getAdId() {
        return 4115;
    }

    public boolean isAdShown() {
        return adShown;
    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        adClickListener = listener;
    }
}
