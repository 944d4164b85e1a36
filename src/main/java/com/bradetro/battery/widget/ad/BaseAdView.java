/*
 * Base frame for native ad slots. showAd takes the first ad object from a module bean, records the
 * module's online ad type and picks a click area at random against a server-configured rate. It
 * then hands the ad to an AdPresenter bound to this view and its activity. Subclasses supply
 * layout ids by overriding the getters, five of which return -1 here. They may also wire a close
 * button in setupCloseButton, which showAd calls only after a type is recorded.
 */
package com.bradetro.battery.widget.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bradetro.battery.engine.prefs.ServerControlConfig;
import com.bradetro.battery.util.DensityUtil;
import com.bradetro.battery.util.LogUtil;
import com.bradetro.battery.widget.newAd.AdPresenter;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.sdk.SdkAdContext;
import com.tool.powercleanx.R;

public abstract class BaseAdView extends FrameLayout {

  /**
   * Computed once when the class loads, as the product of two converted dimensions, so it holds an
   * area rather than a width or height.
   */
  public static final int RECTANGLE_AD_SIZE = DensityUtil.dpToPx(300.0F) * DensityUtil.dpToPx(250.0F);
  public static final int BANNER_AD_SIZE = DensityUtil.dpToPx(320.0F) * DensityUtil.dpToPx(50.0F);


  /**
   * -1 means no ad type; showAd resets it to -1 when no ad object is found, and hasAdType tests
   * for this value.
   */
  private int adType = -1;
  private int adSize = -1;
  /**
   * Becomes 0 or 1 on each showAd; subclasses read it through getFacebookClickArea to decide
   * whether the close button reacts.
   */
  private int facebookClickArea = 1;
  private int yahooClickArea = 2;

  public BaseAdView(Context context) {
    super( context );
    init();
  }

  public BaseAdView(Context context, AttributeSet attrs) {
    super( context, attrs );
    init();
  }

  public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super( context, attrs, defStyleAttr );
    init();
  }

  /**
   * Called from each constructor after super(), so an override runs before the subclass's own
   * field initializers and sees those fields still unset.
   */
  protected void init() {
  }

  protected int getAdmobInstallLayoutId() {
    return -1;
  }

  protected int getAdmobContentLayoutId() {
    return -1;
  }

  protected int getYahooNativeLayoutId() {
    return R.layout.yahoo_native_ad_layout;
  }

  protected int getFbLayoutId() {
    return -1;
  }

  protected int getOffineLayoutId() {
    return -1;
  }

  protected int getBannerLayoutId() {
    return -1;
  }

  protected void setupCloseButton() {
  }

  /**
   * Draws the module's first ad through the ad chain's presenter and takes its online ad type;
   * without an ad the view hides and keeps no type. The close button is wired only once an ad
   * type is set. The adSize argument is the ad position; it is not stored.
   */
  public void showAd(AdModuleInfoBean moduleDataItemBean, int adSize) {
    Object adObject = null;
    // Every link of the chain is checked for null and the list for emptiness before get(0), so a
    // partial bean hides the view instead of throwing.
    if (moduleDataItemBean != null && moduleDataItemBean.getModuleDataItemBean() != null
        && moduleDataItemBean.getSdkAdSourceAdInfoBean() != null
        && !moduleDataItemBean.getSdkAdSourceAdInfoBean().getAdViewList().isEmpty()) {
      adObject = moduleDataItemBean.getSdkAdSourceAdInfoBean().getAdViewList().get(0).getAdObject();
    }
    if (adObject == null) {
      adType = -1;
      setVisibility(GONE);
      return;
    }
    // Safe to dereference here because the null checks above passed whenever adObject is non-null.
    adType = moduleDataItemBean.getModuleDataItemBean().getOnlineAdvType();
    // Drawn again on every call and before the presenter and setupCloseButton run, so subclasses
    // read this call's value.
    setFacebookClickArea(getDailyRecommandAdFbNativeClickArea());
    new AdPresenter(SdkAdContext.getActivity(getContext()), this).show(moduleDataItemBean, adObject, adSize);
    // Skipped when the module reports an online type of -1, since that equals the no-ad value.
    if (hasAdType()) {
      setupCloseButton();
    }
  }

  public int getAdSize() {
    return adSize;
  }

  // Returns 0 (close button) with the server-configured chance in percent, otherwise 1
  private int getDailyRecommandAdFbNativeClickArea() {
    // random is 0 to 99. With a rate of 30, the values 0 to 29 return 0, which is 30 outcomes in
    // 100. The default rate of 0 never returns 0, and a rate of 100 or more always does.
    int random = (int) (Math.random() * 100.0);
    int allowClickCloseBtnRate = (int) ServerControlConfig.getInstance().
        readLongWithDefault("key_daily_recommand_ad_allow_close_chance_1", 0L);
    LogUtil.debug("ad_debug",
        "getDailyRecommandAdFbNativeClickArea "
            + "random = "
            + random
            + " allowClickCloseBtnRate = "
            + allowClickCloseBtnRate);
    if (random < allowClickCloseBtnRate) {
      return 0;
    } else {
      return 1;
    }
  }

  public int getAdType() {
    return adType;
  }

  public boolean hasAdType() {
    return adType != -1;
  }

  /**
   * Types 5, 6 and 9 count as special; any other value, including -1, does not.
   */
  public boolean isSpecialAdType() {
    return adType == 6 || adType == 5 || adType == 9;
  }

  private void setFacebookClickArea(int facebookClickArea) {
    this.facebookClickArea = facebookClickArea;
  }

  protected int getFacebookClickArea() {
    return facebookClickArea;
  }

  private void setYahooClickArea(int yahooClickArea) {
    this.yahooClickArea = yahooClickArea;
  }

  public void onAdShown() {
  }
}
