/*
 * Walks shared storage depth-first from its root, up to ten levels, and sorts what it finds into
 * junk items. A thumbnail directory under DCIM becomes one item of its whole size, and each
 * parsable APK archive becomes its own item. All .log files are pooled into one item, and all .tmp
 * files into another. Each entry name is reported to the listener, and the scan ends with status
 * 4. APKs that are newer than the installed app, or not installed, are left unselected; every
 * other item is preselected with 2, and delete removes every item still at 2.
 */
package com.bradetro.battery.engine.junk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bradetro.battery.entity.model.optimize.JunkInfo;
import com.bradetro.battery.entity.model.optimize.JunkInfoForApk;
import com.bradetro.battery.util.AppUtils;
import com.bradetro.battery.util.FileHelper;
import com.bradetro.battery.util.LogUtil;

import java.io.File;
import java.util.Iterator;

public class ExternalStorageScanner extends JunkScanner {

    /**
     * Single pooled items for .tmp and .log files. Each is created on the first match of a scan
     * and grown after that; scan resets both to null.
     */
    private JunkInfo tempJunk;
    private JunkInfo logJunk;

    public ExternalStorageScanner(Context context, ProgressListener listener) {
        super(context, listener);
    }

    @Override
    public void scan() {
        if (cancelled) {
            return;
        }
        LogUtil.debug("Optimize","startScan: ExternalStorage");
        // The log and temp items of an earlier scan left the list with it, so new ones start here.
        logJunk = null;
        tempJunk = null;
        File externalStorage = new File(FileHelper.getStorageRoot());
        // The storage root itself is layer 1.
        scanDirectory(externalStorage, 1);
        listener.onProgress(4);
    }

    /**
     * Field initializers run after the JunkScanner constructor returns, so context is already set
     * here.
     */
    private PackageManager packageManager = context.getPackageManager();

    // walks the storage tree up to ten levels deep
    private void scanDirectory(File dir, int layer) {
        // Layers 1 through 10 are listed, and a call at layer 11 returns, so entries below the
        // tenth level are never visited.
        if (layer > 10) {
            return;
        }

        File[] subPaths = dir.listFiles();
        // listFiles returns null for regular files and for directories that cannot be read, which
        // ends the recursion there.
        if (subPaths == null) {
            return;
        }

        for (File file : subPaths) {
            if (cancelled) {
                return;
            }
            String fileName = file.getName();
            long fileSize = file.length();
            listener.onPathScanned(fileName);
            // Entries whose File.length is 0, such as empty files, are skipped together with
            // anything below them.
            if (fileSize <= 0) {
                continue;
            }

            boolean dir_append_thum_download = file.getPath().contains("/DCIM/.thumbnails");
            // A path containing this segment is taken whole by addThumbJunk and is not descended
            // into.
            if (dir_append_thum_download) {
                addThumbJunk(file);
            } else {
                // The suffix checks ignore case, so "A.LOG" counts as a log file.
                boolean file_end_apk = fileName.toLowerCase().endsWith(".apk");
                boolean file_end_log = fileName.toLowerCase().endsWith(".log");
                boolean file_end_tmp = fileName.toLowerCase().endsWith(".tmp");

                if (file_end_apk) {
                    addApkJunk(file);
                } else if (file_end_log) {
                    addLogJunk(file);
                } else if (file_end_tmp) {
                    addTempJunk(file);
                }

                // This is also called for files; listFiles then returns null and the call ends at
                // once.
                scanDirectory(file, layer + 1);

            }
        }
    }


    private void addApkJunk(File file) {
        LogUtil.debug("Optimize","addApkJunkToList: " + file.getName() + file.length());
        String filePath = file.getAbsolutePath();
        PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        // The result is null when the file cannot be parsed as a package archive, and no item is
        // added then.
        if (packageArchiveInfo == null) {
            return;
        }
        ApplicationInfo archiveApp = packageArchiveInfo.applicationInfo;
        // Pointing both source paths at the archive lets loadIcon and loadLabel read resources
        // from a file that is not installed.
        archiveApp.sourceDir = filePath;
        archiveApp.publicSourceDir = filePath;


        JunkInfoForApk junkInfo = new JunkInfoForApk();
        junkInfo.setJunkId(8);
        junkInfo.addPath(filePath);
        junkInfo.setIcon(archiveApp.loadIcon(packageManager));
        junkInfo.setSize(file.length());
        junkInfo.setVersionCode(packageArchiveInfo.versionCode);
        junkInfo.setVersionName(packageArchiveInfo.versionName);
        junkInfo.setName(archiveApp.loadLabel(packageManager).toString());
        junkInfo.setPkgName(archiveApp.packageName);

        String pkgName = junkInfo.getPkgName();
        // installed newer or same version: preselect; newer archive or not installed: leave unselected
        if (AppUtils.isAppInstalled(context, pkgName)) {
            int code = AppUtils.getVersionCode(context, pkgName);
            // Worked values: installed code 5 with archive 3 gives type 1, both at 5 give type 2,
            // and installed 3 with archive 5 gives type 3. Type 4 means the package is not
            // installed.
            if (code > junkInfo.getVersionCode()) {
                junkInfo.setApkType(1);
                junkInfo.setSelected(2);
            } else if (code == junkInfo.getVersionCode()) {
                junkInfo.setApkType(2);
                junkInfo.setSelected(2);
            } else {
                junkInfo.setApkType(3);
                junkInfo.setSelected(0);
            }
        } else {
            junkInfo.setApkType(4);
            junkInfo.setSelected(0);
        }
        junkList.add(junkInfo);
    }


    private void addThumbJunk(File file) {
        LogUtil.debug("Optimize","addPhotoThumbToList: " + file.getName() + file.length());
        // The size is summed over the whole directory. File.length of the directory was only used
        // as a non-zero check in scanDirectory.
        long fileSize = FileHelper.getDirectorySize(file);
        if (fileSize <= 0) {
            return;
        }
        JunkInfo junk = new JunkInfo();
        junk.setJunkId(4);
        junk.setSelected(2);
        junk.setName("Photo Cache");
        junk.addPath(file.getAbsolutePath());
        junk.setSize(fileSize);
        junkList.add(junk);

    }

    private void addLogJunk(File file) {
        LogUtil.debug("Optimize","addLogJunkInfoToList: " + file.getPath() + file.length());
        // For example, .log files of 10 and 20 bytes become one "Log Files" item of 30 bytes with
        // two paths. The item joins junkList as soon as it is created, so its size grows while it
        // is already listed.
        if (logJunk == null) {
            logJunk = new JunkInfo();
            logJunk.setJunkId(4);
            logJunk.setSelected(2);
            logJunk.setName("Log Files");
            junkList.add(logJunk);
        }
        logJunk.addPath(file.getAbsolutePath());
        logJunk.setSize(logJunk.getSize() + file.length());
    }

    private void addTempJunk(File file) {
        LogUtil.debug("Optimize","addToTempJunkInfo: " + file.getPath() + file.length());
        // Same pooling as for log files, so every .tmp file found in one scan lands in this single
        // item.
        if (tempJunk == null) {
            tempJunk = new JunkInfo();
            tempJunk.setJunkId(4);
            tempJunk.setSelected(2);
            tempJunk.setName("Temp Files");
            junkList.add(tempJunk);
        }
        tempJunk.addPath(file.getAbsolutePath());
        tempJunk.setSize(tempJunk.getSize() + file.length());
    }


    @Override
    public void delete() {
        LogUtil.debug("Optimize","delete: ExternalStorage");
        // The lock is held while iterating and removing. Items selected 2 lose their files and
        // move to deletedList, and all others stay listed.
        synchronized (junkList) {
            for (Iterator<JunkInfo> iterator = junkList.iterator(); iterator.hasNext(); ) {
                JunkInfo item = iterator.next();
                if (item.getSelected() == 2) {
                    for (String path : item.getPaths()) {
                        FileHelper.deleteFile(path);
                    }
                    deletedList.add(item);
                    iterator.remove();
                }
            }
        }
    }
}
