/*
 * News-paper ad slot whose close button, once an ad type is set, finishes the hosting Activity.
 * The button is hidden when hasBuyChannelFlag() is true and isAdwUser() is false, and shown in
 * every other case. Layouts are supplied for every source getter except the banner one.
 */
package com.bradetro.battery.widget.ad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bradetro.battery.util.CommerceUtils;
import com.tool.powercleanx.R;

public class PowerNewsPaperAdView extends BaseAdView {
  public PowerNewsPaperAdView(Context context) {
    super(context);
  }

  public PowerNewsPaperAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PowerNewsPaperAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void setupCloseButton() {
    View closeView = findViewById(R.id.ad_close);
    if (closeView != null) {
      boolean show = true;
      if (CommerceUtils.hasBuyChannelFlag()
          && !CommerceUtils.isAdwUser()) {
        show = false;
      }
      // GONE also removes the button's space from the layout; the click listener is attached
      // whether or not the button shows.
      closeView.setVisibility(show ? VISIBLE : GONE);
      closeView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // If the view was built with a context that is not itself an Activity, such as a
          // wrapper, the tap does nothing.
          if (getContext() != null && getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
          }
        }
      });
    }
  }

  @Override protected int getAdmobContentLayoutId() {
    return R.layout.ad_admob_content_power_news_paper;
  }

  @Override protected int getAdmobInstallLayoutId() {
    return R.layout.ad_admob_install_power_news_paper;
  }

  @Override protected int getFbLayoutId() {
    return R.layout.ad_fb_power_news_paper;
  }

  @Override protected int getOffineLayoutId() {
    return R.layout.ad_offine_power_news_paper;
  }

  @Override protected int getYahooNativeLayoutId() {
    return R.layout.ad_yahoo_power_news_paper;
  }
}
