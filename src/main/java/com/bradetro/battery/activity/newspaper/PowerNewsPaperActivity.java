/*
 * Shows the daily power consumption ranking as a horizontal row of app items, followed by a
 * refresh time and a count of installed non-system apps. onCreate logs a statistic, reads where
 * the screen was entered from, binds views and calls loadData, which attaches a
 * PowerNewsPaperBasePresenter and asks it to load; the presenter answers through the view contract
 * (showNews, showTime, getAdView). Opening an item's detail dialog or the full rank list sets
 * needRefresh, and the next onResume reloads the ranking. Both the hardware back key and the back
 * layout go through handleBack, which may show a one-time guide dialog and starts MainActivity
 * when the screen was opened from outside.
 */
package com.bradetro.battery.activity.newspaper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetro.battery.activity.BaseActivity;
import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.activity.consumption.AppDetailDialog;
import com.bradetro.battery.activity.consumption.ConsumptionRankListActivity;
import com.bradetro.battery.activity.main.MainActivity;
import com.bradetro.battery.activity.newspaper.dialog.GuideDialog;
import com.bradetro.battery.usage.RankItem;
import com.bradetro.battery.engine.ad.AdPreferences;
import com.bradetro.battery.engine.icon.IconLoader;
import com.bradetro.battery.engine.prefs.PrefsHelper;
import com.bradetro.battery.engine.setting.UserSetting;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.bradetro.battery.util.AppUtils;
import com.bradetro.battery.util.DensityUtil;
import com.bradetro.battery.widget.ad.BaseAdView;
import com.bradetro.battery.widget.ad.PowerNewsPaperAdView;
import com.tool.powercleanx.R;

import java.util.List;

public class PowerNewsPaperActivity extends BaseActivity implements PowerNewsPaperContract.PowerNewsPaperTimeView {
    /**
     * Set only through accept, first called from loadData in onCreate, so onResume can use it
     * without a null check; onDestroy still guards it.
     */
    PowerNewsPaperContract.PowerNewsPaperPresenter presenter;
    private HorizontalScrollView rankScroll;
    private LinearLayout noRankLayout;
    private PowerNewsPaperAdView adView;
    private LinearLayout adGroupLayout;
    private LinearLayout rankLayout;
    private LinearLayout backLayout;
    private ImageView moreIcon;
    private TextView refreshTimeText;
    private TextView setupText;
    /**
     * Never null after onCreate; the value "enter_from_outside" makes handleBack open MainActivity
     * before finishing.
     */
    private String enterFrom = "";
    /**
     * Raised when a detail dialog is dismissed or the rank list is opened, and cleared by onResume
     * after it reloads the news.
     */
    private boolean needRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_news_paper);

        StatisticsReporter.getInstance()
                .logStatistics(new CommonStatisticsBean("f000_tool_dailyconsump"));

        // A missing extra becomes an empty string so later comparisons never see null.
        enterFrom = getIntent().getStringExtra("enter_system_cpu_cool_down_activity_from_what");
        if(enterFrom == null) {
            enterFrom = "";
        }
        initViews();
        loadData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on ACTION_DOWN and super is not called for it, so handleBack alone
        // decides whether the activity finishes.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first back press ever, tracked by a stored flag, may show a guide dialog instead of
     * leaving; that path returns early, so finishing waits for the dialog's dismissal and
     * MainActivity is not started even when entered from outside.
     */
    public void handleBack() {
        PrefsHelper helper = PrefsHelper.getInstance().openPreferencesWithMode("power_news_paper_conf", Context.MODE_PRIVATE);
        if(helper.getBoolean("key_first_to_power_news_paper", true)) {
            // The flag is cleared before the setting is checked, so the guide can appear at most
            // once, and never if the setting was already on at the first back press.
            helper.putBoolean("key_first_to_power_news_paper", false);
            helper.apply();
            if(!UserSetting.isShowPowerNewsPaper()) {
                GuideDialog dialog = new GuideDialog(getActivityContext(), R.style.dialog4);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                dialog.show();
                StatisticsReporter.getInstance()
                        .logStatistics(new CommonStatisticsBean("f000_daily_guide"));
                return;
            }
        }

        // Entered from outside, for example from the dialog activity, there may be no main screen
        // beneath, so one is started before this screen closes.
        if(enterFrom != null && enterFrom.equals("enter_from_outside")) {
            startActivity(new Intent(getActivityContext(), MainActivity.class));
        }
        finish();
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

    @Override
    public void showEmpty() {
        // do nothing
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            handleBack();
        }
    }

    /**
     * Must run before loadData, because loadData writes setupText and the presenter's callbacks
     * use rankLayout and refreshTimeText.
     */
    public void initViews() {
        adGroupLayout = (LinearLayout) findViewById(R.id.pcnp_ad_group_ll);
        adView = (PowerNewsPaperAdView) findViewById(R.id.power_news_ad);
        rankLayout = (LinearLayout) findViewById(R.id.pcnp_power_rank_ll);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        setupText = (TextView) findViewById(R.id.pcnp_power_setup_tv);
        refreshTimeText = (TextView) findViewById(R.id.pcnp_power_refersh_time);
        rankScroll = (HorizontalScrollView) findViewById(R.id.pcnp_power_have_rank);
        noRankLayout = (LinearLayout) findViewById(R.id.pcnp_power_none_rank);

        backLayout.setOnClickListener(new BackClickListener());

        // The more icon is looked up and shown only when the consumption reminder has been shown;
        // otherwise moreIcon stays null.
        if(AdPreferences.getInstance().isConsumptionReminderShown()) {
            moreIcon = findViewById(R.id.iv_more);
            moreIcon.setOnClickListener(moreClickListener);
            moreIcon.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens PowerNewsPaperInnerActivity from the top-bar more icon.
            Intent intent = new Intent(PowerNewsPaperActivity.this, PowerNewsPaperInnerActivity.class);
            startActivity(intent);
        }
    };

    /**
     * accept must come before loadNews so the presenter field is set; the setup text shows the
     * number of non-system apps counted from the application context.
     */
    public void loadData() {
        accept(new PowerNewsPaperBasePresenter());
        presenter.loadNews();
        setupText.setText(String.valueOf(AppUtils.countNonSystemApps(BlueBatteryApplication.getAppContext())));
    }

    @Override
    public void showNews(List<RankItem> list) {
        // Clearing first keeps reloads from onResume from stacking duplicate items.
        rankLayout.removeAllViews();
        if(list != null && list.size() > 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These params are shared by every rank item and give only a 12 dp left margin; the
            // trailing more item gets its own params with margins on both sides.
            layoutParams.leftMargin = DensityUtil.dpToPx(12.0F);
            // At most five apps are shown: with 8 ranked apps the row ends up with 5 rank items
            // plus the more item, six children in all.
            int size = list.size() > 5 ? 5 : list.size();
            for(int i = 0; i < size; i++) {
                RankItem rankItem = list.get(i);
                View item = createRankItemView(rankItem, i);
                rankLayout.addView(item, layoutParams);
            }
        }

        // more item
        LinearLayout.LayoutParams layoutParams = createItemLayoutParams();
        View item = createMoreItemView();
        rankLayout.addView(item, layoutParams);
    }

    @Override
    public BaseAdView getAdView() {
        return adView;
    }

    /**
     * A fresh instance each call, with 12 dp margins on both sides, so the more item's right
     * margin does not leak into the rank items' shared params.
     */
    private LinearLayout.LayoutParams createItemLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DensityUtil.dpToPx(12.0F);
        layoutParams.rightMargin = DensityUtil.dpToPx(12.0F);
        return layoutParams;
    }

    @Override
    public void showTime(String time) {
        // A null or empty time shows the "--:--" placeholder.
        if (!TextUtils.isEmpty(time)) {
            refreshTimeText.setText(time);
        } else {
            refreshTimeText.setText("--:--");
        }
    }

    /**
     * Builds one ranking entry: positions 0, 1 and 2 get the first, second and third rank badges,
     * and later positions hide the badge; an empty package name falls back to the launcher icon.
     */
    public View createRankItemView(final RankItem rankItem, int position) {
        View itemView = LinearLayout.inflate(getActivityContext(),
                R.layout.activity_power_consumption_news_paper_item, null);
        ImageView rankNumIcon = (ImageView) itemView.findViewById(R.id.item_news_paper_rank_num_icon);
        ImageView rankIcon = (ImageView) itemView.findViewById(R.id.item_news_paper_rank_icon);
        TextView rankName = (TextView) itemView.findViewById(R.id.item_news_paper_rank_name);
        TextView rankDetail = (TextView) itemView.findViewById(R.id.item_news_paper_rank_detail);

        if(position == 0) {
            rankNumIcon.setImageResource(R.drawable.news_paper_rank_1);
        } else if(position == 1) {
            rankNumIcon.setImageResource(R.drawable.news_paper_rank_2);
        } else if(position == 2) {
            rankNumIcon.setImageResource(R.drawable.news_paper_rank_3);
        } else {
            rankNumIcon.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(rankItem.getPackageName())) {
            IconLoader.loadIcon(BlueBatteryApplication.getAppContext(), rankItem.getPackageName(), rankIcon);
        } else {
            rankIcon.setImageResource(R.mipmap.ic_launcher);
        }
        rankName.setText(rankItem.getAppName(getActivityContext()));

        // The item is stored as the view's tag and read back in the click handler, so the listener
        // does not rely on the captured variable.
        itemView.setTag(rankItem);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RankItem item = (RankItem) v.getTag();
                if (item != null) {
                    AppDetailDialog dialog = new AppDetailDialog(PowerNewsPaperActivity.this, R.style.dialog3, item);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The reload waits for the next onResume; dismissing the dialog alone
                            // does not refresh the row.
                            needRefresh = true;
                        }
                    });
                    dialog.show();
                }
            }
        });

        return itemView;
    }

    /**
     * Builds the trailing entry from the same item layout, with the rank badge hidden and a fixed
     * icon and label.
     */
    public View createMoreItemView() {
        View itemView = LinearLayout.inflate(getActivityContext(),
                R.layout.activity_power_consumption_news_paper_item, null);
        ImageView rankNumIcon = (ImageView) itemView.findViewById(R.id.item_news_paper_rank_num_icon);
        ImageView rankIcon = (ImageView) itemView.findViewById(R.id.item_news_paper_rank_icon);
        TextView rankName = (TextView) itemView.findViewById(R.id.item_news_paper_rank_name);
        TextView rankDetail = (TextView) itemView.findViewById(R.id.item_news_paper_rank_detail);

        rankNumIcon.setVisibility(View.GONE);
        rankIcon.setImageDrawable(getResources().getDrawable(R.drawable.power_news_more));
        rankName.setText(getResources().getString(R.string.more));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ConsumptionRankListActivity.class);
                startActivity(intent);
                // Set so that returning from the full rank list reloads the ranking in onResume.
                needRefresh = true;
            }
        });

        return itemView;
    }

    @Override
    protected void onResume() {
        // The flag is cleared after the reload so one trigger causes only one reload.
        if(needRefresh) {
            presenter.loadNews();
            needRefresh = false;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Views are removed and the presenter detached before super so its callbacks no longer
        // target this view.
        if(rankLayout != null) {
            rankLayout.removeAllViews();
        }
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }

    /**
     * Returns the activity itself, used wherever dialogs and inflation need an activity context.
     */
    public Context getActivityContext() {
        return this;
    }
}
