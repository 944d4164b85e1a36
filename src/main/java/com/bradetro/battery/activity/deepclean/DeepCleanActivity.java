/*
 * Screen that lists apps for a deep clean, lets the user choose them and starts the clean through
 * DeepCleanPresenter, then shows a result view with ads. onCreate builds the views and the
 * adapter, then the presenter refreshes the available time and loads apps. The presenter calls
 * back into showRunningApps, hideLoading, showAvailableTime and showResult. selectedPackages is
 * the shared selection: it is refilled from the loaded list, from each row checkbox and from the
 * select-all box, and that same list is handed to the presenter. EventBus accessibility events
 * decide whether the back key is swallowed.
 */
package com.bradetro.battery.activity.deepclean;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradetro.battery.activity.BaseActivity;
import com.bradetro.battery.engine.ad.newAd.AdRequestContract;
import com.bradetro.battery.engine.deepclean.BoostAccessibilityService;
import com.bradetro.battery.engine.deepclean.UsageAccessHelper;
import com.bradetro.battery.engine.deepclean.state.ValueHolder;
import com.bradetro.battery.engine.prefs.PrefsHelper;
import com.bradetro.battery.engine.statistics.EventReporter;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.bradetro.battery.util.DensityUtil;
import com.bradetro.battery.util.LogUtil;
import com.bradetro.battery.util.PaddedNumberFormat;
import com.bradetro.battery.util.ThreadUtil;
import com.bradetro.battery.widget.DeepCleanResultView;
import com.bradetro.battery.widget.IndeterminateCheckbox;
import com.bradetro.battery.widget.MaterialCircleProgressBar;
import com.bradetro.battery.widget.holder.AccelerateItemAnimator;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.tool.powercleanx.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class DeepCleanActivity extends BaseActivity implements DeepCleanContract.DeepCleanView {

    /**
     * Package names to clean, kept in step with the adapter items' selected flags; this same list
     * object is passed to startClean and requestOverlayPermission.
     */
    private ArrayList<String> selectedPackages = new ArrayList<>();
    private ViewGroup rootContainer;
    private IndeterminateCheckbox selectAllBox;
    private RecyclerView appRecyclerView;
    private DeepCleanAdapter appAdapter;
    private DeepCleanPresenter presenter;
    private TextView availableHourText;
    private TextView availableMinText;
    private MaterialCircleProgressBar waitingProgress;
    private ImageView startButton;
    private RelativeLayout resultListLayout;
    private DeepCleanResultView resultView;
    /**
     * Set one second after showResult, once the result view has been given both ad requests; it
     * gates the late banner in onAdLoaded and the back report in exitPage.
     */
    private boolean resultShown;
    /**
     * Both requests are created and started in initAds; when the secondary one is closed, the
     * primary banner takes its place if it has an ad.
     */
    private AdRequestContract primaryAdRequest;
    private AdRequestContract secondaryAdRequest;
    private TextView appTipText;
    /**
     * Set when an EventBus ValueHolder with value 1 arrives and never cleared here.
     */
    private boolean accessibilityOpened;
    /**
     * Set 500 ms after a ValueHolder with value 2; with accessibilityOpened it decides whether
     * onKeyDown swallows back.
     */
    private boolean accessibilityDelayPassed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_clean);
        initViews();
        initPresenter();
        // Registered after initPresenter, so handlers run only once the views and presenter exist;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        initToolbar();
        rootContainer = findViewById(R.id.vg_deep_clean);
        resultListLayout = findViewById(R.id.rl_deep_clean_result_list);
        appRecyclerView = findViewById(R.id.rv_deep_clean_apps);
        appRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        AccelerateItemAnimator itemAnimator = new AccelerateItemAnimator(new AccelerateInterpolator());
        appRecyclerView.setItemAnimator(itemAnimator);
        availableHourText = findViewById(R.id.tv_available_hour);
        availableMinText = findViewById(R.id.tv_available_min);
        appTipText = findViewById(R.id.tv_deep_clean_app_tip);
        // Tip starts with a count of 0 and is parsed as HTML; showRunningApps replaces it with the
        // real number of apps.
        appTipText.setText(Html.fromHtml(String.format(getString(R.string.running_app_count_tip), 0)));
        selectAllBox = findViewById(R.id.icb_select_status);
        selectAllBox.setImageResources(R.drawable.ic_selected_72_72,
                R.drawable.ic_checkbox_unselect);
        // State 2 is the all-selected state, which matches the loaded items because they all start
        // selected; it is set before the listener is attached, so it cannot reach
        // selectAllCheckListener.
        selectAllBox.setState(2);
        selectAllBox.setOnCheckedChangeListener(selectAllCheckListener);
        startButton = findViewById(R.id.iv_start_deep_clean);
        startButton.setOnClickListener(startClickListener);
        waitingProgress = findViewById(R.id.mcp_waiting);
        resultView = findViewById(R.id.deep_clean_ad_view);
        initAds();
    }


    private void initAds() {
        // Both requests start loading at creation, long before the result screen needs them.
        primaryAdRequest = AdRequestContract.create(this, 8647);
        secondaryAdRequest = AdRequestContract.create(this, 8668);
        primaryAdRequest.setListener(new AdRequestContract.Listener() {
            @Override
            public void onAdLoaded() {
                // A banner that loads after the result is on screen is shown only when the result
                // view has no full ad ready; before resultShown is set, the delayed call in
                // showResult hands both requests to the result view instead.
                if(resultShown && !resultView.isFullAdReady()){
                    resultView.animateAndShowBanner(primaryAdRequest);
                }
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                // Closing the primary ad cancels its request.
                primaryAdRequest.cancelAd();
            }
        });
        secondaryAdRequest.setListener(new AdRequestContract.Listener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                // When the secondary ad closes, the primary banner is shown in its place, but only
                // if it has an ad.
                if(primaryAdRequest.hasAd()){
                    resultView.animateAndShowBanner(primaryAdRequest);
                }
            }
        });
        primaryAdRequest.requestAd();
        secondaryAdRequest.requestAd();
    }

    private void initToolbar() {
        LinearLayout toolbarLayout = findViewById(R.id.ll_toolbar);
        toolbarLayout.setBackgroundColor(Color.TRANSPARENT);
        ImageView backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(backClickListener);
        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.deep_clean);
    }

    private void initPresenter() {
        // The adapter must exist before loadApps runs, because loadApps can call showRunningApps
        // synchronously, and that fills appAdapter.
        appAdapter = new DeepCleanAdapter(this);
        appAdapter.setListener(adapterListener);
        appRecyclerView.setAdapter(appAdapter);
        presenter = new DeepCleanPresenter(this);
        // Asks AvailableTimeEngine to refresh; the result comes back later as an
        // AvailableTimeEvent that the presenter turns into showAvailableTime.
        presenter.stopEngine();
        // Either fills the list right away or opens AppUsageStatRequestActivity and returns
        // without calling the view.
        presenter.loadApps(this);
    }


    @Override
    public void accept(DeepCleanContract.Presenter value) {
        // NO-OP
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 检查在设置界面是否已经成功打开了用户想要的权限
        if (presenter.isOverlayShown(this)) {
            // isOverlayShown needs a confirmed prompt and an enabled accessibility service, so
            // coming back from settings with the service on restarts the clean with the current
            // selection.
            presenter.startClean(this, selectedPackages);
            // Cleared right away so a later resume does not start the same clean again.
            presenter.resetOverlayFlag();
            BoostAccessibilityService.setGlobalActionPending(false);
            StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("c000_deep_authority"));
        }
    }


    @Override
    public void showAvailableTime(int hour, int min) {
        // Hour and minute come from the presenter splitting a total in minutes, so 125 minutes
        // arrives as 2 and 5.
        availableHourText.setText(PaddedNumberFormat.formatTwoDigits(hour));
        availableMinText.setText(PaddedNumberFormat.formatTwoDigits(min));
    }


    @Override
    public void showRunningApps(List<DeepCleanAdapter.AppItem> appItems) {
        LogUtil.debug("sh_deep", "showRunningAppList: " + (appItems == null ? 0 : appItems.size()));
        // Rebuilt from scratch: both presenter list builders mark every item selected, so every
        // package is added.
        selectedPackages.clear();
        // Null or empty means there is nothing to clean (null comes from collectUsageApps when no
        // usage events could be queried), so the page goes straight to the result and asks for a
        // fresh available time.
        if (appItems == null || appItems.isEmpty()) {
            presenter.onPermissionHandled(this);
            showResult();
            presenter.stopEngine();
        } else {
            for (DeepCleanAdapter.AppItem item : appItems) {
                selectedPackages.add(item.packageName);
            }
            resultListLayout.setVisibility(View.VISIBLE);
            if (resultListLayout != null && appAdapter != null) {
                appAdapter.setItems(appItems);
                appTipText.setText(Html.fromHtml(String.format(getString(R.string.running_app_count_tip), appItems.size())));
                // The start button slides in only when there are apps to clean.
                showStartButton();
            }
        }
    }

    @Override
    public void hideLoading() {
        if (waitingProgress != null) {
            waitingProgress.setVisibility(View.GONE);
            LogUtil.info("深度清理", "隐藏加载控件");
        }
    }

    public void showStartButton() {
        if (startButton == null) {
            return;
        }
        startButton.setVisibility(View.VISIBLE);
        // Starts 130 dp below its place and moves up over 500 ms; the overshoot interpolator
        // carries it past its final spot briefly before it settles.
        ObjectAnimator buttonAnimator = ObjectAnimator.ofFloat(startButton, "translationY", DensityUtil.dpToPx(130.0F), 0);
        buttonAnimator.setDuration(500);
        buttonAnimator.setInterpolator(new OvershootInterpolator());
        buttonAnimator.start();
    }


    @Override
    public void showResult() {
        // Presenter events can arrive after the screen is destroyed; nothing is shown or reported
        // then.
        if(getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED){
            return;
        }
        EventReporter.reportEvent("f000_tool_deepclean_result");
        if (resultView != null) {
            // Background fades from the red start color to the blue start color over 1000 ms while
            // the result view appears.
            animateBackground(rootContainer,
                    R.color.battery_blue_gradient_bg_color_red_start,
                    R.color.battery_blue_gradient_bg_color_blue_start,
                    1000);
            resultView.show();
        }

        // The ads are handed over 1 s later, in line with the 1000 ms background fade; onDestroy
        // clears this runnable if the screen goes away first.
        ThreadUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if(resultView != null) {
                    resultView.showAd(primaryAdRequest, secondaryAdRequest);
                }
                resultShown = true;
            }
        }, 1000L);
    }

    /**
     * Runs after each row checkbox change. It rebuilds selectedPackages from the items and sets
     * the select-all box to 2 when all are selected, 1 for some and 0 for none. For example, 3 of
     * 5 selected gives 1, and an empty list gives 2 because 0 equals 0.
     */
    private DeepCleanAdapter.SelectionListener adapterListener = new DeepCleanAdapter.SelectionListener() {
        @Override
        public void onSelectionChanged() {
            List<DeepCleanAdapter.AppItem> appItems = appAdapter.getItems();
            selectedPackages.clear();
            int selectedCount = 0;
            for (DeepCleanAdapter.AppItem item : appItems) {
                if (item.selected) {
                    selectedCount++;
                    selectedPackages.add(item.packageName);
                }
            }
            if (selectedCount == appItems.size()) {
                selectAllBox.setState(2);
            } else if (selectedCount < appItems.size() && selectedCount > 0) {
                selectAllBox.setState(1);
            } else {
                selectAllBox.setState(0);
            }
        }
    };

    private void animateBackground(final View view, int startColor, int endColor, int time) {
        // Both arguments are color resource ids, resolved here to ARGB ints.
        Integer colorFrom = getResources().getColor(startColor);
        Integer colorTo = getResources().getColor(endColor);
        // ArgbEvaluator blends each channel separately between the two colors.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(time);
        colorAnimation.start();
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Each frame sets a new ColorDrawable with the current blended color as the
                // background.
                view.setBackgroundDrawable(new ColorDrawable((int) animator.getAnimatedValue()));
            }

        });
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitPage();
        }
    };

    private void exitPage() {
        if (!isFinishing()) {
            finish();
        }
        // The result back event is reported only when the result screen was reached.
        if(resultShown) {
            EventReporter.reportEvent("c000_tool_deepclean_result_back");
        }
    }

    private IndeterminateCheckbox.OnCheckedChangeListener selectAllCheckListener = new IndeterminateCheckbox.OnCheckedChangeListener() {
        @Override
        public void onStateChanged(int state) {
            // Only state 2 counts as checked; any other state clears every item and leaves the
            // selection empty.
            boolean checked = (state == 2);
            if (appAdapter != null) {
                selectedPackages.clear();
                List<DeepCleanAdapter.AppItem> appItems = appAdapter.getItems();
                for (DeepCleanAdapter.AppItem item : appItems) {
                    item.selected = checked;
                    if (checked) {
                        selectedPackages.add(item.packageName);
                    }
                }
                // Rebinding detaches each row's checkbox listener before setChecked, so this does
                // not fire adapterListener once per row.
                appAdapter.notifyDataSetChanged();
            }
        }
    };

    private View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With nothing selected the user only gets a toast and no clean starts.
            if (selectedPackages.isEmpty()) {
                Toast.makeText(DeepCleanActivity.this, R.string.please_selected_one, Toast.LENGTH_SHORT).show();
            } else {
                presenter.startClean(DeepCleanActivity.this, selectedPackages);
                // The clean time is stored in sp_tool_user; loadApps, below Lollipop, reads it to
                // skip the running-app list for 3 minutes after a clean.
                PrefsHelper prefs = PrefsHelper.getInstance().openPreferences("sp_tool_user");
                prefs.putLong("com.bradetro.battery.LAST_DEEP_CLEAN_TIME", System.currentTimeMillis());
                prefs.commit2();
                EventReporter.reportEvent("f000_tool_deepclean_scan");
            }
        }
    };


    /**
     * Swallows the back key while the accessibility flow is running and has not settled yet.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            LogUtil.info("深度清理", "onKeyDown:" + accessibilityOpened + "," + accessibilityDelayPassed);
            // While the accessibility flow has started (value 1) and the 500 ms after its end
            // (value 2) have not passed, back is consumed and does nothing.
            if (accessibilityOpened && !accessibilityDelayPassed) {
                LogUtil.info("深度清理", "onKeyDown被拦截");
                return true;
            } else {
                LogUtil.info("深度清理", "主页面被onKeyDown结束！");
                // Otherwise back goes through exitPage so the result back event is reported;
                // returning true keeps the default back handling from running as well.
                exitPage();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unregisterEvents();
        // Clears queued main-thread runnables, including the delayed ones from showResult and
        // onAccessibilityEvent, so they cannot touch the destroyed screen.
        ThreadUtil.removeAllMainThreadCallbacks();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1009: reload if usage access is now granted, otherwise close the page.
        // Request 111: once the overlay is allowed, the clean goes on.
        if (requestCode == 1009) {
            if (UsageAccessHelper.hasUsageStatsAccess()) {
                presenter.loadApps(this);
            } else {
                finish();
            }
        } else if (requestCode == 111 && Settings.canDrawOverlays(this)) {
            // The permission is now granted, so requestOverlayPermission goes straight to the
            // prompt with the current selection.
            presenter.requestOverlayPermission(this, selectedPackages);
        }
    }

    @Override
    public void showProgress(int time) {

    }

    @Subscribe
    public void onAccessibilityEvent(ValueHolder holder) {
        // Value 1 sets the flag at once; value 2 sets the delay flag 500 ms later, so back stays
        // swallowed for that time. Any other value is only logged.
        if (holder.getValue() == 1) {
            accessibilityOpened = true;
        } else if (holder.getValue() == 2) {
            ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    accessibilityDelayPassed = true;
                }
            }, 500);
        }
        LogUtil.info("深度清理","接收到AccessibilityHandleEvent:" + holder.getValue());
    }

    @Override
    public void showAd(AdModuleInfoBean bean) {

    }
}
