/*
 * Every public call that stores or uploads only queues a task on one worker thread, so stores and
 * uploads run one at a time in the order they were called. Each task first writes a "||"-separated
 * line through DataBaseProvider. An upload then reads up to 100 stored lines, posts them as one
 * CRLF-joined body and deletes only the ids the server accepted. initBasicInfo fills the static
 * product, channel, hosts and main-process name that the uploads read, so it should run before
 * rows are sent.
 */
package com.cs.statistic;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.cs.statistic.beans.OptionBean;
import com.cs.statistic.database.DataBaseProvider;
import com.cs.statistic.utiltool.UtilTool;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The statistics SDK. Every row is stored first (through DataBaseProvider, so all processes share
 * one store) and the main process uploads the stored rows to the statistics hosts, deleting those
 * the server took. An upload runs when a basic-info row or an immediate row comes in, when the app
 * leaves the foreground and from the periodic job.
 * <p>
 * The hosts given to initBasicInfo are fixed addresses. Rows go to the address in the system
 * property "statistics.server" (host:port, read when the rows are sent) instead, with the given
 * Host header. Without the property nothing is sent and the rows stay stored.
 */
public class StatisticsManager {
    private static final String TAG = "StatisticsManager";
    /**
     * The system property naming the upload address, read again before every upload.
     */
    private static final String SERVER_PROPERTY = "statistics.server";
    /**
     * Joins the log id, the data and any extra fields in a stored line.
     */
    private static final String SEPARATOR = "||";
    /**
     * The most rows sent in one request.
     */
    private static final int BATCH_SIZE = 100;
    /**
     * The JobScheduler id; scheduling again with this id replaces the earlier job.
     */
    private static final int UPLOAD_JOB_ID = 19;
    /**
     * 8 × 3600 × 1000 = 28,800,000 ms, so the job runs about every eight hours.
     */
    private static final long UPLOAD_JOB_PERIOD = 8L * 3600 * 1000;

    /**
     * Set by the constructor from the running process list; null when the lookup fails.
     */
    public static String sCurrentProcessName;
    /**
     * Defaults to the package name and is replaced by initBasicInfo's productId.
     */
    public static String sMainProcessName;

    private static String sProductId;
    private static String sChannel;
    /**
     * Only the length of this array is read: it sets how many post attempts each batch gets.
     */
    private static String[] sHosts;
    private static String sHostHeader;
    /**
     * volatile because enableLog can run on another thread from the one that reads the flag.
     */
    private static volatile boolean sLogEnabled;
    private static StatisticsManager sInstance;

    private final Context mContext;
    private final DataBaseProvider mProvider;
    /**
     * A single thread, so a row queued before an upload request is already stored when that upload
     * reads the table.
     */
    private final ExecutorService mWorker;

    private StatisticsManager(Context context) {
        // Keeps the application context, so the singleton never holds an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sCurrentProcessName = currentProcessName(mContext);
        // Does not overwrite a name that initBasicInfo has already set.
        if (sMainProcessName == null) {
            sMainProcessName = mContext.getPackageName();
        }
        mProvider = new DataBaseProvider(mContext);
        mWorker = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "statistics");
                // A daemon thread, so the worker never keeps the process alive.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * The product (its package, which is also the main process name), the channel, the hosts the
     * rows are uploaded to, in order of preference, and the Host header they are sent with.
     */
    public static void initBasicInfo(String productId, String channel, String[] hosts, String hostHeader) {
        sProductId = productId;
        sChannel = channel;
        sHosts = hosts;
        sHostHeader = hostHeader;
        // This overwrites the main-process name even after the instance exists. From then on, only
        // the process named productId uploads.
        sMainProcessName = productId;
    }

    /**
     * Watches the app's activities; when the last visible one stops, the stored rows are uploaded.
     */
    public static void enableApplicationStateStatistic(final Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // The number of started activities not yet stopped. It is only touched on the main
            // thread, where lifecycle callbacks are delivered.
            private int started;

            @Override
            public void onActivityStarted(Activity activity) {
                started++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Stops of activities started before registration would push the count below zero,
                // so it is reset to 0. For example, A starts (1), B starts (2), A stops (1), B
                // stops (0): the upload runs.
                if (--started <= 0) {
                    started = 0;
                    getInstance(application).uploadStoredData();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The lock prevents two instances from being created. Only the first caller's context is used.
     */
    public static synchronized StatisticsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StatisticsManager(context);
        }
        return sInstance;
    }

    public static boolean isLogEnabled() {
        return sLogEnabled;
    }

    /**
     * With it on, the main process also schedules a periodic job that uploads what is stored once
     * a network is there; off, the job is cancelled.
     */
    public void setJobSchedulerEnable(boolean enable) {
        // JobScheduler only exists from Lollipop on. Returning early in other processes keeps a
        // single owner for the job.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !isMainProcess()) {
            return;
        }
        try {
            JobScheduler scheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (!enable) {
                // Cancels by id, so this also removes a job scheduled by an earlier run.
                scheduler.cancel(UPLOAD_JOB_ID);
                return;
            }
            // The job runs only with some network available and repeats every eight hours.
            JobInfo job = new JobInfo.Builder(UPLOAD_JOB_ID,
                    new ComponentName(mContext, StatisticsJobService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPeriodic(UPLOAD_JOB_PERIOD)
                    .build();
            scheduler.schedule(job);
        } catch (RuntimeException e) {
            // A manifest without the job service: uploads still run on the other triggers.
            UtilTool.log(TAG, "upload job not scheduled: " + e.getMessage());
        }
    }

    public void enableLog(boolean enable) {
        sLogEnabled = enable;
    }

    public void uploadStaticData(int logId, int funId, String data) {
        uploadStaticData(logId, funId, data, null);
    }

    /**
     * Stores one row of the given log (protocol) id. data is the row's body, by convention
     * beginning with the function id.
     */
    public void uploadStaticData(int logId, int funId, String data, OnInsertDBListener listener) {
        // Stores "logId||data". For example, log 103 with data "45||x" is stored as "103||45||x".
        store(logId + SEPARATOR + data, listener, false);
    }

    /**
     * Like uploadStaticData; an immediate option uploads at once, a position option adds the row's
     * country as its last field.
     */
    public void uploadStaticDataForOptions(int logId, int funId, String data, OnInsertDBListener listener,
                                           OptionBean option) {
        String line = logId + SEPARATOR + data;
        boolean immediately = false;
        if (option != null) {
            switch (option.getOptionIndex()) {
                case OptionBean.OPTION_INDEX_IMMEDIATELY_CARE_SWITCH:
                case OptionBean.OPTION_INDEX_IMMEDIATELY_ANYWAY:
                    // Boolean.TRUE.equals means a false value, a String value or a null value all
                    // leave the row for a later upload. The two immediate options behave the same
                    // here.
                    immediately = Boolean.TRUE.equals(option.getValue());
                    break;
                case OptionBean.OPTION_INDEX_POSITION:
                    // For example, a POSITION value "US" turns "103||45||x" into "103||45||x||US".
                    line = line + SEPARATOR + option.getValue();
                    break;
                // Any other option index stores the row unchanged.
                default:
                    break;
            }
        }
        store(line, listener, immediately);
    }

    /**
     * Stores a request URL as a row of its own.
     */
    public void uploadRequestUrl(String url) {
        // The URL is stored as it is, without a log id or separator in front.
        store(url, null, false);
    }

    /**
     * Stores the basic-info (log 19) row and uploads everything stored.
     */
    public void upLoadBasicInfoStaticData(final String productId, final String channel, final boolean hasSim,
                                          final boolean hasSdCard, final String countryIso,
                                          final boolean status, final String imei) {
        // The line is built on the worker thread, so the id lookup and the database write stay off
        // the caller's thread.
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder line = new StringBuilder();
                // Booleans are written as 1 or 0. A result looks like "19||prod||ch||<go
                // id>||1||0||US||1||<imei>||<package>||<millis>".
                line.append(19).append(SEPARATOR)
                        .append(productId).append(SEPARATOR)
                        .append(channel).append(SEPARATOR)
                        .append(IdManager.getGOId(mContext)).append(SEPARATOR)
                        .append(hasSim ? 1 : 0).append(SEPARATOR)
                        .append(hasSdCard ? 1 : 0).append(SEPARATOR)
                        .append(countryIso).append(SEPARATOR)
                        .append(status ? 1 : 0).append(SEPARATOR)
                        .append(imei).append(SEPARATOR)
                        .append(mContext.getPackageName()).append(SEPARATOR)
                        .append(System.currentTimeMillis());
                storeNow(line.toString(), null);
                // The upload runs even if storing failed, and it sends every stored row, not just
                // this one.
                uploadNow();
            }
        });
    }

    /**
     * Stores a row built whole by the caller (its log id first) and uploads everything stored.
     */
    public void upLoadStaticData(String message) {
        // Null and "" are dropped without being queued.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        store(message, null, true);
    }

    /**
     * Uploads the stored rows on the worker thread (main process only).
     */
    void uploadStoredData() {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                uploadNow();
            }
        });
    }

    private void store(final String line, final OnInsertDBListener listener, final boolean uploadNow) {
        // The task is queued on the worker, so it runs after every earlier store and upload.
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                storeNow(line, listener);
                if (uploadNow) {
                    uploadNow();
                }
            }
        });
    }

    private void storeNow(String line, OnInsertDBListener listener) {
        // insertData returns false when the provider cannot be reached, and the row is then lost.
        boolean stored = mProvider.insertData(line);
        UtilTool.log(TAG, (stored ? "stored: " : "not stored: ") + line);
        // The listener is called whether or not the row was stored.
        if (listener != null) {
            listener.onInsertToDBFinish();
        }
    }

    /**
     * Sends the stored rows in batches, oldest first, until none is left or a batch fails.
     */
    private void uploadNow() {
        // Other processes only store their rows; the rows stay in the shared table until the main
        // process uploads them.
        if (!isMainProcess()) {
            return;
        }
        // Read at every upload, so setting the property while the app runs takes effect on the
        // next trigger.
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server) || sHosts == null || sHosts.length == 0) {
            UtilTool.log(TAG, "no statistics server set (" + SERVER_PROPERTY + "), rows stay stored");
            return;
        }
        while (true) {
            Map<Long, String> rows = mProvider.queryData(BATCH_SIZE);
            // An empty result, including a failed query, ends the upload.
            if (rows.isEmpty()) {
                return;
            }
            StringBuilder body = new StringBuilder();
            for (String line : rows.values()) {
                if (body.length() > 0) {
                    // Rows are joined with CRLF, one row per line of the body.
                    body.append("\r\n");
                }
                body.append(line);
            }
            // Each named host in turn; the property points every one of them at this machine.
            boolean sent = false;
            // Every attempt posts to the same property address, so the number of hosts only sets
            // the number of tries. With three hosts, a batch gets up to three posts.
            for (int i = 0; i < sHosts.length && !sent; i++) {
                sent = post(server, body.toString());
            }
            if (!sent) {
                // The batch stays stored and is retried on the next trigger.
                return;
            }
            // Deletes exactly the ids that were sent, so rows stored during the post keep their
            // place in the table.
            mProvider.deleteData(rows.keySet());
            // A short batch means the table is drained; a full one loops again. For example, 250
            // rows go out as 100, 100 and 50.
            if (rows.size() < BATCH_SIZE) {
                return;
            }
        }
    }

    private boolean post(String server, String body) {
        HttpURLConnection connection = null;
        try {
            // The product and channel the rows belong to go in the query.
            connection = (HttpURLConnection) new URL("http://" + server + "/?product="
                    + URLEncoder.encode(String.valueOf(sProductId), "UTF-8")
                    + "&channel=" + URLEncoder.encode(String.valueOf(sChannel), "UTF-8")).openConnection();
            // 15 s each to connect and to read, so one failed try can take up to 30 s on the
            // worker.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            if (sHostHeader != null) {
                // Sets the Host header to the configured value when there is one.
                connection.setRequestProperty("Host", sHostHeader);
            }
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Waiting for the status also makes sure the body has been fully sent.
            int code = connection.getResponseCode();
            UtilTool.log(TAG, "upload to " + server + ": " + code);
            // Only 2xx counts as accepted, so a redirect keeps the rows stored.
            return code >= 200 && code < 300;
        } catch (IOException e) {
            UtilTool.log(TAG, "upload to " + server + " failed: " + e.getMessage());
            return false;
        } finally {
            if (connection != null) {
                // Runs on every path, including failures.
                connection.disconnect();
            }
        }
    }

    private boolean isMainProcess() {
        // A failed process lookup counts as the main process.
        return sCurrentProcessName == null || sCurrentProcessName.equals(sMainProcessName);
    }

    private static String currentProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes =
                manager != null ? manager.getRunningAppProcesses() : null;
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    // Matches on the current pid; null is returned when no entry matches.
                    return info.processName;
                }
            }
        }
        return null;
    }
}
