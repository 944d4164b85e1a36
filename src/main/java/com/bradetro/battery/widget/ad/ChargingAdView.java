/*
 * Charging-screen ad slot whose close button, once an ad type is set, asks a hosting
 * ChargingActivity to refresh its ad slot. Only the one-argument constructor exists, so the view
 * must be built in code rather than inflated from XML.
 */
package com.bradetro.battery.widget.ad;

import android.content.Context;
import android.view.View;

import com.bradetro.battery.activity.charging.ChargingActivity;
import com.bradetro.battery.util.CommerceUtils;
import com.tool.powercleanx.R;

public class ChargingAdView extends BaseAdView {
  public ChargingAdView(final Context context) {
    super(context);
  }

  @Override protected void setupCloseButton() {
    View closeView = findViewById(R.id.ad_close);
    if (closeView != null) {
      // show ends up true only when hasBuyChannelFlag() is true and isAdwUser() is false.
      boolean show = false;
      if (CommerceUtils.hasBuyChannelFlag()
          && !CommerceUtils.isAdwUser()) {
        show = true;
      }
      // When show is true the button becomes INVISIBLE, which keeps its space in the layout; in
      // every other case it is VISIBLE. The listener below is attached either way.
      closeView.setVisibility(show ? INVISIBLE : VISIBLE);
      closeView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Any host context other than ChargingActivity leaves the tap without effect.
          if (getContext() != null && getContext() instanceof ChargingActivity) {
            ((ChargingActivity) getContext()).refreshAdSlot();
          }
        }
      });
    }
  }

  @Override protected int getAdmobContentLayoutId() {
    return R.layout.ad_admob_content_charge;
  }

  @Override protected int getAdmobInstallLayoutId() {
    return R.layout.ad_admob_install_charge;
  }

  @Override protected int getFbLayoutId() {
    return R.layout.ad_fb_charge;
  }

  @Override protected int getOffineLayoutId() {
    return R.layout.ad_offine_charge;
  }

  @Override protected int getYahooNativeLayoutId() {
    return R.layout.ad_yahoo_charge;
  }

}
