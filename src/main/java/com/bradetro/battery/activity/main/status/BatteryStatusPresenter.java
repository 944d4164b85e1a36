/*
 * Reads battery values through BatteryUtil and BatteryInfoUtil, formats them and pushes them into
 * the status view. The fragment calls the update methods on demand. startListening adds a
 * battery-changed receiver that pushes the level, plus an EventBus subscription that turns
 * available-time events into hours and minutes. stopListening unregisters the receiver, clears the
 * view and leaves EventBus, after which the update methods that check the view return early.
 */
package com.bradetro.battery.activity.main.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bradetro.battery.engine.estimate.AvailableTimeEngine;
import com.bradetro.battery.entity.state.AvailableTimeEvent;
import com.bradetro.battery.entity.model.SettingTable;
import com.bradetro.battery.util.BatteryInfoUtil;
import com.bradetro.battery.util.TemperatureUtils;
import com.power.system.battery.BatteryUtil;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class BatteryStatusPresenter implements BatteryStatusContract.StatusPresenter {

    /**
     * Set in the constructor and cleared by stopListening. The null checks in the updates and the
     * receiver rely on it.
     */
    BatteryStatusContract.StatusView view = null;
    private BatteryChangeReceiver batteryReceiver;


    public BatteryStatusPresenter(BatteryStatusContract.StatusView view) {
        this.view = view;
    }

    /**
     * Caps the raw value at 9999, then applies integer division by 10: 365 shows as 36, and any
     * capped value shows as 999. A mark of 1 keeps Celsius; any other mark converts and truncates
     * to an int.
     */
    @Override
    public void updateTemperature(Context context) {
        if (view == null) {
            return;
        }
        String temperatureText = "";
        int maxTemperature = 10000;
        int temperature = BatteryUtil.getTemperature(context);
        int temperatureMark = SettingTable.getTemperatureMark(context);
        if (temperature >= maxTemperature) {
            temperature = 9999;
        }
        temperature = temperature / 10;
        // 1 表示摄氏度
        if (temperatureMark == 1) {
            temperatureText = String.valueOf(temperature);
            view.setTemperature(temperatureText,
                    String.valueOf((char) 0x00B0) + "C");
        } else {
            temperature = (int) TemperatureUtils.celsiusToFahrenheit(temperature);
            temperatureText = String.valueOf(temperature);
            view.setTemperature(temperatureText,
                    String.valueOf((char) 0x00B0) + "F");
        }
    }

    /**
     * If the design capacity is neither 0 nor 1000, it is scaled by the level percent: level 80
     * with 4000 gives 3200. Otherwise BatteryUtil's string is used. Text that Double.valueOf
     * cannot parse is shown as N/A.
     */
    @Override
    public void updateCapacity(Context context) {
        if (view == null) {
            return;
        }
        int currentLevel = BatteryUtil.getLevel(context);
        int batteryDesignValue = BatteryInfoUtil.getDesignCapacity(context)
                .intValue();
        String capacity;
        if (batteryDesignValue != 0 && batteryDesignValue != 1000) {
            // 计算电池容量公式一： 电池容量(mAh) = (电池剩余电量(％) ÷ 100) × 电池设计容量(mAh)
            capacity = String.valueOf((int) ((currentLevel) * batteryDesignValue * 0.01));
        } else {
            capacity = BatteryUtil.getCapacity(context);
        }
        boolean isNumeric = isNumeric(capacity);
        if (isNumeric) {
            view.setCapacity(capacity);
        } else {
            view.setCapacity("N/A");
        }
    }

    /**
     * Scales the reading by 0.001 and formats it with at most one decimal: 4200 gives "4.2", 4000
     * gives "4".
     */
    @Override
    public void updateVoltage(Context context) {
        if (view == null) {
            return;
        }
        int voltage = BatteryUtil.getVoltage(context);
        DecimalFormat decimalFormat = new DecimalFormat("##.#");
        String formatVoltage = decimalFormat.format(voltage * 0.001f);
        view.setVoltage(formatVoltage);
    }

    /**
     * Pushes the level and also returns it. The fragment's refreshStatus ignores the return value.
     */
    @Override
    public int updateLevel(Context context) {
        int level = BatteryUtil.getLevel(context);
        view.setLevel(level);
        return level;
    }

    @Override
    public void stop() {
        AvailableTimeEngine.getInstance().refreshAvailableTime();
    }

    @Override
    public void startListening(Context context) {
        registerBatteryReceiver(context);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    /**
     * The receiver is unregistered only while a view is still set, so a second call goes straight
     * to the EventBus unregister.
     */
    @Override
    public void stopListening(Context context) {
        if (view != null) {
            if (batteryReceiver != null) {
                context.unregisterReceiver(batteryReceiver);
                batteryReceiver = null;
            }
            view = null;
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the level again through BatteryUtil rather than from the intent extras, and drops it
     * once the view is cleared.
     */
    class BatteryChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = BatteryUtil.getLevel(context);
                if (view == null) {
                    return;
                }
                view.setLevel(level);
            }
        }

    }


    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state at
     * once. Each call replaces batteryReceiver with a new receiver.
     */
    private void registerBatteryReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryChangeReceiver();
        context.registerReceiver(batteryReceiver, filter);
    }

    /**
     * Delivered on the main thread. Splits the minutes: 135 gives hour 2 and minute 15.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void queryAvailableTimeFinished(AvailableTimeEvent event) {
        int minutes = event.getAvailableTime();

        int hour = minutes / 60;
        int minute = minutes % 60;

        view.setRemainingTime(String.valueOf(hour), String.valueOf(minute));
    }

    /**
     * Double.valueOf throws NumberFormatException on unparsable text and NullPointerException on
     * null, and both return false here.
     */
    private boolean isNumeric(String value) {
        try {
            Double.valueOf(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
