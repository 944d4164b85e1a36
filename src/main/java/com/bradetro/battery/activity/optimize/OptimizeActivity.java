/*
 * Screen for scanning and cleaning junk in a view/presenter split. onCreate builds the views,
 * creates an OptimizePresenter, calls prepareScan and then startScan. The presenter calls back
 * through the OptimizeView methods to fill the RecyclerView, refresh progress, show the current
 * file, deliver the scan result and schedule the result page. The scanning flag keeps the
 * collapsing title fixed while a scan runs, and resultShown lets the result page show only once
 * and picks the event that back reports. A banner ad requested at setup goes to the
 * OptimizeResultView; an ad that loads after the result animation has finished is shown at once.
 */
package com.bradetro.battery.activity.optimize;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradetro.battery.activity.BaseActivity;
import com.bradetro.battery.activity.main.MainActivity;
import com.bradetro.battery.activity.wallpaper.WallpaperHelper;
import com.bradetro.battery.engine.ad.newAd.AdRequestContract;
import com.bradetro.battery.engine.statistics.EventReporter;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.bradetro.battery.entity.model.optimize.JunkInfo;
import com.bradetro.battery.util.DensityUtil;
import com.bradetro.battery.util.LogUtil;
import com.bradetro.battery.util.ThreadUtil;
import com.bradetro.battery.widget.OptimizeResultView;
import com.bradetro.battery.widget.holder.AccelerateItemAnimator;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.tool.powercleanx.R;

import java.util.List;

public class OptimizeActivity extends BaseActivity implements OptimizeContract.OptimizeView {

    private OptimizeContract.OptimizePresenter presenter;
    private JunkItemCallbacks junkAdapter;
    private LinearLayoutManager layoutManager;

    private RecyclerView treeList;
    private FrameLayout mainLayout;
    private AppBarLayout appBarLayout;
    private TextView titleView;
    private TextView timeLeftView;
    private TextView chargeHourView;
    private TextView chargeMinuteView;
    private TextView currentFilesView;
    private RelativeLayout timeAreaLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private FrameLayout optimizeBtnArea;
    private TextView optimizeButton;
    private Button stopScanButton;
    private OptimizeResultView resultView;

    /**
     * Holds a value like 02H05M, written by updateTimeLeft and shown in the title once the app bar
     * is more than half collapsed. It stays empty until updateTimeLeft gets a positive value.
     */
    private String timeLeftText = "";

    /**
     * Set in onScanStart; showCountdown measures its delay from this moment.
     */
    private long scanStartTime;

    /**
     * When true, leaving opens MainActivity before finishing, and the result event reports "2"
     * instead of "1".
     */
    private boolean enterFromNotify;

    private AdRequestContract adContract;

    /**
     * True from onCreate until showScanResult; while it is true, updateTitleAlpha returns early.
     */
    private boolean scanning;

    /**
     * Set when the result page first appears. It blocks a second showing and makes back report the
     * result-back event.
     */
    private boolean resultShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize);
        enterFromNotify = getIntent().getBooleanExtra("key_enter_from_notify", false);
        StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("f000_save_scan"));
        setUpViews();
        // Set before startScan so that offset changes during the scan leave the title untouched.
        scanning = true;
        presenter.startScan();
    }

    /**
     * The views are looked up before the presenter is created and started, so any view callback
     * made from prepareScan finds the fields assigned. The ad listener also reads resultView, which
     * must already be set.
     */
    private void setUpViews() {
        findViews();

        presenter = new OptimizePresenter(this);
        presenter.prepareScan();

        adContract = AdRequestContract.create(this, 8652);
        adContract.setListener(new AdRequestContract.Listener() {
            @Override
            public void onAdLoaded() {
                // The banner is shown on load only if the result animation has finished and the
                // result view has no junk ad ready. Otherwise it waits for a later showAd call.
                if (resultView.isAnimationFinished() && !resultView.isJunkAdReady()) {
                    showAd();
                }
            }

            @Override
            public void onAdClosed() {
                adContract.cancelAd();
            }

            @Override
            public void onAdClicked() {

            }
        });
        // The result view receives the contract before the request, so it is already attached when
        // the ad arrives.
        resultView.setBannerAdContract(adContract);
        adContract.requestAd();
    }

    private void findViews() {
        initToolbar();

        mainLayout = (FrameLayout) findViewById(R.id.fl_main_layout);
        resultView = (OptimizeResultView) findViewById(R.id.ll_optimize_ad_area);
        timeLeftView = (TextView) findViewById(R.id.tv_time_left);
        chargeHourView = (TextView) findViewById(R.id.tv_charge_hour);
        chargeMinuteView = (TextView) findViewById(R.id.tv_charge_minute);
        currentFilesView = (TextView) findViewById(R.id.tv_current_files);
        timeAreaLayout = (RelativeLayout) findViewById(R.id.rl_time_area);

        appBarLayout = (AppBarLayout) findViewById(R.id.abl_optimize);
        appBarLayout.addOnOffsetChangedListener(appBarOffsetListener);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.ctl_optimize);

        optimizeBtnArea = (FrameLayout) findViewById(R.id.fl_optimize_btn_area);

        stopScanButton = (Button) findViewById(R.id.btn_stop_scan);
        stopScanButton.setOnClickListener(stopClickListener);

        optimizeButton = (TextView) findViewById(R.id.iv_optimize_btn);
        optimizeButton.setOnClickListener(optimizeClickListener);

        treeList = (RecyclerView) findViewById(R.id.rv_tree_list);
        layoutManager = new LinearLayoutManager(this);
        treeList.setLayoutManager(layoutManager);
        final AccelerateItemAnimator itemAnimator = new AccelerateItemAnimator(new AccelerateInterpolator());
        treeList.setItemAnimator(itemAnimator);
        // The item-click listener is registered as the select listener and the check-change
        // listener as the expand listener. They lead to presenter.onItemClicked and
        // toggleItemChecked.
        junkAdapter = new JunkItemCallbacks<>(this);
        junkAdapter.setSelectListener(junkInfoClickListener);
        junkAdapter.setExpandListener(junkCheckListener);
        treeList.setAdapter(junkAdapter);

        adjustLayout();
    }

    private void initToolbar() {
        final LinearLayout toolBar = (LinearLayout) findViewById(R.id.ll_toolbar);
        toolBar.setBackgroundColor(Color.TRANSPARENT);
        final ImageView back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(backClickListener);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.optimize);
    }

    private void adjustLayout() {
        // A minimum height of 0 lets the collapsing toolbar scroll fully out of view.
        collapsingToolbar.setMinimumHeight(0);

        // The list is sized to screen height minus 144 dp and pushed down by screen height minus
        // 542 dp. On a 640 dp screen that is 496 dp tall and 98 dp down; playEntranceAnimation
        // later brings it back to 0.
        treeList.getLayoutParams().height = DensityUtil.screenHeight - DensityUtil.dpToPx(144);
        treeList.setTranslationY(DensityUtil.screenHeight - DensityUtil.dpToPx(542));
        treeList.requestLayout();

        // The time views start 15% enlarged, and playEntranceAnimation scales them back to 1.
        timeLeftView.setScaleX(1.15f);
        timeLeftView.setScaleY(1.15f);
        timeAreaLayout.setScaleX(1.15f);
        timeAreaLayout.setScaleY(1.15f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The offset listener follows the resume/pause cycle, so the title does not change while
        // the screen is paused.
        registerOffsetListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterOffsetListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.releasePresenter();
    }

    @Override
    public void onBackPressed() {
        if (resultShown) {
            EventReporter.reportEvent("c000_save_result_back");
        }
        // The scan is cancelled before either way of leaving.
        presenter.cancelScan();
        if (enterFromNotify) {
            // When opened from a notification, back starts MainActivity and then finishes this
            // screen.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Every finish, including the ones from onBackPressed, calls
        // WallpaperHelper.markBackFromResultPage after the base finish.
        super.finish();
        WallpaperHelper.markBackFromResultPage();
    }

    @Override
    public void showJunkList(List<JunkInfo> junkInfoList) {
        junkAdapter.setItems(junkInfoList);
    }

    @Override
    public void showScanResult(List<JunkInfo> junkInfoList) {
        scanning = false;
        junkAdapter.setItems(junkInfoList);
        currentFilesView.setVisibility(View.INVISIBLE);
        stopScanButton.setVisibility(View.GONE);
        optimizeButton.setVisibility(View.VISIBLE);
        collapsingToolbar.setMinimumHeight(0);
        updateButtonState(presenter.getCheckedTotal());
        playEntranceAnimation();
    }

    @Override
    public void showProgress(int progress) {
        // The progress value is not used; each call just redraws the whole list.
        junkAdapter.refresh();
    }

    @Override
    public void showCurrentFile(String path) {
        currentFilesView.setText(path);
    }

    @Override
    public void onScanStart() {
        // Timestamp for showCountdown. Scrolling to offset 0 brings the first item to the top as
        // the scan begins.
        scanStartTime = System.currentTimeMillis();
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    @Override
    public void showCountdown(final int userTime, int totalDelay) {
        // If the activity is already destroyed when this is called, nothing is scheduled.
        if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        // The wait is counted from scan start, not from this call. With totalDelay 3000 and 1200
        // ms elapsed it waits 1800 ms; if more than totalDelay has passed, it runs at once.
        long delay = totalDelay - (System.currentTimeMillis() - scanStartTime);
        ThreadUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // Returns if the page is already shown or a needed field is null, so only the
                // first run that gets through shows the result.
                if (resultShown || resultView == null || mainLayout == null || appBarLayout == null
                    || presenter == null) {
                    return;
                }
                resultShown = true;
                resultView.setExtendTime(userTime);
                // The app bar and the main layout both blend from boostLightRed to boostLightBlue
                // over 1000 ms.
                animateBackgroundColor(appBarLayout, R.color.boostLightRed, R.color.boostLightBlue, 1000);
                animateBackgroundColor(mainLayout, R.color.boostLightRed, R.color.boostLightBlue, 1000);
                resultView.setVisibility(View.VISIBLE);
                resultView.playEnterAnimation();
                // The event value is "2" when the screen was opened from a notification and "1"
                // otherwise.
                EventReporter.reportEvent("f000_save_result",
                        enterFromNotify ? "2" : "1");
            }
        }, delay > 0 ? delay : 0);
    }

    @Override
    public void updateItem(int position) {
        junkAdapter.refreshItem(position);
    }

    @Override
    public void clearJunkList() {
        junkAdapter.refresh();
    }

    @Override
    public void accept(Object object) {
        // empty
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    private View.OnClickListener stopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            presenter.cancelScan();
        }
    };

    private View.OnClickListener optimizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("c000_save_scan_optimize"));
            // Made unclickable before startClean, so repeated taps do not call it again from this
            // button.
            optimizeButton.setClickable(false);
            presenter.startClean();
        }
    };

    private AppBarLayout.OnOffsetChangedListener appBarOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // ratio is 0 when the bar is fully expanded and 1 when it is fully collapsed; for
            // example, offset -150 with a scroll range of 300 gives 0.5.
            float ratio = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
            updateTitleAlpha(ratio);
        }
    };

    private JunkItemCallbacks.OnJunkClickListener junkInfoClickListener = new JunkItemCallbacks.OnJunkClickListener() {
        @Override
        public void onInfoClick(final JunkInfo junkInfo) {
            LogUtil.log("Optimize", "onInfoClick: " + junkInfo.getName());
            presenter.onItemClicked(junkInfo);
        }
    };

    private JunkItemCallbacks.OnJunkCheckedListener junkCheckListener = new JunkItemCallbacks.OnJunkCheckedListener() {
        @Override
        public void onInfoCheckChanged(final JunkInfo junkInfo) {
            LogUtil.log("Optimize", "onInfoCheckChanged: " + junkInfo.getName());
            presenter.toggleItemChecked(junkInfo);
            // After each toggle, the button state is recomputed from the presenter's new total.
            updateButtonState(presenter.getCheckedTotal());
        }
    };

    private void updateButtonState(long checkedTotal) {
        // The button is enabled with one fill color only when the total is above 0. Zero or
        // negative totals set the other color and disable it.
        if (checkedTotal > 0) {
            optimizeButton.setBackgroundColor(0xFF2196F3);
            optimizeButton.setEnabled(true);
        } else {
            optimizeButton.setBackgroundColor(0xFFC2C7D0);
            optimizeButton.setEnabled(false);
        }
    }

    private void registerOffsetListener() {
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(appBarOffsetListener);
        }
    }

    private void unregisterOffsetListener() {
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(appBarOffsetListener);
        }
    }

    /**
     * Cross-fades the title around half collapse. Below 0.5 it shows the optimize label at alpha 1
     * - 2r; above 0.5 it shows the time-left text at alpha 2(r - 0.5). At r = 0.75 the title shows
     * time left at 0.5 and the time views are at 0.25.
     */
    private void updateTitleAlpha(float ratio) {
        if (titleView == null || timeLeftView == null || timeAreaLayout == null
                || scanning) {
            return;
        }

        if (ratio > 0.5) {
            titleView.setText(getString(R.string.time_left) + " " + timeLeftText);
            titleView.setAlpha((ratio - 0.5f) * 2);
        } else {
            titleView.setText(R.string.optimize);
            titleView.setAlpha(1 - 2 * ratio);
        }
        timeLeftView.setAlpha(1 - ratio);
        timeAreaLayout.setAlpha(1 - ratio);
    }

    private void animateBackgroundColor(final View view, int fromColor, int toColor, int duration) {
        // Color resources are resolved first. ArgbEvaluator then blends between them, and each
        // frame sets a new ColorDrawable as the view's background.
        Integer startColor = getResources().getColor(fromColor);
        Integer endColor = getResources().getColor(toColor);
        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        colorAnim.setDuration(duration);
        colorAnim.start();
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                view.setBackgroundDrawable(new ColorDrawable((Integer) animator.getAnimatedValue()));
            }
        });
    }

    private void playEntranceAnimation() {
        // The list moves from its offset (screen height minus 542 dp) to 500 dp and then to 0. The
        // button area moves to 500 dp minus that offset and back to 0, so at the midpoint both
        // have shifted by the same distance from where they started.
        final ObjectAnimator treeListAnimator = ObjectAnimator.ofFloat(treeList, "translationY",
                DensityUtil.screenHeight - DensityUtil.dpToPx(542),
                DensityUtil.dpToPx(500),
                0);
        final ObjectAnimator optimizeButtonAnimator = ObjectAnimator.ofFloat(optimizeBtnArea, "translationY",
                0,
                DensityUtil.dpToPx(500) - (DensityUtil.screenHeight - DensityUtil.dpToPx(542)),
                0);
        final String fieldX = "scaleX";
        final String fieldY = "scaleY";
        // One pair of holders is shared by both scale animators to undo the 1.15 scale set in
        // adjustLayout.
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat(fieldX, 1.15f, 1f);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat(fieldY, 1.15f, 1f);
        final ObjectAnimator textViewAnimator = ObjectAnimator.ofPropertyValuesHolder(timeLeftView, p1, p2);
        final ObjectAnimator layoutAnimator = ObjectAnimator.ofPropertyValuesHolder(timeAreaLayout, p1, p2);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(treeListAnimator, textViewAnimator, layoutAnimator, optimizeButtonAnimator);
        // The set's 500 ms duration overrides the duration of all four animators.
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    @Override
    public void updateTimeLeft(int minute) {
        // Splits minutes into zero-padded hours and minutes: 125 gives "02" and "05", and
        // timeLeftText becomes 02H05M. A value of 0 or less leaves the views and the text
        // unchanged, and hours above 99 keep all their digits.
        if (chargeHourView == null || chargeMinuteView == null || minute <= 0) {
            return;
        }
        int hour = minute / 60;
        minute = minute % 60;

        if (hour < 10) {
            chargeHourView.setText("0" + Integer.toString(hour));
        } else {
            chargeHourView.setText(Integer.toString(hour));
        }

        if (minute < 10) {
            chargeMinuteView.setText("0" + Integer.toString(minute));
        } else {
            chargeMinuteView.setText(Integer.toString(minute));
        }
        timeLeftText = chargeHourView.getText() + "H" + chargeMinuteView.getText() + "M";
    }

    @Override
    public void updateExtraMinutes(int extra) {
        // Only a positive count changes the label; for example, 12 appends "(+12mins)" to the
        // optimize string. Zero keeps the previous text.
        if (extra > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.optimize));
            sb.append("(+");
            sb.append(extra);
            sb.append("mins)");
            optimizeButton.setText(sb.toString());
        }
    }

    @Override
    public void showAdInfo(AdModuleInfoBean adInfo) {
        resultView.setAd(adInfo);
    }

    @Override
    public void showAd() {
        // The banner is shown only when the contract reports that it has an ad.
        if (adContract.hasAd()) {
            resultView.showBannerAd();
        }
    }
}
