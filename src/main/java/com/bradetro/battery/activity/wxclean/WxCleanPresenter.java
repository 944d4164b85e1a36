/*
 * Connects the cleanup screen to the junk engine. It sets the scan type, stops scans, reports
 * sizes taken from the engine, and relays EventBus events to the view on the main thread. Progress
 * and per-category finish events become view callbacks. The overall finish event first rebuilds
 * the unselected item lists held by CleanSizeManager from the engine's found paths. Deleting reads
 * those same lists back, keeps the selected paths, and passes them with the log and cache flags to
 * the engine. The presenter registers on the default EventBus when built, so release must be
 * called to stop delivery.
 */
package com.bradetro.battery.activity.wxclean;

import com.bradetro.battery.activity.wxclean.chataudio.ChatAudioItem;
import com.bradetro.battery.activity.wxclean.chatpicture.ChatPictureItem;
import com.bradetro.battery.activity.wxclean.receiveflie.ReceiveFileBean;
import com.bradetro.battery.engine.junk.JunkManager;
import com.bradetro.battery.entity.model.optimize.JunkInfo;
import com.bradetro.battery.entity.process.info.Status;
import com.bradetro.battery.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WxCleanPresenter implements ScanContract.Presenter {

    /**
     * Obtained from JunkManager.getInstance(); populateSelectionLists reads results through that
     * call directly rather than through this field.
     */
    private JunkManager scanner;
    private ScanContract.View2 view;

    public WxCleanPresenter(ScanContract.View2 view) {
        this.view = view;

        this.scanner = JunkManager.getInstance();
        // This registration pairs with unregister in release. Until release runs, the default bus
        // holds a reference to this presenter and, through it, to the view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void startScan() {
        // Only the scan type 101 is set on the engine here, then the view is told the scan
        // started.
        scanner.setScanType(101);
        view.onScanStarted();

    }

    public void notifyViewUpdate() {
        view.onScanResultReady();
    }

    @Override
    public void cancelScan() {
        // Cancelling does not unregister from the bus; that is left to release.
        scanner.stopScan();
    }

    @Override
    public void deleteSelected(boolean includeLogs, boolean includeCache) {
        submitSelectedPaths(includeLogs, includeCache);
    }

    private void submitSelectedPaths(boolean includeLogs, boolean includeCache) {
        // Collects the paths of all selected items and hands them to the engine.

        List<String> chatVideos = new ArrayList<String>();
        // Videos are held as ChatPictureItem, the same item type as pictures.
        List<ChatPictureItem> chatPictureItemList = CleanSizeManager.getInstance().getChatVideos();
        for (ChatPictureItem chatPictureItem : chatPictureItemList) {
            if (chatPictureItem.isSelected()) {
                chatVideos.add(chatPictureItem.getPath());
            }
        }

        List<String> chatPictures = new ArrayList<String>();
        List<ChatPictureItem> chatPictureItemList3 = CleanSizeManager.getInstance().getChatPictures();
        for (ChatPictureItem chatPictureItem : chatPictureItemList3) {
            if (chatPictureItem.isSelected()) {
                chatPictures.add(chatPictureItem.getPath());
            }
        }

        List<String> receivedFiles = new ArrayList<String>();
        List<ReceiveFileBean> fileItemList = CleanSizeManager.getInstance().getReceivedFiles();
        for (ReceiveFileBean fileItem : fileItemList) {
            if (fileItem.isSelected()) {
                receivedFiles.add(fileItem.getPath());
            }
        }

        List<String> chatAudios = new ArrayList<String>();
        List<ChatAudioItem> chatAudioItemList = CleanSizeManager.getInstance().getChatAudios();
        for (ChatAudioItem audioItem : chatAudioItemList) {
            if (audioItem.isSelected()) {
                chatAudios.add(audioItem.getPath());
            }
        }

        // Each path list keeps the order of its source list, and is empty when nothing in that
        // category is selected.
        scanner.applySelection(includeLogs, includeCache, chatVideos, chatPictures, receivedFiles, chatAudios);
    }

    @Override
    public long getScanTotalSize() {
        // The figure comes straight from the engine; the presenter does no summing of its own.
        return scanner.getWeChatLogAndCacheSize();
    }

    @Override
    public long getLogSize() {
        return scanner.getWeChatLogSize();
    }

    @Override
    public long getCacheSize() {
        return scanner.getWeChatCacheSize();
    }

    @Override
    public long getVideoSize() {
        return scanner.getWeChatVideoSize();
    }

    @Override
    public long getPictureSize() {
        return scanner.getWeChatPictureSize();
    }

    @Override
    public long getFileSize() {
        return scanner.getWeChatFileSize();
    }

    @Override
    public long getAudioSize() {
        return scanner.getWeChatAudioSize();
    }

    /**
     * EventBus picks a handler by parameter type, so this and the LogScanFinishEvent overload of
     * the same name are separate subscriptions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkScanFinish(WxScanFinishEvent event) {
        LogUtil.log("Optimize", "onWxScanFinish");
        // The lists are filled first, so the view finds them ready.
        populateSelectionLists();
        this.notifyViewUpdate();
    }

    // Rebuilds the selectable item lists from the latest scan results, all unselected.
    private void populateSelectionLists() {
        List<ChatAudioItem> chatAudioItemList = CleanSizeManager.getInstance().getChatAudios();
        // The list from CleanSizeManager is cleared and refilled in place, never replaced. If the
        // engine has no JunkInfo or no paths, the category stays empty.
        chatAudioItemList.clear();
        JunkInfo junkInfo = JunkManager.getInstance().getWeChatAudios();
        if (junkInfo != null) {
            List<String> paths = junkInfo.getPaths();
            if (paths != null && paths.size() > 0) {
                for (String path : paths) {
                    File f = new File(path);
                    // Name and size are read from disk at this point. File.length returns 0 for a
                    // path that no longer exists.
                    chatAudioItemList.add(new ChatAudioItem(path, false, f.getName(), f.length()));
                }
            }
        }

        List<ChatPictureItem> chatPictureItemList3 = CleanSizeManager.getInstance().getChatPictures();
        chatPictureItemList3.clear();
        junkInfo = JunkManager.getInstance().getWeChatPictures();
        if (junkInfo != null) {
            List<String> paths = junkInfo.getPaths();
            if (paths != null && paths.size() > 0) {
                for (String path : paths) {
                    // Picture and video items keep only the path, with no name or size.
                    chatPictureItemList3.add(new ChatPictureItem(path, false));
                }
            }
        }

        List<ChatPictureItem> chatPictureItemList = CleanSizeManager.getInstance().getChatVideos();
        chatPictureItemList.clear();
        junkInfo = JunkManager.getInstance().getWeChatVideos();
        if (junkInfo != null) {
            List<String> paths = junkInfo.getPaths();
            if (paths != null && paths.size() > 0) {
                for (String path : paths) {
                    chatPictureItemList.add(new ChatPictureItem(path, false));
                }
            }
        }

        List<ReceiveFileBean> fileItemList = CleanSizeManager.getInstance().getReceivedFiles();
        fileItemList.clear();
        junkInfo = JunkManager.getInstance().getWeChatFiles();
        if (junkInfo != null) {
            List<String> paths = junkInfo.getPaths();
            if (paths != null && paths.size() > 0) {
                for (String path : paths) {
                    File f = new File(path);
                    fileItemList.add(new ReceiveFileBean(path, false, f.getName(), f.length()));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkDeleteFinish(Status evt) {
        // Only logs the status code; the view hears about deletions through the SizeHolder and
        // SubDeleteEvent handlers.
        LogUtil.log("Optimize", "onJunkDeleteFinish: " + evt.getCode());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkScanningProgress(ScanProgressEvent event) {
        LogUtil.log("Optimize", "onWxScanningProgress: " + event.getPath());
        view.onScanProgress(event.getPath(), event.getSize());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelete(SizeHolder event) {
        view.onDeleted(event.getSize());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubDelete(SubDeleteEvent event) {
        view.onSubDeleteFinish();
    }

    /**
     * Only calls onScanFinish on the view; unlike the WxScanFinishEvent overload, it does not
     * rebuild the lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkScanFinish(LogScanFinishEvent event) {
        view.onScanFinish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCacheScanFinish(CacheScanFinishEvent event) {
        view.onCacheScanFinish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPicAndVideoScanFinish(WeiXinScanFinishEvent event) {
        view.onPictureScanFinish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileScanFinish(DownloadScanFinishEvent event) {
        view.onFileScanFinish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioScanFinish(AudioScanFinishEvent event) {
        view.onAudioScanFinish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxDeleteProgress(SelectedSizeChangedEvent event) {
        // The progress callback is reused with an empty path, so view code that shows the path
        // must handle empty text.
        view.onScanProgress("", event.getSize());
    }

    @Override
    public void release() {
        // Call once the view is finished with this presenter; after it, no further events reach
        // these handlers.
        EventBus.getDefault().unregister(this);
    }
}
