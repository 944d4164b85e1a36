/*
 * Row shown while junk categories are scanned: after the base update, a scanning entry shows a
 * progress spinner in place of its checkbox, and a finished one swaps them back.
 */
package com.bradetro.battery.activity.junkclean.holder;

import android.view.View;

import com.bradetro.battery.widget.MaterialCircleProgressBar;
import com.tool.powercleanx.R;

public class ScanJunkViewHolder extends JunkViewHolder {

	private MaterialCircleProgressBar progressBar;
	
	public ScanJunkViewHolder(View itemView) {
		super(itemView);
		progressBar = (MaterialCircleProgressBar) itemView.findViewById(R.id.pb_single_scan_task);
	}
	
	@Override
	protected void updateViews() {
		super.updateViews();
		if(junkInfo.isScanning()){
			progressBar.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the checkbox's space so the row layout does not shift.
			this.checkbox.setVisibility(View.INVISIBLE);
		}else{
			progressBar.setVisibility(View.INVISIBLE);
			this.checkbox.setVisibility(View.VISIBLE);
		}
	}

}
