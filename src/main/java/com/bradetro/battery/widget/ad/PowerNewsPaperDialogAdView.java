/*
 * Dialog-style news-paper ad slot that overrides the fb, offline and Yahoo native layouts. Its
 * close button finishes the hosting Activity. Unlike the non-dialog slot, it leaves the button's
 * visibility as the layout sets it.
 */
package com.bradetro.battery.widget.ad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tool.powercleanx.R;

public class PowerNewsPaperDialogAdView extends BaseAdView {

  public PowerNewsPaperDialogAdView(Context context) {
    super( context );
  }

  public PowerNewsPaperDialogAdView(Context context, AttributeSet attrs) {
    super( context, attrs );
  }

  public PowerNewsPaperDialogAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super( context, attrs, defStyleAttr );
  }

  @Override
  protected void setupCloseButton() {
    View closeView = findViewById( R.id.ad_close );
    if (closeView != null) {
      // A new listener is created on each showAd that has a type, replacing the previous one on
      // the same button.
      closeView.setOnClickListener( new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (getContext() != null && getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
          }
        }
      } );
    }
  }

  @Override
  protected int getFbLayoutId() {
    return R.layout.ad_fb_power_paper_dialog;
  }

  @Override
  protected int getOffineLayoutId() {
    return R.layout.ad_offine_power_paper_dialog;
  }

  @Override
  protected int getYahooNativeLayoutId() {
    return R.layout.ad_yahoo_power_paper_dialog;
  }
}
