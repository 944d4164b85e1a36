/*
 * Sizes the files of the com.tencent.mm package on shared storage and groups them into six
 * JunkInfo fields that callers read through getters. scan first sums the log and cache paths
 * listed by CleanSizeManager into generalCache and imageCache, then walks the WeiXin, Download and
 * per-account voice2 folders to fill pictureCache, videoCache, downloadCache and audioCache,
 * posting an EventBus event after each stage. Deletion runs on new threads: the two path groups
 * are removed whole and the four file groups file by file, with each removed file also taken out
 * of CleanSizeManager's totals and item lists. The inherited delete only logs.
 */
package com.bradetro.battery.engine.junk;

import android.content.Context;

import com.bradetro.battery.activity.wxclean.AudioScanFinishEvent;
import com.bradetro.battery.activity.wxclean.CacheScanFinishEvent;
import com.bradetro.battery.activity.wxclean.CleanSizeManager;
import com.bradetro.battery.activity.wxclean.DownloadScanFinishEvent;
import com.bradetro.battery.activity.wxclean.FileTypeChecker;
import com.bradetro.battery.activity.wxclean.LogScanFinishEvent;
import com.bradetro.battery.activity.wxclean.SelectedSizeChangedEvent;
import com.bradetro.battery.activity.wxclean.SizeHolder;
import com.bradetro.battery.activity.wxclean.SubDeleteEvent;
import com.bradetro.battery.activity.wxclean.WeiXinScanFinishEvent;
import com.bradetro.battery.activity.wxclean.WxCleanEntry;
import com.bradetro.battery.activity.wxclean.chataudio.ChatAudioItem;
import com.bradetro.battery.activity.wxclean.chatpicture.ChatPictureItem;
import com.bradetro.battery.activity.wxclean.receiveflie.ReceiveFileBean;
import com.bradetro.battery.entity.model.optimize.JunkFileInfoBean;
import com.bradetro.battery.entity.model.optimize.JunkInfo;
import com.bradetro.battery.util.AppUtils;
import com.bradetro.battery.util.FileHelper;
import com.bradetro.battery.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class WeChatCacheScanner extends JunkScanner {

    /**
     * Built from CleanSizeManager's log list: one path per existing entry with a positive size,
     * plus their summed size.
     */
    private JunkInfo generalCache;
    /**
     * Built the same way from CleanSizeManager's cache list.
     */
    private JunkInfo imageCache;
    /**
     * This field and the three below it stay null until a matching file is found, and scan resets
     * all six at its start, so each getter can return null.
     */
    private JunkInfo videoCache;
    private JunkInfo pictureCache;
    /**
     * Every regular file under MicroMsg/Download, whatever its type.
     */
    private JunkInfo downloadCache;
    private JunkInfo audioCache;

    /**
     * Getters return the fields themselves, so callers see paths and sizes change while deletion
     * threads run.
     */
    public JunkInfo getGeneralCache() {
        return generalCache;
    }

    public JunkInfo getImageCache() {
        return imageCache;
    }

    public JunkInfo getVideoCache() {
        return videoCache;
    }

    public JunkInfo getPictureCache() {
        return pictureCache;
    }

    public JunkInfo getDownloadCache() {
        return downloadCache;
    }

    public JunkInfo getAudioCache() {
        return audioCache;
    }

    public WeChatCacheScanner(Context context, ProgressListener listener) {
        super(context, listener);
    }

    @Override
    public void scan() {
        // Each cancel exit reports progress value 6, the same value as a finished scan, so the
        // listener sees this scanner end either way.
        if (cancelled) {
            listener.onProgress(6);
            return;
        }

        // Entries in both CleanSizeManager lists are joined to this root to form full paths.
        String sdRoot = FileHelper.getStorageRoot();

        List<JunkFileInfoBean> list = CleanSizeManager.getInstance().getCacheJunkList();
        List<JunkFileInfoBean> list2 = CleanSizeManager.getInstance().getLogJunkList();

        // Cleared before rebuilding, so a rescan replaces the previous results instead of adding
        // to them.
        generalCache = null;
        imageCache = null;
        videoCache = null;
        pictureCache = null;
        downloadCache = null;
        audioCache = null;

        String path;
        long size;
        // Log entries come first; each path that exists and has a positive size adds to
        // generalCache.
        for(JunkFileInfoBean j: list2) {
            if (cancelled) {
                listener.onProgress(6);
                return;
            }
            File file = buildPath(sdRoot, j.getFilePath());
            listener.onPathScanned(file.getName());
            // Existence is checked after onPathScanned, so missing paths are still reported as
            // scanned.
            if (!file.exists()) continue;
            size = FileHelper.getDirectorySize(file);
            if (size <= 0) continue;
            path = file.getPath();
            addGeneralCache(path, size);
        }

        // Posted even when no log path was found, so generalCache can still be null after this
        // event.
        EventBus.getDefault().post(new LogScanFinishEvent());

        File file;
        for (JunkFileInfoBean j : list) {
            if (cancelled) {
                listener.onProgress(6);
                return;
            }

            file = buildPath(sdRoot, j.getFilePath());
            listener.onPathScanned(file.getName());
            if (!file.exists()) continue;
            // A zero or negative size from FileHelper counts as nothing to clean and the path is
            // skipped.
            size = FileHelper.getDirectorySize(file);
            if (size <= 0) continue;
            path = file.getPath();
            // Same steps as the log loop, feeding imageCache.
            addImageCache(path, size);
        }
        EventBus.getDefault().post(new CacheScanFinishEvent());

        // The folder walk runs last; cancellation is noticed inside the recursive walks, not here.
        scanWeChatFolders();
        // Reached even after a cancel inside the folder walks, which have already reported 6
        // themselves.
        listener.onProgress(6);

    }

    @Override
    public void stopLifecycle() {
        super.stopLifecycle();
    }

    @Override
    public void delete() {
        // Removal goes through deleteSelectedFiles and the per-group delete methods instead.
        LogUtil.log("Optimize", "delete: AppCache");
    }

    /**
     * Runs on a new thread and returns at once. The two boolean groups are deleted whole. The four
     * id lists must be non-null and name single files. Each non-empty list needs its group
     * (videoCache, pictureCache, downloadCache, audioCache) to be non-null.
     */
    public void deleteSelectedFiles(
            boolean isGeneralCacheAllSelected,
            boolean isImageCacheAllSelected,
            List<String> videoCheckedIds,
            List<String> pictureCheckedIds,
            List<String> downloadCheckedIds,
            List<String> audioCheckedIds) {
        // Work runs off the caller's thread; callers follow it through SelectedSizeChangedEvent,
        // SubDeleteEvent and the closing SizeHolder event.
        new Thread(new Runnable() {
            public void run() {
                // tt2 and tt3 snapshot the general and image sizes before any deletion; they seed
                // the running totals and the final SizeHolder sum.
                long tt2;
                if(generalCache != null) {
                    tt2 = generalCache.getSize();
                }  else {
                    tt2 = 0L;
                }

                long tt3;
                if (imageCache != null) {
                    tt3  = imageCache.getSize();
                } else {
                    tt3 = 0L;
                }

                // Stays at the snapshot when the general group is not selected, and that value is
                // what the image events carry as their first figure.
                long generalLeft = tt2;
                if (isGeneralCacheAllSelected && generalCache != null) {
                    // Locks the group object while its paths are walked; the per-file delete
                    // methods below take no lock.
                    synchronized (generalCache) {
                        List<String> paths = generalCache.getPaths();
                        if(paths != null && paths.size() > 0) {
                            ListIterator<String> iterator = paths.listIterator();
                            while (iterator.hasNext()) {
                                String path = iterator.next();
                                // Measured before deleting, since a removed path measures zero; a
                                // failed delete leaves the path in the list and the running total
                                // unchanged.
                                long size = FileHelper.getDirectorySize(new File(path));
                                if (FileHelper.deleteFile(path)) {
                                    generalLeft -= size;
                                    // Removing through the iterator lets the loop shrink the list
                                    // it walks without a ConcurrentModificationException.
                                    iterator.remove();

                                    generalCache.setSize(generalLeft);
                                    // Example: general 500 and image 300 bytes; deleting a
                                    // 200-byte path posts (300, 300).
                                    EventBus.getDefault().post(new SelectedSizeChangedEvent(generalLeft, tt3));
                                }
                            }
                        }
                        if (generalCache != null) generalCache.setSize(0);
                    }
                }

                // Mirrors the general pass, with imageLeft starting from the tt3 snapshot.
                if (isImageCacheAllSelected && imageCache != null) {
                    synchronized (imageCache) {
                        List<String> paths = imageCache.getPaths();
                        if(paths != null && paths.size() > 0) {
                            ListIterator<String> iterator = paths.listIterator();
                            long imageLeft = tt3;
                            while (iterator.hasNext()) {
                                String path = iterator.next();
                                long size = FileHelper.getDirectorySize(new File(path));
                                if (FileHelper.deleteFile(path)) {
                                    imageLeft = imageLeft - size;
                                    iterator.remove();

                                    imageCache.setSize(imageLeft);
                                    // Pairs the running image total with generalLeft, which by now
                                    // holds what remains after the general pass.
                                    EventBus.getDefault().post(new SelectedSizeChangedEvent(generalLeft, imageLeft));
                                }
                            }
                        }
                        if (imageCache != null) imageCache.setSize(0);
                    }
                }

                // Each group pairs with one CleanSizeManager size and one removeFromCache type
                // code: video with VideoSize and 1, picture with PictureSize and 2, download with
                // FileSize and 3, audio with AudioSize and 4. The single-group methods below use
                // the same pairs, so keep them in step.
                if (videoCheckedIds.size() > 0) {
                    for (String id : videoCheckedIds) {
                        File file = new File(id);
                        // Length is read before deleting, because a file that no longer exists
                        // reports 0.
                        long fileSize = file.length();
                        // Only a successful delete updates the group, the CleanSizeManager total
                        // and its item list, then posts one SubDeleteEvent for that file.
                        if (FileHelper.deleteFileSilently(id)) {
                            // List.remove(Object) drops the first equal string, so ids must match
                            // the stored paths exactly.
                            videoCache.getPaths().remove(id);
                            videoCache.setSize(videoCache.getSize() - fileSize);
                            CleanSizeManager.getInstance().setVideoSize(CleanSizeManager.getInstance().getVideoSize() - fileSize);
                            removeFromCache(1, id);
                            EventBus.getDefault().post(new SubDeleteEvent());
                        }
                    }
                }

                if (pictureCheckedIds.size() > 0) {
                    for (String id : pictureCheckedIds) {
                        File file = new File(id);
                        long fileSize = file.length();
                        if (FileHelper.deleteFileSilently(id)) {
                            pictureCache.getPaths().remove(id);
                            pictureCache.setSize(pictureCache.getSize() - fileSize);
                            CleanSizeManager.getInstance().setPictureSize(CleanSizeManager.getInstance().getPictureSize() - fileSize);
                            removeFromCache(2, id);
                            EventBus.getDefault().post(new SubDeleteEvent());
                        }
                    }
                }

                if (downloadCheckedIds.size() > 0) {
                    for (String id : downloadCheckedIds) {
                        File file = new File(id);
                        long fileSize = file.length();
                        if (FileHelper.deleteFileSilently(id)) {
                            downloadCache.getPaths().remove(id);
                            downloadCache.setSize(downloadCache.getSize() - fileSize);
                            CleanSizeManager.getInstance().setFileSize(CleanSizeManager.getInstance().getFileSize() - fileSize);
                            removeFromCache(3, id);
                            EventBus.getDefault().post(new SubDeleteEvent());
                        }
                    }
                }

                if(audioCheckedIds.size() > 0) {
                    for (String id : audioCheckedIds) {
                        File file = new File(id);
                        long fileSize = file.length();
                        if (FileHelper.deleteFileSilently(id)) {
                            audioCache.getPaths().remove(id);
                            audioCache.setSize(audioCache.getSize() - fileSize);
                            CleanSizeManager.getInstance().setAudioSize(CleanSizeManager.getInstance().getAudioSize() - fileSize);
                            removeFromCache(4, id);
                            EventBus.getDefault().post(new SubDeleteEvent());
                        }
                    }
                }

                // The sum comes from the snapshots, not from per-path results: with general 500,
                // image 300 and both selected, SizeHolder carries 800.
                long xiaoshi = 0L;
                if (isGeneralCacheAllSelected) {
                    xiaoshi = xiaoshi + tt2;
                }
                if (isImageCacheAllSelected) {
                    xiaoshi = xiaoshi + tt3;
                }
                // Posted after the four file groups, so it arrives last in the whole deletion.
                EventBus.getDefault().post(new SizeHolder(xiaoshi));
            }
        }).start();
    }

    /**
     * Type codes follow the pairs listed in deleteSelectedFiles; only the first item with an equal
     * path is removed from the matching CleanSizeManager list.
     */
    private void removeFromCache(final int type, final String path) {
        if(type == 1) {
            Iterator<ChatPictureItem> iterator = CleanSizeManager.getInstance().getChatVideos().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getPath().equals(path)) {
                    iterator.remove();
                    break;
                }
            }
        } else if(type == 2) {
            Iterator<ChatPictureItem> iterator = CleanSizeManager.getInstance().getChatPictures().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getPath().equals(path)) {
                    iterator.remove();
                    break;
                }
            }
        } else if(type == 3) {
            Iterator<ReceiveFileBean> iterator = CleanSizeManager.getInstance().getReceivedFiles().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getPath().equals(path)) {
                    iterator.remove();
                    break;
                }
            }
        } else if(type == 4) {
            Iterator<ChatAudioItem> iterator = CleanSizeManager.getInstance().getChatAudios().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getPath().equals(path)) {
                    iterator.remove();
                    break;
                }
            }
        }
        // Posted for any type, whether or not a list item matched.
        EventBus.getDefault().post(new WxCleanEntry(type, path));
    }

    /**
     * Same per-file steps as the video part of deleteSelectedFiles, on a new thread.
     * videoCache must be non-null.
     */
    public void deleteVideoFiles(final List<String> ids) {
        // Returns at once; results arrive as one SubDeleteEvent per deleted file.
        new Thread(new Runnable() {
            public void run() {
                for(String id: ids) {
                    File file = new File(id);
                    long fileSize = file.length();
                    if (FileHelper.deleteFileSilently(id)) {
                        videoCache.getPaths().remove(id);
                        videoCache.setSize(videoCache.getSize() - fileSize);
                        CleanSizeManager.getInstance().setVideoSize(CleanSizeManager.getInstance().getVideoSize()-fileSize);
                        removeFromCache(1, id);
                        EventBus.getDefault().post(new SubDeleteEvent());
                    }

                }
            }
        }).start();
    }

    /**
     * Same steps as the picture part of deleteSelectedFiles. pictureCache must be non-null.
     */
    public void deletePictureFiles(final List<String> ids) {
        new Thread(new Runnable() {
            public void run() {
                for(String id: ids) {
                    File file = new File(id);
                    long fileSize = file.length();
                    if (FileHelper.deleteFileSilently(id)) {
                        pictureCache.getPaths().remove(id);
                        pictureCache.setSize(pictureCache.getSize() - fileSize);
                        CleanSizeManager.getInstance().setPictureSize(CleanSizeManager.getInstance().getPictureSize()-fileSize);
                        removeFromCache(2, id);
                        EventBus.getDefault().post(new SubDeleteEvent());
                    }

                }
            }
        }).start();

    }

    /**
     * Same steps as the download part of deleteSelectedFiles, on a new thread; downloadCache must
     * be non-null once any file is deleted.
     */
    public void deleteDownloadFiles(final List<String> ids) {
        new Thread(new Runnable() {
            public void run() {
                for(String id: ids) {
                    File file = new File(id);
                    long fileSize = file.length();
                    if (FileHelper.deleteFileSilently(id)) {
                        downloadCache.getPaths().remove(id);
                        downloadCache.setSize(downloadCache.getSize() - fileSize);
                        CleanSizeManager.getInstance().setFileSize(CleanSizeManager.getInstance().getFileSize()-fileSize);
                        removeFromCache(3, id);
                        EventBus.getDefault().post(new SubDeleteEvent());
                    }

                }
            }
        }).start();
    }

    /**
     * Same steps as the audio part of deleteSelectedFiles. audioCache must be non-null.
     */
    public void deleteAudioFiles(final List<String> ids) {
        new Thread(new Runnable() {
            public void run() {
                for(String id: ids) {
                    File file = new File(id);
                    long fileSize = file.length();
                    if (FileHelper.deleteFileSilently(id)) {
                        audioCache.getPaths().remove(id);
                        audioCache.setSize(audioCache.getSize() - fileSize);
                        CleanSizeManager.getInstance().setAudioSize(CleanSizeManager.getInstance().getAudioSize()-fileSize);
                        removeFromCache(4, id);
                        EventBus.getDefault().post(new SubDeleteEvent());
                    }

                }
            }
        }).start();
    }

    /**
     * The first path creates the group with junk id 2, selected value 2 and the com.tencent.mm
     * label; later paths append and add to the size, so paths of 100 and 50 bytes give two paths
     * and size 150.
     */
    private void addGeneralCache(String path, long size) {
        if(generalCache == null) {
            generalCache = new JunkInfo();
            generalCache.setSize(size);
            generalCache.setJunkId(2);
            generalCache.setName(AppUtils.getAppLabel(context, "com.tencent.mm"));
            generalCache.addPath(path);
            generalCache.setSelected(2);
            generalCache.setPkgName("com.tencent.mm");
        } else {
            generalCache.addPath(path);
            generalCache.setSize(generalCache.getSize() + size);
        }
    }

    /**
     * Same steps as addGeneralCache, applied to imageCache.
     */
    private void addImageCache(String path, long size) {
        if(imageCache == null) {
            imageCache = new JunkInfo();
            imageCache.setSize(size);
            imageCache.setJunkId(2);
            imageCache.setName(AppUtils.getAppLabel(context, "com.tencent.mm"));
            imageCache.addPath(path);
            imageCache.setSelected(2);
            imageCache.setPkgName("com.tencent.mm");
        } else {
            imageCache.addPath(path);
            imageCache.setSize(imageCache.getSize() + size);
        }
    }

    /**
     * Plain concatenation with "/"; a child starting with "/" gives a doubled separator, which
     * java.io.File collapses, so "/sdcard" and "/tencent/MicroMsg/" give
     * "/sdcard/tencent/MicroMsg".
     */
    private File buildPath(String root, String child) {
        StringBuilder sb = new StringBuilder(root);
        sb.append("/").append(child);
        return new File(sb.toString());
    }

    /**
     * Three stages in fixed order, each followed by its finish event: the WeiXin tree into the
     * picture, video and audio groups, Download into downloadCache, then the voice2 folders.
     */
    private void scanWeChatFolders(){
        String sdRoot = FileHelper.getStorageRoot();
        File fp1 = buildPath(sdRoot, "/tencent/MicroMsg/WeiXin/");
        categorizeWeChatFiles(fp1);

        EventBus.getDefault().post(new WeiXinScanFinishEvent());
        File fp2 = buildPath(sdRoot, "/tencent/MicroMsg/Download/");
        scanDownloadFiles(fp2);

        EventBus.getDefault().post(new DownloadScanFinishEvent());
        File fp3 = buildPath(sdRoot, "/tencent/MicroMsg/");
        // Passes the MicroMsg root; scanVoiceDirs looks only one level down for account folders.
        scanVoiceDirs(fp3);

        EventBus.getDefault().post(new AudioScanFinishEvent());
    }

    private void scanVoiceDirs(File file) {
        try {
            // listFiles gives null for a missing or unreadable folder, which ends this stage
            // without entries.
            File[] files = file.listFiles();

            if(files == null) return;

            for(int i = 0;i < files.length;i++){
                // Account folders are named by a 32-character hash
                if(files[i].isDirectory()) {
                    if(files[i].getName().length() == 32) {
                        // Example: MicroMsg/<32-character name>/voice2/ is walked, while a
                        // 31-character folder or a plain file at this level is skipped; files
                        // found there are typed like any others, so a picture in voice2 goes to
                        // pictureCache.
                        categorizeWeChatFiles(new File(files[i].getPath() + "/" + "voice2" + "/"));
                    }
                }
            }
        } catch(SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recursive walk. Images go into pictureCache, videos into videoCache and audio into
     * audioCache, and other files are ignored. These groups are created without setSelected. A
     * SecurityException stops only the directory being listed.
     */
    private void categorizeWeChatFiles(File file) {
        try {
            // Checked on every call, so after a cancel each deeper folder returns at once, but the
            // listing already in progress still finishes its loop over files.
            if(cancelled) {
                listener.onProgress(6);
                return;
            }

            File[] files;
            files = file.listFiles();

            if(files == null) return;

            for(int i = 0;i < files.length;i++){
                // Reported before the type checks, so every file and folder name reaches the
                // listener.
                listener.onPathScanned(files[i].getName());

                if(files[i].isDirectory()) {
                    categorizeWeChatFiles(files[i]);
                } else {
                    // The first matching check wins: a file that is both image and video to
                    // FileTypeChecker goes only to pictureCache.
                    if(FileTypeChecker.isImageFile(files[i])){
                        if(pictureCache == null) {
                            pictureCache = new JunkInfo();
                            pictureCache.setSize(files[i].length());
                            pictureCache.setJunkId(2);
                            pictureCache.setName(AppUtils.getAppLabel(context, "com.tencent.mm"));
                            pictureCache.addPath(files[i].getPath());
                            pictureCache.setPkgName("com.tencent.mm");
                        } else {
                            pictureCache.addPath(files[i].getPath());
                            pictureCache.setSize(pictureCache.getSize() + files[i].length());
                        }
                    } else if(FileTypeChecker.isVideoFile(files[i])){
                        if(videoCache == null) {
                            videoCache = new JunkInfo();
                            videoCache.setSize(files[i].length());
                            videoCache.setJunkId(2);
                            videoCache.setName(AppUtils.getAppLabel(context, "com.tencent.mm"));
                            videoCache.addPath(files[i].getPath());
                            videoCache.setPkgName("com.tencent.mm");
                        } else {
                            videoCache.addPath(files[i].getPath());
                            videoCache.setSize(videoCache.getSize() + files[i].length());
                        }
                    } else if(FileTypeChecker.isAudioFile(files[i])){
                        if(audioCache == null) {
                            audioCache = new JunkInfo();
                            audioCache.setSize(files[i].length());
                            audioCache.setJunkId(2);
                            audioCache.setName(AppUtils.getAppLabel(context, "com.tencent.mm"));
                            audioCache.addPath(files[i].getPath());
                            audioCache.setPkgName("com.tencent.mm");
                        } else {
                            audioCache.addPath(files[i].getPath());
                            audioCache.setSize(audioCache.getSize() + files[i].length());
                        }
                    }
                }
            }
        } catch(SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recursive like categorizeWeChatFiles, but files are not typed: every regular file adds to
     * downloadCache, which gets no selected value.
     */
    private void scanDownloadFiles(File file) {
        try {
            if(cancelled) {
                listener.onProgress(6);
                return;
            }

            File[] files;
            files = file.listFiles();

            if(files == null) return;

            for(int i = 0;i < files.length;i++){
                listener.onPathScanned(files[i].getName());

                if(files[i].isDirectory()) {
                    scanDownloadFiles(files[i]);
                } else {
                   if(downloadCache == null) {
                        downloadCache = new JunkInfo();
                        downloadCache.setSize(files[i].length());
                        downloadCache.setJunkId(2);
                        downloadCache.setName(AppUtils.getAppLabel(context, "com.tencent.mm"));
                        downloadCache.addPath(files[i].getPath());
                        downloadCache.setPkgName("com.tencent.mm");
                    } else {
                        downloadCache.addPath(files[i].getPath());
                        downloadCache.setSize(downloadCache.getSize() + files[i].length());
                    }
                }
            }
        } catch(SecurityException e) {
            e.printStackTrace();
        }
    }


}
