/*
 * Opens AboutUsActivity and reaches the RippleHelper inside one link view by reflection. It checks
 * that a press creates an active ripple, that two releases leave two ripples exiting, and that
 * after a second of looper time none remain. Drawing into a bitmap-backed canvas lets the helper's
 * draw path run during the fades.
 */
package com.bradetro.battery.widget.ripple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bradetro.battery.activity.about.AboutUsActivity;
import com.tool.powercleanx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RippleHelperTest {

    /**
     * Looks only at fields declared on the object's own class; an inherited or misspelled name
     * throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void aPressStartsARippleAndEachReleasedOneFadesAndGoes() throws ReflectiveOperationException {
        ActivityController<AboutUsActivity> controller = Robolectric.buildActivity(AboutUsActivity.class).setup();
        View link = controller.get().findViewById(R.id.tv_service);
        RippleHelper helper = (RippleHelper) field(link, "rippleHelper");
        // setup has already measured the view, so its width and height size the bitmap the canvas
        // draws into.
        Canvas canvas = new Canvas(Bitmap.createBitmap(link.getWidth(), link.getHeight(), Bitmap.Config.ARGB_8888));

        link.setPressed(true);
        assertNotNull(field(helper, "activeRipple"));
        // 100 ms of looper time lets the press animation advance before the first draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        link.draw(canvas);
        // Release, press, release: each release passes its ripple to the exiting set, so two are
        // fading at the same time.
        link.setPressed(false);
        link.setPressed(true);
        link.setPressed(false);
        assertEquals(2, field(helper, "exitingCount"));
        link.draw(canvas);

        // One second of looper time lets both fades finish, after which their ripples are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, field(helper, "exitingCount"));
        controller.pause().stop().destroy();
    }
}
