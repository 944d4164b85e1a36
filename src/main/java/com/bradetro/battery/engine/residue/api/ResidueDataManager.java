/*
 * Loads residue cleaning rules from a bundled SQLite database on a background thread and publishes
 * them, grouped by package, through one LiveData. getResidueLiveData starts the load on first use.
 * loadResidueData copies the raw database into place when needed, opens it through the data
 * source's helper, and posts the map, or an empty map on any failure.
 */
package com.bradetro.battery.engine.residue.api;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.residue.impl.DefaultResidueDataSource;
import com.bradetro.battery.util.FileHelper;
import com.cs.bd.utils.FileUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ResidueDataManager {
    private static ResidueDataManager instance = new ResidueDataManager();
    private ResidueDataSource dataSource;
    private MutableLiveData<Map<String, List<CacheRule>>> residueLiveData;
    private AtomicBoolean isLoading = new AtomicBoolean();

    public static ResidueDataManager getInstance() {
        return instance;
    }

    public ResidueDataManager(){
        dataSource = new DefaultResidueDataSource();
        residueLiveData = new MutableLiveData<>();
    }

    private void startLoadingThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadResidueData();
            }
        }).start();
    }

    /**
     * Synchronized, so loads started by separate calls run one at a time and never copy or open
     * the file concurrently.
     */
    private synchronized void loadResidueData() {
        isLoading.set(true);

        String databasePath = dataSource.getDatabasePath();
        // The data source is asked only when the file exists. DefaultResidueDataSource always
        // answers true, so with it every load recopies the file.
        boolean shouldCopy = !FileUtils.isFileExist(databasePath) || dataSource.shouldCopyDatabase();
        if (shouldCopy) {
            copyDatabaseFile(databasePath);
        }

        Context context = BlueBatteryApplication.getAppContext();
        SQLiteDatabase database = null;

        try {
            SQLiteOpenHelper openHelper = dataSource.createOpenHelper(context);
            database = openHelper.getWritableDatabase();

            Map<String, List<CacheRule>> map = null;
            // A null or closed database gives an empty map rather than null, so observers always
            // receive a non-null value.
            if(database != null && database.isOpen()) {
                map = dataSource.loadResidueMap(database);
            }
            if(map == null) {
                map = new HashMap<>();
            }
            // postValue is used because this runs on the loading thread, and LiveData delivers the
            // value on the main thread.
            residueLiveData.postValue(map);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, List<CacheRule>> map = new HashMap<>();
            residueLiveData.postValue(map);
        } finally {
            if(database != null) {
                database.close();
            }
            // Cleared in finally, so a load that throws still lets later calls pass the isLoading
            // check.
            isLoading.set(false);
        }
    }

    private void copyDatabaseFile(String databasePath) {
        // The old file is deleted first so the copy replaces it whole. The raw resource is then
        // written to the same path the helper opens.
        FileHelper.deleteFile(databasePath);
        Resources resources = BlueBatteryApplication.getAppContext().getResources();
        FileUtils.saveInputStreamToSDFile(resources.openRawResource(dataSource.getResourceId()), databasePath);
    }

    public MutableLiveData<Map<String, List<CacheRule>>> getResidueLiveData() {
        // Loading starts only while isLoading is false and residueLiveData.getValue() is null. A failed
        // load also stores a map, so it is not retried.
        if(!isLoading.get() && residueLiveData.getValue() == null) {
            startLoadingThread();
        }
        return residueLiveData;
    }
}
