/*
 * AdSdkManager's view of a load: success ends its walk, and onFail moves it to the next ad type.
 */
package com.cs.bd.ad.sdk.adsrc;

import com.cs.bd.ad.bean.AdModuleInfoBean;

/**
 * What AdControlProcessor reports for one load: the loaded ad, or the failure (timeouts included).
 */
public interface ICallback {
    void onSuccess(AdModuleInfoBean adModule);

    void onFail(int errorCode, String errorMsg);
}
