/*
 * Dialog asking the user to turn on the daily consumption reminder. OK stores the setting as on,
 * logs the guide statistic with value 1, dismisses the dialog and shows a confirmation toast.
 * Cancel shows a next-time toast, logs value 2 and dismisses without touching the setting. Buttons
 * are bound in onCreate, after the layout is set.
 */
package com.bradetro.battery.activity.newspaper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bradetro.battery.engine.setting.UserSetting;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.tool.powercleanx.R;

public class GuideDialog extends Dialog {

    /**
     * Kept for string resources and toasts in the click handlers.
     */
    private Context context;

    private TextView okView;
    private TextView cancelView;

    public GuideDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.power_news_paper_book_dialog);
        bindButtons();
    }

    /**
     * Needs setContentView to have run first; both ids are looked up in
     * power_news_paper_book_dialog.
     */
    private void bindButtons() {
        okView = (TextView) findViewById(R.id.book_dialog_ok_tv);
        cancelView = (TextView) findViewById(R.id.book_dialog_cancel_tv);

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSetting.setShowPowerNewsPaper(true);
                StatisticsReporter.getInstance()
                    .logStatistics(new CommonStatisticsBean("c000_daily_guide", 1));

                // The toast below uses the context passed in, so it still shows after the dialog
                // is gone.
                dismiss();

                String text = context.getResources().getString(R.string.daily_consumption_reminders_opened);
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = context.getResources().getString(R.string.daily_consumption_reminders_nexttime);
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("c000_daily_guide", 2));
                dismiss();
            }
        });
    }
}
