/*
 * Runs a full junk scan and clean on fake external storage. Files are written that the rules count
 * as junk, along with one they do not. The two permission requests are granted, and the test waits
 * for the scan to finish. It then checks the grouped rows and the total, cleans, and checks which
 * files are gone. The scan and the delete run on their own threads, so waiting mixes real sleeps
 * with main-looper time.
 */
package com.bradetro.battery.activity.junkclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bradetro.battery.OpenScreens;
import com.bradetro.battery.util.FileHelper;
import com.tool.powercleanx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanActivityTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Writes a file of that many zero bytes under the external storage directory, making its
     * parent folders first.
     */
    private static File file(String path, int bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** Lets the scan and delete threads and the main looper run until the condition holds. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms real sleep and 100 ms of looper time, which is about 10 s
        // real and 50 s looper. If the condition still fails, the assert below fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Answers the screen's last permission request with a grant, as the user does. */
    private static void grant(Activity activity) {
        // Grants the permissions at application level and reports the result to the screen, just
        // as the system callback would. Only one grant result is passed.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void scansByTheRulesListsTheJunkCleansTheSelectedAndShowsTheirSize() throws Exception {
        // The scan reads external storage only when it is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The residue rules name notes/cache and notes/log for com.example.notes.
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = "com.example.notes";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);
        // The sizes are 300000 B of app cache, 20000 B of log, 5000 B of temp and 70000 B of
        // music. The music file is there to show that non-junk is left alone.
        File cache = file("notes/cache/pages.bin", 300000);
        File log = file("Download/app.log", 20000);
        File temp = file("x/y.tmp", 5000);
        File kept = file("Music/song.mp3", 70000);

        // start only puts the intent on the application's started queue, and the screen is then
        // built from that intent.
        JunkCleanActivity.start(RuntimeEnvironment.getApplication(), 0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<JunkCleanActivity> controller =
                screens.setup(JunkCleanActivity.class, started);
        JunkCleanActivity activity = controller.get();
        // The screen asks for permissions twice, one request after the other, and each is answered
        // in turn.
        grant(activity);
        grant(activity);

        final TextView cleanButton = activity.findViewById(R.id.iv_optimize_btn);
        // The clean button appears only once the scan is done, so waiting for it waits for the
        // whole scan.
        runUntil(() -> cleanButton.getVisibility() == View.VISIBLE);
        RecyclerView list = activity.findViewById(R.id.rv_tree_list);
        List<String> rows = new ArrayList<>();
        // Reads only the rows that are laid out on screen, and that is enough for these three.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        // The notes cache falls under app junk with its package as a child row, while the log and
        // temp files fall under other junk.
        assertEquals("[App junk, com.example.notes, Other junk]", rows.toString());
        // 300000 + 20000 + 5000 = 325000 bytes, with the music file left out.
        long total = 300000 + 20000 + 5000;
        assertEquals("Clean (" + FileHelper.formatSize(total) + ")", cleanButton.getText().toString());
        // The scan told its progress: the last path it looked at stays in the header.
        assertFalse(((TextView) activity.findViewById(R.id.tv_current_files)).getText().toString().isEmpty());

        cleanButton.performClick();
        final TextView result = activity.findViewById(R.id.tv_clean_result);
        // The result is shown only after the delete thread finishes.
        runUntil(() -> result.isShown());
        assertEquals(FileHelper.formatSize(total) + " cleaned", result.getText().toString());
        // The three counted files are deleted and the music file stays.
        assertFalse(cache.exists());
        assertFalse(log.exists());
        assertFalse(temp.exists());
        assertTrue(kept.exists());
    }
}
