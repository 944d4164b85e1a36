/*
 * Value object with final fields and only getters. AdSdkManager builds one per ad type, and it is
 * read by AdControlProcessor and by the show and click statistics.
 */
package com.cs.bd.ad.http.bean;

/**
 * The control info of one ad source for one ad position (virtual module): which source and ad
 * type, its app id (fbTabId) and placement ids (fbIds), and how many ads to ask for.
 */
public class BaseModuleDataItemBean {
    private final int mVirtualModuleId;
    private final int mAdvDataSource;
    private final int mOnlineAdvType;
    private final String[] mFbIds;
    private final String mFbTabId;
    private final int mFbAdvCount;

    public BaseModuleDataItemBean(int virtualModuleId, int advDataSource, int onlineAdvType,
                                  String[] fbIds, String fbTabId, int fbAdvCount) {
        mVirtualModuleId = virtualModuleId;
        mAdvDataSource = advDataSource;
        mOnlineAdvType = onlineAdvType;
        // The array is stored and returned as the same reference, so a caller that changes it
        // changes this item. AdSdkManager always passes a one-element array.
        mFbIds = fbIds;
        mFbTabId = fbTabId;
        mFbAdvCount = fbAdvCount;
    }

    public int getVirtualModuleId() {
        return mVirtualModuleId;
    }

    public int getAdvDataSource() {
        return mAdvDataSource;
    }

    public int getOnlineAdvType() {
        return mOnlineAdvType;
    }

    public String[] getFbIds() {
        return mFbIds;
    }

    public String getFbTabId() {
        return mFbTabId;
    }

    public int getFbAdvCount() {
        return mFbAdvCount;
    }
}
