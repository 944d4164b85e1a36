/*
 * Runs the cooldown screen's sequence. On view creation it sets up ad loading and starts a scan
 * that sweeps an icon three times, then fades out the clean layout and hands off to
 * CoolDownAnimator, which calls back into isAdReady and showResultView. Tapping the clean text
 * skips the remaining sweeps. The presenter supplies the running-app list, ad data and the result
 * texts, and resultShown records whether the result was reached, for the activity's back handling.
 * onDestroyView stops the presenter and drops queued main-thread callbacks, which include the
 * animator's delayed steps.
 */
package com.bradetro.battery.activity.cpucooldown;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetro.battery.activity.BaseFragment;
import com.bradetro.battery.engine.ad.newAd.AdRequestContract;
import com.bradetro.battery.engine.app.InstalledAppProvider;
import com.bradetro.battery.engine.statistics.EventReporter;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.bradetro.battery.entity.model.RunningAppInfo;
import com.bradetro.battery.util.DensityUtil;
import com.bradetro.battery.util.LogUtil;
import com.bradetro.battery.util.ThreadUtil;
import com.bradetro.battery.widget.CpuCoolDownResultView;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.tool.powercleanx.R;

import java.util.List;

/**
 * CPU降温页面
 */
public class CpuCoolDownFragment extends BaseFragment implements CoolDownContract.View2 {

    private ViewGroup coolDownLayout;
    private ViewGroup fanLayout;
    private ImageView scanIcon;
    private LinearLayout scanLayout;
    private TextView tempSymbol;
    /**
     * Counts completed scan passes; it is never reset, so it carries over if playScanAnimation is
     * called again.
     */
    private int playCount;
    private CpuCoolDownResultView resultView;
    private AnimatorSet scanAnimatorSet;
    private LinearLayout cleanLayout;
    private TextView generalCleanText;
    private LinearLayout generalCleanLayout;
    private View mainContainer;
    private RecyclerView appList;
    private RunningAppAdapter appAdapter;
    private TextView scanTempText;
    private AdRequestContract adContract;
    private boolean fromNotify;
    private CoolDownAnimator coolDownAnimator;
    private CoolDownContract.Presenter presenter;
    /**
     * Set only in showResultView and read by the activity when back is pressed.
     */
    private boolean resultShown;

    @Override
    public void accept(CoolDownContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The argument key matches the activity's intent extra, so both carry the same notification
     * flag.
     */
    public static CpuCoolDownFragment newInstance(boolean enterFromNotify) {
        CpuCoolDownFragment fragment = new CpuCoolDownFragment();
        Bundle args = new Bundle();
        args.putBoolean("key_enter_from_notify", enterFromNotify);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // fromNotify only picks the value reported with the result event.
            fromNotify = getArguments().getBoolean("key_enter_from_notify");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_cpu_cool_down, container, false);
        initViews(parent);
        return parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // presenter must already be set through accept, or this throws.
        presenter.start();
        // The presenter requests its own ad module through AdManager2, separate from the
        // adContract requested in initViews.
        presenter.requestAd();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.stop();
        // This also drops CoolDownAnimator's pending pulse, countdown and delayed result steps.
        ThreadUtil.removeAllMainThreadCallbacks(); // 结束动画
    }
    private void initViews(View parent) {
        mainContainer = parent.findViewById(R.id.ll_cpu_cooler_main_container);
        scanLayout = parent.findViewById(R.id.ll_cpu_cooler_scan);
        tempSymbol = parent.findViewById(R.id.tv_temp_sym);
        resultView = parent.findViewById(R.id.cool_down_result_view);
        cleanLayout = parent.findViewById(R.id.ll_clean_layout);
        scanTempText = parent.findViewById(R.id.tv_scan_cpu_temp);

        appList = parent.findViewById(R.id.rv_running_app_container);
        appList.setLayoutManager(new LinearLayoutManager(context));

        scanIcon = parent.findViewById(R.id.iv_mark);
        generalCleanLayout = parent.findViewById(R.id.ll_general_clean_layout);
        generalCleanText = parent.findViewById(R.id.tv_general_clean);
        coolDownLayout = parent.findViewById(R.id.rl_cpu_cool_down);
        fanLayout = parent.findViewById(R.id.fl_air_fan);
        generalCleanText.setOnClickListener(cleanClickListener);

        // The same contract is handed to the result view for its banner, and isAdReady and
        // refreshAd read its hasAd.
        adContract = AdRequestContract.create(CpuCoolDownFragment.this, 8646);
        resultView.setBannerContract(adContract); // 为降温界面添加广告功能

        adContract.setListener(new AdRequestContract.Listener() {
            @Override
            public void onAdLoaded() {
                // An ad loading before the result is shown is not pushed here; only a showing
                // result view with no full-screen ad is refreshed.
                if (resultView.isShowing() && !resultView.isFullAdReady()) {
                    refreshAd();
                }
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                adContract.cancelAd();
            }
        });
        adContract.requestAd();

        coolDownAnimator = new CoolDownAnimator(parent, CpuCoolDownFragment.this);
        // The scan starts during onCreateView, before onViewCreated starts the presenter and its
        // app loading.
        startScan();
    }


    private View.OnClickListener cleanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("c000_cpu_cooldown"));
            // The scan's end would start the cooldown a second time.
            scanAnimatorSet.removeAllListeners();
            // Removing listeners does not stop the set: the current pass plays out with no
            // follow-up, and scanLayout stays visible until showResultView hides it.
            finishScan();
        }
    };

    @Override
    public void showAdView(AdModuleInfoBean bean) {
        LogUtil.log("sh_cpu", "showAdView");
        resultView.setAdModuleInfoBean(bean);
    }

    /**
     * 开始扫描
     */
    public void startScan() {
        playScanAnimation(3);
        coolDownAnimator.startGradientAnimation();
    }

    /**
     * 扫描动画
     *
     * @param maxRepeatNum 扫描动画执行次数
     */
    public void playScanAnimation(final int maxRepeatNum) {
        // With the pivot at the top edge, each scaleY step collapses the icon toward its top
        // rather than its centre.
        scanIcon.setPivotY(0);
        ObjectAnimator moveTransAnim = ObjectAnimator.ofFloat(scanIcon, "translationY",
                0.0f, -DensityUtil.dpToPx(142));
        moveTransAnim.setInterpolator(new DecelerateInterpolator());
        moveTransAnim.setDuration(1000);

        ObjectAnimator moveTransAnimB = ObjectAnimator.ofFloat(scanIcon, "translationY",
                -DensityUtil.dpToPx(142), 0f);
        moveTransAnimB.setInterpolator(new DecelerateInterpolator());
        moveTransAnimB.setDuration(1000);

        ObjectAnimator shrinkAnim = ObjectAnimator.ofFloat(scanIcon, "scaleY", 1f, 0f);
        shrinkAnim.setDuration(150);

        ObjectAnimator expandAnim = ObjectAnimator.ofFloat(scanIcon, "scaleY", 0f, 1f);
        expandAnim.setDuration(150);

        ObjectAnimator shrinkAnimB = ObjectAnimator.ofFloat(scanIcon, "scaleY", 1f, 0f);
        shrinkAnimB.setDuration(150);

        ObjectAnimator expandAnimB = ObjectAnimator.ofFloat(scanIcon, "scaleY", 0f, 1f);
        expandAnimB.setDuration(150);

        // The icon is flipped while its height is zero, so the flip is hidden and the return trip
        // shows it upside down; shrinkAnimB flips it back the same way.
        shrinkAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationRepeat(animation);
                // 翻转图标
                scanIcon.setRotationX(180);
            }
        });

        shrinkAnimB.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scanIcon.setRotationX(0);
            }
        });

        scanAnimatorSet = new AnimatorSet();
        // One pass is up 1000 ms, flip 300 ms, down 1000 ms, flip 300 ms, 2600 ms in all.
        scanAnimatorSet.playSequentially(moveTransAnim, shrinkAnim, expandAnim,
                moveTransAnimB, shrinkAnimB, expandAnimB);
        scanAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // With maxRepeatNum 3, the ends of passes one and two restart the set; after the
                // third, playCount is 3, the scan layout hides and the cooldown starts.
                playCount++;
                if (playCount < maxRepeatNum) {
                    scanAnimatorSet.start();
                } else {
                    scanLayout.setVisibility(View.GONE);
                    finishScan();
                }
            }
        });
        scanAnimatorSet.start();
    }


    @Override
    public void showRunningApps(List<RunningAppInfo> appList) {
        String currentPk = getContext().getPackageName();
        // When no other app is seen running (the list leaves this one out, or holds only it), the
        // list is cleared in place and refilled with installed apps.
        if (appList != null && (appList.isEmpty()
                || appList.size() == 1 && appList.get(0).getPkgName().equals(currentPk))) {

            appList.clear();
            // Every installed app from InstalledAppProvider is added with its package name and
            // label.
            List<ApplicationInfo> applicationInfos = InstalledAppProvider.getInstalledApps();

            for (ApplicationInfo info : applicationInfos) {
                RunningAppInfo appInfo = new RunningAppInfo();
                appInfo.setPkgName(info.packageName);
                appInfo.setName(info.loadLabel(getContext().getPackageManager()).toString());
                appList.add(appInfo);
            }
        }

        // Each call builds a fresh adapter, replacing any list shown before.
        appAdapter = new RunningAppAdapter();
        appAdapter.setItems(appList);
        this.appList.setAdapter(appAdapter);
    }

    public void showResultView() {
        // This can run from a delayed callback, so it returns without effect once the host
        // activity is destroyed.
        if (getActivity() != null && getActivity().getLifecycle().getCurrentState() == android.arch.lifecycle.Lifecycle.State.DESTROYED) {
            // 如果activity销毁了，不显示结果了
            return;
        }
        resultShown = true;
        LogUtil.log("sh_cpu", "showResultView");

        scanLayout.setVisibility(View.GONE);
        // getTempText draws a new random drop on every call for a non-recent visit, so it is read
        // once, here.
        resultView.showResult(presenter.getTempText(), presenter.getUnitText(), presenter.getStatusText());
        // The reported value is "2" for a notification entry and "1" otherwise.
        EventReporter.reportEvent("f000_tool_cpu_result", fromNotify ? "2" : "1");
    }

    /**
     * 是否有广告
     */
    public boolean isAdReady() {
        // Asked by CoolDownAnimator when the cooldown clip ends, to pick the ad layout.
        return adContract.hasAd();
    }

    public boolean isResultShown() {
        return resultShown;
    }
    public void finishScan() {
        // Fades the clean layout out over 300 ms and starts the cooldown animation only after the
        // fade ends.
        cleanLayout.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                coolDownAnimator.startAnimation();
            }
        }).start();
    }


    @Override
    public void refreshAd() {
        // Called from the ad-loaded listener and from the presenter on an ad close; it does
        // nothing while adContract has no ad.
        if (adContract.hasAd()) {
            resultView.loadBannerAd();
        }

    }
}
