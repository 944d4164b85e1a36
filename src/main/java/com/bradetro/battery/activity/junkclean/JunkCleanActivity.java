/*
 * Runs the junk-clean screen: it gets storage permission, has JunkCleanPresenter scan, shows live
 * progress and the found list, lets the user select items and clean, then animates to a result
 * view with an ad. The presenter reports back through the View2 methods. onScanStarted records the
 * time that showCleanResult uses to delay the result, and showCleanedList ends the scanning state
 * that gates the collapsing-title fade. autoCleanMode from the intent (0, 1 or 2) picks the ad
 * position and event labels, blocks back before the result in mode 1, and in mode 1 auto-clicks
 * clean after the entrance animation.
 */
package com.bradetro.battery.activity.junkclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetro.battery.activity.BaseActivity;
import com.bradetro.battery.activity.main.MainActivity;
import com.bradetro.battery.activity.wallpaper.WallpaperHelper;
import com.bradetro.battery.engine.ad.newAd.AdRequestContract;
import com.bradetro.battery.engine.config.AbTestManager;
import com.bradetro.battery.engine.init.SdkInitializer;
import com.bradetro.battery.engine.statistics.EventReporter;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.bradetro.battery.entity.model.optimize.JunkInfo;
import com.bradetro.battery.permissions.AfterPermissionGranted;
import com.bradetro.battery.permissions.PermissionHelper;
import com.bradetro.battery.util.AppUtils;
import com.bradetro.battery.util.DensityUtil;
import com.bradetro.battery.util.FileHelper;
import com.bradetro.battery.util.JunkCleanResultView;
import com.bradetro.battery.util.LogUtil;
import com.bradetro.battery.util.ThreadUtil;
import com.bradetro.battery.widget.holder.AccelerateItemAnimator;
import com.cs.bd.utils.ToastUtils;
import com.tool.powercleanx.R;

import java.util.List;

public class JunkCleanActivity extends BaseActivity implements JunkCleanContract.View2, PermissionHelper
        .PermissionGrantCallback, PermissionHelper.PermissionDeniedCallback {

    /**
     * The autoClean value is read back in onCreate under the same key, defaulting to 0 when
     * absent.
     */
    public static void start(Context context, int autoClean) {
        Intent intent = new Intent(context, JunkCleanActivity.class);
        intent.putExtra("intent_key_auto_clean", autoClean);
        context.startActivity(intent);
    }

    private JunkCleanContract.Presenter presenter;

    private FrameLayout mainLayout;
    private JunkCleanResultView resultView;

    private TextView titleView; // name in toolbar

    private TextView timeLeftView;
    private ViewGroup junkSizeArea;
    private TextView junkSizeView;
    private TextView junkSizeUnitView;
    private TextView currentFilesView;

    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbar;

    private FrameLayout optimizeArea;
    private Button stopScanButton;
    private TextView optimizeButton;

    private RecyclerView treeList;
    private JunkListAdapter junkAdapter;
    private LinearLayoutManager layoutManager;

    private String totalSizeText; // total junk size

    /**
     * True from onCreate until showCleanedList; while true, updateTitleAlpha leaves the title and
     * header untouched.
     */
    private boolean scanning; // current status

    private int autoCleanMode;

    /**
     * Set once the delayed result runnable runs; it blocks a second result display and makes back
     * report the result-back event.
     */
    private boolean resultShown;

    /**
     * Stays 0 until onScanStarted; if the result arrives before that, the elapsed time is huge, so
     * the result delay clamps to 0.
     */
    private long scanStartTime;

    /**
     * startScan can be reached from the SDK 22 branch, from requestWriteStoragePermission when
     * write access is already held, or from the grant callback for code 18; whichever path runs
     * first clears this flag, so the scan starts once.
     */
    private boolean startPending = true;

    /**
     * A value of 1 makes back open MainActivity before finishing.
     */
    private int enterSource;

    private AdRequestContract adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_clean);

        autoCleanMode = getIntent().getIntExtra("intent_key_auto_clean", 0);

        enterSource = getIntent().getIntExtra("enter_activity_from_what", 0);

        StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("f000_save_scan"));

        // set views, presenter and junk ad
        initAds();
        // start scan
        scanning = true;
        // Only targets 22 and 26 are handled: 22 scans immediately, 26 goes through the
        // read-then-write permission chain, and for any other value no scan is started here.
        if (AppUtils.getTargetSdkVersion() == 22) {
            if (startPending) {
                startPending = false;
                presenter.startScan();
            }
        } else if (AppUtils.getTargetSdkVersion() == 26) {
            requestStoragePermission();
        }
    }

    private void initAds() {
        // Views come first because the ad listener and setBannerAdContract use resultView, and the
        // presenter is created only after them.
        initViews();
        presenter = new JunkCleanPresenter(this);
        // bindView receives true only in mode 1, with this activity as the lifecycle owner.
        presenter.bindView(autoCleanMode == 1, this);
        /**
         * request ad
         */
        if (autoCleanMode == 1) {
            // Mode 1 gets its own ad position id; modes 0 and 2 share the other one.
            adRequest = AdRequestContract.create(this, 8640);
        } else {
            adRequest = AdRequestContract.create(this, 8648);
        }
        adRequest.setListener(new AdRequestContract.Listener() {
            @Override
            public void onAdLoaded() {
                // if result page displayed, show result ad
                if (resultView.isResultDisplayed() && !resultView.isAdDisplayed()) {
                    checkResultAd();
                }
            }

            @Override
            public void onAdClicked() {
                // do nothing
            }

            @Override
            public void onAdClosed() {
                // The request is cancelled as soon as the ad is closed.
                adRequest.cancelAd();
            }
        });
        resultView.setBannerAdContract(adRequest);
        adRequest.requestAdIfCached();
    }

    private void initViews() {
        initToolbar();

        mainLayout = (FrameLayout) findViewById(R.id.fl_main_layout);

        resultView = (JunkCleanResultView) findViewById(R.id.ll_junk_clean_ad_area);

        timeLeftView = (TextView) findViewById(R.id.tv_time_left);
        junkSizeArea = (ViewGroup) findViewById(R.id.ll_junk_size_area);
        junkSizeView = (TextView) findViewById(R.id.tv_junk_size);
        junkSizeUnitView = (TextView) findViewById(R.id.tv_junk_size_unit);
        currentFilesView = (TextView) findViewById(R.id.tv_current_files);

        appBar = (AppBarLayout) findViewById(R.id.abl_optimize);
        appBar.addOnOffsetChangedListener(offsetListener);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.ctl_optimize);

        optimizeArea = (FrameLayout) findViewById(R.id.fl_optimize_btn_area);
        stopScanButton = (Button) findViewById(R.id.btn_stop_scan);
        stopScanButton.setOnClickListener(stopScanListener);
        optimizeButton = (TextView) findViewById(R.id.iv_optimize_btn);
        optimizeButton.setOnClickListener(optimizeClickListener);

        treeList = (RecyclerView) findViewById(R.id.rv_tree_list);
        layoutManager = new LinearLayoutManager(this);
        treeList.setLayoutManager(layoutManager);
        AccelerateItemAnimator animator = new AccelerateItemAnimator(new AccelerateInterpolator());
        treeList.setItemAnimator(animator);
        junkAdapter = new JunkListAdapter(this);
        junkAdapter.setJunkClickListener(infoClickListener);
        junkAdapter.setJunkSelectListener(infoCheckListener);
        treeList.setAdapter(junkAdapter);

        // Runs last because it uses collapsingToolbar, treeList, timeLeftView and junkSizeArea,
        // all assigned above.
        adjustLayout();
    }

    private void initToolbar() {
        LinearLayout toolbarLayout = (LinearLayout) findViewById(R.id.ll_toolbar);
        toolbarLayout.setBackgroundColor(Color.TRANSPARENT);

        ImageView backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(backClickListener);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.junk_clean);
    }

    private void adjustLayout() {
        // make sure title bar location correct
        collapsingToolbar.setMinimumHeight(0);

        // set tree list
        treeList.getLayoutParams().height = DensityUtil.screenHeight - DensityUtil.dp2px(144.0F);
        // The list is pushed down by screen height minus 542dp; with screenHeight 1920 and
        // dp2px(542) returning 1626, the offset is 294 px. playEntranceAnimation starts from this
        // same expression, so the two must stay equal or the list jumps.
        treeList.setTranslationY(DensityUtil.screenHeight - DensityUtil.dp2px(542.0F));
        treeList.requestLayout();

        // set text area scale
        timeLeftView.setScaleX(1.15F);
        // The 1.15 scale is undone to 1 by playEntranceAnimation, which assumes this starting
        // value.
        timeLeftView.setScaleY(1.15F);
        junkSizeArea.setScaleX(1.15F);
        junkSizeArea.setScaleY(1.15F);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerOffsetListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, so the offset listener is detached while the activity is paused.
        unregisterOffsetListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter that was bound to this activity in initAds.
        presenter.release();
    }

    @Override
    public void onBackPressed() {
        // report optimize result back key click event
        if (resultShown) {
            // Reported before the mode 1 check, so a blocked back press on a shown result is still
            // counted.
            EventReporter.reportEvent("c000_junk_result_back");
        }
        // In mode 1, back does nothing until the result view is on screen.
        if (autoCleanMode == 1 && !resultView.isResultDisplayed()) {
            // optimize result not loaded and forbid backKey
            return;
        }
        // Any running scan is stopped before leaving.
        presenter.stopScan();
        if (enterSource == 1) {
            Intent intent = new Intent(JunkCleanActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Every finish path, including a permission denial, returns RESULT_OK and then marks the
        // wallpaper helper.
        setResult(RESULT_OK);
        super.finish();
        WallpaperHelper.markBackFromResultPage();
    }

    @Override
    public void showJunkList(List<JunkInfo> infos) {
        junkAdapter.setJunkList(infos);
    }

    @Override
    public void showCleanedList(List<JunkInfo> infos) {
        // update list
        scanning = false;
        // This marks the end of the scan: the stop button gives way to the clean button, and
        // clearing scanning lets the title fade work. updateJunkSize sets totalSizeText before any
        // collapsed title can use it.
        junkAdapter.setJunkList(infos);
        // change view state
        currentFilesView.setVisibility(View.INVISIBLE); // make other view state not changed
        stopScanButton.setVisibility(View.GONE);
        optimizeButton.setVisibility(View.VISIBLE);
        // final confirm appbar state
        collapsingToolbar.setMinimumHeight(0);
        // initial junk clean button state
        updateCleanButton(presenter.getSelectedSize());
        // initial total junk size show
        updateJunkSize(presenter.getTotalSize());
        // play start animation
        playEntranceAnimation();
    }

    @Override
    public void refreshList(int pos) {
        // pos is ignored and the whole list is redrawn.
        junkAdapter.notifyDataSetChanged();
    }

    @Override
    public void showScanProgress(String app, long size) {
        currentFilesView.setText(app);
        // size is split into a number view and a unit view.
        FileHelper.formatSizeToViews(size, junkSizeView, junkSizeUnitView);
    }

    @Override
    public void onScanStarted() {
        // for scan animation delay
        scanStartTime = System.currentTimeMillis();
        // reset layout scroll
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    @Override
    public void showCleanResult(final long cleanedSize, int animDelay) {
        /**
         * track speed event
         */
        if (SdkInitializer.getInitDurationSeconds() > 0) {
            // Each timing event is sent only when its duration is positive.
            EventReporter.reportEvent("a000_hp_sus_success", "1", String.valueOf
                    (SdkInitializer.getInitDurationSeconds()));
        }

        if (AbTestManager.getInstance().getRequestDuration() > 0) {
            EventReporter.reportEvent("a000_hp_ab_success", "1",
                    String.valueOf(AbTestManager.getInstance().getRequestDuration()));
        }

        // delay result show
        long delay = animDelay - (System.currentTimeMillis() - scanStartTime);

        // The result waits out whatever is left of animDelay since onScanStarted: with animDelay
        // 3000 and a scan begun 1200 ms ago, it waits 1800 ms; if more than animDelay has passed,
        // the negative value is clamped to 0.
        ThreadUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // final check instance
                if (resultShown || resultView == null || mainLayout == null
                        || appBar == null || presenter == null) {
                    return;
                }
                // Set before the animations start, so a repeated showCleanResult returns at the
                // guard above.
                resultShown = true;
                resultView.setCleanResultSize(cleanedSize);
                // animate background color
                animateBackground(appBar, R.color.boostLightRed, R.color.boostLightBlue, 1000);
                animateBackground(mainLayout, R.color.boostLightRed, R.color.boostLightBlue, 1000);
                // show result view and start its animation
                resultView.setVisibility(View.VISIBLE);
                resultView.playResultAnimation();
                // report optimize result show
                if (autoCleanMode == 0) {
                    // The labels do not follow the mode numbers: mode 1 reports "3" and mode 2
                    // reports "2"; other modes report nothing.
                    EventReporter.reportEvent("f000_junk_result", "1");
                } else if (autoCleanMode == 1) {
                    EventReporter.reportEvent("f000_junk_result", "3");
                } else if (autoCleanMode == 2) {
                    EventReporter.reportEvent("f000_junk_result", "2");
                }
            }
        }, (delay > 0) ? delay : 0);
    }

    @Override
    public void refreshItem(int pos) {
        // pos is the index of a removed item; the remove animation uses the AccelerateItemAnimator
        // set in initViews.
        junkAdapter.notifyItemRemoved(pos);
    }

    @Override
    public void onDataChanged() {
        junkAdapter.notifyDataSetChanged();
    }

    private void updateCleanButton(long selectedSize) {
        // Any positive selection enables the button and shows its formatted size, such as "Clean
        // (12 MB)"; 0 or below disables it and switches to the other background color.
        if (selectedSize > 0) {
            optimizeButton.setText(getResources().getString(R.string.clean) + " (" + FileHelper.formatSize
                    (selectedSize) + ")");
            optimizeButton.setBackgroundColor(-14575885);
            optimizeButton.setEnabled(true);
        } else {
            optimizeButton.setText(R.string.clean);
            optimizeButton.setBackgroundColor(-4012080);
            optimizeButton.setEnabled(false);
        }
    }

    private void updateJunkSize(long totalSize) {
        // totalSizeText is kept for the collapsed title text in updateTitleAlpha.
        totalSizeText = FileHelper.formatSize(totalSize); // save total size for title
        FileHelper.formatSizeToViews(totalSize, junkSizeView, junkSizeUnitView);
    }

    private void registerOffsetListener() {
        if (appBar != null) {
            appBar.addOnOffsetChangedListener(offsetListener);
        }
    }

    private void unregisterOffsetListener() {
        if (appBar != null) {
            appBar.removeOnOffsetChangedListener(offsetListener);
        }
    }

    private void updateTitleAlpha(float offset) {
        if (titleView == null || timeLeftView == null || junkSizeArea == null) {
            return;
        }
        if (scanning) {
            return;
        }
        // offset runs from 0 (expanded) to 1 (collapsed). At 0.75 the size title shows with alpha
        // 0.5; at 0.25 the plain title shows with alpha 0.5; at 0.5 the title is fully
        // transparent, so the two cross-fade. The header fades linearly, for example to alpha 0.25
        // at 0.75.
        if (offset > 0.5) {
            titleView.setText(getString(R.string.trash_clean_junk_files) + " " + totalSizeText);
            titleView.setAlpha(((float) offset - 0.5f) * 2);
        } else {
            titleView.setText(R.string.junk_clean);
            titleView.setAlpha(1 - 2 * offset);
        }
        timeLeftView.setAlpha(1 - offset);
        junkSizeArea.setAlpha(1 - offset);
    }

    private void animateBackground(final View view, int startColor, int endColor, int duration) {
        Integer colorFrom = getResources().getColor(startColor);
        Integer colorTo = getResources().getColor(endColor);
        // ArgbEvaluator blends each color channel, and each update installs a new ColorDrawable on
        // the view.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(duration);
        colorAnimation.start();
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                view.setBackgroundDrawable(new ColorDrawable((Integer) animator.getAnimatedValue()));
            }
        });
    }

    private void playEntranceAnimation() {
        // tree view move to target pos
        ObjectAnimator treeAnim = ObjectAnimator.ofFloat(treeList, "translationY",

                DensityUtil.screenHeight - DensityUtil.dp2px(542.0F), DensityUtil.dp2px(500.0F), 0);
        // button area move to target pos
        ObjectAnimator btnAnim = ObjectAnimator.ofFloat(optimizeArea, "translationY",
                0, DensityUtil.dp2px(500.0F) - (DensityUtil.screenHeight - DensityUtil.dp2px(542.0F)), 0);
        // scale 1.15 -> 1 for title layout
        PropertyValuesHolder titleScaleXAnim = PropertyValuesHolder.ofFloat("scaleX", 1.15F, 1);
        PropertyValuesHolder titleScaleYAnim = PropertyValuesHolder.ofFloat("scaleY", 1.15F, 1);
        ObjectAnimator titleScaleAnim = ObjectAnimator.ofPropertyValuesHolder(timeLeftView, titleScaleXAnim,
                titleScaleYAnim);
        // scale 1.15 -> 1 for size layout
        PropertyValuesHolder sizeScaleXAnim = PropertyValuesHolder.ofFloat("scaleX", 1.15F, 1);
        PropertyValuesHolder sizeScaleYAnim = PropertyValuesHolder.ofFloat("scaleY", 1.15F, 1);
        ObjectAnimator sizeScaleAnim = ObjectAnimator.ofPropertyValuesHolder(junkSizeArea, sizeScaleXAnim,
                sizeScaleYAnim);
        // play animation
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(treeAnim, titleScaleAnim, sizeScaleAnim, btnAnim);
        animatorSet.setDuration(500L);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // In mode 1, clean is clicked automatically 1.5 s after the 500 ms entrance ends.
                if (autoCleanMode == 1) {
                    ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            optimizeButton.performClick();
                        }
                    }, 1500L);
                }
            }
        });
    }

    private AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
            // translation changed to alpha
            float visibleHeight = Math.abs(offset);
            //调用了AppBarLayout.getTotalScrollRange()方法,从而计算出最大滑动范围
            float totalHeight = appBarLayout.getTotalScrollRange();
            // percent is how far the app bar is collapsed: 0 when fully expanded and 1 when fully
            // collapsed.
            float percent = visibleHeight / totalHeight;
            updateTitleAlpha(percent);
        }
    };

    private JunkListAdapter.OnJunkClickListener infoClickListener = new JunkListAdapter.OnJunkClickListener() {
        @Override
        public void onJunkClick(JunkInfo info) {
            LogUtil.log("Optimize", "onInfoClick: " + info.getName());
            presenter.openJunkDetail(info);
        }
    };

    private JunkListAdapter.OnJunkSelectListener infoCheckListener = new JunkListAdapter.OnJunkSelectListener() {
        @Override
        public void onJunkSelect(JunkInfo info) {
            LogUtil.log("Optimize", "onInfoCheckChanged: " + info.getName());
            // The toggle must happen before getSelectedSize so that the button shows the new
            // total.
            presenter.toggleJunkCheck(info);
            updateCleanButton(presenter.getSelectedSize());
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    private View.OnClickListener stopScanListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.stopScan();
        }
    };

    private View.OnClickListener optimizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // report optimize button click event
            if (autoCleanMode == 0) {
                EventReporter.reportEvent("c000_junk_clean", "1");
            } else if (autoCleanMode == 1) {
                EventReporter.reportEvent("c000_junk_clean", "3");
            } else if (autoCleanMode == 2) {
                EventReporter.reportEvent("c000_junk_clean", "2");
            }
            // Further clicks are disabled once cleaning starts.
            optimizeButton.setClickable(false);
            presenter.startClean();
        }
    };
    @Override
    public void bindResultAd(AdRequestContract contract) {
        // Passes the request's ad info and position into the result page's ad view.
        resultView.getOptimizeResultAdView().setModuleInfo(contract.getAdInfo(), contract.getAdPosition());
    }

    @Override
    public void checkResultAd() {
        // Also reached from onAdLoaded when the result is already shown without an ad; nothing is
        // shown until an ad is available.
        if (adRequest.hasAd()) {
            resultView.showResultAd();
        }
    }

    @Override
    public void accept(Object presenter) {
        // do nothing
    }

    public void onProgressChanged(int progress) {

    }

    public void onProgressStarted(int max) {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result and this activity to PermissionHelper; the grant and deny callbacks
        // below carry the chain on.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Code 17 (read) leads to the write request; code 18 (write) starts the scan, guarded by
        // startPending.
        if (requestCode == 17) {
            requestWriteStoragePermission();
        }
        if (requestCode == 18) {
            if (startPending) {
                startPending = false;
                presenter.startScan();
            }
        }
    }
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denying either permission shows a toast and closes the screen.
        if (requestCode == 17) {
            ToastUtils.makeEventToast(this, "需要存储权限才行执行此操作", false);
            finish();
        }
        if (requestCode == 18) {
            ToastUtils.makeEventToast(this, "需要存储权限才行执行此操作", false);
            finish();
        }
    }

    @AfterPermissionGranted(17)
    public void requestStoragePermission() {
        // The first step of the chain: read access is checked or requested under code 17.
        if (PermissionHelper.hasPermissions(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            requestWriteStoragePermission();
        } else {
            PermissionHelper.requestPermissions(this, getString(R.string.request_storage_permission), 17,
                    new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
        }
    }

    @AfterPermissionGranted(18)
    public void requestWriteStoragePermission() {
        // The second step: write access is checked or requested under code 18, and the scan starts
        // once it is held.
        if (PermissionHelper.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (startPending) {
                startPending = false;
                presenter.startScan();
            }
        } else {
            PermissionHelper.requestPermissions(this, getString(R.string.request_write_storage_permission),
                    18, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        }
    }

}
