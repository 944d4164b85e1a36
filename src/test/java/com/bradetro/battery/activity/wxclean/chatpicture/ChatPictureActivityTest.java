/*
 * Follows the pictures group from the cleaning screen into its grid screen. The test waits for the
 * first screen's scan, clicks the pictures row, and builds the grid screen from the intent that
 * click started. A tap on the picture must open the preview. A touch on its select box followed by
 * Clean must delete the file, empty the grid, and post exactly one SubDeleteEvent. The event count
 * comes from registering this test object on the default EventBus, and only around the clean.
 */
package com.bradetro.battery.activity.wxclean.chatpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.bradetro.battery.OpenScreens;
import com.bradetro.battery.activity.wechatclean.PhotoPreviewActivity;
import com.bradetro.battery.activity.wxclean.SubDeleteEvent;
import com.bradetro.battery.activity.wxclean.WxCleanActivity;
import com.tool.powercleanx.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChatPictureActivityTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Counted by onSubDelete only while this object is registered on the bus.
     */
    private int deletes;

    @Subscribe
    public void onSubDelete(SubDeleteEvent event) {
        deletes++;
    }

    /**
     * One round of 20 ms real sleep for background threads plus 50 ms of main-looper time.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void picksAPictureCleansItOnceAndATappedPictureOpensThePreview() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/WeiXin/a.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[200000]);
        }
        ActivityController<WxCleanActivity> wx = screens.setup(WxCleanActivity.class, null);
        // The enabled Clean button is taken as the sign that the scan finished, with the same cap
        // of 300 rounds.
        for (int i = 0; i < 300 && !wx.get().findViewById(R.id.btn_clean).isEnabled(); i++) {
            idle();
        }
        wx.get().findViewById(R.id.ll_wx_pictures).performClick();
        // The row click only records an intent; the grid screen is built from it so it gets the
        // same extras the app would pass.
        Intent started = shadowOf(wx.get()).getNextStartedActivity();
        ActivityController<ChatPictureActivity> controller =
                screens.setup(ChatPictureActivity.class, started);
        RecyclerView grid = controller.get().findViewById(R.id.content_recycler);
        // The single 200000-byte picture is the only grid item.
        assertEquals(1, grid.getAdapter().getItemCount());

        // Tapping the image itself opens the preview and does not select the item.
        grid.getChildAt(0).findViewById(R.id.pic_src).performClick();
        assertEquals(PhotoPreviewActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        View box = grid.getChildAt(0).findViewById(R.id.item_select_status);
        long now = SystemClock.uptimeMillis();
        // A down and an up at (1, 1) inside the box, delivered as a finger would, toggle the
        // selection.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Registered only now so that just the events caused by Clean are counted.
        EventBus.getDefault().register(this);
        controller.get().findViewById(R.id.btn_clean).performClick();
        // Waits until the deleted picture leaves the adapter, capped at 300 rounds.
        for (int i = 0; i < 300 && grid.getAdapter().getItemCount() > 0; i++) {
            idle();
        }
        // One more round lets the grid's removal and anything still queued on the main looper land
        // before the checks.
        idle();
        assertFalse(picture.exists());
        assertEquals(0, grid.getChildCount());
        // Exactly one event for one deleted picture; a second post would mean a double delete.
        assertEquals(1, deletes);
        EventBus.getDefault().unregister(this);
    }
}
