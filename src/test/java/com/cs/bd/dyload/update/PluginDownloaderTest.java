/*
 * Checks that a downloaded plugin whose md5 does not match is thrown away. The server returns 3000
 * zero bytes for any path, and the update info names an md5 that the test treats as a mismatch.
 * After download, the test polls the download manager until the stored task reaches status 3 and
 * the file is gone. It then expects the model not to count the plugin as downloaded and the
 * listener never to be called.
 */
package com.cs.bd.dyload.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cs.bd.dyload.download.DownloadDataBase;
import com.cs.bd.dyload.download.DownloadManager;
import com.cs.bd.dyload.download.DownloadTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PluginDownloaderTest {

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void aPluginWhoseMd5DoesNotMatchIsDeletedAndNotRecordedAsDownloaded() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same body, with its exact length declared.
        server.createContext("/", exchange -> {
            byte[] body = new byte[3000];
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // The active network is set to a connected Wi-Fi network before the download starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        PluginUpdateInfo info = new PluginUpdateInfo();
        info.mPackageName = "com.tool.powercleanx.plugin";
        info.mVersionNumber = 3;
        info.mUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/plugin.apk";
        info.mMd5 = "00000000000000000000000000000000";
        PluginUpdateModel model = new PluginUpdateModel(app, new PluginUpdateHelper(app, null, new ArrayList<>()));
        PluginDownloader downloader = new PluginDownloader(app, model);
        final List<PluginUpdateInfo> loaded = new ArrayList<>();
        // Collects every info the downloader reports as ready; for a mismatched file it must stay
        // empty.
        downloader.setListener(loaded::add);

        downloader.download(info);
        // The same path the downloader writes to, used to check the file was deleted.
        File file = new File(info.getDownloadFilePath(app));
        long end = System.currentTimeMillis() + 10000;
        DownloadTask stored = null;
        // Loops while no task is stored, its status is not 3, or the file still exists, for up to
        // 10 s of real time; the looper gets 100 ms per round.
        while ((stored == null || stored.getStatus() != 3 || file.exists()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            List<DownloadTask> tasks = DownloadManager.getsInstance(app).getAllDownloadTasks();
            // Takes the first task, which relies on this download being the only one stored in the
            // test's fresh database.
            stored = tasks.isEmpty() ? null : tasks.get(0);
        }
        assertEquals(3, stored.getStatus());
        assertFalse(file.exists());
        assertFalse(model.isDownloaded(info));
        assertTrue(loaded.isEmpty());
    }
}
