/*
 * Binds a switch to LowPowerCleanSettings. The switch reads the setting when the view is built and
 * again on every attach, and writes every user change back. Turning the switch off also logs a
 * statistic.
 */
package com.bradetro.battery.activity.lowpowerclean;

import android.content.Context;
import android.widget.LinearLayout;

import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.bradetro.battery.widget.SwitchView;
import com.tool.powercleanx.R;

/**
 * Setting card whose switch mirrors LowPowerCleanSettings.
 */
public class LowPowerSettingView extends LinearLayout {

    private LinearLayout container;
    private SwitchView switchView;

    public LowPowerSettingView(Context context) {
        super(context);
        init();
    }

    private void init() {
        initView();
        initAfter();
    }

    private void initView() {
        removeAllViews();

        LayoutParams layoutParams = new LayoutParams(-1, -2);
        // Inflated without a parent, so the layout params passed to addView apply.
        container = (LinearLayout) inflate(getContext(), R.layout.low_power_clean_setting_view, null);
        switchView = container.findViewById(R.id.sv_low_power_setting);
        // Set before any listener is installed, so this initial value is not written back or
        // logged.
        switchView.setChecked(LowPowerCleanSettings.getInstance().isSwitchOn());
        switchView.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // Only switching off is logged, with value 2; switching on just updates the
                // setting.
                if(!checked){
                    StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("t000_lowpower_close",2));
                }
                LowPowerCleanSettings.getInstance().setSwitchOn(checked);
            }
        });
        addView(container, layoutParams);
    }

    private void initAfter() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Read again on attach, so a change made while the view was detached is shown.
        switchView.setChecked(LowPowerCleanSettings.getInstance().isSwitchOn());
    }
}
