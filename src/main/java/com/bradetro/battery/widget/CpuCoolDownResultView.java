/*
 * Result panel built from an inflated layout: it shows a temperature value, its unit and a
 * description, then an ad. showResult fills the texts, makes the view visible and calls
 * showIfReady. That call does nothing while the view is hidden and otherwise shows the full ad if
 * module info was set, or else binds the banner. setAdModuleInfoBean or setBannerContract must
 * come before showResult, or be followed by a call to showIfReady.
 */
package com.bradetro.battery.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradetro.battery.engine.ad.newAd.AdRequestContract;
import com.bradetro.battery.widget.newAd.NewAdBaseView;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.tool.powercleanx.R;

public class CpuCoolDownResultView extends RelativeLayout {

	private FrameLayout resultRoot;
	private TextView tempText;
	private TextView tempUnitText;
	private LinearLayout resultContainer;
	private TextView desText;
	private Context context;
	private ImageView snowIcon;
	private AdRequestContract bannerContract;
	private NewAdBaseView fullAdView;
	private AdModuleInfoBean moduleInfo;
	private NewAdBaseView bannerAdView;

	public CpuCoolDownResultView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public CpuCoolDownResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public CpuCoolDownResultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutParams mainParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Inflated without a parent, so the layout's root gets the match-parent params given in
		// addView.
		resultRoot = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.cpu_result_view, null);
		resultContainer = (LinearLayout) resultRoot.findViewById(R.id.ll_temp_and_des);
		tempText = (TextView) resultRoot.findViewById(R.id.tv_none_ad_temp);
		tempUnitText = (TextView) resultRoot.findViewById(R.id.tv_none_ad_temp_unit);
		desText = (TextView) resultRoot.findViewById(R.id.tv_none_ad_des);
		snowIcon = (ImageView) resultRoot.findViewById(R.id.iv_ad_snow);
		fullAdView = (NewAdBaseView) resultRoot.findViewById(R.id.full_ad_view);
		bannerAdView = (NewAdBaseView) resultRoot.findViewById(R.id.ad_banner);
		addView(resultRoot, mainParams);
	}

	public void setBannerContract(AdRequestContract contract) {
		bannerContract = contract;
	}

	public void setCoolResult(String result) {
		if (tempText != null) {
			// A null or empty string leaves the previous text in place.
			if (!TextUtils.isEmpty(result)) {
				tempText.setText(result);
			}
		}
	}

	public void setCoolResultDes(int des) {
		if (desText != null) {
			// des is a string resource id, not a number to show.
			desText.setText(des);
		}
	}

	public void setTempUnit(String unit) {
		if (tempUnitText != null) {
			if (!TextUtils.isEmpty(unit)) {
				tempUnitText.setText(unit);
			}
		}
	}

	/**
	 * Shows the drop (or temperature), its unit and the description string resource.
	 */
	public void showResult(String result, String unit, int des) {
		setCoolResult(result);
		setTempUnit(unit);
		setCoolResultDes(des);
		setVisibility(View.VISIBLE);
		showIfReady();
	}

	public void showIfReady() {
		// Does nothing while hidden, so callers can call it early and again after showResult.
		if (CpuCoolDownResultView.this.getVisibility() != View.VISIBLE) {
			return;
		}
		// The full ad wins: when module info is set, the banner is not loaded.
		if (moduleInfo != null) {
			setVisibility(View.VISIBLE);
			fullAdView.setModuleInfo(moduleInfo, 8658);
			fullAdView.showAd();
			return;
		}

		// The banner is bound only if the contract reports an ad ready.
		if (bannerContract != null && bannerContract.hasAd()) {
			loadBannerAd();
		}
	}

	public void loadBannerAd() {
		if (bannerContract == null) {
			return;
		}
		bannerContract.bindView(bannerAdView);
	}

	public boolean isFullAdReady() {
		// Reports what the full ad view returns from isAdShown.
		return fullAdView.isAdShown();
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public void setAdModuleInfoBean(AdModuleInfoBean moduleInfoBean) {
		moduleInfo = moduleInfoBean;
	}
}
