/*
 * Keeps two device identifiers for statistics: a random 32-digit hex go id and the Google
 * advertising id. Each id is looked up first in a static field, then in the DataBaseProvider table
 * under its key, then in a file in a hidden directory on external storage. Whichever store lacks
 * the id is filled from the one that has it. The go id is generated locally when no store holds
 * it, while the advertising id is fetched on a background thread, so early calls may get the
 * placeholder. getGOId and getGoogleAdvertisingId try the provider's own getter before falling
 * back to the do-methods.
 */
package com.cs.statistic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.cs.statistic.database.DataBaseProvider;
import com.cs.statistic.utiltool.UtilTool;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class IdManager {

    public static final String DEFAULT_GO_ID = "NOT-READY"; // go id还未初始化
    public static final String DEFAULT_GOOGLE_ID = "UNABLE-TO-RETRIEVE"; // 获取不到google id
    private static final String GO_ID_FILE = "statistics_go_id";
    private static final String GA_ID_FILE = "statistics_ga_id";
    /**
     * Reads from here need no permission check, but saveIdToSdCard skips writing without
     * WRITE_EXTERNAL_STORAGE, so the file copy may never exist.
     */
    private static String CACHEDIR = Environment.getExternalStorageDirectory().getPath() + "/.csproduct/"; // 缓存cache文件地址
    private static String sGoogleId;
    private static String sGoId;
    /**
     * Set after the first lookup even when it found nothing, so later calls do not rerun
     * initGoogleAdvertisingId while the background fetch is still pending.
     */
    private static boolean sGoogleAdIdIsInited;

    /**
     * Zero-length arrays used only as monitors, giving the go id and the advertising id separate
     * locks.
     */
    private static byte[] sGoIdLock = new byte[0];
    private static byte[] sGaIdLock = new byte[0];

    /**
     * Returns DEFAULT_GOOGLE_ID while sGoogleId is null or empty, for example before the
     * background fetch finishes; after that thread ends the field holds a value, so later calls
     * return it directly.
     */
    public static String doGetGoogleAdvertisingId(Context context) {
        if (sGoogleId == null) {
            synchronized (sGaIdLock) {
                if (!sGoogleAdIdIsInited) {
                    initGoogleAdvertisingId(context);
                    sGoogleAdIdIsInited = true;
                }
            }
            if (TextUtils.isEmpty(sGoogleId)) {
                return DEFAULT_GOOGLE_ID;
            }
        }

        return sGoogleId;
    }

    /**
     * A database hit skips the insert and rewrites the file only if it is missing; a file hit
     * inserts into the database; a miss in both starts the remote fetch. For example, with the id
     * only in the database, cacheRequest is true and insertRequest false, so only the file is
     * written.
     */
    private static void initGoogleAdvertisingId(final Context context) {
        boolean cacheRequest = false;
        boolean insertRequest = true;

        final DataBaseProvider provider = new DataBaseProvider(context);

        sGoogleId = provider.queryValueByKey("ga_id");
        if (TextUtils.isEmpty(sGoogleId)) {
            sGoogleId = readIdFromSdCard(context, GA_ID_FILE);
            if (TextUtils.isEmpty(sGoogleId)) {
                cacheRequest = true;
            }
        } else {
            if (!checkIdFromSdCard(GA_ID_FILE)) {
                cacheRequest = true;
            }
            insertRequest = false;
        }

        if (!TextUtils.isEmpty(sGoogleId)) {
            if (cacheRequest) {
                saveIdToSdCard(context, GA_ID_FILE, sGoogleId);
            }

            if (insertRequest) {
                provider.insertKeyAndValue("ga_id", sGoogleId);
            }
        }

        // A plain thread is used because get blocks for up to 10 seconds waiting on the AsyncTask.
        // On a timeout or exception the field becomes DEFAULT_GOOGLE_ID and nothing is stored; any
        // non-empty result is written to both the database and the file.
        if (TextUtils.isEmpty(sGoogleId)) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        sGoogleId = sGetGoogleAdsIDAsyncTask.execute(new Context[]{context}).get
                                (10000, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(sGoogleId)) {
                        sGoogleId = DEFAULT_GOOGLE_ID;
                    } else {
                        provider.insertKeyAndValue("ga_id", sGoogleId);
                        saveIdToSdCard(context, GA_ID_FILE, sGoogleId);
                    }
                }
            }.start();
        }
    }

    /**
     * Gets the google advertising id.
     *
     * @param context the caller's context
     * @return the google advertising id
     */
    static String getGoogleAdvertisingId(Context context) {
        if (!TextUtils.isEmpty(sGoogleId)) {
            return sGoogleId;
        }

        // A stored DEFAULT_GOOGLE_ID is returned as is but not cached in sGoogleId, so the next
        // call queries the database again.
        DataBaseProvider provider = new DataBaseProvider(context);
        String googleAdvertisingId = provider.getGoogleAdvertisingId();
        if (TextUtils.isEmpty(googleAdvertisingId)) {
            googleAdvertisingId = doGetGoogleAdvertisingId(context);
        } else if (!DEFAULT_GOOGLE_ID.equals(googleAdvertisingId)) {
            sGoogleId = googleAdvertisingId;
        }
        return googleAdvertisingId;
    }

    /**
     * A single task instance, and an AsyncTask can be executed only once, so this depends on
     * sGoogleAdIdIsInited limiting initGoogleAdvertisingId to one run per process.
     */
    private static AsyncTask<Context, Void, String> sGetGoogleAdsIDAsyncTask =
            new AsyncTask<Context, Void, String>() {

                @Override
                protected String doInBackground(Context... contexts) {
                    // Falls back to DEFAULT_GOOGLE_ID when the Play services call throws (caught
                    // as Throwable, so errors as well) or returns no info.
                    String id = DEFAULT_GOOGLE_ID;
                    AdvertisingIdClient.Info advInfoInternal = null;
                    try {
                        advInfoInternal = AdvertisingIdClient.getAdvertisingIdInfo(contexts[0]);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (advInfoInternal != null) {
                        id = advInfoInternal.getId();
                    }
                    return id;
                }
            };

    /**
     * Same order as getGoogleAdvertisingId: static field, then provider.getGOId, then the full
     * lookup; a stored DEFAULT_GO_ID is returned but not cached.
     */
    static String getGOId(Context context) {
        if (!TextUtils.isEmpty(sGoId)) {
            UtilTool.log("TestId", "sGoId: " + sGoId);
            return sGoId;
        }

        DataBaseProvider provider = new DataBaseProvider(context);
        String goId = provider.getGOId();
        if (TextUtils.isEmpty(goId)) {
            goId = doGetGOId(context);
        } else if (!IdManager.DEFAULT_GO_ID.equals(goId)) {
            sGoId = goId;
        }
        UtilTool.log("TestId", "goId: " + goId);
        return goId;
    }

    /**
     * Gets the go id, generating and storing a new one if none is stored yet.
     *
     * @param context the caller's context
     * @return the go id
     */
    public static String doGetGOId(Context context) {
        if (!TextUtils.isEmpty(sGoId)) {
            return sGoId;
        }

        synchronized (sGoIdLock) {
            // Checked again inside the lock so a thread that waited while another initialized the
            // id returns that id rather than generating a second one.
            if (!TextUtils.isEmpty(sGoId)) {
                return sGoId;
            }

            boolean chacheRequest = false;
            boolean insertRequest = true;
            DataBaseProvider provider = new DataBaseProvider(context);
            sGoId = provider.queryValueByKey("go_id");
            if (TextUtils.isEmpty(sGoId)) {
                sGoId = readIdFromSdCard(context, GO_ID_FILE);
                chacheRequest = TextUtils.isEmpty(sGoId);
            } else {
                if (!checkIdFromSdCard(GO_ID_FILE)) {
                    chacheRequest = true;
                }
                insertRequest = false;
            }

            // Reached only when neither the database nor the file held an id; both flags are then
            // true, so the new id is inserted and also written to the file.
            if (TextUtils.isEmpty(sGoId)) {
                sGoId = generateGoId();
            }

            if (!TextUtils.isEmpty(sGoId)) {
                if (insertRequest) {
                    provider.insertKeyAndValue("go_id", sGoId);
                }

                if (chacheRequest) {
                    saveIdToSdCard(context, GO_ID_FILE, sGoId);
                }
            }
            return sGoId;
        }
    }

    /**
     * Builds 32 hex digits, one per nextInt(16) call; for example, draws of 10 and 3 give "a3".
     */
    private static String generateGoId() {
        Random random = new Random();
        return String.valueOf(randomHexString(random, 32));
    }

    private static String randomHexString(Random random, int length) {
        try {
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < length; i++) {
                buffer.append(Integer.toHexString(random.nextInt(16)));
            }
            return buffer.toString().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only tests existence, so an empty or altered file still counts as present and is not
     * rewritten.
     */
    private static boolean checkIdFromSdCard(String fileName) {
        File file = new File(CACHEDIR + fileName);
        return file.exists();
    }

    /**
     * Locks on the file-name constant, a string literal shared across the process, so reads and
     * writes of the same file are serialized; unknown names share the "default" literal.
     */
    private static String readIdFromSdCard(final Context context, final String fileName) {
        String syncFlag = "default";
        if (fileName.equals(GO_ID_FILE)) {
            syncFlag = GO_ID_FILE;
        } else if (fileName.equals(GA_ID_FILE)) {
            syncFlag = GA_ID_FILE;
        }

        synchronized (syncFlag) {
            FileInputStream fis = null;
            String cacheRequest = null;
            File file = new File(CACHEDIR + fileName);
            if (file.exists()) {
                // A single read of at most 1024 bytes; the text is trimmed and stripped of line
                // breaks, so "ab\ncd" becomes "abcd". Returns null if the file is absent, empty or
                // unreadable.
                byte[] buff = new byte[1024];
                try {
                    fis = new FileInputStream(file);
                    int len = fis.read(buff);
                    if (len > 0) {
                        byte[] b = new byte[len];
                        for (int i = 0; i < len; i++) {
                            b[i] = buff[i];
                        }
                        cacheRequest = new String(b, "utf-8");
                        cacheRequest = cacheRequest.trim();
                        if (b != null) {
                            if (cacheRequest.contains("\r\n")) {
                                cacheRequest = cacheRequest.replaceAll("\r\n", "");
                            }
                            if (cacheRequest.contains("\n")) {
                                cacheRequest = cacheRequest.replaceAll("\n", "");
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
            return cacheRequest;
        }
    }

    /**
     * Without WRITE_EXTERNAL_STORAGE it returns at once. Otherwise it calls UtilTool.createNewFile
     * on the path and overwrites the file with the UTF-8 bytes of str. Write errors are printed
     * and swallowed, so callers cannot tell whether the copy was saved.
     */
    public static void saveIdToSdCard(Context context, String fileName, String str) {
        UtilTool.logStatic("saveIdToSdCard fileName: " + fileName);
        int status = ContextCompat
                .checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        UtilTool.logStatic("saveIdToSdCard status: " + status);
        if (status != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        String syncFlag = "default";
        if (fileName.equals(GO_ID_FILE)) {
            syncFlag = GO_ID_FILE;
        } else if (fileName.equals(GA_ID_FILE)) {
            syncFlag = GA_ID_FILE;
        }

        synchronized (syncFlag) {
            FileOutputStream fos = null;
            File file = new File(CACHEDIR + fileName);
            UtilTool.createNewFile(file.getAbsolutePath(), false);
            try {
                fos = new FileOutputStream(file);
                fos.write(str.getBytes("utf-8"));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }
}
