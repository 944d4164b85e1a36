/*
 * Extends the base junk row with a tips line and a temperature label, then adjusts which parts of
 * the row show according to the entry's junk id and whether it is a JunkInfoForApk. The base
 * constructor calls bindViews, so the two extra fields are filled in during super(itemView),
 * before this constructor's body runs. Each update first lets the base fill icon, name, size and
 * check state, then overrides visibility. Every branch sets visibility explicitly because recycled
 * rows keep the previous entry's state.
 */
package com.bradetro.battery.activity.junkclean.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bradetro.battery.entity.model.SettingTable;
import com.bradetro.battery.entity.model.optimize.JunkInfoForApk;
import com.bradetro.battery.util.TemperatureUtils;
import com.tool.powercleanx.R;

public class ApkJunkViewHolder extends JunkViewHolder {

	private TextView tipsView;
	private TextView cpuTempView;
	
	public ApkJunkViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	protected void bindViews(View itemView) {
		// The base lookup and listener setup must run first; this override only adds the two extra
		// views.
		super.bindViews(itemView);
		tipsView = (TextView) itemView.findViewById(R.id.tv_tips);
		cpuTempView = (TextView)itemView.findViewById(R.id.tv_cpu_temp);
	}
	
	@Override
	protected void updateViews() {
		super.updateViews();
		// These run after the base update, so a size text it wrote for junk ids 9 or 3 is still
		// set but then hidden.
		updateSizeVisibility();
		updateCpuTemp();
		updateTipsView();
		updateCheckboxVisibility();
	}
	
	private void updateCpuTemp(){
	    // junk type 9 shows the CPU temperature in its size field
	    if(junkInfo.getJunkId() == 9){
	        cpuTempView.setVisibility(View.VISIBLE);
	        boolean isDegreesCelsius = SettingTable.getTemperatureMark(context) == 1;
	        if(isDegreesCelsius){
	            cpuTempView.setText(junkInfo.getSize()  + "\u00B0");
	        }else{
	            // Any temperature mark other than 1 converts the stored size and truncates the
	            // result to an int, dropping the fraction.
	            cpuTempView.setText((int)TemperatureUtils.celsiusToFahrenheit(junkInfo.getSize())  + "\u00B0");
	        }
	    }else{
	        cpuTempView.setVisibility(View.GONE);
	    }
	}
	
	private void updateSizeVisibility(){
	    if(junkInfo.getJunkId() == 9 
	            || junkInfo.getJunkId() == 3){
	        sizeView.setVisibility(View.GONE);
	    }else{
	        sizeView.setVisibility(View.VISIBLE);
	    }
	}
	
	private void updateTipsView(){
	    if(junkInfo instanceof JunkInfoForApk){
            JunkInfoForApk joinkForApk = ((JunkInfoForApk)junkInfo);
            tipsView.setVisibility(View.VISIBLE);
            int apkType = joinkForApk.getApkType();
            // Apk types outside 1 to 4 make the tip visible without setting text or colour, so it
            // shows whatever the recycled view last held.
            switch (apkType) {
                case 1:
                    tipsView.setText(context.getString(R.string.old_version) + " " + joinkForApk.getVersionName());
                    tipsView.setTextColor(Color.GRAY);
                    break;
                case 2:
                    tipsView.setText(context.getString(R.string.installed) + " " + joinkForApk.getVersionName());
                    tipsView.setTextColor(Color.GRAY);
                    break;
                case 3:
                    tipsView.setText(context.getString(R.string.new_version) + " " + joinkForApk.getVersionName());
                    tipsView.setTextColor(Color.GREEN);
                    break;
                case 4:
                    tipsView.setText(context.getString(R.string.not_installed) + " " + joinkForApk.getVersionName());
                    tipsView.setTextColor(Color.GREEN);
                    break;
            }
        }else{
            tipsView.setVisibility(View.GONE);
        }
	}
	
	private void updateCheckboxVisibility(){
	    // Junk id 1 rows get no checkbox, and every other id shows it again.
	    if (junkInfo.getJunkId() == 1) {
	        checkbox.setVisibility(View.GONE);
        }else{
            checkbox.setVisibility(View.VISIBLE);
        }
	}
}
