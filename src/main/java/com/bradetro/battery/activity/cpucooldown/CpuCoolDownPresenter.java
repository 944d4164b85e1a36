/*
 * Supplies the cooldown screen's data. On construction it reads the unit setting and uses a
 * timestamp kept in preferences to decide whether this visit is within three minutes of the last.
 * A recent visit reuses the cached CPU temperature and reports the best state; otherwise a fresh
 * reading is taken and a random drop is shown. start registers on EventBus and loads running apps
 * on a worker thread, posting them as an event that a main-thread subscriber passes to the view.
 * Ad load, click and close events for module 8658 reach the view the same way, and stop must
 * follow start to unregister.
 */
package com.bradetro.battery.activity.cpucooldown;

import android.content.Context;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.ad.AdManager2;
import com.bradetro.battery.engine.process.JunkSizeCalculator;
import com.bradetro.battery.engine.prefs.PrefsHelper;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.process.RunningAppList;
import com.bradetro.battery.entity.event.AdModuleConfig;
import com.bradetro.battery.entity.event.Counters;
import com.bradetro.battery.entity.event.Range;
import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.bradetro.battery.entity.model.CpuInfo;
import com.bradetro.battery.entity.model.RunningAppInfo;
import com.bradetro.battery.entity.model.SettingTable;
import com.bradetro.battery.util.CpuTemperatureReader;
import com.bradetro.battery.util.LogUtil;
import com.bradetro.battery.util.TemperatureUtils;
import com.bradetro.battery.util.ThreadUtil;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.tool.powercleanx.R;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * CPU降温界面 Presenter
 */
public class CpuCoolDownPresenter implements CoolDownContract.Presenter {

    private CoolDownContract.View2 view = null;
    private AdModuleInfoBean adBean; //降温界面广告Bean
    /**
     * True when the previous entry was under three minutes ago; it decides both the result text
     * and the status string.
     */
    private Boolean isCooledRecently = false; // 3分钟内是否已进入过降温界面
    /**
     * Held in Celsius; getTempText converts it only when showing Fahrenheit.
     */
    private int temperature;
    private boolean useCelsius;

    public CpuCoolDownPresenter(CoolDownContract.View2 view) {
        this.view = view;
        initTemperature();
    }

    private void initTemperature() {
                /* 查看用户的摄氏℃、华氏℉的设置 */
        useCelsius = SettingTable.getTemperatureMark(BlueBatteryApplication.getAppContext()) == 1;
        long curTimeStamp = System.currentTimeMillis();
        PrefsHelper helper = PrefsHelper.getInstance().openPreferencesWithMode("cpu_cool_down_conf", Context.MODE_PRIVATE);
        long lastTimeStamp = helper.getLong("key_cpu_cool_down_last_time", 0); // 上次进入时间
        // 3 * 60 * 1000 is 180000 ms: a last entry 100 s ago gives 100000, a recent visit; no
        // stored time gives 0, so the gap is always large enough for a fresh reading.
        if (curTimeStamp - lastTimeStamp >= 3 * 60 * 1000) { // 大于3分钟，重新读取温度
            refreshTemperature();
            isCooledRecently = false;
        } else { // 3分钟之内再次进入降温界面，温度还是读取之前的温度, 温度提示为已经降温
            temperature = CpuInfo.getInstance().getCpuTempTemperature();  //读取上次缓存的温度
            // A cached 0 counts as no reading, so a fresh one is taken, yet the visit still counts
            // as recent.
            if (temperature == 0) {
                refreshTemperature();
            }
            isCooledRecently = true;
        }

        // The time is stored on every entry, so the window slides: entries at 0, 2 and 4 minutes
        // make both later ones recent.
        helper.putLong("key_cpu_cool_down_last_time", curTimeStamp);
        helper.commit2();
    }


    @Override
    public void start() {
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // App loading runs on a worker thread; its result comes back as a RunningAppList event to
        // onBgAppLoadSuccess on the main thread.
        ThreadUtil.runOnWorkThread(loadAppsTask);
    }

    @Override
    public void stop() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void requestAd() {
        StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("adv_req", "3"));
        AdManager2.getInstance().loadAdForApp(8658);
    }

    /**
     * Only events whose getModuleCount equals 8658, the id passed in requestAd, are handled; the
     * bean is kept for click reporting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdModuleConfig event) {
        int moduleCount = event.getModuleCount();
        if (moduleCount == 8658) {
            adBean = event.getAdModule();
            view.showAdView(adBean);
        }
    }

    /**
     * Without a thread mode this runs on the posting thread, per EventBus's default.
     */
    @Subscribe
    public void onAdClick(Counters adClick) {
        if (adClick.getCount() == 8658) {
            StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("adv_cli", "3"));
            StatisticsReporter.reportAdClick(adBean);
            LogUtil.log("v120Statistics", "adv_cli 3:CPU降温结果页广告的点击");
        }
    }

    @Subscribe
    public void onAdClose(Range range) {
        if (range.getStart() == 8658) {
            view.refreshAd();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBgAppLoadSuccess(RunningAppList appList) {
        if (appList.getApps() != null) {
            view.showRunningApps(appList.getApps());
        }
    }

    private Runnable loadAppsTask = new Runnable() {
        @Override
        public void run() {
            List<RunningAppInfo> apps = JunkSizeCalculator
                    .getRunningApps(BlueBatteryApplication.getAppContext());
            RunningAppList list = new RunningAppList();
            list.setApps(apps);
            // If stop has already unregistered this presenter, the event has no subscriber here
            // and the list is not shown.
            org.greenrobot.eventbus.EventBus.getDefault().post(list);
        }
    };


    private void refreshTemperature() {
        temperature = CpuTemperatureReader.readCpuTemperature();
        if (temperature == -1) { // 读取失败
            // The 40 fallback is cached like a real reading, so a recent revisit shows it too.
            temperature = 40;
        }
        CpuInfo.getInstance().setCpuTempTemperature(temperature);
    }

    /**
     * A recent visit drops nothing; otherwise 28 and above gives 1 to 3, 21 to 27 gives 1 to 2,
     * and 20 or below gives 0; for example 40 with a random 0.6 gives 1 + 1.8, truncated to 2.
     */
    public int randomDrop(int originTemp) {
        if (isCooledRecently) {
            return 0;
        }

        int dropTemp = 0;

        if (originTemp >= 28) {
            dropTemp = (int) (1 + Math.random() * 3);
        } else if (originTemp < 28 && originTemp > 20) {
            dropTemp = (int) (1 + Math.random() * 2);
        } else {
            dropTemp = 0;
        }
        return dropTemp;
    }

    @Override
    public String getUnitText() {
        return getUnitSymbol();
    }

    @Override
    public int getStatusText() {
        // A temperature of 0 also selects the best-state string, even for a non-recent visit.
        return isCooledRecently || temperature == 0 ?
                R.string.best_state_cpu : R.string.cpu_cooler_dropped;
    }

    @Override
    public String getTempText() {
        String tempStr;
        if (isCooledRecently()) {
            // 显示缓存的温度
            tempStr = isCelsius() ? Integer.toString(temperature) :
                    Integer.toString((int) TemperatureUtils.celsiusToFahrenheit(temperature));
        } else {
            // 显示随机的降温值; a drop of 1 °C is a drop of 1.8 ℉
            int dropTemp = randomDrop(temperature);
            // For example a drop of 3 shows as 3 in Celsius and as round(5.4) = 5 in Fahrenheit.
            tempStr = isCelsius() ? Integer.toString(dropTemp) :
                    Integer.toString(Math.round(dropTemp * 1.8f));
        }
        return tempStr;
    }

    private String getUnitSymbol() {
        if (useCelsius) {
            return "°C";
        } else {
            return "℉";
        }
    }


    public boolean isCelsius() {
        return useCelsius;
    }

    public boolean isCooledRecently() {
        return isCooledRecently;
    }


}
