package com.bradetro.battery.engine.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * <br>类描述: 定时任务触发器
 *
 */
public class AlarmScheduler {
	
	/**
	 * 
	 * @param c             Context
	 * @param id            唯一id
	 * @param time          时间间隔
	 * @param receiver_name 定时任务定义的receiver action,定时任务执行时，会发送广播
	 */
	public static void startRepeatingAlarm(Context c,int id,long time,String receiver_name) {
		// The id is the PendingIntent request code. Calling again with the same id and action
		// replaces the earlier alarm instead of adding a second one.
		AlarmManager m = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(receiver_name);
		PendingIntent p = PendingIntent.getBroadcast(c, id, i, PendingIntent.FLAG_UPDATE_CURRENT);
		// The first trigger is the current time, so the first broadcast fires right away and then
		// repeats every time milliseconds.
		m.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() ,
					time, p);
	}
	
	/**
	 * 
	 * @param c             Context
	 * @param id            唯一id
	 * @param nextTime            首次触发时间
	 * @param interval          时间间隔
	 * @param receiver_name 定时任务定义的receiver action,定时任务执行时，会发送广播
	 */
	public static void startRepeatingAlarmWithInterval(Context c,int id, long nextTime, long interval, String receiver_name) {
		AlarmManager m = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(receiver_name).setPackage(c.getPackageName());
		PendingIntent p = PendingIntent.getBroadcast(c, id, i, PendingIntent.FLAG_UPDATE_CURRENT);
		// nextTime is an absolute wall-clock time in milliseconds, not a delay.
		m.setRepeating(AlarmManager.RTC_WAKEUP,
				nextTime ,
				interval, p);
	}
	
	/**
	 * 
	 * @param c             Context
	 * @param id            唯一id
	 * @param time          延迟触发的时间
	 * @param receiver_name 定时任务定义的receiver action,定时任务执行时，会发送广播
	 */
	public static void startOneShotAlarm(Context c,int id,long time,String receiver_name) {
		AlarmManager m = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(receiver_name);
		PendingIntent p = PendingIntent.getBroadcast(c, id, i, PendingIntent.FLAG_UPDATE_CURRENT);
		// time is a delay: 5000 fires about five seconds from now. RTC_WAKEUP wakes the device for
		// it.
		m.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+time, p);
	}
}
