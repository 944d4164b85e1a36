/*
 * Walks through the white list: opening it from the menu, deleting the one default entry, adding
 * an installed app, and a process stop run in which that app is spared. install puts each app into
 * the package manager, labelled with its package name, and returns a matching running process. The
 * process list reaches ActivityManager only at the end, just before JunkSizeCalculator.calculate
 * stops the apps. list measures and lays out a RecyclerView so its rows exist.
 */
package com.bradetro.battery.activity.whitelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bradetro.battery.OpenScreens;
import com.bradetro.battery.activity.main.MainActivity;
import com.bradetro.battery.engine.process.JunkSizeCalculator;
import com.tool.powercleanx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhiteListActivityTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The caller gives the pid: 100 to 102 here.
     */
    private ActivityManager.RunningAppProcessInfo install(String packageName, int pid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The label is the package name, so rows show and sort by package name.
        info.applicationInfo.nonLocalizedLabel = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        return new ActivityManager.RunningAppProcessInfo(packageName, pid, null);
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_white_list);
        // A spec of 0 is UNSPECIFIED mode, so the list measures to its content before layout gives
        // it 480 by 800.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void removesAndAddsAppsThatABoostThenLeavesRunning() {
        // com.android.phone is on the white list the app starts with.
        List<ActivityManager.RunningAppProcessInfo> running = Arrays.asList(install("com.android.phone", 100),
                install("com.example.chat", 101), install("com.example.music", 102));

        MainActivity main = screens.open(MainActivity.class, null);
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_white_list));
        assertEquals(WhiteListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        WhiteListActivity whiteList = screens.open(WhiteListActivity.class, null);
        RecyclerView shown = list(whiteList);
        // Only com.android.phone, the default entry, is listed at first.
        assertEquals(1, shown.getAdapter().getItemCount());
        assertEquals("com.android.phone",
                ((TextView) shown.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString());
        // The delete button removes the entry from the list at once.
        shown.getChildAt(0).findViewById(R.id.iv_app_delete).performClick();
        assertEquals(0, shown.getAdapter().getItemCount());
        // An emptied list stays empty: the defaults are not brought back.
        assertEquals(0, list(screens.open(WhiteListActivity.class, null)).getAdapter().getItemCount());

        WhiteListAddActivity add = screens.open(WhiteListAddActivity.class, null);
        RecyclerView candidates = list(add);
        // All three installed apps are offered.
        assertEquals(3, candidates.getAdapter().getItemCount());
        // Sorted by name: com.android.phone, com.example.chat, com.example.music.
        candidates.getChildAt(1).findViewById(R.id.cb_app_select).performClick();
        // The row bound again shows the choice.
        candidates.getAdapter().notifyItemChanged(1);
        // Laying out again rebinds the row marked as changed.
        list(add);
        // The rebound checkbox is checked, so chat is now on the white list.
        assertTrue(((CheckBox) candidates.getChildAt(1).findViewById(R.id.cb_app_select)).isChecked());

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(running);
        JunkSizeCalculator.calculate(context);
        // Two of the three running apps are stopped; the whitelisted chat app is left running.
        Intent finished = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.bradetro.battery.ACTION_KILL_PROCESS_FINISH".equals(i.getAction()))
                .findFirst().get();
        assertEquals(2, finished.getIntExtra("kill_app_size", 0));
        // Phone is off the white list now, so it is stopped too; music is the last stopped in list
        // order, and chat is skipped.
        assertEquals("com.example.music", shadowOf(manager).getBackgroundPackage());
    }
}
