/*
 * Checks that pausing a download mid-transfer stops it for good and keeps what was written. A
 * local server sends 10000 bytes of a 100000-byte range, then blocks on a latch. The test waits
 * for that first part, pauses the task, releases the server, and lets time pass. It then expects
 * one request only, status 4 both in the task and in its stored row, and a file whose length
 * equals the stored byte count.
 */
package com.cs.bd.dyload.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DownloadHandlerTest {

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void aPausedDownloadStopsAndKeepsWhatItHasForLater() throws Exception {
        // Counts requests so that any retry or resume after the pause shows up as a second one.
        final AtomicInteger requests = new AtomicInteger();
        // The two latches order server and test: sending opens once the first part is flushed, and
        // paused holds the rest back until the pause has been asked for.
        final CountDownLatch sending = new CountDownLatch(1);
        final CountDownLatch paused = new CountDownLatch(1);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool keeps a handler blocked on the latch from holding the only thread, so a
        // second request could still be served and counted.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            // A server that resumes: the range asked for, from its first byte; a part, then the
            // rest once the test paused the download.
            requests.incrementAndGet();
            // Keeps only the digits of the Range header, so the client must send it in open-ended
            // form: "bytes=0-" gives 0 and "bytes=1234-" gives 1234.
            int from = Integer.parseInt(exchange.getRequestHeaders().getFirst("Range").replaceAll("\\D", ""));
            // Declares the rest of the file from that offset; from 0 that is 100000, matching the
            // 10000 written first plus the 90000 written after the pause.
            exchange.sendResponseHeaders(206, 100000 - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[10000]);
                out.flush();
                sending.countDown();
                // Blocks this handler until the test has paused; a failure to write after that is
                // swallowed.
                paused.await();
                out.write(new byte[90000 - from]);
            } catch (Exception e) {
                // The client went away.
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "download/big.bin");
        DownloadTask task = DownloadManager.getsInstance(app)
                .create("http://127.0.0.1:" + server.getAddress().getPort() + "/big.bin")
                .setFilePath(file.getPath()).setMaxRetryTimes(3);
        task.start(app);
        sending.await();

        assertTrue(DownloadManager.getsInstance(app).pauseDownload(task.getId()));
        paused.countDown();
        // About 3 s of real time, with 100 ms of looper time per round, lets the download thread
        // stop and its main-thread callbacks run.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }

        // No new attempt after the pause.
        assertEquals(1, requests.get());
        assertEquals(4, task.getStatus());
        DownloadTask stored = DownloadInfoTable.query(DownloadDataBase.getsInstance(app), task.getId());
        assertEquals(4, stored.getStatus());
        assertTrue(stored.mDownloadedBytes < 100000);
        // The file must hold exactly the bytes recorded, so a later resume can ask for the range
        // from the stored count.
        assertEquals(stored.mDownloadedBytes, file.length());
    }
}
