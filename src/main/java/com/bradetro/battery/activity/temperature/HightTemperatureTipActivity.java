/*
 * Shows a screen whose text comes from the "temperature_key" intent extra, rendered as HTML, with
 * one button that closes it. onCreate inflates the layout and then wires the views, and the
 * button's clicks come back to this activity's own onClick.
 */
package com.bradetro.battery.activity.temperature;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tool.powercleanx.R;

public class HightTemperatureTipActivity extends Activity implements View.OnClickListener {

    private Button closeButton;
    private TextView tipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hight_temperature_tip);
        initViews();
    }

    @Override
    public void onClick(View view) {
        // Only the center button is registered with this listener, so clicks on any other view id
        // are ignored.
        if (view.getId() == R.id.btn_center){
            finish();
        }
    }

    private void initViews() {
        closeButton = (Button) findViewById(R.id.btn_center);
        tipText = (TextView) findViewById(R.id.hight_temperature_tip_id);
        closeButton.setOnClickListener(this);
        String hightTemp = getIntent().getStringExtra("temperature_key");
        // A missing or empty extra leaves the layout's own text in place. Otherwise the HTML tags
        // in the string are parsed into styled text.
        if (!TextUtils.isEmpty(hightTemp)){
            Spanned fromHtml = Html.fromHtml(hightTemp);
            tipText.setText(fromHtml);
        }
    }
}
