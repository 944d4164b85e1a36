/*
 * Animates a scan of running apps for the low-power cleanup and tells a ScanActionListener when
 * the stopping animation starts and ends. Construction inflates the layout, titles it by battery
 * level and builds one hidden icon per distinct running package. startScanAnimation rebuilds the
 * icons and loops dotted text; on its first repeat, showAppIcons slides the icons in from the
 * right one after another. When the last icon lands, the dots stop, the text changes and after
 * 2000 ms animateIconsOut slides every icon left, firing the listener around that move. The
 * listener should be set before startScanAnimation, because an empty icon list makes showAppIcons
 * call it right away.
 */
package com.bradetro.battery.activity.lowpowerclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.util.DensityUtil;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.power.system.battery.BatteryUtil;
import com.tool.powercleanx.R;

import java.util.ArrayList;
import java.util.List;

public class LowPowerScanView extends LinearLayout {

    /**
     * Text depends on the battery percentage; refreshed on construction and on every attach.
     */
    private TextView titleText;

    /**
     * Both callbacks follow the last icon's slide-out, or come back to back when no icons exist.
     */
    public interface ScanActionListener {
        void onScanStart();

        void onScanEnd();
    }

    private LinearLayout appIconContainer;
    private TextView scanText;
    /**
     * Replaced on each startScanAnimation; stopped on detach, when the last icon lands, or at once
     * when there are no icons.
     */
    private ValueAnimator scanAnimator;

    private ScanActionListener scanListener;


    public LowPowerScanView(Context context) {
        super(context);
        init();
    }

    private void init() {
        initView();
        initData();
    }

    private void initData() {
        updateTitle();
        loadAppIcons();
    }

    private void initView() {
        removeAllViews();

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        LinearLayout rootView = (LinearLayout) inflate(getContext(), R.layout.low_power_clean_scan_view, null);
        appIconContainer = (LinearLayout) rootView.findViewById(R.id.ll_low_power_scan_app_root);
        scanText = (TextView) rootView.findViewById(R.id.tv_low_power_scan);
        titleText = (TextView) rootView.findViewById(R.id.tv_low_power_scan_title);
        addView(rootView, layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateTitle();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scanAnimator != null) {
            // The animator repeats forever, so without this cancel it would keep updating scanText
            // after detach.
            scanAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void updateTitle() {
        if (titleText == null) {
            return;
        }

        // At 41 percent the text is draining_fast; at 40 percent or less it is power_less_than_40.
        int percent = BatteryUtil.getBatteryPercent(BlueBatteryApplication.getAppContext());
        if (percent > 40) {
            titleText.setText(getContext().getString(R.string.draining_fast));
        } else {
            titleText.setText(getContext().getString(R.string.power_less_than_40));
        }
    }

    public void startScanAnimation() {
        // Values 0 to 3 over 2000 ms. 0, 1 and 2 append one to three dots, and 3 shows the plain
        // text. It repeats forever, so it is ended only by showAppIcons, by the last icon's end
        // listener or when the view is detached.
        scanAnimator = ValueAnimator.ofInt(0, 3);
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                String originText = getContext().getString(R.string.find_bg_apps);
                String currentText;
                if (animatedValue == 0) {
                    currentText = originText + ".";
                } else if (animatedValue == 1) {
                    currentText = originText + "..";
                } else if (animatedValue == 2) {
                    currentText = originText + "...";
                } else {
                    currentText = originText;
                }
                scanText.setText(currentText);
            }
        });
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setDuration(2000);
        // repeat resets on each start, so showAppIcons runs once per startScanAnimation, after the
        // first 2000 ms cycle; later repeats do nothing.
        scanAnimator.addListener(new AnimatorListenerAdapter() {

            private int repeat = 0;
            @Override
            public void onAnimationStart(Animator animation) {
                // Icons are rebuilt here, so those made in the constructor are replaced by the
                // processes running when the scan starts.
                loadAppIcons();
                repeat = 0;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                repeat++;
                if (repeat == 1) {
                    showAppIcons();
                }
            }
        });
        if (scanAnimator.isRunning()) {
            scanAnimator.end();
        }
        scanAnimator.start();
    }

    private void loadAppIcons() {
        if (appIconContainer == null) {
            return;
        }
        // One package can own several processes; appPackageNameList keeps the icons to one per
        // package.
        List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
        List<String> appPackageNameList = new ArrayList<>(0);
        Drawable defaultIcon = getContext().getPackageManager().getDefaultActivityIcon();
        PackageManager pm = BlueBatteryApplication.getAppContext().getPackageManager();
        // With a null or empty process list, the container keeps whatever icons it already had.
        if (processes != null && processes.size() > 0) {
            appIconContainer.removeAllViews();
            // Icons are 30 dp square with a 24 dp left margin, and every icon shares this one
            // params object.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(30f), DensityUtil.dp2px(30f));
            layoutParams.setMargins(DensityUtil.dp2px(24f), 0, 0, 0);
            for (int i = 0; i < processes.size(); ++i) {
                String pacName = processes.get(i).getPackageName();
                if (appPackageNameList != null && pacName != null && !appPackageNameList.contains(pacName)) {
                    appPackageNameList.add(pacName);
                    ImageView icon = new ImageView(getContext());
                    Drawable drawable = null;
                    try {
                        drawable = pm.getApplicationIcon(pacName);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // A package that cannot be resolved gets the default activity icon.
                    if (drawable == null) {
                        drawable = defaultIcon;
                    }
                    icon.setImageDrawable(drawable);
                    // Hidden until showAppIcons slides it in.
                    icon.setVisibility(GONE);
                    appIconContainer.addView(icon, layoutParams);
                }

            }
            appPackageNameList.clear();
            processes.clear();
        }
    }

    private void showAppIcons() {
        // With no icons (the process list can be read only up to Android 7), the dotted text is
        // stopped and the boost's start and the end are reported at once.
        if (appIconContainer == null || appIconContainer.getChildCount()<=0) {
            if (scanAnimator != null && scanAnimator.isRunning()) {
                scanAnimator.end();
            }
            scanListener.onScanStart();
            scanListener.onScanEnd();
            return;
        }
        appIconContainer.setVisibility(VISIBLE);

        //屏幕可容纳的最大View个数
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) appIconContainer.getChildAt(0).getLayoutParams();
        // Ceiling division, so a partly visible icon counts. At 1080 px wide with 90 px icons and
        // 72 px margins, 1080 / 162 is 6 with 108 left over, giving 7; min with the child count
        // then caps it, so 4 icons give 4.
        int maxCount = DensityUtil.screenWidth / (layoutParams.width + layoutParams.leftMargin);
        maxCount = DensityUtil.screenWidth % (layoutParams.width + layoutParams.leftMargin) == 0 ? maxCount : maxCount + 1;
        maxCount = Math.min(appIconContainer.getChildCount(), maxCount);
        for (int i = 0; i < maxCount; ++i) {
            View icon = appIconContainer.getChildAt(i);
            // Only the last animated icon is tagged true; animateIconIn reads the tag to decide
            // which animation finishes the slide-in.
            if (i == maxCount - 1) {
                icon.setTag(true);
            }else{
                icon.setTag(false);
            }
            // Each icon is delayed by index times 100 ms, so the seventh starts at 600 ms.
            icon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateIconIn(icon);
                }
            }, i * 100);
        }
    }

    private void animateIconIn(final View icon) {
        icon.setVisibility(VISIBLE);
        // The icon starts one screen width plus its own width to the right, fully offscreen, and
        // decelerates to its place over 1000 ms.
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("translationX", DensityUtil.screenWidth + icon.getLayoutParams().width, 0);
        ObjectAnimator mover = ObjectAnimator.ofPropertyValuesHolder(icon, holder);
        mover.setInterpolator(new DecelerateInterpolator());
        mover.setDuration(1000);
        if (mover.isRunning()) {
            mover.end();
        }
        if((boolean)icon.getTag()){
            mover.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Icons past maxCount were never slid in, so they are simply made visible
                    // here.
                    for (int i = 0; i < appIconContainer.getChildCount(); ++i) {
                        appIconContainer.getChildAt(i).setVisibility(VISIBLE);
                    }

                    // Ending the dots first matters: end() pushes the final value, which writes
                    // the plain scan text, and the stopping text set next would otherwise be
                    // overwritten.
                    if (scanAnimator != null && scanAnimator.isRunning()) {
                        scanAnimator.end();
                    }
                    scanText.setText(getContext().getString(R.string.stopping_bg_apps));
                    // The icons stay in place for 2000 ms before sliding out.
                    appIconContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateIconsOut();
                        }
                    }, 2000);
                }
            });
        }
        mover.start();
    }

    private void animateIconsOut(){
        if(appIconContainer == null || appIconContainer.getChildCount()<=0){
            return;
        }

        for (int i = 0; i < appIconContainer.getChildCount(); ++i) {
            final View icon = appIconContainer.getChildAt(i);
            // Every icon moves the same distance, the last icon's left plus one icon width: with
            // the last icon at 900 px and 90 px wide, each moves by -990, so all finish left of
            // the container.
            PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("translationX", 0, -(appIconContainer.getChildAt(appIconContainer.getChildCount()-1).getLeft()+icon.getLayoutParams().width));
            ObjectAnimator mover = ObjectAnimator.ofPropertyValuesHolder(icon, holder);
            mover.setDuration(1000);
            mover.setInterpolator(new AccelerateInterpolator());
            if(mover.isRunning()){
                mover.end();
            }
            // All movers start together with the same duration, so the last child's listener marks
            // the start and end of the whole slide-out.
            if(i == appIconContainer.getChildCount()-1){
                mover.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if(scanListener!=null){
                            scanListener.onScanStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(scanListener!=null){
                            scanListener.onScanEnd();
                        }
                    }
                });
            }
            mover.start();

        }
    }

    public void setScanActionListener(ScanActionListener listener) {
        scanListener = listener;
    }
}
