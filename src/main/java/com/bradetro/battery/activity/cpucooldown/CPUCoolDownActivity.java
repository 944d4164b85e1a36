/*
 * Hosts the CPU cooldown screen: it reads whether it was opened from a notification, attaches a
 * cooldown fragment to the content container, and gives that fragment a new presenter. A fragment
 * already held by the fragment manager under that container is reused instead of adding a second
 * one. The back arrow goes through onBackPressed, which reports a result-page back event once the
 * result has been shown and opens the main screen first when entry was from a notification. Every
 * exit goes through finish, which also marks the return from a result page.
 */
package com.bradetro.battery.activity.cpucooldown;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bradetro.battery.activity.BaseActivity;
import com.bradetro.battery.activity.main.MainActivity;
import com.bradetro.battery.activity.wallpaper.WallpaperHelper;
import com.bradetro.battery.engine.statistics.EventReporter;
import com.bradetro.battery.util.FragmentUtils;
import com.tool.powercleanx.R;

/**
 * CPU降温界面
 */
public class CPUCoolDownActivity extends BaseActivity {

    private ImageView backArrow;
    private CpuCoolDownFragment fragment;
    private boolean isFromNotify;

    /**
     * The extra key here must match the one onCreate reads, or the flag always comes back false.
     */
    public static void start(Context context, boolean enterFromNotify) {
        Intent intent = new Intent(context, CPUCoolDownActivity.class);
        intent.putExtra("key_enter_from_notify", enterFromNotify);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cool_down);

        // 是否是通知栏过来的标识
        isFromNotify = getIntent().getBooleanExtra("key_enter_from_notify", false);

        // 加入Fragment页面
        fragment = (CpuCoolDownFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (fragment == null) {
            fragment = CpuCoolDownFragment.newInstance(isFromNotify);
            FragmentUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.fl_content);
        }

        // A presenter is built on every onCreate, even for a reused fragment, and accept must
        // reach the fragment before its onViewCreated, which calls presenter.start.
        CpuCoolDownPresenter presenter = new CpuCoolDownPresenter(fragment);
        fragment.accept(presenter);

        backArrow = findViewById(R.id.iv_back_arrow);
        backArrow.setOnClickListener(backClickListener);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };


    @Override
    public void onBackPressed() {
        // Only a fragment that reached showResultView reports the result-page back event; backing
        // out during the scan reports nothing.
        if (fragment != null){
            if (fragment.isResultShown()){
                EventReporter.reportEvent("c000_tool_cpu_result_back");
            }

        }
        if (isFromNotify) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Overriding finish means both branches of onBackPressed, and any other caller, mark the
        // return from the result page.
        super.finish();
        WallpaperHelper.markBackFromResultPage();
    }
}
