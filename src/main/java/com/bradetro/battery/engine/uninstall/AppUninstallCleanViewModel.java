/*
 * Runs the residue clean for an uninstalled package and publishes progress through LiveData.
 * cleanState moves from start to a result carrying freed bytes, and finishState is set by the
 * animation presenter when the result screen should appear. Residue rules come from
 * ResidueDataManager's LiveData, matched by package name, and the matching folders under the
 * storage root are measured and deleted. In parallel it listens on EventBus for an ad module
 * event. If none arrives within 8 seconds, it publishes an empty ad state and unregisters.
 */
package com.bradetro.battery.engine.uninstall;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;

import com.bradetro.battery.engine.ad.AdTester;
import com.bradetro.battery.engine.residue.api.CacheRule;
import com.bradetro.battery.engine.residue.api.ResidueDataManager;
import com.bradetro.battery.util.AppUtils;
import com.bradetro.battery.util.FileHelper;
import com.bradetro.battery.util.LogUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppUninstallCleanViewModel extends AndroidViewModel {

    private Handler handler = new Handler();
    /**
     * This fires only if no AdTesterInfo event arrives within the timeout, because the subscriber
     * method cancels it.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            adEvent.setValue(AdLoadState.createEmpty());
            EventBus.getDefault().unregister(AppUninstallCleanViewModel.this);
        }
    };

    private MutableLiveData<AdLoadState> adEvent = new MutableLiveData<>();
    private MutableLiveData<CleanState> cleanState = new MutableLiveData<>();
    private MutableLiveData<Integer> finishState = new MutableLiveData<>();

    public MutableLiveData<CleanState> getCleanState() {
        return cleanState;
    }

    public MutableLiveData<Integer> getFinishState() {
        return finishState;
    }

    public AppUninstallCleanViewModel(Application application) {
        super(application);

        EventBus.getDefault().register(this);
    }

    public void startClean(final String packageName, final LifecycleOwner lifecycleOwner) {
        // A second tap in quick succession is ignored, so no extra observer or timeout gets
        // registered.
        if (AppUtils.isRapidClick()) {
            return;
        }

        cleanState.setValue(CleanState.createStart());

        // With the activity as owner, the observer receives the current rule map at once if it is
        // already loaded, otherwise when it arrives. The observer is removed along with the
        // activity.
        ResidueDataManager.getInstance().getResidueLiveData().observe(lifecycleOwner, new Observer<Map<String, List<CacheRule>>>() {
            @Override
            public void onChanged(Map<String, List<CacheRule>> residueList) {
                // Each rule for the package names a path relative to the storage root. A folder
                // adds to the total only if it exists, is non-empty and is deleted successfully.
                // Its size is measured before deletion.
                long totalFreedSize = 0;
                if (residueList != null && !residueList.isEmpty()) {
                    List<CacheRule> rules = residueList.get(packageName);
                    if (rules == null || rules.isEmpty()) {
                        LogUtil.d("UninstallClean", "卸载的app不在数据库名单内，返回");
                        postCleanResult(0);
                        return;
                    }
                    String sdcard = FileHelper.getStorageRoot();
                    for (CacheRule rule : rules) {
                        File f = getCleanFile(sdcard, rule.getPath());
                        if (!f.exists()) {
                            LogUtil.d("UninstallClean", "清理路径不存在，进行下一个:" + f.getPath());
                            continue;
                        }

                        long dirSize = FileHelper.getDirectorySize(f);
                        boolean notEmpty = dirSize > 0;

                        if (!notEmpty) {
                            LogUtil.d("UninstallClean", "清理文件为空，进行下一个:" + f.getPath());
                            continue;
                        }
                        if (LogUtil.isDebug()) {
                            LogUtil.d("UninstallClean",
                                    String.format("卸载清理:包名:%1s, 路径:%2s", rule.getPackageName(), f.getPath()));
                        }
                        boolean result = FileHelper.deleteFile(f.getPath());
                        if (result) {
                            totalFreedSize += dirSize;
                        }
                    }

                    postCleanResult(totalFreedSize);
                } else {
                    postCleanResult(0);

                }
            }
        });

        startTimeout();
    }

    /**
     * 发出清理完毕状态
     */
    private void postCleanResult(long freeSize) {
        // 若清理出的垃圾总量不大于0，则随机生成一个2M到13M之间的数值用于展示
        if (freeSize <= 0) {
            // For example, Math.random() returning 0.5 gives 5767168 + 2097152 = 7864320 bytes,
            // which the result screen shows as 7.
            freeSize = (long) (Math.random() * 11534336 + 2097152);
        }

        cleanState.setValue(CleanState.createResult(freeSize));
    }

    private void startTimeout() {
        // Marks the ad phase as finished before the wait starts. Later, either the timeout or an
        // ad event replaces this value.
        adEvent.setValue(AdLoadState.createFinished());

        handler.postDelayed(timeoutRunnable, 8 * 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAdModuleBean(AdTester.AdTesterInfo event) {
        // Cancelling the timeout keeps the empty state from overwriting the ad received here.
        handler.removeCallbacks(timeoutRunnable);

        adEvent.setValue(AdLoadState.createWithAd(event.moduleInfo));
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Joins with a slash. For example, root R and rule path "a/b" give "R/a/b".
     */
    private File getCleanFile(String sdcard, String path) {
        StringBuilder sb = new StringBuilder(sdcard).append("/").append(path);
        String fullPath = sb.toString();

        return new File(fullPath);
    }
}
