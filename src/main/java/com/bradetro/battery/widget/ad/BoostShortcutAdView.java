/*
 * Boost-shortcut ad slot that overrides only the fb, offline and Yahoo native layout getters. The
 * AdMob and banner getters keep the base -1, and the close button keeps the base no-op setup.
 */
package com.bradetro.battery.widget.ad;

import android.content.Context;
import android.util.AttributeSet;

import com.tool.powercleanx.R;

public class BoostShortcutAdView extends BaseAdView {
  public BoostShortcutAdView(Context context) {
    super(context);
  }

  public BoostShortcutAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BoostShortcutAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected int getFbLayoutId() {
    return R.layout.ad_fb_boost_shortcut;
  }

  @Override protected int getOffineLayoutId() {
    return R.layout.ad_offine_boost_shortcut;
  }

  @Override protected int getYahooNativeLayoutId() {
    return R.layout.ad_yahoo_boost_shortcut;
  }

}
