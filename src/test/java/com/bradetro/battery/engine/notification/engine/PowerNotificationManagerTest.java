/*
 * Starts DataService and checks that it posts the toolbar notification in channel "1000". It then
 * inflates the notification's RemoteViews, clicks the clean button and checks that MainActivity is
 * started with an action extra of 3.
 */
package com.bradetro.battery.engine.notification.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bradetro.battery.activity.main.MainActivity;
import com.bradetro.battery.engine.service.DataService;
import com.tool.powercleanx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PowerNotificationManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theServiceShowsTheToolbarWhoseButtonsOpenTheMainScreen() {
        // startCommand(0, 1) passes flags 0 and start id 1; the toolbar must already be posted
        // when it returns, since no looper idle comes before the lookup.
        Robolectric.buildService(DataService.class).create().startCommand(0, 1);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification toolbar = shadowOf(manager).getNotification(1001);
        assertEquals("1000", toolbar.getChannelId());

        // apply inflates the RemoteViews into a real view tree under a throwaway parent, so
        // performClick can fire the pending intents attached to its buttons.
        View buttons = toolbar.contentView.apply(app, new FrameLayout(app));
        buttons.findViewById(R.id.iv_clean).performClick();
        // The click goes through a pending intent; idling lets any broadcast step finish before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("key_intent_action", 0));
    }
}
