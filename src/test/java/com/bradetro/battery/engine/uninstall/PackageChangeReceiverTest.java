/*
 * Writes two files on external storage, then sends package-removed broadcasts for the same
 * package. Without the popup config nothing opens; with config 854 switched on, a replacing
 * removal still opens nothing, while a real removal opens AppUninstallCleanActivity. Clicking
 * clean there deletes both files and shows the size cleaned. The after hook takes the screen
 * through pause, stop and destroy when one was opened.
 */
package com.bradetro.battery.engine.uninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bradetro.battery.entity.model.ABTestResponse;
import com.google.gson.Gson;
import com.tool.powercleanx.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PackageChangeReceiverTest {

    private ActivityController<AppUninstallCleanActivity> controller;

    @After
    public void closeScreen() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Writes a file of the given number of zero bytes under the external storage root, creating
     * its parent folders first, and returns it so its existence can be checked later.
     */
    private static File file(String path, int bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /**
     * The package name goes in a "package:" data URI, and EXTRA_REPLACING marks whether the
     * removal is part of an update.
     */
    private static Intent removed(String packageName, boolean replacing) {
        return new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + packageName))
                .putExtra(Intent.EXTRA_REPLACING, replacing);
    }

    /**
     * Idles first so an activity started by the receiver is recorded; returns null when none was
     * started.
     */
    private static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aRemovedAppPopsUpWhenTheServerSaysSoAndCleanDeletesItsResidue() throws Exception {
        // Storage is set to mounted before the files are written, so the code under test sees it
        // as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cache = file("notes/cache/pages.bin", 3 * 1024 * 1024);
        File log = file("notes/log/today.bin", 1024 * 1024);
        RuntimeEnvironment.getApplication().sendBroadcast(removed("com.example.notes", false));
        // Nothing opens here, since no popup config has been saved yet.
        assertNull(nextStarted());

        // The A/B server's config 854 turns the popup on.
        AppUninstallManager.savePopupCleanWindowConfig(new Gson().fromJson("{\"switch\":\"1\"}",
                ABTestResponse.Datas.Infos854.Cfgs.class));
        RuntimeEnvironment.getApplication().sendBroadcast(removed("com.example.notes", true));
        // With replacing set to true the removal is an update, so no popup opens even with the
        // switch on.
        assertNull(nextStarted());
        RuntimeEnvironment.getApplication().sendBroadcast(removed("com.example.notes", false));
        Intent popup = nextStarted();
        assertEquals(AppUninstallCleanActivity.class.getName(), popup.getComponent().getClassName());
        // Opening the popup by itself deletes nothing.
        assertTrue(cache.exists());

        controller = Robolectric.buildActivity(AppUninstallCleanActivity.class, popup).setup();
        controller.get().findViewById(R.id.tv_clean).performClick();
        ArrayList<View> result = new ArrayList<>();
        // Cleaning finishes off the main thread; each of up to 200 rounds sleeps 20 ms, runs 100
        // ms of looper time, and searches the window for the result text.
        for (int i = 0; i < 200 && result.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            controller.get().getWindow().getDecorView().findViewsWithText(result, "残留的", View.FIND_VIEWS_WITH_TEXT);
        }
        // The sizes written above add up to 3 MiB + 1 MiB = 4 MiB, shown as "4m".
        assertEquals("残留的4m垃圾已清理", ((TextView) result.get(0)).getText().toString());
        assertFalse(cache.exists());
        assertFalse(log.exists());
    }
}
