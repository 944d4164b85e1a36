/*
 * A FrameLayout that shows an ad module once. setModuleInfo stores the module and position, and
 * showAd checks the host and the module, builds a presenter for the module's data source and hands
 * it the first ad object. Detaching from the window lets that presenter release itself through
 * destroy2.
 */
package com.bradetro.battery.widget.newAd;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bradetro.battery.util.LogUtil;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.List;

/**
 * Hands the first ad object of its module to a presenter chosen by data source. The view's Context
 * must be a FragmentActivity, because getActivity casts it.
 */
public class NewAdBaseView extends FrameLayout {

    private AdModuleInfoBean moduleInfo;
    private AdBasePresenter handler;
    private int position;
    /**
     * Set only after a presenter has taken the ad; setModuleInfo does not reset it, so a view that
     * has shown an ad ignores later modules.
     */
    private boolean adShown;

    public NewAdBaseView(@NonNull Context context) {
        this(context, null);
    }

    public NewAdBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewAdBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setModuleInfo(AdModuleInfoBean moduleInfo, int position){
        this.position = position;
        this.moduleInfo = moduleInfo;
    }

    public void showAd() {
        // Every early return leaves adShown false, so a later call can try again.
        if (moduleInfo == null || adShown) {
            return;
        }

        if (isHostDestroyed()) {
            LogUtil.log("PowerAdView", "宿主Activity被销毁，不再展示广告");
            return;
        }

        SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean = moduleInfo.getSdkAdSourceAdInfoBean();
        if (sdkAdSourceAdInfoBean == null) {
            return;
        }

        List<SdkAdSourceAdWrapper> adViewList = sdkAdSourceAdInfoBean.getAdViewList();
        if (adViewList == null || adViewList.isEmpty()) {
            return;
        }

        Object adObject = adViewList.get(0).getAdObject();
        handler = createAdViewHandler(moduleInfo.getModuleDataItemBean());
        if (handler == null) {
            return;
        }

        // Marked shown only after show returns, so an exception thrown in show leaves adShown
        // false.
        handler.show(moduleInfo, adObject, position);
        adShown = true;
    }

    public AdBasePresenter createAdViewHandler(BaseModuleDataItemBean itemBean) {
        if (itemBean == null) {
            return null;
        }

        int advDataSource = itemBean.getAdvDataSource();
        switch (advDataSource) {
            // Only data source 64 has a presenter; any other source returns null and showAd stops.
            case 64:
                // The view itself is passed as the container the presenter draws into.
                return new AdPresenter(getActivity(), this);
        }

        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // handler stays null if showAd never built a presenter.
        if (handler != null) {
            handler.destroy2();
        }
    }

    public boolean hasModuleInfo() {
        return moduleInfo != null;
    }

    private boolean isHostDestroyed() {
        // Either check is enough on its own: isFinishing catches an activity that is closing
        // before its lifecycle reaches DESTROYED.
        return getActivity().isFinishing()
                || getActivity().getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    /**
     * Throws ClassCastException if the view was built with a Context that is not a FragmentActivity.
     */
    private FragmentActivity getActivity() {
        return (FragmentActivity) getContext();
    }

    public boolean isAdShown() {
        return adShown;
    }
}
