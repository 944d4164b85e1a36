/*
 * Shows a junk row while scanning runs: after the base content is filled, a spinner replaces the
 * checkbox until the item reports that its scan is done.
 */
package com.bradetro.battery.activity.optimize.viewholder;

import android.view.View;

import com.bradetro.battery.widget.MaterialCircleProgressBar;
import com.tool.powercleanx.R;

/**
 * A ViewHolder, which shows the junk item information in a
 * scanning status.
 */
public class ScanningJunkViewHolder extends JunkViewHolder {

    private MaterialCircleProgressBar progressBar;

    public ScanningJunkViewHolder(View view) {
        super(view);
        // Assigned after the base constructor returns, which is still before any bind can call
        // updateContent.
        progressBar = (MaterialCircleProgressBar) view.findViewById(R.id.pb_single_scan_task);
    }

    @Override
    protected void updateContent() {
        super.updateContent();
        if (junkInfo.isScanning()) {
            progressBar.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the spinner and checkbox in the same slot, so the
            // row does not shift when scanning ends.
            checkBox.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            checkBox.setVisibility(View.VISIBLE);
        }

    }
}
