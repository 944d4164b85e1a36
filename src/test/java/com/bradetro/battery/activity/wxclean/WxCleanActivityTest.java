/*
 * Checks the cleaning screen from scan to delete. Files of known sizes are written under emulated
 * external storage, then the screen is built. runUntil alternates real sleeps for the screen's
 * worker threads with main-looper time until the screen is ready. The per-group and total sizes
 * are checked. A received file is then picked through CleanSizeManager's shared list, Clean is
 * clicked, and the sizes are read again once the screen reports it has cleaned.
 */
package com.bradetro.battery.activity.wxclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.bradetro.battery.util.FileHelper;
import com.tool.powercleanx.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WxCleanActivityTest {

    /**
     * Set inside the test and read by closeScreen, so every test has to build the screen before it
     * ends.
     */
    private ActivityController<WxCleanActivity> controller;

    @After
    public void closeScreen() {
        controller.pause().stop().destroy();
    }

    /**
     * Writes that many zero bytes at the path under external storage, making the parent folders
     * first. The exact size lets the expected text be written as formatSize of the same number.
     */
    static File file(String path, int bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** Lets the scan and delete threads and the main looper run until the condition holds. */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of 20 ms real sleep plus 50 ms of looper time, about six seconds of
        // wall time, stopping early once the condition holds.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked one last time so that a timeout fails here, at the wait itself, instead of at a
        // later assertion.
        assertTrue(condition.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    @Test
    public void scansTheWeChatFoldersIntoGroupsAndCleanDeletesThePickedFiles() throws Exception {
        // Storage is reported mounted before any file or screen exists.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        file("tencent/MicroMsg/WeiXin/a.jpg", 200000);
        file("tencent/MicroMsg/WeiXin/b.mp4", 900000);
        File report = file("tencent/MicroMsg/Download/report.pdf", 50000);
        file("tencent/MicroMsg/0123456789abcdef0123456789abcdef/voice2/x/m.amr", 8000);

        controller = Robolectric.buildActivity(WxCleanActivity.class).setup();
        // Waits for both things the checks below read: an enabled Clean button and a filled
        // received list.
        runUntil(() -> controller.get().findViewById(R.id.btn_clean).isEnabled()
                && !CleanSizeManager.getInstance().getReceivedFiles().isEmpty());
        // Each file is counted in one group by its folder and type: a.jpg as pictures, b.mp4 as
        // videos, the amr file under voice2 as audio, and the pdf under Download as files.
        assertEquals(FileHelper.formatSize(200000), text(R.id.tv_wx_pictures_size));
        assertEquals(FileHelper.formatSize(900000), text(R.id.tv_wx_videos_size));
        assertEquals(FileHelper.formatSize(8000), text(R.id.tv_wx_audio_size));
        assertEquals(FileHelper.formatSize(50000), text(R.id.tv_wx_files_size));
        // 200000 + 900000 + 8000 + 50000 = 1158000.
        assertEquals(FileHelper.formatSize(1158000), text(R.id.tv_wx_total));

        // The received file picked on its detail screen goes with the screen's Clean.
        CleanSizeManager.getInstance().getReceivedFiles().get(0).setSelected(true);
        // Selection is made on the shared list only, so Clean acts on what the manager holds, not
        // on a view state.
        controller.get().findViewById(R.id.btn_clean).performClick();
        // A status text ending in "cleaned" marks the end of the delete run.
        runUntil(() -> text(R.id.tv_wx_scan_path).endsWith("cleaned"));
        assertFalse(report.exists());
        assertEquals(FileHelper.formatSize(0), text(R.id.tv_wx_files_size));
        // Only the 50000-byte report goes, so 1158000 - 50000 = 1108000 and the other groups keep
        // their sizes.
        assertEquals(FileHelper.formatSize(1108000), text(R.id.tv_wx_total));
        assertTrue(CleanSizeManager.getInstance().getReceivedFiles().isEmpty());
    }
}
