/*
 * Guides the user through setting the app's live wallpaper. It plays a guide video, opens the
 * system picker on "try now", and closes itself once the wallpaper is active. Each onResume asks
 * the view model to recheck the active wallpaper, so coming back from the picker fires the
 * observer. The observer then finishes the activity, shows a toast and reports success. Every
 * reported event carries "2" when the screen was entered from settings and "1" otherwise.
 */
package com.bradetro.battery.activity.wallpaper;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.bradetro.battery.engine.statistics.EventReporter;
import com.bradetro.battery.engine.video.SimpleExoVideoPlayer;
import com.tool.powercleanx.R;

/**
 * 动态壁纸设置界面
 */
public class WallpaperSettingActivity extends AppCompatActivity {

    private WallpaperSettingViewModel viewModel;

    private SimpleExoVideoPlayer videoPlayer;

    public static void start(Context context, boolean isFromSetting) {
        Intent intent = new Intent(context, WallpaperSettingActivity.class);
        intent.putExtra("key_enter_from_setting", isFromSetting);
        // A non-activity context, such as the application, needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private boolean enterFromSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_wallpaper_setting);

        // The flag defaults to false, so launches without the extra are reported as source "1".
        enterFromSetting = getIntent().getBooleanExtra("key_enter_from_setting", false);

        videoPlayer = findViewById(R.id.video_player);
        findViewById(R.id.tv_try_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WallpaperHelper.startWallpaperSetting(WallpaperSettingActivity.this);
                EventReporter.reportEvent("c000_desktop_guide_try", enterFromSetting?"2":"1");
            }
        });

        // LiveData only delivers to this observer while the activity is at least started. The
        // finish below therefore runs after a refresh made in onResume.
        viewModel = ViewModelProviders.of(this).get(WallpaperSettingViewModel.class);
        viewModel.getEnabledResult().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer enabled) {
                // Any non-null value means the wallpaper was found active; the value itself is not
                // read.
                finish();
                Toast.makeText(WallpaperSettingActivity.this, "已开启实时清理加速", Toast.LENGTH_SHORT).show();
                EventReporter.reportEvent("a000_desktop_success", enterFromSetting?"2":"1");
            }
        });

        EventReporter.reportEvent("f000_desktop_guide", enterFromSetting?"2":"1");

        initVideoPlayer();

    }

    private void initVideoPlayer() {
        videoPlayer.setVideoRes(R.raw.desktop_clean_guide);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here catches the return from the system picker, where the wallpaper is
        // actually applied.
        viewModel.refreshWallpaperStatus();
        videoPlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses while the screen is hidden and resumes in onResume, keeping the video in
        // step with visibility.
        videoPlayer.pause();
    }
}
