package com.bradetro.battery.activity.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bradetro.battery.activity.license.LicenseAgreementActivity;
import com.bradetro.battery.activity.main.MainActivity;
import com.bradetro.battery.util.debug.DebugToolActivity;
import com.tool.powercleanx.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void opensFromTheMenuChecksForUpdatesAndLeadsToTheLegalPagesAndTheDebugTool() {
        MainActivity main = open(MainActivity.class, new Intent());
        shadowOf(main).clickMenuItem(R.id.menu_about);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), started.getComponent().getClassName());

        AboutUsActivity about = open(AboutUsActivity.class, started);
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());

        about.findViewById(R.id.iv_app_icon).performClick();
        Dialog checking = ShadowDialog.getLatestDialog();
        assertFalse(checking.isShowing());

        about.findViewById(R.id.tv_privacy).performClick();
        started = shadowOf(about).getNextStartedActivity();
        assertEquals(LicenseAgreementActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://legal.example/privacy.html", started.getStringExtra("intent_key_url"));

        about.findViewById(R.id.tv_app_version).performLongClick();
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DebugToolActivity.class.getName(), started.getComponent().getClassName());
    }
}
