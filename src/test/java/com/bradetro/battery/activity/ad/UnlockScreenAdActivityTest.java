/*
 * Checks that UnlockScreenAdActivity is subscribed to the default EventBus while it is open and is
 * unsubscribed once it is destroyed.
 */
package com.bradetro.battery.activity.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UnlockScreenAdActivityTest {

    @Test
    public void hearsAdClicksWhileOpen() {
        ActivityController<UnlockScreenAdActivity> controller =
                Robolectric.buildActivity(UnlockScreenAdActivity.class).setup();
        assertTrue(EventBus.getDefault().isRegistered(controller.get()));
        controller.destroy();
        // controller.get() still returns the same instance after destroy, so this checks the same
        // subscriber that was registered above.
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
    }
}
