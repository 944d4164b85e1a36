/*
 * Ad slot for the quit-other-app screen whose close button finishes a hosting
 * QuitOtherAppAdActivity. Any other host ignores the tap. It also supplies a banner layout id
 * alongside the fb, offline and Yahoo native layouts.
 */
package com.bradetro.battery.widget.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bradetro.battery.engine.ad.appopenexitad.QuitOtherAppAdActivity;
import com.tool.powercleanx.R;

public class QuitOtherAppAdView extends BaseAdView {

  /**
   * The field initializer runs after the base constructor and init. The listener is still ready
   * before showAd can call setupCloseButton, and the same instance is reused on every call.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      Context context = getContext();
      // instanceof is false for null, so a missing context is covered by the same check.
      if (context instanceof QuitOtherAppAdActivity) {
        ((QuitOtherAppAdActivity) context).finish();
      }
    }
  };

  public QuitOtherAppAdView(Context context) {
    super(context);
  }

  public QuitOtherAppAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public QuitOtherAppAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void setupCloseButton() {
    View closeView = findViewById(R.id.ad_close);
    if (closeView != null) {
      closeView.setOnClickListener(clickListener);
    }
  }

  @Override
  protected int getBannerLayoutId() {
    return R.layout.ad_mopub_banner_quit_other;
  }

  @Override
  protected int getFbLayoutId() {
    return R.layout.ad_fb_quit_other_app;
  }

  @Override
  protected int getOffineLayoutId() {
    return R.layout.ad_offine_quit_other_app;
  }

  @Override
  protected int getYahooNativeLayoutId() {
    return R.layout.ad_yahoo_quit_other_app;
  }
}
