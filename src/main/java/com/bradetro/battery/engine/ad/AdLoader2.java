/*
 * Loads ads per slot id through the ad SDK, keeps one result per slot for an hour, and reports
 * outcomes over EventBus. requestAd and preloadAd both skip slots already in pendingRequests, then
 * either reuse a fresh cache entry or call loadAdFromNetwork. That method marks the slot pending,
 * builds the request parameters and ad-type set, and starts the load. Its listener clears the
 * pending mark on success or failure. On success it posts an AdModuleConfig only for requestAd
 * loads, and caches any non-null result. Freshness is a per-slot save timestamp in "sp_tool_ad"
 * preferences, while the beans live only in memory.
 */
package com.bradetro.battery.engine.ad;

import android.content.Context;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.prefs.PrefsHelper;
import com.bradetro.battery.engine.user.UserInstall;
import com.bradetro.battery.entity.event.AdModuleConfig;
import com.bradetro.battery.entity.event.Counters;
import com.bradetro.battery.entity.event.Range;
import com.bradetro.battery.util.LogUtil;
import com.bradetro.battery.widget.newAd.AdConfigHelper;
import com.bradetro.battery.widget.newAd.AdLogger;
import com.bradetro.battery.widget.newAd.AdSettings;
import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.AdSet;
import com.cs.bd.buychannel.BuyChannelManager;
import com.cs.bd.buychannel.data.model.ChannelInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告加载器
 */
public class AdLoader2 {



    /**
     * 广告缓存(key: 广告位的id, value: AdModuleInfoBean广告数据)
     */
    private HashMap<Integer, AdModuleInfoBean> cachedAds = new HashMap<>();

    /**
     * 正在请求的广告<广告位id, 虚拟id>
     */
    private Map<Integer, Integer> pendingRequests = new ConcurrentHashMap<>();

    /**
     * 请求广告
     *
     * @param context   上下文
     * @param requestCode 广告位id
     */
    public void requestAd(final Context context, final int requestCode) {
        // A slot with a load in flight is not requested again; if that load was started by
        // preloadAd, its result is cached but not posted, so this caller gets no event until it
        // asks again.
        if (isPending(requestCode)) {
            AdLogger.logAdEvent(requestCode, "该广告位已经在请求中...");
            return;
        }

        if (!AdConfigHelper.canShowAd(requestCode)) {
            // 不允许显示广告,跳过...
            return;
        }

        // 使用缓存中的广告
        AdModuleInfoBean infoBean = getCachedAd(requestCode);
        // A fresh cache hit is posted at once, through the same event a network result uses, and
        // no network request is made.
        if (infoBean != null) {
            AdLogger.logAdEvent(requestCode, "R-" + "使用缓存广告...");

            notifyAdLoaded(infoBean, requestCode);

            return;
        }

        // 请求广告
        loadAdFromNetwork(true, requestCode);

        // The load above was started with notifyOnLoad true, so its eventual result is posted to
        // subscribers.
        AdLogger.logAdEvent(requestCode, "R-" + "开始请求广告...");
    }

    /**
     * 预加载广告
     *
     * @param requestCode 广告位id
     */
    public void preloadAd(int requestCode) {
        // Preloading uses the same in-flight guard but does not consult AdConfigHelper.canShowAd,
        // so a slot can be fetched even while showing is not allowed.
        if (isPending(requestCode)) {
            LogUtil.verbose("PowerCleanerX", "preload ad task requestCode = " + requestCode + " has add");
            return;
        }

        // isCacheValid also evicts an entry older than an hour, so an expired slot falls through
        // to a fresh load here.
        if (isCacheValid(requestCode)) {
            LogUtil.verbose("PowerCleanerX", "preload ad cache exist not need to reload requestCode = " + requestCode);
            return;
        }

        // 请求广告
        loadAdFromNetwork(false, requestCode);

        // The load above has notifyOnLoad false: its result only fills the cache, and a later
        // requestAd picks it up through getCachedAd.
        AdLogger.logAdEvent(requestCode, "R-" + "预加载广告");
    }

    /**
     * 从网络加载广告
     *
     * @param notifyOnLoad 是否通知请求广告方
     * @param requestCode    广告位id
     */
    private void loadAdFromNetwork(final boolean notifyOnLoad, final int requestCode) {
        // The SDK is addressed by the virtual id mapped from the slot id, while pending state,
        // cache and events all stay keyed by the slot id.
        int adVirtualId = AdSettings.getInstance().getVirtualId(requestCode);
        // 开始请求，添加到pendingRequests中
        markPending(requestCode, adVirtualId);

        AdSdkManager.ILoadAdvertDataListener listener = new AdSdkManager.ILoadAdvertDataListener() {

            @Override
            public void onAdInfoFinish(boolean isSuccess, AdModuleInfoBean adModuleInfoBean) {
                // 对广告类型上报日志的处理
                int adTypeCode = AdLogger.getAdTypeCode(adModuleInfoBean);
                AdLogger.logAdEvent(requestCode, "广告请求成功, 下发的展示类型是:" + adTypeCode);

                // 结束请求，从pendingRequests中移除
                clearPending(requestCode);
                // Only loads started by requestAd post the result; the bean is posted even when
                // null, but saveToCache stores it only when non-null.
                if (notifyOnLoad) {
                    // 通知广告请求成功
                    notifyAdLoaded(adModuleInfoBean, requestCode);
                    LogUtil.debug("PowerCleanerX", "onAdInfoFinish: sendFinishMessage");
                }

                // Every successful load, preload or not, is stored with a new timestamp that
                // starts its one-hour life.
                saveToCache(requestCode, adModuleInfoBean);
            }

            @Override
            public void onAdImageFinish(AdModuleInfoBean adModuleInfoBean) {

            }

            @Override
            public void onAdShowed(Object result) {

            }

            @Override
            public void onAdFail(int i) {
                // Clearing the pending mark lets the slot be requested again; nothing is cached
                // and no event is posted, since onAdLoadFailed has no body.
                AdLogger.logAdEvent(requestCode, "广告请求失败:" + i);

                // 结束请求，从pendingRequests中移除
                clearPending(requestCode);
                // 通知广告请求失败
                onAdLoadFailed(i, requestCode);
            }

            // Ads the SDK shows itself (video, splash) report their clicks and closes here; the
            // slot id rides in the count and start fields.
            @Override
            public void onAdClicked(Object message) {
                Counters counters = new Counters();
                counters.setCount(requestCode);
                org.greenrobot.eventbus.EventBus.getDefault().post(counters);
            }

            @Override
            public void onAdClosed(Object message) {
                Range range = new Range();
                range.setStart(requestCode);
                org.greenrobot.eventbus.EventBus.getDefault().post(range);
            }
        };

        // The parameters carry the virtual id, while the listener keeps the slot id through its
        // closure for logging, pending state and events.
        AdSdkParamsBuilder.Builder builder = buildRequestParams(adVirtualId, listener);
        // 添加广告类型
        List<Integer> supportTypes = AdSettings.getInstance().getSupportAdIds(requestCode);
        // The slot's configured type codes are translated and attached before build, so the
        // request carries the types this slot allows.
        addAdTypes(supportTypes, builder, requestCode);
        AdSdkApi.loadAdBean(builder.build());
    }

    /**
     * 依据广告位配置给请求对象添加广告类型
     *
     * @param supportTypes 广告类型
     * @param builder      请求对象
     * @param requestCode    广告位id
     */
    private void addAdTypes(List<Integer> supportTypes,
                            AdSdkParamsBuilder.Builder builder,
                            int requestCode) {
        // Each configured code maps to one AdSet.AdType pair; codes outside 1000-1006 match no
        // case and are dropped, and 1005 and 1006 produce the same pair.
        AdSet.Builder supportAdTypeBuilder = new AdSet.Builder();
        for (Integer supportType : supportTypes) {
            switch (supportType) {
                case 1000:
                    supportAdTypeBuilder.add(new AdSet.AdType(64, 1));
                    break;
                case 1001:
                    supportAdTypeBuilder.add(new AdSet.AdType(64, 7));
                    break;
                case 1002:
                    supportAdTypeBuilder.add(new AdSet.AdType(64, 2));
                    break;
                case 1003:
                    supportAdTypeBuilder.add(new AdSet.AdType(64, 8));
                    break;
                case 1004:
                    supportAdTypeBuilder.add(new AdSet.AdType(64, 6));
                    break;
                case 1005:
                    supportAdTypeBuilder.add(new AdSet.AdType(64, 3));
                    break;
                case 1006:
                    supportAdTypeBuilder.add(new AdSet.AdType(64, 3));
                    break;
            }
        }
        // The type list is logged only when LogUtil reports debug mode.
        if (LogUtil.isDebug()) {
            // 统计广告请求日志
            AdLogger.logAdEvent(requestCode, "请求广告类型集合:" + supportTypes);
        }
        builder.supportAdTypeArray(supportAdTypeBuilder.build());
    }

    /**
     * 构建请求广告所需要的参数
     *
     * @param virtualId 虚拟id
     * @param listener  加载完以后的回调
     * @return 可直接用于发送请求的AdSdkParamsBuilder.Builder
     */
    private AdSdkParamsBuilder.Builder buildRequestParams(int virtualId,
                                                          AdSdkManager.ILoadAdvertDataListener listener) {
        Context context = BlueBatteryApplication.getAppContext();

        // The builder takes the application context, not a caller's context, so requests do not
        // depend on any activity.
        AdSdkParamsBuilder.Builder builder = new AdSdkParamsBuilder.Builder(context,
                virtualId,
                null,
                listener);

        //返回广告数目
        builder.returnAdCount(1);
        // 是否需要请求ICON
        builder.isNeedDownloadIcon(true);
        // 是否需要请求BANNER
        builder.isNeedDownloadBanner(true);
        builder.isPreResolveBeforeShow(false);
        builder.isRequestData(false);
        // 用户来源及买量渠道
        ChannelInfo channelInfo = BuyChannelManager.getChannelInfo(context);
        // Channel type and id from BuyChannelManager and the install day count are attached to
        // every request.
        builder.userFrom(String.valueOf(channelInfo.getChannelType()));
        builder.buyuserchannel(channelInfo.getChannelId());
        // 用户安装天数
        builder.cdays(UserInstall.getInstance().getInstallDays());
        return builder;
    }

    // ==================================================
    // pending请求的相关操作

    /**
     * 记录请求的广告位
     */
    private void markPending(int requestCode, int adVirtualId) {
        // An existing entry keeps its first virtual id; callers check isPending beforehand, so
        // this normally adds a new slot.
        if (!pendingRequests.containsKey(requestCode)) {
            pendingRequests.put(requestCode, adVirtualId);
        }
    }

    /**
     * 返回该广告位是否已经在请求中
     *
     * @param requestCode 广告位id
     * @return true:正在请求 false:没有请求
     */
    private boolean isPending(int requestCode) {
        return pendingRequests.containsKey(requestCode);
    }

    /**
     * 移除记录的广告位
     */
    private void clearPending(int requestCode) {
        // Both the success and failure callbacks call this; clearing a slot that is not recorded
        // does nothing.
        if (pendingRequests.containsKey(requestCode)) {
            pendingRequests.remove(requestCode);
        }
    }

    // ==================================================
    // 广告缓存相关操作

    /**
     * 缓存的广告是否有效
     *
     * @param requestCode 广告位id
     *
     * @return true:有效 false:无效
     */
    public boolean isCacheValid(Integer requestCode) {
        // Validity needs both an in-memory bean and a stored timestamp under an hour old; after a
        // process restart the map is empty, so a surviving timestamp alone still gives false.
        if (cachedAds.containsKey(requestCode)) {
            // 读取广告缓存的时间戳
            PrefsHelper prefsHelper = PrefsHelper.getInstance().openPreferences("sp_tool_ad");
            long timeStamp = prefsHelper.getLong(String.valueOf(requestCode), 0L);
            // A stored 0, which is also the fallback passed to getLong, counts as invalid but
            // leaves the bean in the map.
            if (timeStamp == 0) {
                return false;
            }

            // 3600000 ms is one hour: saved at time t, a check at t+59 min measures 3540000 and
            // passes, while at t+61 min it measures 3660000 and the entry expires.
            if ((System.currentTimeMillis() - timeStamp) <= 3600000L) {
                // 广告缓存有效
                return true;
            } else {
                // 清空广告缓存
                prefsHelper.removeKey(String.valueOf(requestCode));
                // Expiry removes both the timestamp and the bean, keeping the preference file and
                // the map in step.
                prefsHelper.commit2();

                cachedAds.remove(requestCode);
            }
        }
        return false;
    }

    /**
     * 获取保存着的广告
     *
     * @param requestCode 广告位id
     *
     * @return AdModuleInfoBean广告数据
     */
    public AdModuleInfoBean getCachedAd(Integer requestCode) {
        // The same freshness rule as isCacheValid, but it returns the bean itself; an expired
        // entry is evicted and null is returned.
        AdModuleInfoBean moduleInfoBean = cachedAds.get(requestCode);

        if (moduleInfoBean != null) {
            // 读取广告缓存的时间戳
            PrefsHelper prefsHelper = PrefsHelper.getInstance().openPreferences("sp_tool_ad");
            long timeStamp = prefsHelper.getLong(String.valueOf(requestCode), 0L);
            if (timeStamp == 0) {
                return null;
            }

            if ((System.currentTimeMillis() - timeStamp) <= 3600000L) {
                // 广告缓存有效
                return moduleInfoBean;
            } else {
                // 清空广告缓存
                prefsHelper.removeKey(String.valueOf(requestCode));
                prefsHelper.commit2();

                cachedAds.remove(requestCode);
            }
        }

        return null;
    }

    /**
     * 缓存广告
     *
     * @param requestCode 广告位id
     * @param infoBean     AdModuleInfoBean广告数据
     */
    private void saveToCache(Integer requestCode, AdModuleInfoBean infoBean) {
        // A null result is not stored, so an empty success never replaces a bean already in the
        // cache.
        if (infoBean == null) {
            return;
        }

        LogUtil.verbose("PowerCleanerX", "save to cache requestCode = " + requestCode);
        cachedAds.put(requestCode, infoBean);

        LogUtil.verbose("PowerCleanerX", "<saveCache> has cache requestCode = " + requestCode + " " + cachedAds.containsKey(requestCode));
        // 记录广告缓存的时间戳
        PrefsHelper prefsHelper = PrefsHelper.getInstance().openPreferences("sp_tool_ad");
        // Both freshness checks measure age from this save time.
        prefsHelper.putLong(String.valueOf(requestCode), System.currentTimeMillis());
        prefsHelper.commit2();
    }

    /**
     * 移除某一个页面的广告缓存
     *
     * @param requestCode 广告位id
     */
    public void removeCached(Integer requestCode) {
        // Only a slot that has an in-memory bean gets its timestamp removed; a timestamp without a
        // bean stays in preferences.
        if (cachedAds.containsKey(requestCode)) {
            cachedAds.remove(requestCode);

            // 移除广告缓存的时间戳
            PrefsHelper prefsHelper = PrefsHelper.getInstance().openPreferences("sp_tool_ad");
            prefsHelper.removeKey(String.valueOf(requestCode));
            prefsHelper.commit2();
        }
    }

    // ===========================================================================
    // 广告请求回调处理相关操作

    /**
     * 通知广告已经请求成功了
     *
     * @param infoBean     AdModuleInfoBean广告数据
     * @param requestCode    广告位id
     */
    private void notifyAdLoaded(final AdModuleInfoBean infoBean, int requestCode) {
        // The slot id is carried in the moduleCount field so subscribers can tell which slot the
        // bean is for; the bean can be null when it comes straight from onAdInfoFinish.
        AdModuleConfig adConfig = new AdModuleConfig();
        adConfig.setAdModule(infoBean);
        adConfig.setModuleCount(requestCode);
        org.greenrobot.eventbus.EventBus.getDefault().post(adConfig);
    }

    /**
     * 广告请求失败回调，目前不做处理
     *
     * @param errorCode 错误码
     * @param requestCode 广告位id
     */
    private void onAdLoadFailed(int errorCode, int requestCode) {
    }
}
