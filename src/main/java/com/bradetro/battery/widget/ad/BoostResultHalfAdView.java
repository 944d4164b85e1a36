/*
 * Ad slot that overrides five base layout getters with half-size boost-result layouts, all but the
 * banner one. It keeps the base close-button setup, which does nothing.
 */
package com.bradetro.battery.widget.ad;

import android.content.Context;
import android.util.AttributeSet;

import com.tool.powercleanx.R;

public class BoostResultHalfAdView extends BaseAdView {
  /**
   * All three standard view constructors are passed through, so the view can be inflated from XML;
   * the base init runs in each.
   */
  public BoostResultHalfAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public BoostResultHalfAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BoostResultHalfAdView(Context context) {
    super(context);
  }

  @Override protected int getAdmobContentLayoutId() {
    return R.layout.ad_admob_content_boost_half;
  }

  @Override protected int getAdmobInstallLayoutId() {
    return R.layout.ad_admob_install_boost_half;
  }

  @Override protected int getFbLayoutId() {
    return R.layout.ad_fb_boost_half;
  }

  @Override protected int getOffineLayoutId() {
    return R.layout.ad_offine_boost_half;
  }

  @Override protected int getYahooNativeLayoutId() {
    return R.layout.ad_yahoo_boost_half;
  }
}
