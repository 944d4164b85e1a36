/*
 * Runs a local HTTP server and points statistics uploads at it through the "statistics.server"
 * system property. It then finds the repeating upload alarm, fires it, and collects posted bodies
 * until two basic-info rows arrive. Rows are the CRLF-separated lines that begin with "19||", and
 * each must start with a prefix built from the channel uid, GO id, build fields and package name.
 * The after hook clears the property and stops the server, so later tests do not post to a closed
 * port.
 */
package com.bradetro.battery.engine.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.bradetro.battery.util.CommerceUtils;
import com.cs.statistic.IdManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StatisticsReceiverTest {

    private HttpServer server;

    @After
    public void stopServer() {
        System.clearProperty("statistics.server");
        // server stays null if the test failed before creating it.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void theEightHourAlarmUploadsTheBasicInfoRowToTheStatisticsServer() throws Exception {
        final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // Port 0 lets the system choose a free port, read back later through getAddress; a backlog
        // of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // The "\A" delimiter matches only at the start of input, so next() returns the
                // whole body as one token.
                bodies.add(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // The start's own broadcast goes by first, with no server set: its row stays stored.
        shadowOf(Looper.getMainLooper()).idle();
        // Uploads from this point on reach the local server, including the row the start left
        // stored.
        System.setProperty("statistics.server", "127.0.0.1:" + server.getAddress().getPort());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm upload = null;
        // The alarms are matched by the action of the intent saved in their pending intent; if
        // several match, the last one wins.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("com.tool.powercleanx.upload.19.statistics".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                upload = alarm;
            }
        }
        assertNotNull(upload);
        // Eight hours is 8 × 3600 × 1000 = 28,800,000 ms.
        assertEquals(8L * 3600 * 1000, upload.interval);
        Intent intent = shadowOf(upload.operation).getSavedIntent();
        // At target 26 only an intent naming the package reaches a manifest receiver.
        assertEquals(app.getPackageName(), intent.getPackage());
        // Sending the saved pending intent delivers the same broadcast the alarm would; the idle
        // then runs the receiver.
        upload.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        // Only this prefix is compared, so anything after the package name may vary; "||||" is an
        // empty field between the second 0 and the 1.
        String expected = "19||520||" + CommerceUtils.getChannelUid(app) + "||" + IdManager.doGetGOId(app)
                + "||0||0||||1||" + Build.MANUFACTURER + "||" + Build.MODEL + "||" + Build.VERSION.RELEASE
                + "||" + app.getPackageName() + "||";
        List<String> basicRows = new ArrayList<>();
        // The whole wait is capped at 10 seconds; each poll waits only for the time left, and a
        // timed-out poll gives null, which is treated as an empty body.
        long end = System.currentTimeMillis() + 10000;
        while (basicRows.size() < 2 && System.currentTimeMillis() < end) {
            String body = bodies.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            // One body can carry several rows, so every line is checked and only basic-info rows
            // are kept.
            for (String line : body == null ? new String[0] : body.split("\r\n")) {
                if (line.startsWith("19||")) {
                    basicRows.add(line);
                }
            }
        }
        // One row from the start, one from the alarm.
        assertEquals(2, basicRows.size());
        for (String row : basicRows) {
            assertTrue(row, row.startsWith(expected));
        }
    }
}
