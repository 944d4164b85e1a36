/*
 * Handles taps on notification buttons: an explicit broadcast carrying an int action code becomes
 * a MainActivity launch with the same code, after which the status bar panel is collapsed so the
 * opened screen is visible. createIntent builds that broadcast aimed at this receiver.
 */
package com.bradetro.battery.engine.notification.engine;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.activity.main.MainActivity;
import com.bradetro.battery.util.LogUtil;

import java.lang.reflect.Method;

/**
 * 接收通知栏按钮的广播
 */
public class PowerNotificationBroadcastReceiver extends BroadcastReceiver {
    /**
     * Sets an explicit component so the broadcast reaches only this class; the caller adds the
     * "key_intent_action" extra.
     */
    public static Intent createIntent() {
        Context context = BlueBatteryApplication.getAppContext();
        Intent intent = new Intent("com.tool.powercleanX.PowerNotification");
        intent.setComponent(new ComponentName(context, PowerNotificationBroadcastReceiver.class.getCanonicalName()));
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.tool.powercleanX.PowerNotification".equals(intent.getAction())) {
            return;
        }
        // 0 when the extra is missing, and it is forwarded unchanged to MainActivity.
        int action = intent.getIntExtra("key_intent_action", 0);
        LogUtil.debug("PowerNotificationManager", "接收到通知栏信息:" + action);
        Intent newFragment = new Intent(context, MainActivity.class);
        newFragment.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newFragment.putExtra("key_intent_action", action);
        context.startActivity(newFragment);
        collapseStatusBar(context);
    }

    /**
     * StatusBarManager is not in the public SDK, so it is reached by reflection: API 16 and lower
     * use collapse, later versions use collapsePanels. A missing service returns early, and any
     * reflection failure is printed and otherwise ignored.
     */
    public void collapseStatusBar(Context context) {
        Object statusBarManager = context.getSystemService("statusbar");
        if (statusBarManager == null) {
            return;
        }
        try {
            Class statusBarManagerClass = Class.forName("android.app.StatusBarManager");
            Method collapseMethod =
                    Build.VERSION.SDK_INT <= 16 ? statusBarManagerClass.getMethod("collapse")
                            : statusBarManagerClass.getMethod("collapsePanels");
            collapseMethod.setAccessible(true);
            collapseMethod.invoke(statusBarManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
