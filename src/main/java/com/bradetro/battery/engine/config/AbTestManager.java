/*
 * Requests configuration for the ids in abTestIds and hands each section of the reply to the part
 * of the app it configures. fetchAbTest gathers channel, country, install-age, test-user and
 * device values into an a_2 request. Its callback parses the reply string with Gson into an
 * ABTestResponse and runs applyInfos76, AdConfigHelper.updateConfig, applyPopupConfig and
 * applyResidueConfig in that order. The singleton also records how long the first reply took, in
 * requestDuration, and holds the VolleyInitializer made by init.
 */
package com.bradetro.battery.engine.config;

import android.content.Context;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.abtest.ABTest;
import com.bradetro.battery.engine.notification.engine.PowerNotificationManager;
import com.bradetro.battery.engine.uninstall.AppUninstallManager;
import com.bradetro.battery.engine.user.UserInstall;
import com.bradetro.battery.entity.model.ABTestResponse;
import com.bradetro.battery.util.AppUtils;
import com.bradetro.battery.util.CommerceUtils;
import com.bradetro.battery.util.LogUtil;
import com.bradetro.battery.widget.newAd.AdConfigHelper;
import com.cpcphone.abtestcenter.a_2;
import com.cpcphone.abtestcenter.exception.ParamException;
import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.buychannel.BuyChannelManager;
import com.cs.bd.buychannel.data.model.ChannelInfo;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AbTestManager {
    /**
     * This class reads back only the sections for 76, 854 and 855, through applyInfos76,
     * applyPopupConfig and applyResidueConfig.
     */
    private static final int[] abTestIds = {
            76,
            853,
            854,
            855,
    };
    /**
     * Sent with every request; no method here changes it.
     */
    private a_2.a.a_3 packageType = a_2.a.a_3.MAIN_PACKAGE;
    private VolleyInitializer volleyInitializer;
    /**
     * Milliseconds from just before the request call to the first reply string handled, and 0
     * until then. Example: start at 1000 and a reply at 1350 store 350, and later replies keep
     * 350.
     */
    private int requestDuration;

    private AbTestManager() {
        // Runs once, when SingletonHolder first creates the instance, and passes the current debug
        // flag to a_2.
        a_2.a(LogUtil.isDebug());
    }

    /**
     * The holder class loads on the first getInstance call, so the instance is built lazily, and
     * JVM class initialization makes that happen once even across threads.
     */
    private static class SingletonHolder {
        private static final AbTestManager instance = new AbTestManager();
    }

    public static AbTestManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Only the first call creates the VolleyInitializer, and later contexts are ignored. A
     * non-Application context makes the constructor throw IllegalArgumentException. A null context
     * still stores an initializer that made no queue, so later init calls do not try again.
     */
    public void init(Context context) {
        if (volleyInitializer == null) {
            volleyInitializer = new VolleyInitializer(context);
        }
    }

    public void fetchAbTest(Context context) {

        try {
            //初始化测试platform
            ChannelInfo channelInfo = BuyChannelManager.getChannelInfo(context);
            String channelId = channelInfo.getChannelId();
            // The request carries the ids array, the commerce cid as an int, the default locale's
            // country, the buy-channel id and channel type, the days since install from
            // AdSdkApi.calculateCDays, 1 or 2 depending on whether ABTest marks the user with "w",
            // and the Android id.
            a_2 request =
                    new a_2.a().a(abTestIds).a(Integer.valueOf(CommerceUtils.getCommerceCid(context)).intValue()).b(520).c(AppUtils.getChannelType(BlueBatteryApplication.getAppContext()))
                            .a(Locale.getDefault().getCountry()).b(channelId).d(String.valueOf(channelInfo.getChannelType())).a(packageType).e(AdSdkApi.calculateCDays(context, UserInstall.getInstance().getInstallTime())).f(ABTest.getInstance().isTestUser("w") ? 1 : 2).c(AppUtils.getAndroidId(BlueBatteryApplication.getAppContext())).a(true).a(BlueBatteryApplication.getAppContext());

            // The inner catch keeps a ParamException raised while building the logged string from
            // stopping the fetch, so execution still reaches the timed request.
            try {
                LogUtil.i("PowerCleanerX","AbTest请求地址" +  request.a("203.0.113.10:80"));
            } catch (ParamException e) {
                e.printStackTrace();
            }
            // Taken after building and logging, so requestDuration covers only the request call.
            // The callback reads it as a captured final local.
            long startTime = System.currentTimeMillis();
            request.a("203.0.113.10:80", "control.com.tool.powercleanx", new a_2.b() {

                @Override
                public void a(String response) {
                    // Only the first reply sets the duration. A reply measured at 0 ms leaves it
                    // 0, so a later reply can still set it.
                    if(requestDuration == 0){
                        requestDuration = (int) (System.currentTimeMillis() - startTime);
                    }
                    LogUtil.d("PowerCleanerX", "<getABTestData> response = " + response);
                    // The four steps share one try. If a getter throws on a missing section, the
                    // remaining steps are skipped and only a stack trace is printed. For example,
                    // a null infos76 section throws inside applyInfos76, so the ad, popup and
                    // residue settings are not updated.
                    try {
                        ABTestResponse beanFromJson = new Gson().fromJson(response, ABTestResponse.class);
                        applyInfos76(beanFromJson);
                        AdConfigHelper.updateConfig(beanFromJson);
                        applyPopupConfig(beanFromJson);
                        applyResidueConfig(beanFromJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Both remaining callback overloads only log. They make no retry and leave
                // requestDuration unchanged.
                @Override
                public void a(com.cs.utils.net.request.Request requestInf, String errorCode, int type) {
                    LogUtil.d("PowerCleanerX", "Ab拉取错误:" + errorCode);
                }

                @Override
                public void a(com.cs.utils.net.request.Request requestInf, int responseCode) {
                    LogUtil.d("PowerCleanerX", "Ab拉取错误:" + responseCode);
                }
            });
        } catch (ParamException e) {
            // A ParamException from the outer try ends the call with an error log, and no section
            // is applied.
            LogUtil.e("PowerCleanerX", e.a());
        }


    }

    private void applyInfos76(ABTestResponse beanFromJson) {
        // A null or empty cfgs list leaves this step without effect, so the later apply steps
        // still run.
        if (beanFromJson.getDatas().getInfos76().getCfgs() != null
                && beanFromJson.getDatas().getInfos76().getCfgs().size() > 0) {
            a_2.a(BlueBatteryApplication.getAppContext(), 520,
                    76, beanFromJson.getDatas().getInfos76().getAbtestId(),
                    beanFromJson.getDatas().getInfos76().getFilterId());
        }

    }

    /**
     * Only the first popup entry is used and extra entries are ignored. A null or empty list
     * returns before anything is saved.
     */
    private void applyPopupConfig(ABTestResponse beanFromJson) {
        List<ABTestResponse.Datas.Infos854.Cfgs> cfgs = beanFromJson.getDatas().getInfos854().getCfgs();
        if(cfgs == null || cfgs.isEmpty()) {
            return;
        }
        ABTestResponse.Datas.Infos854.Cfgs cfgs1 = cfgs.get(0);
        AppUninstallManager.savePopupCleanWindowConfig(cfgs1);
    }

    /**
     * As with the popup config, only the first entry reaches PowerNotificationManager, and a null
     * or empty list makes no call.
     */
    private void applyResidueConfig(ABTestResponse beanFromJson) {
        List<ABTestResponse.Datas.Infos855.Cfgs> cfgs = beanFromJson.getDatas().getInfos855().getCfgs();
        if(cfgs == null || cfgs.isEmpty()) {
            return;
        }
        ABTestResponse.Datas.Infos855.Cfgs cfgs1 = cfgs.get(0);
        PowerNotificationManager.getInstance().applyAbTestConfig(cfgs1);
    }

    public void sendFeedback(String content, FeedbackCallback callback) {
        postFeedback(content, callback);
    }

    private void postFeedback(String content, FeedbackCallback callback) {

        // The map holds the fixed pid "137" and type "4", the given content as detail, the build
        // version name, the channel id under versioncode, and the device info.
        Map params = new HashMap<>();
        params.put("pid", "137");
        params.put("contact", "contact@example.com");
        params.put("detail", content);
        params.put("versionname", AppUtils.getBuildVersion(BlueBatteryApplication.getAppContext()));
        params.put("versioncode", AppUtils.getChannelId(BlueBatteryApplication.getAppContext()));

        params.put("type", "4");
        params.put("devinfo", CommerceUtils.getDeviceInfo());


    }

    /**
     * Returns 0 until the first reply arrives, so callers cannot tell an unmeasured request from a
     * 0 ms one.
     */
    public int getRequestDuration() {
        return requestDuration;
    }
}
