/*
 * Unlock-screen ad slot whose close button either finishes a hosting UnlockScreenAdActivity or,
 * inside MainActivity, hides just this view. Any other host ignores the tap. It supplies banner,
 * fb, offline and Yahoo native layouts, and one listener instance is reused for every
 * setupCloseButton call.
 */
package com.bradetro.battery.widget.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bradetro.battery.activity.ad.UnlockScreenAdActivity;
import com.bradetro.battery.activity.main.MainActivity;
import com.tool.powercleanx.R;

public class UnlockScreenAdView extends BaseAdView {
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      Context context = getContext();
      if (context instanceof UnlockScreenAdActivity) {
        ((UnlockScreenAdActivity) context).finish();
      } else if (context instanceof MainActivity) {
        // The main screen stays open; showAd itself never sets the view back to VISIBLE, it only
        // sets it to GONE when no ad is found.
        setVisibility(GONE);
      }
    }
  };

  public UnlockScreenAdView(Context context) {
    super(context);
  }

  public UnlockScreenAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public UnlockScreenAdView(Context context, AttributeSet attrs, int defStyleAttr) {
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
    return R.layout.ad_mopub_banner_unlock_screen;
  }

  @Override
  protected int getFbLayoutId() {
    return R.layout.ad_fb_unlock_screen;
  }

  @Override
  protected int getOffineLayoutId() {
    return R.layout.ad_offine_unlock_screen;
  }

  @Override
  protected int getYahooNativeLayoutId() {
    return R.layout.ad_yahoo_unlock_screen;
  }
}
