/*
 * Daily-recommendation ad slot that passes close taps to a listener set by its host. One shared
 * click listener calls OnAdCloseListener.onClose. setupCloseButton attaches it for every ad type
 * except 1, where it depends on the click area drawn in showAd. The Yahoo getter is not
 * overridden, so the base Yahoo layout is used.
 */
package com.bradetro.battery.widget.ad;

import android.content.Context;
import android.view.View;

import com.tool.powercleanx.R;

public class DailyRecommandAdView extends BaseAdView {

  private OnAdCloseListener closeListener;

  /**
   * Reads closeListener at tap time, so setOnAdCloseListener may be called before or after showAd.
   */
  private OnClickListener closeClickListener = new OnClickListener() {
    @Override
    public void onClick(View view) {
      if (closeListener != null) {
        closeListener.onClose();
      }
    }
  };


  public DailyRecommandAdView(Context context) {
    super( context );
  }

  @Override
  protected void setupCloseButton() {
    View closeView = findViewById( R.id.ad_close );
    if (closeView != null) {
      // For ad type 1 the close button only works when it is the click area
      if (getAdType() == 1) {
        // Area 0 comes from the base class's random draw against the server rate, so with the
        // default rate of 0 a type-1 ad's close button never gets the listener.
        if (getFacebookClickArea() == 0) {
          closeView.setOnClickListener( closeClickListener );
        }
      } else {
        closeView.setOnClickListener( closeClickListener );
      }
    }
  }

  public void setOnAdCloseListener(OnAdCloseListener closeListener) {
    this.closeListener = closeListener;
  }

  public interface OnAdCloseListener {
    void onClose();
  }

  @Override
  protected int getAdmobContentLayoutId() {
    return R.layout.ad_admob_content_daily_recommand;
  }

  @Override
  protected int getAdmobInstallLayoutId() {
    return R.layout.ad_admob_install_daily_recommand;
  }

  @Override
  protected int getFbLayoutId() {
    return R.layout.ad_fb_daily_recommand;
  }

  @Override
  protected int getOffineLayoutId() {
    return R.layout.ad_offine_daily_recommand;
  }
}
