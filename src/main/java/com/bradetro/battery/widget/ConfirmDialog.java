/*
 * Shows a confirmation dialog built from a layout with two text buttons. Each button passes its
 * click to an optional listener and then dismisses the dialog. The window width is set from the
 * screen width when the dialog is created, and a tap outside the dialog also closes it.
 */
package com.bradetro.battery.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bradetro.battery.util.DensityUtil;
import com.tool.powercleanx.R;

public class ConfirmDialog extends Dialog {
	public interface ConfirmDialogListener {
		void onSure(View view);

		void onCancel(View view);
	}

	/**
	 * May stay null. Both click handlers check it, so the dialog still dismisses when no listener
	 * is set.
	 */
	private ConfirmDialogListener clickListener;
	private TextView sureButton;
	private TextView cancelButton;

	public ConfirmDialog(Context context, int style) {
		super(context, style);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boost_accessibility_confirm_dialog);
		bindViews();

		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Makes the window narrower than the screen by the pixel value of 48dp.
		params.width = DensityUtil.screenWidth - DensityUtil
				.dpToPx(48.0F);
		getWindow().setAttributes(params);

		setCanceledOnTouchOutside(true);
	}

	private void bindViews() {
		cancelButton = (TextView) findViewById(R.id.tv_cancel);
		cancelButton.setOnClickListener(cancelClickHandler);

		sureButton = (TextView) findViewById(R.id.tv_sure);
		sureButton.setOnClickListener(sureClickHandler);
	}

	private View.OnClickListener cancelClickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(clickListener != null) {
				clickListener.onCancel(v);
			}
			// The dismiss follows the callback whether or not a listener is set, so the listener
			// runs while the dialog is still showing.
			dismiss();
		}
	};

	private View.OnClickListener sureClickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(clickListener != null) {
				clickListener.onSure(v);
			}
			dismiss();
		}
	};

	public void setClickListener(ConfirmDialogListener clickListener) {
		this.clickListener = clickListener;
	}
}
