/*
 * Extends the generic junk row with extras chosen by junk id and by whether the item is an APK
 * entry. The base updateContent fills the icon, name, size and checkbox first, then this class
 * adjusts the row. It hides the size for ids 9 and 3, shows a temperature for id 9, shows a
 * version tip for APK entries and hides the checkbox for id 1. Its view lookups run inside
 * initViews, which the base constructor calls, so the two view fields must stay without
 * initializers: an initializer would run after that call and overwrite them.
 */
package com.bradetro.battery.activity.optimize.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bradetro.battery.entity.model.SettingTable;
import com.bradetro.battery.entity.model.optimize.JunkInfoForApk;
import com.bradetro.battery.util.TemperatureUtils;
import com.tool.powercleanx.R;

/**
 * A ViewHolder, which shows the apk type, temperature information.
 */
public class ApkJunkViewHolder extends JunkViewHolder {

    private TextView tipsView;
    private TextView cpuTempView;

    public ApkJunkViewHolder(View view) {
        super(view);
    }

    @Override
    protected void initViews(View itemView) {
        super.initViews(itemView);
        tipsView = (TextView) itemView.findViewById(R.id.tv_tips);
        cpuTempView = (TextView) itemView.findViewById(R.id.tv_cpu_temp);
    }

    @Override
    protected void updateContent() {
        super.updateContent();
        // Runs after super.updateContent so these visibility changes override whatever the base
        // pass left, and each branch sets both states because holders are recycled between items.
        updateSizeVisibility();
        updateTemperature();
        updateApkTips();
        updateCheckboxVisibility();
    }

    private void updateTemperature() {
        // For id 9 the size field holds a Celsius reading instead of a byte count. A mark of 1
        // prints it raw, and any other mark converts it and casts to int, so a result of 104.9
        // shows as 104°.
        if (junkInfo.getJunkId() == 9) {
            cpuTempView.setVisibility(View.VISIBLE);
            boolean isCenti = SettingTable.getTemperatureMark(context) == 1;
            if (isCenti) {
                cpuTempView.setText(junkInfo.getSize() + "°");
            } else {
                cpuTempView.setText((int) TemperatureUtils.celsiusToFahrenheit(junkInfo.getSize()) + "°");
            }
        } else {
            cpuTempView.setVisibility(View.GONE);
        }
    }

    private void updateSizeVisibility() {
        // Id 9 shows its value in the temperature view instead, so the formatted byte size is
        // hidden for it, as it is for id 3.
        if (junkInfo.getJunkId() == 9
                || junkInfo.getJunkId() == 3) {
            sizeView.setVisibility(View.GONE);
        } else {
            sizeView.setVisibility(View.VISIBLE);
        }
    }

    private void updateApkTips() {
        if (junkInfo instanceof JunkInfoForApk) {
            JunkInfoForApk info = (JunkInfoForApk) junkInfo;
            tipsView.setVisibility(View.VISIBLE);
            // Types 1 and 2 get a gray tip and types 3 and 4 a green one, each followed by the
            // version name. Any other type leaves the text and color already in the view.
            switch (info.getApkType()) {
                case 1:
                    tipsView.setText(context.getString(R.string.old_version) + " " + info.getVersionName());
                    tipsView.setTextColor(Color.GRAY);
                    break;
                case 2:
                    tipsView.setText(context.getString(R.string.installed) + " " + info.getVersionName());
                    tipsView.setTextColor(Color.GRAY);
                    break;
                case 3:
                    tipsView.setText(context.getString(R.string.new_version) + " " + info.getVersionName());
                    tipsView.setTextColor(Color.GREEN);
                    break;
                case 4:
                    tipsView.setText(context.getString(R.string.not_installed) + " " + info.getVersionName());
                    tipsView.setTextColor(Color.GREEN);
                    break;
            }
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

    private void updateCheckboxVisibility() {
        // Only id 1 rows lose the checkbox. The else branch restores it when a recycled holder is
        // rebound to another item.
        if (junkInfo.getJunkId() == 1) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }
    }
}
