/*
 * Builds a dismissible card from layout_power_consumption_report_card and fills it in one of two
 * modes chosen by BatteryInfoUtil.isPostBoostState(): a text report of boost and junk sizes or
 * used-memory percent, or up to three non-system apps taken from ChargingTaskManager. The
 * constructor does all loading and filling, and each of loadCleanableApps, refreshContent and
 * onClick checks that state again when it runs. The bottom button may start another activity and
 * then finishes the hosting DailyRecommendAdActivity. The close button and an empty app list both
 * reach the host only through OnPageOperateListener.onPageClose().
 */
package com.bradetro.battery.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.activity.ad.DailyRecommendAdActivity;
import com.bradetro.battery.activity.main.MainActivity;
import com.bradetro.battery.activity.newspaper.PowerNewsPaperActivity;
import com.bradetro.battery.usage.manager.ChargingTaskManager;
import com.bradetro.battery.usage.RankItem;
import com.bradetro.battery.engine.icon.IconLoader;
import com.bradetro.battery.engine.prefs.PrefsHelper;
import com.bradetro.battery.util.BatteryInfoUtil;
import com.bradetro.battery.util.CommerceUtils;
import com.bradetro.battery.util.FileHelper;
import com.bradetro.battery.util.MemoryUtil;
import com.tool.powercleanx.R;

import java.util.ArrayList;
import java.util.List;

public class PageOperateView extends RelativeLayout implements View.OnClickListener {

    private ImageView closeButton;

    /**
     * Shown only by showCleanableApps; showPostBoostReport hides it, so at most one of the two
     * content layouts is visible.
     */
    private LinearLayout underThanNougatLayout;
    private TextView firstAppName;
    private ImageView firstAppIcon;
    private TextView secondAppName;
    private ImageView secondAppIcon;
    private TextView thirdAppName;
    private ImageView thirdAppIcon;

    /**
     * Shown only by showPostBoostReport, which also hides underThanNougatLayout.
     */
    private LinearLayout upThanNougatLayout;
    private TextView reportText;

    private TextView bottomButton;
    /**
     * Holds only non-system apps, in the order ChargingTaskManager returned them; it stays empty
     * when loadCleanableApps runs in post-boost state.
     */
    private List<RankItem> cleanableApps = new ArrayList<>();
    /**
     * Null until setOnPageOperateListener is called; dismiss() does nothing while it is null.
     */
    private OnPageOperateListener pageOperateListener;

    public PageOperateView(Context context) {
        this(context, null);
    }

    public PageOperateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so init() runs exactly once however the view is
     * created.
     */
    public PageOperateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnPageOperateListener(OnPageOperateListener pageOperateListener) {
        this.pageOperateListener = pageOperateListener;
    }

    /**
     * Views must be found before refreshContent() touches them. This runs inside the constructor,
     * before setOnPageOperateListener can be called, so an empty card dismisses itself once it is
     * attached.
     */
    private void init() {
        findViews();

        loadCleanableApps();

        refreshContent();
    }

    private void findViews() {
        // Inflating with this as the root attaches the layout to this view, so the lookups below
        // search the card's own children.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_power_consumption_report_card, this);
        closeButton = (ImageView) contentView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        underThanNougatLayout = (LinearLayout) contentView.findViewById(R.id.ll_power_consumption_under_than_nougat);
        firstAppName = (TextView) contentView.findViewById(R.id.tv_first_power_consumption_app);
        firstAppIcon = (ImageView) contentView.findViewById(R.id.iv_first_power_consumption_app);
        secondAppName = (TextView) contentView.findViewById(R.id.tv_second_power_consumption_app);
        secondAppIcon = (ImageView) contentView.findViewById(R.id.iv_second_power_consumption_app);
        thirdAppName = (TextView) contentView.findViewById(R.id.tv_third_power_consumption_app);
        thirdAppIcon = (ImageView) contentView.findViewById(R.id.iv_third_power_consumption_app);

        upThanNougatLayout = (LinearLayout) contentView.findViewById(R.id.ll_power_consumption_up_than_nougat);
        reportText = (TextView) contentView.findViewById(R.id.tv_power_consumption_report);

        bottomButton = (TextView) contentView.findViewById(R.id.bottom_btn);
        bottomButton.setOnClickListener(this);
    }

    private void loadCleanableApps() {
        if (!BatteryInfoUtil.isPostBoostState()) {
            List<RankItem> cleanableApps = ChargingTaskManager.getInstance().getCleanableApps();
            // Clearing first makes a repeated call replace the list instead of appending
            // duplicates.
            this.cleanableApps.clear();
            for (RankItem cleanableApp : cleanableApps) {
                // System apps are dropped, so three cleanable apps of which one is a system app
                // leave two entries and show two slots.
                if (!cleanableApp.isSystem()) {
                    this.cleanableApps.add(cleanableApp);
                }
            }
        }
    }

    private void refreshContent() {
        if (BatteryInfoUtil.isPostBoostState()) {
            showPostBoostReport();
        } else {
            showCleanableApps();
        }
    }

    private void showPostBoostReport() {
        upThanNougatLayout.setVisibility(VISIBLE);
        underThanNougatLayout.setVisibility(GONE);

        bottomButton.setVisibility(VISIBLE);
        reportText.setVisibility(VISIBLE);

        if (isBoostedRecently()) {    // If boosted today, show boost and delete junk file info.
            bottomButton.setText(R.string.daily_recommand_ad_bottom_btn_content_get_it);

            // Both sizes read as 0 when the keys were never stored, and that 0 goes through
            // FileHelper.formatSize like any other value.
            PrefsHelper prefsHelper = PrefsHelper.getInstance().openPreferences("sp_tool_ad");
            long boostSize = prefsHelper.getLong("key_boost_size", 0L);
            long deleteJunkFileSize = prefsHelper.getLong("key_delete_junk_file_size", 0L);

            String formatSize1 = FileHelper.formatSize(boostSize);
            String formatSize2 = FileHelper.formatSize(deleteJunkFileSize);
            // The format string receives the boost size first and the junk size second.
            String reportString = String.format(getResources().getString(R.string.daily_recommand_ad_power_consumption_report_finish_content), formatSize1, formatSize2);
            reportText.setText(reportString);
        } else {    // Not boosted today, show the memory usage.
            bottomButton.setText(R.string.daily_recommand_ad_bottom_btn_content_clean);

            int memPercent = MemoryUtil.getUsedMemoryPercent(getContext());
            // The percent is passed as a ready string, so a used-memory value of 63 reaches the
            // format as "63%".
            String reportString = String.format(getResources().getString(R.string.daily_recommand_ad_power_consumption_report_over_content), memPercent + "%");
            reportText.setText(reportString);
        }
    }

    /**
     * Compares now with the stored key_boost_used_time using CommerceUtils.isSameDay; if no time
     * was stored, the default 0 is compared.
     */
    private boolean isBoostedRecently() {
        PrefsHelper prefsHelper = PrefsHelper.getInstance().openPreferences("sp_tool_ad");
        long boostedTime = prefsHelper.getLong("key_boost_used_time", 0L);
        long now = System.currentTimeMillis();
        if (CommerceUtils.isSameDay(now, boostedTime)) {
            return true;
        } else {
            return false;
        }
    }

    private void showCleanableApps() {
        underThanNougatLayout.setVisibility(View.VISIBLE);
        upThanNougatLayout.setVisibility(View.GONE);

        bottomButton.setVisibility(VISIBLE);
        bottomButton.setText(R.string.daily_recommand_ad_bottom_btn_content_check_it);

        // With no apps, the card hides its list and button, then queues dismiss() through post()
        // so the listener is called later rather than during construction.
        if (cleanableApps == null || cleanableApps.isEmpty()) {
            underThanNougatLayout.setVisibility(GONE);
            bottomButton.setVisibility(GONE);
            post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        } else {
            // Slots fill in list order, one app per slot; with five apps only the first three are
            // shown and the rest are ignored.
            if (cleanableApps.size() == 1) {
                firstAppName.setVisibility(VISIBLE);
                firstAppIcon.setVisibility(VISIBLE);
                secondAppName.setVisibility(GONE);
                secondAppIcon.setVisibility(GONE);
                thirdAppName.setVisibility(GONE);
                thirdAppIcon.setVisibility(GONE);
                firstAppName.setText(cleanableApps.get(0).getAppName(getContext()));
                // Icons load with the application context and are keyed by getPackageName(), while names
                // use getAppName().
                IconLoader.loadIcon(BlueBatteryApplication.getAppContext(), cleanableApps.get(0).getPackageName(), firstAppIcon);
            } else if (cleanableApps.size() == 2) {
                firstAppName.setVisibility(VISIBLE);
                firstAppIcon.setVisibility(VISIBLE);
                secondAppName.setVisibility(VISIBLE);
                secondAppIcon.setVisibility(VISIBLE);
                thirdAppName.setVisibility(GONE);
                thirdAppIcon.setVisibility(GONE);
                firstAppName.setText(cleanableApps.get(0).getAppName(getContext()));
                IconLoader.loadIcon(BlueBatteryApplication.getAppContext(), cleanableApps.get(0).getPackageName(), firstAppIcon);
                secondAppName.setText(cleanableApps.get(1).getAppName(getContext()));
                IconLoader.loadIcon(BlueBatteryApplication.getAppContext(), cleanableApps.get(1).getPackageName(), secondAppIcon);
            } else if (cleanableApps.size() >= 3) {
                firstAppName.setVisibility(VISIBLE);
                firstAppIcon.setVisibility(VISIBLE);
                secondAppName.setVisibility(VISIBLE);
                secondAppIcon.setVisibility(VISIBLE);
                thirdAppName.setVisibility(VISIBLE);
                thirdAppIcon.setVisibility(VISIBLE);
                firstAppName.setText(cleanableApps.get(0).getAppName(getContext()));
                IconLoader.loadIcon(BlueBatteryApplication.getAppContext(), cleanableApps.get(0).getPackageName(), firstAppIcon);
                secondAppName.setText(cleanableApps.get(1).getAppName(getContext()));
                IconLoader.loadIcon(BlueBatteryApplication.getAppContext(), cleanableApps.get(1).getPackageName(), secondAppIcon);
                thirdAppName.setText(cleanableApps.get(2).getAppName(getContext()));
                IconLoader.loadIcon(BlueBatteryApplication.getAppContext(), cleanableApps.get(2).getPackageName(), thirdAppIcon);
            }
        }
    }

    /**
     * getContext() is cast to DailyRecommendAdActivity, so a bottom-button tap throws
     * ClassCastException unless the view was created with that activity as its context.
     */
    @Override
    public void onClick(View v) {
        // Whichever branch runs, the host activity is finished after it; in post-boost state with
        // a boost already recorded today, the tap only finishes the host.
        if (v == bottomButton) {
            if (BatteryInfoUtil.isPostBoostState()) {
                if (!isBoostedRecently()) {
                    MainActivity.start((DailyRecommendAdActivity) getContext(), 1);
                }
            } else {
                Intent intent = new Intent((DailyRecommendAdActivity) getContext(), PowerNewsPaperActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is set so the new activity can still start while the host
                // finishes right after.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }

            ((DailyRecommendAdActivity) getContext()).finish();
        } else if (v == closeButton) {
            dismiss();
        }
    }

    /**
     * Closing is left to the host, which must remove or hide the card in onPageClose.
     */
    private void dismiss() {
        if (pageOperateListener != null) {
            pageOperateListener.onPageClose();
        }
    }

    /**
     * Implemented by the host to react when the card asks to be closed, either from the close
     * button or from an empty app list.
     */
    public interface OnPageOperateListener {
        void onPageClose();
    }
}
