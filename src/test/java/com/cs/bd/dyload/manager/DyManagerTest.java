package com.cs.bd.dyload.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cs.bd.dyload.download.DownloadDataBase;
import com.cs.bd.dyload.util.DyConstants;
import com.cs.bd.dyload.util.MD5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DyManagerTest {

    private static final String PLUGIN = "com.tool.powercleanx.plugin";

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> rows = new CopyOnWriteArrayList<>();

    @After
    public void stopServer() {
        System.clearProperty("plugin.server");
        System.clearProperty("statistics.server");
        if (server != null) {
            server.stop(0);
        }
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void fireSwitchAlarm(Application app) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("alarm_id", 0) == 2) {
                alarms.fireAlarm(alarm);
            }
        }
    }

    @Test
    public void theSwitchOnTheAbServerDownloadsThePluginOverWifiAndKeepsItChecked() throws Exception {
        final byte[] plugin = new byte[5000];
        for (int i = 0; i < plugin.length; i++) {
            plugin[i] = (byte) i;
        }
        // Served with the dyload header in front, which the plugin folder's copy leaves out.
        File served = File.createTempFile("plugin", ".apk");
        Files.write(served.toPath(), "com.cs.bd.dyload".getBytes("UTF-8"));
        Files.write(served.toPath(), plugin, StandardOpenOption.APPEND);
        final byte[] download = Files.readAllBytes(served.toPath());
        final String md5 = MD5Util.md5(served);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String address = "127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            requests.add(path);
            if (path.startsWith("/abtestcenter/cfg")) {
                answer(exchange, "{\"datas\":{\"infos\":{\"cfgs\":[{\"plug_ins_update\":1}]}}}".getBytes("UTF-8"));
            } else if (path.startsWith("/plugin/update")) {
                answer(exchange, ("{\"plugins\":[{\"package_name\":\"" + PLUGIN + "\",\"version_number\":2,"
                        + "\"url\":\"http://" + address + "/files/plugin.apk\",\"md5\":\"" + md5 + "\"},"
                        + "{\"package_name\":\"com.other.plugin\",\"version_number\":9,"
                        + "\"url\":\"http://" + address + "/files/other.apk\",\"md5\":\"\"}]}").getBytes("UTF-8"));
            } else if (path.equals("/files/plugin.apk")) {
                answer(exchange, download);
            } else {
                try (InputStream in = exchange.getRequestBody()) {
                    rows.add(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                }
                answer(exchange, new byte[0]);
            }
        });
        server.start();
        System.setProperty("statistics.server", address);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));

        // The update switch's alarm: it asks the A/B server. With no server named the ask fails,
        // and the next alarm asks again.
        fireSwitchAlarm(app);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000);
        System.setProperty("plugin.server", address);
        fireSwitchAlarm(app);
        File loaded = new File(DyConstants.getPluginLoadDir(app), PLUGIN.hashCode() + "_2.jar");
        long end = System.currentTimeMillis() + 20000;
        while (!loaded.exists() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Thread.sleep(100);
        }
        assertTrue(requests.toString(), loaded.exists());
        assertArrayEquals(plugin, Files.readAllBytes(loaded.toPath()));
        // A statistics upload may come first; the A/B ask is the first to its path.
        String ask = requests.stream().filter(r -> r.startsWith("/abtestcenter/cfg")).findFirst().orElse("");
        assertTrue(requests.toString(), ask.contains("sid=292"));
        assertTrue(ask, ask.contains("pkgname=com.tool.powercleanx"));
        // Only the plugin the app declares is fetched.
        assertTrue(requests.toString(), !requests.toString().contains("other.apk"));
        Cursor cursor = DownloadDataBase.getsInstance(app).query("plugin_updateinfo",
                new String[]{"versioncode", "downloaded"}, "pkgname=?", new String[]{PLUGIN}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(2, cursor.getInt(0));
        assertEquals(1, cursor.getInt(1));
        cursor.close();

        // Each step is reported; a dex can't load in this JVM, so the load is reported failed. The
        // rows go out with the next basic-info upload.
        end = System.currentTimeMillis() + 10000;
        while (!rows.toString().contains("plug_load") && System.currentTimeMillis() < end) {
            app.sendBroadcast(new Intent("com.tool.powercleanx.upload.19.statistics").setPackage(app.getPackageName()));
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Thread.sleep(100);
        }
        String sent = rows.toString();
        assertTrue(sent, sent.contains("531||" + PLUGIN + "||plug_logic_distri||"));
        assertTrue(sent, sent.contains("531||" + PLUGIN + "||plug_download||||520||||1||2"));
        assertTrue(sent, sent.contains("531||" + PLUGIN + "||plug_update||||520||||1||2"));
        assertTrue(sent, sent.contains("531||" + PLUGIN + "||plug_load||||520||||2||2"));
    }

    @Test
    public void theConfigNamesThePluginOfTheMainProcess() {
        Map<String, PluginConfig> configs = DyConfigParaser.parse(RuntimeEnvironment.getApplication(), true);
        assertEquals(1, configs.size());
        assertEquals("com.tool.powercleanx.plugin.PluginEntrance", configs.get(PLUGIN).getEntranceClassName());
    }
}
