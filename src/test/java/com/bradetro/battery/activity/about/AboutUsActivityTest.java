/*
 * Walks the about screen from start to end. It opens the screen through the main menu and checks
 * the version label. A click on the icon leaves an update-check dialog that is not showing. The
 * privacy link starts the license screen with a URL extra. A long click on the version starts the
 * debug tool. Both screens are set up through OpenScreens, so they close after the test.
 */
package com.bradetro.battery.activity.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bradetro.battery.OpenScreens;
import com.bradetro.battery.activity.license.LicenseAgreementActivity;
import com.bradetro.battery.activity.main.MainActivity;
import com.bradetro.battery.util.debug.DebugToolActivity;
import com.tool.powercleanx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void opensFromTheMenuChecksForUpdatesAndLeadsToTheLegalPagesAndTheDebugTool() {
        MainActivity main = screens.setup(MainActivity.class, new Intent()).get();
        shadowOf(main).clickMenuItem(R.id.menu_about);
        // Robolectric only records the intent from the menu click and launches nothing, so the
        // test builds AboutUsActivity itself from the recorded intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), started.getComponent().getClassName());

        AboutUsActivity about = screens.setup(AboutUsActivity.class, started).get();
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());

        about.findViewById(R.id.iv_app_icon).performClick();
        // getLatestDialog is the dialog the icon click created; the test checks only that it is no
        // longer showing at this point.
        Dialog checking = ShadowDialog.getLatestDialog();
        assertFalse(checking.isShowing());

        about.findViewById(R.id.tv_privacy).performClick();
        started = shadowOf(about).getNextStartedActivity();
        assertEquals(LicenseAgreementActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://legal.example/privacy.html", started.getStringExtra("intent_key_url"));

        about.findViewById(R.id.tv_app_version).performLongClick();
        // The debug tool start is recorded on the application's shadow, not on the activity's, so
        // it is read from there.
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DebugToolActivity.class.getName(), started.getComponent().getClassName());
    }
}
