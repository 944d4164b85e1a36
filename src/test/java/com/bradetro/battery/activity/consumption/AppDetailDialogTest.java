package com.bradetro.battery.activity.consumption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetro.battery.usage.RankItem;
import com.tool.powercleanx.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class AppDetailDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ConsumptionRankListActivity> controller;

    @After
    public void closeScreens() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** An app with that many minutes in the foreground today. */
    private void use(String packageName, int uid, boolean system, long minutes) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        long now = System.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - minutes * 60000).setLastTimeStamp(now)
                        .setTotalTimeInForeground(minutes * 60000).build());
    }

    private ConsumptionRankListActivity open() {
        controller = Robolectric.buildActivity(ConsumptionRankListActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static ListView list(Activity activity) {
        ListView list = activity.findViewById(R.id.appListView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void theDetailOpensTheAppPageOrItsUninstall() {
        use("com.example.chat", 10001, false, 10);
        use("com.android.phone", 1001, true, 90);
        ConsumptionRankListActivity activity = open();
        ListView list = list(activity);
        list.getChildAt(0).findViewById(R.id.applist_item).performClick();
        AppDetailDialog detail = (AppDetailDialog) ShadowDialog.getLatestDialog();
        assertEquals("0:10:00", ((TextView) detail.findViewById(R.id.power_cons_screen_time_total_tx_id)).getText().toString());
        detail.findViewById(R.id.app_detail_force_stop).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.chat", settings.getDataString());

        list.getChildAt(0).findViewById(R.id.applist_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.app_detail_uninstall).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.chat", uninstall.getDataString());

        // A system app can be stopped but not uninstalled.
        activity.findViewById(R.id.consumption_hide_sysapp).performClick();
        list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((RankItem) list.getAdapter().getItem(i)).isSystem()) {
                list.getChildAt(i).findViewById(R.id.applist_item).performClick();
            }
        }
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.app_detail_force_stop).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.app_detail_uninstall).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
