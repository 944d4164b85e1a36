/*
 * Shows the boost page: RAM usage, process count and storage usage figures, a dial, and buttons
 * for the boost procedure, network boost and game boost screens. onCreateView binds the views,
 * creates a BoostDataLoader with this fragment as its view and asks it for all three values. The
 * loader calls back setProgress, setCount, setResult, setState and setScore, which count the
 * figures up from 0 and pick the page colours. setCount also sets the colours that getLightColor
 * and getDarkColor return and posts a Cursor2 event. A RESULT_OK return from the boost procedure,
 * or a configuration change, loads the values again from the same loader.
 */
package com.bradetro.battery.activity.main.boost;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetro.battery.activity.BaseFragment;
import com.bradetro.battery.activity.Marker;
import com.bradetro.battery.activity.boost.GameBoostActivity;
import com.bradetro.battery.activity.boost.NetworkBoostActivity;
import com.bradetro.battery.engine.ad.AdPreferences;
import com.bradetro.battery.engine.prefs.PrefsHelper;
import com.bradetro.battery.engine.statistics.EventReporter;
import com.bradetro.battery.entity.process.Cursor2;
import com.bradetro.battery.util.DensityUtil;
import com.bradetro.battery.util.LogUtil;
import com.bradetro.battery.widget.ScannerDialIndicator;
import com.tool.powercleanx.R;

import org.greenrobot.eventbus.EventBus;

public class BoostFragment extends BaseFragment implements BoostContract.BoostView {

    private BoostContract.BoostPresenter boostPresenter;
    private View networkBoostView;
    private View gameBoostView;

    /* side_slip */
    private Animation quickLeftInAnimation = null;
    private Animation quickRightInAnimation = null;
    private Animation slowLeftInAnimation = null;
    private Animation slowRightInAnimation = null;
    /* top */
    private Animation topLeftInAnimation = null;
    private Animation topRightInAnimation = null;

    private int darkColor;
    private int lightColor;

    private int pageFrom;
    private int fragmentIndex;

    private ScannerDialIndicator dialIndicator;
    private TextView boostText;
    private ImageView boostIcon;
    private View staticIconView;
    private View infoLayout;
    private TextView ramUsageText;
    private TextView ramUsageUnitText;
    private TextView ramUsageContentText;
    private TextView processText;
    private TextView processContentText;
    private TextView storageUsageText;
    private TextView storageUsageUnitText;
    private TextView storageUsageContentText;

    /**
     * The two keys are read back in onCreate, which falls back to -1 when an argument is missing.
     */
    public static BoostFragment newInstance(int pageFrom, int fragmentIndex) {
        BoostFragment fragment = new BoostFragment();
        Bundle args = new Bundle();
        args.putInt("fragment_page_from", pageFrom);
        args.putInt("fragment_index", fragmentIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            pageFrom = args.getInt("fragment_page_from", -1);
            fragmentIndex = args.getInt("fragment_index", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        View rootView = inflater.inflate(
                R.layout.fragment_boost, container, false);
        dialIndicator = (ScannerDialIndicator) rootView.findViewById(R.id.sdi_indicator);
        boostText = (TextView) rootView.findViewById(R.id.tv_boost);
        boostIcon = (ImageView) rootView.findViewById(R.id.iv_boost);
        staticIconView = rootView.findViewById(R.id.iv_static);
        infoLayout = rootView.findViewById(R.id.ll_info);
        rootView.findViewById(R.id.btn_boost).setOnClickListener(onBoostClickListener);
        ramUsageText = (TextView) rootView.findViewById(R.id.tv_ram_usage);
        ramUsageUnitText = (TextView) rootView.findViewById(R.id.tv_ram_usage_unit);
        ramUsageContentText = (TextView) rootView.findViewById(R.id.tv_ram_usage_content);
        processText = (TextView) rootView.findViewById(R.id.tv_process);
        processContentText = (TextView) rootView.findViewById(R.id.tv_process_content);
        storageUsageText = (TextView) rootView.findViewById(R.id.tv_storage_usage);
        storageUsageUnitText = (TextView) rootView.findViewById(R.id.tv_storage_usage_unit);
        storageUsageContentText = (TextView) rootView.findViewById(R.id.tv_storage_usage_content);
        networkBoostView = rootView.findViewById(R.id.cl_network_boost);
        gameBoostView = rootView.findViewById(R.id.cl_game_boost);
        networkBoostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkBoostActivity.launch(getActivity());
                EventReporter.reportEvent("c000_boost_net");
            }
        });
        gameBoostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameBoostActivity.launch(getActivity());
                EventReporter.reportEvent("c000_boost_game");
            }
        });
        // The loader must exist before loadData calls it. Its counters last until the next
        // onCreateView replaces it, so reloads on this loader show stepped-down figures.
        boostPresenter = new BoostDataLoader(this);
        loadData(false);
        loadAnimations();
        adjustTopMargins();
        // Waits for the first pre-draw pass, when the icon has a position, before reading it.
        staticIconView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener here makes only the first frame record a position.
                        staticIconView.getViewTreeObserver().removeOnPreDrawListener(this);
                        int[] location = new int[2];
                        staticIconView.getLocationOnScreen(location);
                        // Stores the icon's top on screen in the shared BoostState.screenTopY.
                        BoostState.screenTopY = location[1];
                        // Returning true lets this frame draw normally.
                        return true;
                    }
                });
        return rootView;
    }

    // Scales the top margin with the screen's aspect ratio.
    private void adjustTopMargins() {
        int screenWidth = DensityUtil.screenWidth;
        int screenHeight = DensityUtil.screenHeight;
        // Skips the change while the screen size is unknown, which also avoids dividing by zero.
        if (screenHeight != 0 && screenWidth != 0) {
            // Example: a 1920x1080 screen gives 1.778 * 125 - 217.2225 ≈ 5 dp, and a 2160x1080
            // screen gives 250 - 217.2225 ≈ 32.8 dp.
            float click_margin_top = ((float) screenHeight / screenWidth) * 125 -
                    217.2225f;
            ((ViewGroup.MarginLayoutParams) staticIconView.getLayoutParams()).topMargin
                    = DensityUtil.dpToPx(click_margin_top);
            ((ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams()).topMargin
                    = DensityUtil.dpToPx(click_margin_top);
            staticIconView.requestLayout();
            infoLayout.requestLayout();
        }
    }

    private void loadAnimations() {
        // On failure the catch leaves any animation not yet loaded as null, which
        // onVisibilityChanged checks before animating.
        try {
            quickLeftInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_bottom_text_quick_left_in);
            quickRightInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_bottom_text_quick_right_in);
            slowLeftInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_bottom_text_slow_left_in);
            slowRightInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_bottom_text_slow_right_in);
            topLeftInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_top_text_left_in);
            topRightInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_top_text_right_in);
        } catch (Exception e) {
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        // Becoming visible uses the left-in set and becoming hidden the right-in set; figures and
        // units get the quick one, captions the slow one.
        Animation animation1 = isVisibleToUser ? topLeftInAnimation : topRightInAnimation;
        Animation by1 = isVisibleToUser ? quickLeftInAnimation : quickRightInAnimation;
        Animation by2 = isVisibleToUser ? slowLeftInAnimation : slowRightInAnimation;
        // When the quick animation failed to load, no text is animated.
        if (by1 != null) {
            ramUsageText.startAnimation(by1);
            ramUsageUnitText.startAnimation(by1);
            ramUsageContentText.startAnimation(by2);
            processText.startAnimation(by1);
            processContentText.startAnimation(by2);
            storageUsageText.startAnimation(by1);
            storageUsageUnitText.startAnimation(by1);
            storageUsageContentText.startAnimation(by2);
        }
    }

    @Override
    public int getDarkColor() {
        // Stays 0 until setCount first runs.
        return darkColor;
    }

    @Override
    public int getLightColor() {
        return lightColor;
    }

    @Override
    public void setProgress(int percent) {
        // Counts the RAM figure up from 0 on every call, not from the previous value.
        animateNumber(ramUsageText, 0, percent);
        dialIndicator.setProgress(percent);
    }

    @Override
    public void setState(int processCounts) {
        animateNumber(processText, 0, processCounts);
    }

    @Override
    public void setScore(int storagePercentUsage) {
        animateNumber(storageUsageText, 0, storagePercentUsage);
    }

    @Override
    public void setCount(int count) {
        // Three bands: 0–50 blue, 51–80 orange fill with red text, above 80 red; for example, 65
        // picks orange.
        if (count <= 50) {
            lightColor = context.getResources().getColor(R.color.boostLightBlue);
            darkColor = context.getResources().getColor(R.color.boostDarkBlue);
            int textColor = context.getResources().getColor(R.color.boostTextBlue);
            boostText.setTextColor(textColor);
            boostIcon.setColorFilter(textColor);
        } else if (count <= 80) {
            lightColor = context.getResources().getColor(R.color.boostLightOrange);
            darkColor = context.getResources().getColor(R.color.boostDarkOrange);
            int textColor = context.getResources().getColor(R.color.boostTextRed);
            boostText.setTextColor(textColor);
            boostIcon.setColorFilter(textColor);
        } else {
            lightColor = context.getResources().getColor(R.color.boostLightRed);
            darkColor = context.getResources().getColor(R.color.boostDarkRed);
            int textColor = context.getResources().getColor(R.color.boostTextRed);
            boostText.setTextColor(textColor);
            boostIcon.setColorFilter(textColor);
        }
        // Posted after the colours change and carries fragmentIndex, the index passed to
        // newInstance.
        EventBus.getDefault().post(new Cursor2(fragmentIndex));
    }

    private boolean shouldScan() {
        long lastScanTime = PrefsHelper.getInstance().openPreferences("sp_tool_user")
                .getLong("com.bradetro.battery.EXTRA_LAST_SCAN_TIME", 0L);
        // The interval is in minutes; for example, 30 becomes 1,800,000 ms. A missing last scan
        // time reads as 0, so the elapsed time is the whole current clock value.
        long dimen = AdPreferences.getInstance().getScanInterval() * 60000L;
        LogUtil.log("sh_boost", "meetsToScann: " + AdPreferences.getInstance().getScanInterval());
        return (System.currentTimeMillis() - lastScanTime) > dimen;
    }

    private void loadData(boolean isFromBoost) {
        if (shouldScan()) {
            loadBoostData(context, isFromBoost);
        } else {
            loadBoostData(context, isFromBoost);
        }
    }

    /**
     * Requests process count, then RAM usage, then storage usage; each request does its work on a
     * worker thread and reports back through the loader's Handler.
     */
    private void loadBoostData(Context context, boolean isFromBoost) {
        boostPresenter.startBoost(context);
        boostPresenter.startOptimize(context, isFromBoost);
        boostPresenter.onBoostStart();
    }

    private View.OnClickListener onBoostClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openBoostProcedure();
            EventReporter.reportEvent("c000_boost_button");
        }
    };

    private void openBoostProcedure() {
        Intent intent = new Intent(getActivity(), BoostProcedureActivity.class);
        // Request code 272 is matched again in onActivityResult.
        startActivityForResult(intent, 272);
        // overridePendingTransition exists only on Activity, hence the type check.
        if (context != null && context instanceof Activity) {
            Activity curActivity = ((Activity) context);
            curActivity.overridePendingTransition(R.anim.quick_in,
                    R.anim.alpha_out);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 272 reloads, passing isFromBoost as true through to
        // setResult.
        if (requestCode == 272 && resultCode == Activity.RESULT_OK) {
            loadData(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Gives the presenter its end call when the fragment is destroyed.
        boostPresenter.finishBoost();
    }

    private void animateNumber(final TextView textView, int begin, int end) {
        // 20 ms per unit counted; for example, 0 to 60 runs for 1200 ms, and a target of 0 gives a
        // zero-length animation.
        int duration = 20 * (Math.abs(begin - end));
        ValueAnimator animator = ValueAnimator.ofInt(begin, end).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (int) animation.getAnimatedValue();
                textView.setText(String.valueOf(value));
            }
        });
        if (animator.isRunning()){
            animator.end();
        }
        animator.start();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        EventReporter.reportEvent("f000_boost");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads with isFromBoost false; on the loader this counts as a later load, so the RAM
        // and process figures step down.
        loadData(false);
    }

    @Override
    public void setResult(int nativeMemory, boolean isFromBoost) {
    }

    @Override
    public void bindPresenter(Marker presenter) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
