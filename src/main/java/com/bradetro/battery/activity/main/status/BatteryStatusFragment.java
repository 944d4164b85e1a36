/*
 * Shows battery readings on one main tab. onCreateView binds the views, creates a
 * BatteryStatusPresenter that listens for battery broadcasts and events, and loads the tab
 * animations. onResume, onConfigurationChanged and onDestroyView then pick a blue or red palette
 * from the last optimize time, post a Cursor2 with the tab index, and have the presenter push
 * level, temperature, capacity and voltage back through the setters. Visibility changes animate
 * the reading texts in or out, and the optimize button opens BatterySaveActivity. The presenter
 * stops listening when a new one is bound in initData or when the fragment detaches.
 */
package com.bradetro.battery.activity.main.status;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.bradetro.battery.activity.BaseFragment;
import com.bradetro.battery.activity.Marker;
import com.bradetro.battery.activity.main.boost.BoostState;
import com.bradetro.battery.activity.optimize.BatteryLinesHolder;
import com.bradetro.battery.activity.optimize.viewholder.BatterySaveActivity;
import com.bradetro.battery.engine.prefs.PrefsHelper;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.process.Cursor2;
import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.tool.powercleanx.R;

/**
 * 电池状态界面
 */
public class BatteryStatusFragment extends BaseFragment implements BatteryStatusContract.StatusView {

    /**
     * Returned by getLightColor and getDarkColor. Set first in initData, then overwritten by every
     * refreshBatteryInfo.
     */
    private int normalColor;
    private int darkColor;
    private TextView temperatureText;
    private TextView temperatureUnitText;
    private TextView temperatureContentText;
    private TextView capacityText;
    private TextView capacityUnitText;
    private TextView capacityContentText;
    private TextView voltageText;
    private TextView voltageUnitText;
    private TextView voltageContentText;
    /**
     * Declared as the interface, but bindPresenter only accepts a BatteryStatusPresenter.
     */
    private BatteryStatusContract.StatusPresenter presenter = null;
    private int fragmentIndex;
    private int batteryLevel;

    private TextView optimizeText;
    private View batteryFrame;
    private BatteryLinesHolder optimizeView;

    // 入场动画
    private Animation fadeInAnimation = null;
    // 出场动画
    private Animation fadeOutAnimation = null;
    private Animation slideInAnimation = null;
    private Animation slideOutAnimation = null;
    private Animation leftAnimation = null;
    private Animation rightAnimation = null;

    public BatteryStatusFragment() {
    }

    /**
     * Stores the tab index in the arguments, which Android keeps across recreation, so onCreate
     * can read it back.
     */
    public static BatteryStatusFragment newInstance(int index) {
        BatteryStatusFragment fragment = new BatteryStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fragmentIndex stays 0 when getArguments() returns null, and becomes -1 when the bundle lacks the
        // key.
        if (getArguments() != null) {
            fragmentIndex = getArguments().getInt("fragment_index", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_battery, container, false);
        bindViews(rootView);
        initData();
        loadAnimations();
        return rootView;
    }

    /**
     * Each animation kind is one shared instance, so all three fading texts start the same
     * Animation object.
     */
    private void loadAnimations() {
        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out);
        slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_bottom_text_slow_left_in);
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_bottom_text_slow_right_in);
        leftAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_top_text_left_in);
        rightAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_top_text_right_in);
    }

    /**
     * The readings and the palette are filled each time the tab comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshBatteryInfo();
        refreshStatus();
    }

    /**
     * Logs the f000_save statistic each time the tab becomes visible.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("f000_save"));
    }

    /**
     * Stopping the earlier presenter first releases its receiver and EventBus registration before
     * a new presenter registers its own.
     */
    private void initData() {
        if (presenter != null) {
            presenter.stopListening(context);
        }
        bindPresenter(new BatteryStatusPresenter(this));
        presenter.startListening(context);
        Resources res = getResources();
        normalColor = res.getColor(R.color.boostLightBlue);
        darkColor = res.getColor(R.color.boostDarkBlue);
        reserveColors();
    }

    /**
     * Skipped if no presenter is bound yet. Level goes first, and stop() ends the sequence by
     * asking AvailableTimeEngine to refresh.
     */
    private void refreshStatus() {
        if (presenter == null) {
            return;
        }
        presenter.updateLevel(context);
        presenter.updateTemperature(context);
        presenter.updateCapacity(context);
        presenter.updateVoltage(context);
        presenter.stop();
    }

    private void bindViews(View rootView) {
        optimizeView = new BatteryLinesHolder(rootView);
        optimizeText = (TextView) rootView.findViewById(R.id.tv_main_battery_optimize);
        temperatureText = (TextView) rootView.findViewById(R.id.tv_main_battery_temperature);
        temperatureUnitText = (TextView) rootView
                .findViewById(R.id.tv_main_battery_temperature_unit);
        temperatureContentText = (TextView) rootView
                .findViewById(R.id.tv_main_battery_temperature_content);
        capacityText = (TextView) rootView.findViewById(R.id.tv_main_battery_capacity);
        capacityUnitText = (TextView) rootView.findViewById(R.id.tv_main_battery_capacity_unit);
        capacityContentText = (TextView) rootView
                .findViewById(R.id.tv_main_battery_capacity_content);
        voltageText = (TextView) rootView.findViewById(R.id.tv_main_battery_voltage);
        voltageUnitText = (TextView) rootView.findViewById(R.id.tv_main_battery_voltage_unit);
        voltageContentText = (TextView) rootView.findViewById(R.id.tv_main_battery_voltage_content);

        batteryFrame = rootView.findViewById(R.id.fl_battery);

        optimizeText.setOnClickListener(optimizeClickListener);

        // Records the battery frame's screen Y in BoostState once, on the first pre-draw after
        // layout, when the position is real.
        batteryFrame.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver
                .OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                batteryFrame.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                batteryFrame.getLocationOnScreen(location);
                BoostState.batteryFrameY = location[1];
                return true;
            }
        });
        optimizeView.startLineAnimation();
    }

    /**
     * Visible selects the in animations and hidden the out ones. Each value and unit text fades,
     * and each content text slides.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        Animation wholeBlockAnimation = isVisible ? leftAnimation : rightAnimation;
        Animation fadeAnimation = isVisible ? fadeInAnimation : fadeOutAnimation;
        Animation slideAnimation = isVisible ? slideInAnimation : slideOutAnimation;

        // The animation fields stay null until the view is created, so nothing animates before.
        if (fadeAnimation != null) {
            temperatureText.startAnimation(fadeAnimation);
            temperatureUnitText.startAnimation(fadeAnimation);
            temperatureContentText.startAnimation(slideAnimation);
            capacityText.startAnimation(fadeAnimation);
            capacityUnitText.startAnimation(fadeAnimation);
            capacityContentText.startAnimation(slideAnimation);
            voltageText.startAnimation(fadeAnimation);
            voltageUnitText.startAnimation(fadeAnimation);
            voltageContentText.startAnimation(slideAnimation);
        }
    }

    private void reserveColors() {

    }

    @Override
    public void setTemperature(String temperature, String unit) {
        temperatureText.setText(temperature);
        temperatureUnitText.setText(unit);
    }

    @Override
    public void setCapacity(String capacity) {
        capacityText.setText(capacity);
    }

    @Override
    public void setVoltage(String voltage) {
        voltageText.setText(voltage);
    }

    /**
     * Reached both from refreshStatus and from every battery-changed broadcast the presenter
     * receives.
     */
    @Override
    public void setLevel(int level) {
        batteryLevel = level;
        optimizeView.setBatteryLevel(level);
    }

    @Override
    public void setRemainingTime(String hour, String minute) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        refreshBatteryInfo();
        refreshStatus();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshBatteryInfo();
        refreshStatus();
    }

    /**
     * Picks the palette from the time since the last optimize stored in sp_tool_user: under 30
     * minutes (1,800,000 ms) gives blue, otherwise red. Example: 10 minutes ago gives 600,000 ms,
     * so blue. A missing key reads as 0, so the difference is the whole current epoch time and the
     * palette is red.
     */
    public void refreshBatteryInfo() {
        PrefsHelper spTool = null;

        spTool = PrefsHelper.getInstance().openPreferences("sp_tool_user");
        long lastOptimizingTime = spTool.getLong("sp_key_last_optimize_time", 0);

        // 更新颜色
        if (System.currentTimeMillis() - lastOptimizingTime < 30 * 60 * 1000) {
            normalColor = context.getResources().getColor(R.color.boostLightBlue);
            darkColor = context.getResources().getColor(R.color.boostDarkBlue);
            optimizeText.setTextColor(
                    context.getResources().getColor(R.color.boostTextBlue));
        } else {
            normalColor = context.getResources().getColor(R.color.boostLightRed);
            darkColor = context.getResources().getColor(R.color.boostDarkRed);
            optimizeText.setTextColor(
                    context.getResources().getColor(R.color.boostTextRed));
        }
        // A Cursor2 tagged with this fragment's index follows every color update,
        // including when the colors did not change.
        org.greenrobot.eventbus.EventBus.getDefault().post(new Cursor2(fragmentIndex));
    }

    /**
     * Any other Marker implementation makes this cast throw ClassCastException.
     */
    @Override
    public void bindPresenter(Marker presenter) {
        this.presenter = (BatteryStatusPresenter) presenter;
    }

    /**
     * Logs the save-button statistic, then opens BatterySaveActivity with false.
     */
    private View.OnClickListener optimizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 统计数据
            StatisticsReporter.getInstance().logStatistics(
                    new CommonStatisticsBean("c000_save_button"));
            BatterySaveActivity.start(getActivity(), false);
        }
    };

    @Override
    public int getDarkColor() {
        return darkColor;
    }

    @Override
    public int getLightColor() {
        return normalColor;
    }

    /**
     * After this the presenter has unregistered its receiver and cleared its view.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (presenter != null) {
            presenter.stopListening(context);
        }
    }
}
