/*
 * Shows a one-time prompt that invites the user to try the wallpaper cleaning feature.
 * showIfAbsent adds it under the tag "Wallpaper" unless one is already attached. Building its view
 * records the prompt as shown and reports a display event. "Try now" opens
 * WallpaperSettingActivity and then dismisses the prompt. onStart then strips the window
 * background and gives the dialog a fixed, centred size.
 */
package com.bradetro.battery.activity.wallpaper;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bradetro.battery.engine.statistics.EventReporter;
import com.bradetro.battery.util.DensityUtil;
import com.tool.powercleanx.R;

/**
 * 首页壁纸清理提示框
 */
public class RecommendDialogFragment extends DialogFragment {

    public static void showIfAbsent(FragmentManager fm) {
        // The lookup uses the same tag as the add below, so a prompt still attached to this
        // manager makes the call a no-op.
        if (fm.findFragmentByTag("Wallpaper") != null) {
            return;
        }
        RecommendDialogFragment dialog = new RecommendDialogFragment();
        fm.beginTransaction().add(dialog, "Wallpaper").commit();
    }


    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be removed before the dialog's content is set, which is why it
        // happens while the view is being created.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = inflater.inflate(R.layout.fragment_wallpaper_recommend_dialog, container, false);
        contentView.findViewById(R.id.tv_try_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.reportEvent("c000_hp_desktop_guide_try");
                // Passing false as the from-settings flag makes the settings screen report its
                // events with source "1".
                WallpaperSettingActivity.start(getActivity(), false);
                dismiss();
            }
        });
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The prompt is marked shown as soon as its view is built. From then on
        // shouldShowRecommend returns false, even if the user closes the prompt without acting.
        WallpaperHelper.markRecommendShown();
        EventReporter.reportEvent("f000_hp_desktop_guide");
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // No window is available when the fragment is not shown as a dialog, and in that case the
        // sizing is skipped.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        // Clearing the background drawable leaves only the inflated layout visible. setLayout then
        // fixes the window at 312 by 320 dp, converted to pixels for the device density.
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        window.setLayout(DensityUtil.dp2px(312.0F),
                DensityUtil.dp2px(320.0F));
    }
}
