package com.cpcphone.abtestcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cpcphone.abtestcenter.exception.ParamException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * A small working replacement for the maker's A/B test client (com.cpcphone.abtestcenter), whose
 * API is obfuscated; the names here are the ones the app calls. The builder (a_2.a) collects the
 * request parameters, a(host) gives the request URL and a(host, hostHeader, callback) sends it as
 * an HTTP GET and answers on the main thread (a_2.b).
 * <p>
 * The host the app names is a fixed address. The request goes to the address in the system
 * property "abtest.server" (host:port, read when the request is sent) instead, with the app's
 * Host header. Without the property nothing is sent and the callback reports the failure.
 */
public class a_2 {
    private static final String TAG = "abtestcenter";
    private static final String PATH = "/abtestcenter/cfg";
    private static final String SERVER_PROPERTY = "abtest.server";

    /**
     * Failure types passed to b.a(request, error, type).
     */
    public static final int ERROR_NO_SERVER = 1;
    public static final int ERROR_NETWORK = 2;

    private static boolean sDebug;

    private final Map<String, String> params;

    private a_2(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Turns the client's log on or off.
     */
    public static void a(boolean debug) {
        sDebug = debug;
    }

    /**
     * Records the test and filter the server put this user in for a product and business id.
     */
    public static void a(Context context, int productId, int sid, int abtestId, int filterId) {
        SharedPreferences sp = context.getSharedPreferences("abtest_center", Context.MODE_PRIVATE);
        sp.edit().putString(productId + "_" + sid, abtestId + "," + filterId).apply();
        log("recorded " + productId + "_" + sid + " = " + abtestId + "," + filterId);
    }

    /**
     * The request URL on the given host (host or host:port).
     */
    public String a(String host) throws ParamException {
        if (host == null || host.isEmpty()) {
            throw new ParamException("no host");
        }
        StringBuilder url = new StringBuilder("http://").append(host).append(PATH);
        char separator = '?';
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                url.append(separator).append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new ParamException(e.getMessage());
        }
        return url.toString();
    }

    /**
     * Sends the request meant for host on a worker thread; the callback runs on the main thread.
     */
    public void a(final String host, final String hostHeader, final b callback) throws ParamException {
        final String server = System.getProperty(SERVER_PROPERTY);
        final com.cs.utils.net.request.Request request =
                new com.cs.utils.net.request.Request(a(server != null && !server.isEmpty() ? server : host), null);
        final Handler main = new Handler(Looper.getMainLooper());
        if (server == null || server.isEmpty()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.a(request, "no A/B server set (" + SERVER_PROPERTY + ")", ERROR_NO_SERVER);
                }
            });
            return;
        }
        new Thread("abtestcenter") {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    log("GET " + request.getUrl());
                    connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    if (hostHeader != null) {
                        connection.setRequestProperty("Host", hostHeader);
                    }
                    final int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.a(request, code);
                            }
                        });
                        return;
                    }
                    final String body = readBody(connection.getInputStream());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(body);
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(request, String.valueOf(e.getMessage()), ERROR_NETWORK);
                        }
                    });
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * The body as UTF-8 text, unzipped first when the server sent it gzipped.
     */
    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        byte[] bytes = out.toByteArray();
        if (bytes.length > 1 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b) {
            return readBody(new GZIPInputStream(new ByteArrayInputStream(bytes)));
        }
        return new String(bytes, "UTF-8");
    }

    private static void log(String msg) {
        if (sDebug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * The request builder. Each setter returns the builder; a(Context) checks and builds.
     */
    public static class a {
        private int[] sids;
        private int cid;
        private int productId;
        private int channelCode;
        private String country = "";
        private String buyChannel = "";
        private String userFrom = "";
        private a_3 packageType = a_3.MAIN_PACKAGE;
        private int cdays;
        private int isUpgrade;
        private String aid = "";
        private boolean gzip;

        /**
         * Which app package asks: the main app or another one of the product.
         */
        public enum a_3 {
            MAIN_PACKAGE(1);

            private final int entrance;

            a_3(int entrance) {
                this.entrance = entrance;
            }
        }

        /**
         * The business ids (sid) whose configs are asked for.
         */
        public a a(int[] sids) {
            this.sids = sids;
            return this;
        }

        public a a(int cid) {
            this.cid = cid;
            return this;
        }

        public a b(int productId) {
            this.productId = productId;
            return this;
        }

        public a c(int channelCode) {
            this.channelCode = channelCode;
            return this;
        }

        public a a(String country) {
            this.country = country;
            return this;
        }

        public a b(String buyChannel) {
            this.buyChannel = buyChannel;
            return this;
        }

        public a d(String userFrom) {
            this.userFrom = userFrom;
            return this;
        }

        public a a(a_3 packageType) {
            this.packageType = packageType;
            return this;
        }

        public a e(int cdays) {
            this.cdays = cdays;
            return this;
        }

        /**
         * 1 for an upgrade user, 2 otherwise.
         */
        public a f(int isUpgrade) {
            this.isUpgrade = isUpgrade;
            return this;
        }

        public a c(String aid) {
            this.aid = aid;
            return this;
        }

        /**
         * Whether the server may gzip its answer.
         */
        public a a(boolean gzip) {
            this.gzip = gzip;
            return this;
        }

        public a_2 a(Context context) throws ParamException {
            if (context == null) {
                throw new ParamException("no context");
            }
            if (sids == null || sids.length == 0) {
                throw new ParamException("no sid");
            }
            Map<String, String> params = new LinkedHashMap<>();
            StringBuilder sid = new StringBuilder();
            for (int id : sids) {
                if (sid.length() > 0) {
                    sid.append(',');
                }
                sid.append(id);
            }
            params.put("sid", sid.toString());
            params.put("cid", String.valueOf(cid));
            params.put("pid", String.valueOf(productId));
            params.put("cversion", String.valueOf(channelCode));
            params.put("local", nonNull(country));
            params.put("utm_source", nonNull(buyChannel));
            params.put("user_from", nonNull(userFrom));
            params.put("entrance", String.valueOf(packageType.entrance));
            params.put("cdays", String.valueOf(cdays));
            params.put("isupgrade", String.valueOf(isUpgrade));
            params.put("aid", nonNull(aid));
            params.put("gzip", gzip ? "1" : "0");
            params.put("pkgname", context.getPackageName());
            return new a_2(params);
        }

        private static String nonNull(String value) {
            return value != null ? value : "";
        }
    }

    /**
     * The answer: the body of a successful response, or one of the two failures.
     */
    public interface b {
        void a(String response);

        void a(com.cs.utils.net.request.Request request, String error, int type);

        void a(com.cs.utils.net.request.Request request, int responseCode);
    }
}
