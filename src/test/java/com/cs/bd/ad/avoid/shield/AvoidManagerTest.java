/*
 * Runs a local HTTP server with "/shield" and "/freqtime" contexts, points the ad SDK at it
 * through "adsdk.server", and drives AvoidManager's async check twice. A refused answer gives
 * false and leaves the facade not avoided. An answer with isShield 1 gives true, marks the facade
 * avoided and broadcasts the no-ad update. The test also decodes the shield request's validator to
 * check the reported country, then waits for the frequency-time fetch and its stored server time.
 * Answers are queued before each check, and requests are recorded in queues the test reads
 * afterwards.
 */
package com.cs.bd.ad.avoid.shield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.cs.bd.ad.avoid.AvoiderFacade;
import com.cs.bd.ad.avoid.freqtime.FreqTimeTask;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AvoidManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each shield request takes the next queued answer in order; a capacity of 2 covers the two
     * checks, and add throws IllegalStateException if the queue is full.
     */
    private final BlockingQueue<String> shieldAnswers = new ArrayBlockingQueue<>(2);
    private final BlockingQueue<String> shieldRequests = new ArrayBlockingQueue<>(2);
    /**
     * One slot, since one frequency-time fetch is expected.
     */
    private final BlockingQueue<String> freqRequests = new ArrayBlockingQueue<>(1);
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/shield", exchange -> {
            shieldRequests.add(read(exchange.getRequestBody()));
            answer(exchange, shieldAnswers.poll());
        });
        server.createContext("/freqtime", exchange -> {
            freqRequests.add(exchange.getRequestURI().getQuery());
            answer(exchange, "{\"success\":1,\"currentTime\":1700000000000}");
        });
        server.start();
        // The port is known only after binding, so the property is set after the server starts.
        System.setProperty("adsdk.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty("adsdk.server");
        server.stop(0);
    }

    /**
     * Reads the whole request body into memory and decodes it as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }

    /**
     * The header carries the byte length, not the character count, so the body is framed correctly
     * even with non-ASCII text.
     */
    private static void answer(HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Turns the callback into a blocking call that waits up to 10 seconds for the result.
     */
    private boolean check() throws InterruptedException {
        BlockingQueue<Boolean> result = new ArrayBlockingQueue<>(1);
        AvoidManager.getInstance(context).checkAvoidAsync(false, result::add);
        return result.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void asksTheServerAndKeepsItsNoAdAnswerAndItsTime() throws Exception {
        // A refused answer, with nothing stored yet, gives the caller's default.
        shieldAnswers.add("{\"success\":0}");
        assertFalse(check());
        // Prefixing "/?" lets Uri parse the raw request body as a query string; the validator is
        // URL-safe Base64 of a JSON object.
        JSONObject validator = new JSONObject(new String(Base64.decode(
                Uri.parse("/?" + shieldRequests.poll()).getQueryParameter("shieldValidator"),
                Base64.URL_SAFE), StandardCharsets.UTF_8));
        // The country must match the default locale's country, upper-cased.
        assertEquals(java.util.Locale.getDefault().getCountry().toUpperCase(), validator.getString("localCountry"));
        assertFalse(AvoiderFacade.getInstance(context).isAvoided());

        shieldAnswers.add("{\"success\":1,\"data\":{\"isShield\":1,\"currentTime\":1700000000000}}");
        assertTrue(check());
        assertTrue(AvoiderFacade.getInstance(context).isAvoided());
        // Takes the first broadcast with the no-ad update action from all broadcasts sent so far.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.cs.bd.ad.noadupdate".equals(i.getAction())).findFirst().get();
        assertTrue(update.getBooleanExtra("isNoad", false));

        // Made by the facade, the avoider fetched the server time for frequency control.
        Uri freq = Uri.parse("/?" + freqRequests.poll(10, TimeUnit.SECONDS));
        assertEquals(context.getPackageName(), freq.getQueryParameter("pkgname"));
        // The stored time is written asynchronously, so this waits up to 100 × 50 ms = 5 seconds
        // for it to appear.
        for (int i = 0; i < 100 && FreqTimeTask.getStoredFreq(context).getServerTime() == 0; i++) {
            Thread.sleep(50);
        }
        // The value must match the currentTime served by "/freqtime".
        assertEquals(1700000000000L, FreqTimeTask.getStoredFreq(context).getServerTime());
    }
}
