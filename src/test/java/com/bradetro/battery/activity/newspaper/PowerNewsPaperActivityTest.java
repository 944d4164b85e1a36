/*
 * Builds a day of fake app use and a battery drop, then walks through the daily report: the menu
 * entry that opens it, the ranking of user apps, the detail dialog and "more" row, the reminder
 * offered on the first back, and the top two apps on the small report screen. use installs each
 * app and records its foreground time in the daily usage stats. battery sends battery-changed
 * broadcasts, and ChargingTaskManager is started before them so the drop happens while it runs.
 * Screens are opened through the OpenScreens rule.
 */
package com.bradetro.battery.activity.newspaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradetro.battery.OpenScreens;
import com.bradetro.battery.activity.consumption.AppDetailDialog;
import com.bradetro.battery.activity.consumption.ConsumptionRankListActivity;
import com.bradetro.battery.activity.main.MainActivity;
import com.bradetro.battery.activity.newspaper.dialog.GuideDialog;
import com.bradetro.battery.engine.setting.UserSetting;
import com.bradetro.battery.usage.manager.ChargingTaskManager;
import com.tool.powercleanx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class PowerNewsPaperActivityTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Application app = RuntimeEnvironment.getApplication();

    /** An app with that many minutes in the foreground today. */
    private void use(String packageName, int uid, boolean system, long minutes) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        // Only apps flagged FLAG_SYSTEM count as system apps, which the ranking leaves out.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        // The label is the part after the last dot, so com.example.game is listed as "game".
        info.applicationInfo.nonLocalizedLabel = packageName.substring(packageName.lastIndexOf('.') + 1);
        shadowOf(app.getPackageManager()).installPackage(info);
        long now = System.currentTimeMillis();
        // One record spanning exactly the given minutes up to now, all of it in the foreground: 50
        // minutes is 3,000,000 ms.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - minutes * 60000).setLastTimeStamp(now)
                        .setTotalTimeInForeground(minutes * 60000).build());
    }

    private void battery(int level) {
        // Not sticky, so only receivers already registered see it; idling delivers it before the
        // next step.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_VOLTAGE, 4000));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ranksTodaysUserAppsByBatteryUseAndLeadsOn() {
        use("com.example.chat", 10001, false, 10);
        use("com.example.game", 10002, false, 50);
        use("com.android.phone", 1001, true, 90);
        // Started before the battery broadcasts so the one-point drop from 80 to 79 happens while
        // it runs.
        ChargingTaskManager.getInstance().onServiceStart();
        battery(80);
        battery(79);
        // The reminder starts off, so the guide dialog's OK can be seen turning it on.
        UserSetting.setShowPowerNewsPaper(false);

        MainActivity main = screens.open(MainActivity.class, null);
        // clickMenuItem returns whether the menu item was handled.
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_daily_report));
        assertEquals(PowerNewsPaperActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        PowerNewsPaperActivity report = screens.open(PowerNewsPaperActivity.class, null);
        ViewGroup ranks = report.findViewById(R.id.pcnp_power_rank_ll);
        // The two user apps, most used first, then "more"; the system app is left out.
        assertEquals(3, ranks.getChildCount());
        // Game's 50 minutes rank above chat's 10; the phone app's 90 minutes are left out as a
        // system app.
        assertEquals("game", name(ranks, 0));
        assertEquals("chat", name(ranks, 1));

        // A tap on an app row opens its AppDetailDialog; it is dismissed so the later
        // getLatestDialog finds the guide dialog instead.
        ranks.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppDetailDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // The third row, "more", opens the full ranking screen.
        ranks.getChildAt(2).performClick();
        assertEquals(ConsumptionRankListActivity.class.getName(),
                shadowOf(report).getNextStartedActivity().getComponent().getClassName());

        // The first back offers the daily reminder.
        report.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof GuideDialog);
        // OK on the guide must turn the reminder on and finish the report.
        guide.findViewById(R.id.book_dialog_ok_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserSetting.isShowPowerNewsPaper());
        assertTrue(report.isFinishing());

        // The small report screen shows the same ranking's top two apps.
        PowerNewsPaperDialogActivity desk = screens.open(PowerNewsPaperDialogActivity.class, null);
        assertEquals("game", ((TextView) desk.findViewById(R.id.tv_app_name_top1)).getText().toString());
        assertEquals("chat", ((TextView) desk.findViewById(R.id.tv_app_name_top2)).getText().toString());
    }

    /**
     * Reads the app name shown in the ranking row at the given index.
     */
    private static String name(ViewGroup ranks, int index) {
        return ((TextView) ranks.getChildAt(index).findViewById(R.id.item_news_paper_rank_name)).getText().toString();
    }
}
