/*
 * Shows an app update prompt as an activity. Intent extras supply the market link, the update
 * notes and the title, and a show event is logged on each creation. Confirm opens the link in the
 * market when one was given; cancel does not. Both log their own event and close the screen.
 */
package com.bradetro.battery.activity.prompt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.util.AppUtils;
import com.tool.powercleanx.R;

/**
 * 更新提示Dialog
 */
public class PromptUpdateActivity extends Activity implements View.OnClickListener{

    private String marketUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_alert_dialog);

//      注册收听者分别给下载和取消按钮
        TextView confirm=(TextView)findViewById(R.id.tv_book_dialog_ok);
        TextView cancel=(TextView)findViewById(R.id.tv_book_dialog_cancel);
        TextView updateLog = (TextView)findViewById(R.id.tv_update_log);
        TextView tvUpdateTitle = (TextView)findViewById(R.id.tv_update_title);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        Intent intent = getIntent();
        // May be null when the extra is missing; confirm then only logs and closes.
        marketUrl = intent.getStringExtra("MarketUrl");
        String updateInfo = intent.getStringExtra("UpdateTips");
        // Missing or empty notes and title leave the layout's default texts in place.
        if (!TextUtils.isEmpty(updateInfo)) {
            updateLog.setText(updateInfo);
        }
        String updateTitle = intent.getStringExtra("update_describe");
        if (!TextUtils.isEmpty(updateTitle)) {
            tvUpdateTitle.setText(updateTitle);
        }
        // Logged on each onCreate, so a recreated activity logs the show event again.
        StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("up_pop_sho"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_book_dialog_ok:
                // Opening the market is skipped without a link, but the go event is still logged.
                if (marketUrl != null) {
                    AppUtils.openInMarket(v.getContext(), marketUrl);
                }
                StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("c000_update_go"));
                finish();
                break;
            case R.id.tv_book_dialog_cancel:
                StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("c000_update_later"));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
