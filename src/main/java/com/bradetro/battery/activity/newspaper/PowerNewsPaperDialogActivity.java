/*
 * Compact dialog-style screen that shows the top three apps of the power consumption ranking
 * together with an ad. onCreate sets the layout, binds views and calls loadData, which attaches a
 * PowerNewsPaperRefreshPresenter, requests the ranking and then builds five 500 ms animators. The
 * presenter fills the app slots through showNews; showEmpty starts all animators together,
 * shrinking the app rows, sliding them and the detail button up and sliding the ad block in.
 * onResume passes any ad that AdManager2 already holds for the presenter's request id to the
 * presenter. AdManager's avoid-same-time mode is enabled in onCreate and disabled in onDestroy, so
 * it lasts as long as this screen.
 */
package com.bradetro.battery.activity.newspaper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bradetro.battery.activity.BaseActivity;
import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.usage.RankItem;
import com.bradetro.battery.engine.ad.AdManager;
import com.bradetro.battery.engine.ad.AdManager2;
import com.bradetro.battery.engine.icon.IconLoader;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.bradetro.battery.util.DensityUtil;
import com.bradetro.battery.util.LogUtil;
import com.bradetro.battery.widget.ad.BaseAdView;
import com.bradetro.battery.widget.ad.PowerNewsPaperDialogAdView;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.tool.powercleanx.R;

import java.util.List;

public class PowerNewsPaperDialogActivity extends BaseActivity implements PowerNewsPaperContract.PowerNewsPaperTimeView {
    /**
     * Three fixed slots for ranks 1 to 3; divider1 sits before slot 2 and divider2 before slot 3,
     * and showTopApps makes each visible only when its slot is filled.
     */
    private LinearLayout topAppLayout1, topAppLayout2, topAppLayout3;
    private ImageView topAppIcon1, topAppMark1, topAppIcon2, topAppMark2,
                topAppIcon3, topAppMark3, divider1, divider2;
    private TextView topAppName1, topAppName2, topAppName3, loadingText, titleText;
    private LinearLayout noAdTitleLayout;
    private LinearLayout adLayout;
    private PowerNewsPaperDialogAdView adView;

    private Button detailButton;
    private ImageView backButton;
    /**
     * Lazily cached by getDefaultIcon so the package manager is asked at most once per activity.
     */
    private Drawable defaultIcon;

    /**
     * All five are null until initAnimations runs from loadData, and startAnimations runs them
     * together.
     */
    private ValueAnimator alphaAnimator;
    private ValueAnimator iconScaleAnimator;
    private ValueAnimator markScaleAnimator;
    private ValueAnimator heightAnimator;
    private ValueAnimator translateAnimator;

    private LinearLayout appLayout;
    private ScrollView rootScroll;
    /**
     * Opens the full ranking screen in a new task and marks it as entered from outside, so its
     * back handling starts MainActivity; this dialog finishes right away.
     */
    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent newActIntent = new Intent(getApplicationContext(), PowerNewsPaperActivity.class);
            newActIntent.putExtra("enter_system_cpu_cool_down_activity_from_what", "enter_from_outside");
            newActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(newActIntent);
            StatisticsReporter.getInstance()
                    .logStatistics(new CommonStatisticsBean("c000_daily_desk"));
            finish();
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout();
        initViews();
        loadData();
        // Paired with disableAvoidSameTime in onDestroy.
        AdManager.getInstance().enableAvoidSameTime();
    }

    /**
     * Protected, so a subclass can override it to supply a different layout before initViews looks
     * up the views by id.
     */
    protected void setContentLayout() {
        setContentView(R.layout.activity_power_news_paper_new_dialog);
    }

    public void initViews() {
        loadingText = findViewById(R.id.tv_app_loading_text);
        titleText = findViewById(R.id.tv_title);
        noAdTitleLayout = findViewById(R.id.ll_title_none_ad);
        adLayout = findViewById(R.id.ll_ad_layout);
        adView = (PowerNewsPaperDialogAdView)findViewById(R.id.power_dialog_ad);

        // init top 3 apps views.
        appLayout = findViewById(R.id.ll_app_layout);
        topAppLayout1 = findViewById(R.id.ll_app_layout_top1);
        topAppIcon1 = findViewById(R.id.iv_app_icon_top1);
        topAppName1 = findViewById(R.id.tv_app_name_top1);
        topAppMark1 = findViewById(R.id.iv_app_mark_top1);
        divider1 = findViewById(R.id.iv_app_layout_divider1);
        topAppLayout2 = findViewById(R.id.ll_app_layout_top2);
        topAppIcon2 = findViewById(R.id.iv_app_icon_top2);
        topAppName2 = findViewById(R.id.tv_app_name_top2);
        topAppMark2 = findViewById(R.id.iv_app_mark_top2);
        divider2 = findViewById(R.id.iv_app_layout_divider2);
        topAppLayout3 = findViewById(R.id.ll_app_layout_top3);
        topAppIcon3 = findViewById(R.id.iv_app_icon_top3);
        topAppName3 = findViewById(R.id.tv_app_name_top3);
        topAppMark3 = findViewById(R.id.iv_app_mark_top3);

        detailButton = findViewById(R.id.btn_detail);
        backButton = findViewById(R.id.iv_back);
        rootScroll = findViewById(R.id.sc_root);
        backButton.setOnClickListener(backClickListener);
        detailButton.setOnClickListener(detailClickListener);
        // Consuming every touch keeps the root scroll view from scrolling until the translate
        // animator removes this listener.
        rootScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Precondition: initAnimations must have run, otherwise the animator fields are still null.
     */
    private void startAnimations() {
        alphaAnimator.start();
        iconScaleAnimator.start();
        markScaleAnimator.start();
        heightAnimator.start();
        translateAnimator.start();
    }

    private void initAnimations() {
        // Runs from 0 to 1.5 so one value drives a crossfade: the no-ad title alpha is max(1 - v,
        // 0) and the title alpha is v - 0.5 from v = 0.5 on. At 250 ms v is 0.75, giving 0.25 for
        // both; the title reaches full alpha only at the end.
        alphaAnimator = ValueAnimator.ofFloat(0, 1.5f);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setDuration(500);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                noAdTitleLayout.setAlpha(1-value>=0?1-value:0);
                titleText.setAlpha(value>=0.5?value-0.5f:0);
            }
        });

        // Shrinks all three app icons together to 77.3 percent of their size.
        iconScaleAnimator = ValueAnimator.ofFloat(1, 0.773f);
        iconScaleAnimator.setInterpolator(new LinearInterpolator());
        iconScaleAnimator.setDuration(500);
        iconScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                topAppIcon1.setScaleX(value);
                topAppIcon1.setScaleY(value);
                topAppIcon2.setScaleX(value);
                topAppIcon2.setScaleY(value);
                topAppIcon3.setScaleX(value);
                topAppIcon3.setScaleY(value);
            }
        });

        // Shrinks all three rank marks together to 89.3 percent of their size.
        markScaleAnimator = ValueAnimator.ofFloat(1, 0.893f);
        markScaleAnimator.setInterpolator(new LinearInterpolator());
        markScaleAnimator.setDuration(500);
        markScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                topAppMark1.setScaleX(value);
                topAppMark1.setScaleY(value);
                topAppMark2.setScaleX(value);
                topAppMark2.setScaleY(value);
                topAppMark3.setScaleX(value);
                topAppMark3.setScaleY(value);
            }
        });

        // Animates the three slot heights from 80 dp to 73.3 dp, converted to pixels; the int cast
        // truncates each frame's height.
        heightAnimator = ValueAnimator.ofFloat(DensityUtil.dpToPx(80.0f), DensityUtil.dpToPx(73.3f));
        heightAnimator.setInterpolator(new LinearInterpolator());
        heightAnimator.setDuration(500);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                ViewGroup.LayoutParams params1 = topAppLayout1.getLayoutParams();
                ViewGroup.LayoutParams params2 = topAppLayout2.getLayoutParams();
                ViewGroup.LayoutParams params3 = topAppLayout3.getLayoutParams();
                params1.height = (int)value;
                params2.height = (int)value;
                params3.height = (int)value;
                topAppLayout1.setLayoutParams(params1);
                topAppLayout2.setLayoutParams(params2);
                topAppLayout3.setLayoutParams(params3);
            }
        });

        translateAnimator = ValueAnimator.ofFloat(0, 1);
        translateAnimator.setInterpolator(new LinearInterpolator());
        translateAnimator.setDuration(500);
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();

                // at the same time, make the AdLayout visible and locate it.
                adLayout.setVisibility(View.VISIBLE);
                rootScroll.setOnTouchListener(null);
                int offsetY = DensityUtil.dpToPx(53f+53f);
                appLayout.setTranslationY(-(float)offsetY*value);
                int offsetY2 = DensityUtil.dpToPx(62f+62f+1f);
                detailButton.setTranslationY(-(float)offsetY2*value);
                int distanceY = DensityUtil.dpToPx((float)200);
                adLayout.setTranslationY(distanceY*(1-value));
                adLayout.setAlpha(value);

                ViewGroup.LayoutParams params = detailButton.getLayoutParams();
                // The button height goes linearly from 48 dp to 40 dp in pixels: at a density of 2
                // and value 0.5 it is 96 - (96 - 80) * 0.5 = 88 px.
                params.height = (int)(DensityUtil.dpToPx(48f)-(DensityUtil.dpToPx(48f)-DensityUtil.dpToPx(40f))*value);
                detailButton.setLayoutParams(params);
            }
        });
    }

    /**
     * Set by accept from loadData; onResume still checks it for null.
     */
    PowerNewsPaperContract.PowerNewsPaperPresenter presenter;

    /**
     * The presenter is attached and asked for the ranking before the animators are built, so the
     * animators exist only once this returns.
     */
    public void loadData() {
        accept(new PowerNewsPaperRefreshPresenter());
        presenter.loadNews();
        initAnimations();
    }

    @Override
    public void showNews(List<RankItem> list) {
        showTopApps(list);
    }

    /**
     * This screen has no refresh time to show.
     */
    @Override
    public void showTime(String time) {
        // do nothing
    }

    @Override
    public BaseAdView getAdView() {
        return adView;
    }

    /**
     * An ad already loaded for the presenter's request id is handed to the presenter each time the
     * screen resumes; if none is ready, only a debug line is logged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (presenter == null) {
            return;
        }

        if (!AdManager2.getInstance().isAdAvailable(presenter.getRequestId())) {
            LogUtil.debug("PowerCleanerX", "screen on ad does not load finish");
            return;
        }
        AdModuleInfoBean ad = AdManager2.getInstance().getAdModuleInfo(presenter.getRequestId());

        presenter.onAdLoaded(ad);

    }

    /**
     * A null or empty list replaces the loading text with the no-consumption message and leaves
     * every slot as the layout defines it. Otherwise the loading text is hidden and up to three
     * slots are filled in order: with two apps, slots 1 and 2 and divider1 become visible, while
     * slot 3 and divider2 stay as the layout sets them.
     */
    private void showTopApps(List<RankItem> list) {
        if(list==null || list.size()==0) {
            loadingText.setText(getResources().getString(R.string.daily_consumption_none));
            return;
        }
        loadingText.setVisibility(View.GONE);
        int limit = 3;
        int size = list.size()>limit? limit : list.size();
        for(int i=0; i<size; i++) {
            RankItem item = list.get(i);
            if(i == 0) {
                topAppLayout1.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(item.getPackageName())) {
                    IconLoader.loadIcon(BlueBatteryApplication.getAppContext(), item.getPackageName(), topAppIcon1);
                } else {
                    // An app without a package name falls back to the system's default activity
                    // icon.
                    topAppIcon1.setImageDrawable(getDefaultIcon());
                }
                topAppName1.setText(item.getAppName(getActivityContext()));
                // Each index is handled by exactly one branch, so continue skips the remaining
                // checks.
                continue;
            }
            if(i == 1) {
                divider1.setVisibility(View.VISIBLE);
                topAppLayout2.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(item.getPackageName())) {
                    IconLoader.loadIcon(BlueBatteryApplication.getAppContext(), item.getPackageName(), topAppIcon2);
                } else {
                    topAppIcon2.setImageDrawable(getDefaultIcon());
                }
                topAppName2.setText(item.getAppName(getActivityContext()));
                continue;
            }
            if(i == 2) {
                divider2.setVisibility(View.VISIBLE);
                topAppLayout3.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(item.getPackageName())) {
                    IconLoader.loadIcon(BlueBatteryApplication.getAppContext(), item.getPackageName(), topAppIcon3);
                } else {
                    topAppIcon3.setImageDrawable(getDefaultIcon());
                }
                topAppName3.setText(item.getAppName(getActivityContext()));
                continue;
            }
        }
    }

    @Override
    public void showEmpty() {
        startAnimations();
    }

    @Override
    public void accept(PowerNewsPaperContract.PowerNewsPaperPresenter presenter) {
        if (presenter == null) {
            this.presenter = new PowerNewsPaperBasePresenter();
        } else {
            this.presenter = presenter;
        }
        this.presenter.attachView(this);
    }

    /**
     * Reads the field once and stores the package manager's default icon on first use, so later
     * calls reuse the same Drawable.
     */
    private Drawable getDefaultIcon() {
        Drawable defaultIcon = this.defaultIcon;
        if (defaultIcon == null) {
            defaultIcon = getActivityContext().getPackageManager().getDefaultActivityIcon();
            this.defaultIcon = defaultIcon;
        }
        return defaultIcon;
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
        // Turned off after super.onDestroy, ending the mode enabled in onCreate.
        AdManager.getInstance().disableAvoidSameTime();
    }

    public Context getActivityContext() {
        return this;
    }
}
