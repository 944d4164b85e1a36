/*
 * Checks that the time spent getting the referrer is held back until the buy channel is
 * initialized, and then reported. A local HttpServer collects every request body, and the
 * statistics.server property points uploads at it. With the channel uninitialized and a channel id
 * cached, the test calls markStart, advances the main looper 2500 ms, and calls stopAndRecord. It
 * expects the cache to be dropped and then restored by init. It then broadcasts the upload action
 * until the expected row arrives.
 */
package com.cs.bd.buychannel.internal.statistic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cs.bd.buychannel.BuyChannelManager;
import com.cs.bd.buychannel.ChannelStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DelayedStatisticsTest {

    /**
     * Created inside the test and stopped in stopServer along with the property, so a later test
     * does not post to a closed port.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        System.clearProperty("statistics.server");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void theTimeToGetTheReferrerIsHeldUntilTheBuyChannelIsInitializedAndThenReported() throws Exception {
        final List<String> rows = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port; the real port is read back when the property is
        // set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // The "\A" delimiter makes the whole body one token; an empty body has no token
                // and next() throws NoSuchElementException.
                rows.add(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
            // A length of -1 tells HttpServer the response has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("statistics.server", "127.0.0.1:" + server.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        // A static flag, so it is reset here to start uninitialized whatever an earlier test in
        // the same JVM left behind.
        BuyChannelManager.isInitialized = false;
        // commit() writes at once, so the cached id is in place before markStart runs.
        ChannelStore.getInstance(app).getPreferences(app).edit().putString("cid_45", "go-1").commit();

        DelayedStatistics.markStart(app);
        // Advances Robolectric's main-looper clock rather than waiting in real time; the 2.5 in
        // the expected row matches these 2500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(2500, TimeUnit.MILLISECONDS);
        DelayedStatistics.stopAndRecord(app, "referrer");
        // The channel worked out at the start was there; it is dropped, to be worked out anew.
        assertFalse(ChannelStore.getInstance(app).hasCache());
        BuyChannelManager.init(true, app);
        assertTrue(ChannelStore.getInstance(app).hasCache());

        // Polls for up to 10 s of real time, because the upload goes over a real socket handled on
        // the server's thread.
        long end = System.currentTimeMillis() + 10000;
        while (!rows.toString().contains("670||") && System.currentTimeMillis() < end) {
            // setPackage limits the broadcast to this app's own receivers.
            app.sendBroadcast(new Intent("com.tool.powercleanx.upload.19.statistics").setPackage(app.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
        }
        // The failure message is everything received; the row carries go-1, the channel id cached
        // before the start.
        assertTrue(rows.toString(), rows.toString().contains("103||670||2.5||af_get_time||1||1||referrer||1||go-1"));
    }
}
