/*
 * Mutable holder that pairs a loaded ad's result with its control info. Both fields start null and
 * stay null until the loader calls the setters.
 */
package com.cs.bd.ad.bean;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;

/**
 * A loaded ad: the ads the source returned and the control info they were loaded with.
 */
public class AdModuleInfoBean {
    private SdkAdSourceAdInfoBean mSdkAdSourceAdInfoBean;
    private BaseModuleDataItemBean mModuleDataItemBean;

    public SdkAdSourceAdInfoBean getSdkAdSourceAdInfoBean() {
        return mSdkAdSourceAdInfoBean;
    }

    public void setSdkAdSourceAdInfoBean(SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean) {
        mSdkAdSourceAdInfoBean = sdkAdSourceAdInfoBean;
    }

    /**
     * Stores the same field that getModuleDataItemBean returns; the two method names differ but
     * refer to one value.
     */
    public void setSdkAdControlInfo(BaseModuleDataItemBean moduleDataItemBean) {
        mModuleDataItemBean = moduleDataItemBean;
    }

    public BaseModuleDataItemBean getModuleDataItemBean() {
        return mModuleDataItemBean;
    }
}
