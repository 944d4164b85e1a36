/*
 * Declares the battery status view and presenter contract. The view receives temperature with its
 * unit, capacity, voltage, level and remaining hours and minutes, and supplies colors via
 * ColorProvider. The presenter pushes each reading into the view and starts or stops listening for
 * changes.
 */
package com.bradetro.battery.activity.main.status;

import android.content.Context;

import com.bradetro.battery.activity.Marker;
import com.bradetro.battery.activity.main.ColorProvider;

public interface BatteryStatusContract {

    interface StatusView extends ColorProvider<StatusPresenter> {

        void setTemperature(String temperature, String unit);

        void setCapacity(String capacity);

        void setVoltage(String voltage);

        void setLevel(int level);

        void setRemainingTime(String hour, String minute);
    }

    interface StatusPresenter extends Marker {

        void updateTemperature(Context context);

        void updateCapacity(Context context);

        void updateVoltage(Context context);

        int updateLevel(Context context);

        void stop();

        void startListening(Context context);

        void stopListening(Context context);
    }
}
