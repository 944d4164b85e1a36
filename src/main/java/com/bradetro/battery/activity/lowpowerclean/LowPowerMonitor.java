/*
 * Process-wide singleton that watches battery, clock and app broadcasts and opens
 * LowPowerCleanActivity when the battery level falls to 40 or below. The receiver raises
 * needsClean on a battery drop, on a time change past the next show time, or on the two-hour alarm
 * set for a new user. After every broadcast, showCleanIfNeeded consumes the flag. Launching the
 * activity sets pendingToast, which the next kill-process-finish broadcast turns into a toast.
 * release unregisters the receiver and clears the singleton, so a later getInstance builds a new
 * monitor.
 */
package com.bradetro.battery.activity.lowpowerclean;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.power.system.battery.BatteryUtil;
import com.tool.powercleanx.R;

import java.util.Calendar;

public class LowPowerMonitor {

	protected static volatile LowPowerMonitor instance;

	private Context context;
	private int lastBatteryLevel = 0;
	private int currentBatteryLevel = 0;
	private boolean pendingToast = false;
	private boolean canTrigger = true;
	private boolean needsClean = false;

	private StateReceiver receiver;

	public static LowPowerMonitor getInstance(Context contex) {
		if (instance == null) {
			synchronized (LowPowerMonitor.class) {
				if (instance == null) {
					instance = new LowPowerMonitor(contex);
				}
			}
		}
		return instance;
	}

	public LowPowerMonitor(Context context) {
		this.context = context;
		registerReceiver(context);
		scheduleNextCheck();
	}

	private void registerReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		receiver = new StateReceiver();
		// The battery-changed broadcast is sticky, so registering delivers the current level at
		// once. With lastBatteryLevel still 0, a first reading of 30 neither triggers nor re-arms,
		// while 60 re-arms.
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction("com.bradetro.battery.ACTION_KILL_PROCESS_FINISH");
		filter.addAction("com.tool.powercleanx.ACTION_LOW_POWER_CLEAN_OVER_NEW_USER_CLEAN_TIME");
		context.registerReceiver(receiver, filter);
	}

	public void release() {
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);
				receiver = null;
			} catch (Exception e) {
			}
		}
		context = null;
		instance = null;
	}

	private class StateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				currentBatteryLevel = BatteryUtil.getBatteryLevel(LowPowerMonitor.this.context);
				updateBatteryState(currentBatteryLevel);
				// lastBatteryLevel is updated only after the comparison, so updateBatteryState
				// sees the previous reading.
				lastBatteryLevel = currentBatteryLevel;
			} else if (action.equals("com.bradetro.battery.ACTION_KILL_PROCESS_FINISH")) {
				if (pendingToast) {
					Toast.makeText(LowPowerMonitor.this.context,
							LowPowerMonitor.this.context.getResources().getString(R.string.clean_bg_apps_when_low_power), Toast.LENGTH_SHORT).show();
					pendingToast = false;
				}
			} else if (action.equals("com.tool.powercleanx.ACTION_LOW_POWER_CLEAN_OVER_NEW_USER_CLEAN_TIME")) {
				needsClean = true;
			} else if (action.equals(Intent.ACTION_TIME_CHANGED)) {
			    boolean isNextShowTimeReached = LowPowerCleanSettings.getInstance().isNextShowTimeReached();
			    if (!isNextShowTimeReached) {
                    return;
                }
			    currentBatteryLevel = BatteryUtil.getBatteryLevel(LowPowerMonitor.this.context);
			    // This path sets needsClean without checking canTrigger, then disarms, and leaves
			    // lastBatteryLevel unchanged.
			    if (currentBatteryLevel <= 40 && lastBatteryLevel >= currentBatteryLevel) {
			        needsClean = true;
			        canTrigger = false;
			    }
			}
			showCleanIfNeeded();
		}
	}

	/**
	 * Opens the low-power clean popup once a clean is needed, if the user left it switched on.
	 * The toast then follows when the popup's boost has stopped the apps.
	 */
	private void showCleanIfNeeded() {
		if (!needsClean || context == null) {
			return;
		}
		// The flag is cleared before the switch check, so a request made while switched off is
		// dropped rather than kept for later.
		needsClean = false;
		if (!LowPowerCleanSettings.getInstance().isSwitchOn()) {
			return;
		}
		pendingToast = true;
		// NEW_TASK is needed to start an activity from a non-Activity context.
		context.startActivity(new Intent(context, LowPowerCleanActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	// triggers once when the level drops to 40 or below, re-arms when it rises above 40 again
	private void updateBatteryState(int current) {
		// For example, 41 then 40 triggers if armed, a further 39 does nothing, and 40 then 41
		// re-arms. Equal readings at 40 or below also count as a drop, and a rise that stays at 40
		// or below neither triggers nor re-arms.
		if (current <= 40 && lastBatteryLevel >= current) {
			if (canTrigger) {
				needsClean = true;
				canTrigger = false;
			}
		} else if (lastBatteryLevel < current && current > 40) {
			canTrigger = true;
		}
	}
	
	private void scheduleNextCheck() {
	    // isNewUser clears its flag, so the alarm is set only by the first monitor created with
	    // fresh preferences.
	    boolean isNewUser = LowPowerCleanSettings.getInstance().isNewUser();
	    if (!isNewUser) {
            return;
        }
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.HOUR_OF_DAY, 2);
        Intent intent = new Intent("com.tool.powercleanx.ACTION_LOW_POWER_CLEAN_OVER_NEW_USER_CLEAN_TIME");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2577, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at the wall-clock time two hours ahead and wakes the device if needed.
        // The broadcast carries the action registered above, so it sets needsClean regardless of
        // battery level.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}
}
