/*
 * Drives the detail dialog of the consumption ranking. Two apps with usage are set up, a row is
 * clicked, and then the dialog's buttons are checked: force stop opens the app's settings page and
 * uninstall opens the delete screen. A system app gets only the stop button. The helpers that
 * install apps and lay out the list come from ConsumptionRankListActivityTest.
 */
package com.bradetro.battery.activity.consumption;

import static com.bradetro.battery.activity.consumption.ConsumptionRankListActivityTest.list;
import static com.bradetro.battery.activity.consumption.ConsumptionRankListActivityTest.use;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetro.battery.OpenScreens;
import com.bradetro.battery.usage.RankItem;
import com.tool.powercleanx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppDetailDialogTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void theDetailOpensTheAppPageOrItsUninstall() {
        // One user app with 10 minutes in the foreground and one system app with 90. At first only
        // the user app is listed, so row 0 is the chat app.
        use("com.example.chat", 10001, false, 10);
        use("com.android.phone", 1001, true, 90);
        ConsumptionRankListActivity activity = screens.open(ConsumptionRankListActivity.class, null);
        ListView list = list(activity);
        list.getChildAt(0).findViewById(R.id.applist_item).performClick();
        // The row click shows its dialog, and the latest dialog is that one.
        AppDetailDialog detail = (AppDetailDialog) ShadowDialog.getLatestDialog();
        // 10 minutes, or 600000 ms, of foreground time is shown as hours, minutes and seconds.
        assertEquals("0:10:00", ((TextView) detail.findViewById(R.id.power_cons_screen_time_total_tx_id)).getText().toString());
        detail.findViewById(R.id.app_detail_force_stop).performClick();
        // Reading the next started activity also removes it from the queue, so the later checks
        // see only what is started after this point.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.chat", settings.getDataString());

        // The first dialog is dismissed by its button, so the row is clicked again for a fresh
        // dialog.
        list.getChildAt(0).findViewById(R.id.applist_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.app_detail_uninstall).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.chat", uninstall.getDataString());

        // A system app can be stopped but not uninstalled.
        activity.findViewById(R.id.consumption_hide_sysapp).performClick();
        // The switch has just put the system apps into the list, so the list is measured and laid
        // out again to build the new rows.
        list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Picks the row whose adapter item is a system app, since its place in the ranking is
            // not fixed by this test.
            if (((RankItem) list.getAdapter().getItem(i)).isSystem()) {
                list.getChildAt(i).findViewById(R.id.applist_item).performClick();
            }
        }
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The stop button stays, while uninstall is hidden for a system app.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.app_detail_force_stop).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.app_detail_uninstall).getVisibility());
        // Nothing was started after the uninstall intent was read, so opening the system app's
        // dialog starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
