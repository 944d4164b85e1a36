/*
 * Shows a horizontally scrolling row of two cards, an ad card for position 4120 and a page card,
 * and closes itself once both are dismissed or the ad is clicked. onCreate loads the ad info, then
 * showAdStep(3, false) lays out both cards. Each card's close listener decrements remainingCount
 * and either finishes or rebuilds the row with the other card alone and centred. While open, the
 * activity listens on EventBus so a click event for 4120 reports the click and finishes, and it
 * holds the AdManager avoid-same-time setting until onDestroy.
 */
package com.bradetro.battery.activity.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradetro.battery.engine.ad.AdManager;
import com.bradetro.battery.engine.ad.AdManager2;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.event.Counters;
import com.bradetro.battery.entity.event.Range;
import com.bradetro.battery.util.DensityUtil;
import com.bradetro.battery.widget.PageOperateView;
import com.bradetro.battery.widget.ad.DailyRecommandAdView;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.tool.powercleanx.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DailyRecommendAdActivity extends Activity {

    /**
     * Module info for position 4120, read once in loadAd and reused by the ad card and by the
     * click report.
     */
    private AdModuleInfoBean adInfo;
    // Number of cards still open; the page closes once it reaches zero
    private int remainingCount = 2;

    private HorizontalScrollView horizontalScrollView;
    private LinearLayout container;
    private ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enabled for the activity's lifetime; onDestroy makes the matching disable call.
        AdManager.getInstance().enableAvoidSameTime();
        // Paired with unregister in onDestroy so the bus stops delivering Counters and Range
        // events once the activity is destroyed.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_daily_recommand_ad);
        initViews();
        // loadAd must run before showAdStep, because addAdView hands adInfo to the new card.
        loadAd();
        showAdStep(3, false);
    }

    private void initViews() {
        this.horizontalScrollView = (HorizontalScrollView) findViewById(R.id
                .horizontal_scroll_view);
        this.container = (LinearLayout) findViewById(R.id
                .ll_horizontal_scroll_view_container);
        this.closeButton = (ImageView) findViewById(R.id.btn_all_close);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DailyRecommendAdActivity.this.finish();
            }
        });
    }

    private void loadAd() {
        // Step 3 shows two cards, so the count starts at 2 to match them.
        this.remainingCount = 2;
        this.adInfo = AdManager2.getInstance().getAdModuleInfo(4120);
        // The cached entry for 4120 is dropped once its info is held in adInfo.
        AdManager2.getInstance().removeCached(4120);
    }

    /**
     * Step 1 shows only the ad card and step 2 only the page card, each centred; any other step
     * shows both side by side. The row is cleared first so a rebuild never stacks a second copy of
     * a card.
     */
    private void showAdStep(int step, boolean paddingRight) {
        this.container.removeAllViews();
        if (step == 1) {
            addAdView(true, paddingRight);
            return;
        } else if (step == 2) {
            addPageView(true);
            return;
        }
        addAdView(false, paddingRight);
        addPageView(false);
    }

    private void addAdView(boolean paddingLeft, boolean paddingRight) {
        // Fixed width of 320 dp, height -2 (WRAP_CONTENT), and gravity 16, which is
        // CENTER_VERTICAL.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(320.0f), -2);
        params.gravity = 16;
        if (paddingLeft) {
            // Equal side margins centre the lone card: a 1080 px screen with a 960 px card gives
            // 60 px on each side.
            int cs = (DensityUtil.screenWidth - DensityUtil.dpToPx(320.0f)) / 2;
            params.rightMargin = cs;
            params.leftMargin = cs;
        } else {
            // Next to the page card, the ad card gets only a 12 dp left gap, and the page card's
            // own left margin supplies the gap between them.
            params.leftMargin = DensityUtil.dpToPx(12.0f);
            if (paddingRight) {
                params.rightMargin = DensityUtil.dpToPx(12.0f);
            }
        }
        DailyRecommandAdView adView = new DailyRecommandAdView(this);
        adView.showAd(this.adInfo, 4120);
        adView.setOnAdCloseListener(new DailyRecommandAdView.OnAdCloseListener() {
            @Override
            public void onClose() {
                DailyRecommendAdActivity dailyRecommendAdActivity = DailyRecommendAdActivity.this;
                // Closing the ad first takes the count from 2 to 1 and leaves the page card alone
                // at step 2. The clamp keeps the count from going below zero if a close fires
                // again.
                dailyRecommendAdActivity.remainingCount = dailyRecommendAdActivity.remainingCount - 1;
                if (DailyRecommendAdActivity.this.remainingCount <= 0) {
                    DailyRecommendAdActivity.this.remainingCount = 0;
                }
                if (DailyRecommendAdActivity.this.remainingCount == 0) {
                    DailyRecommendAdActivity.this.finish();
                } else {
                    DailyRecommendAdActivity.this.showAdStep(2, true);
                }
            }
        });
        this.container.addView(adView, params);
    }

    private void addPageView(boolean paddingLeft) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(320.0f), -2);
        params.gravity = 16;
        if (paddingLeft) {
            int cs = (DensityUtil.screenWidth - DensityUtil.dpToPx(320.0f)) / 2;
            params.rightMargin = cs;
            params.leftMargin = cs;
        } else {
            params.leftMargin = DensityUtil.dpToPx(12.0f);
            params.rightMargin = DensityUtil.dpToPx(12.0f);
        }
        PageOperateView pageOperateView = new PageOperateView(this);
        pageOperateView.setOnPageOperateListener(new PageOperateView.OnPageOperateListener() {
            @Override
            public void onPageClose() {
                DailyRecommendAdActivity activity = DailyRecommendAdActivity.this;
                activity.remainingCount = activity.remainingCount - 1;
                if (DailyRecommendAdActivity.this.remainingCount <= 0) {
                    DailyRecommendAdActivity.this.remainingCount = 0;
                }
                if (DailyRecommendAdActivity.this.remainingCount == 0) {
                    DailyRecommendAdActivity.this.finish();
                } else {
                    DailyRecommendAdActivity.this.showAdStep(1, true);
                }
            }
        });
        this.container.addView(pageOperateView, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().disableAvoidSameTime();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onAdClick(Counters counters) {
        // Only clicks for the same position id as the shown ad count; any other Counters event is
        // ignored.
        if (counters.getCount() == 4120) {
            StatisticsReporter.reportAdClick(this.adInfo);
            finish();
        }
    }

    @Subscribe
    public void onAdClose(Range range) {
        range.getStart();
    }
}
