package com.cs.bd.dyload.manager;

import android.content.Context;
import android.util.Log;

import com.bradetro.battery.util.LogUtil;
import com.cs.bd.commerce.util.io.CommerceConfig;

/**
 * Holds product settings read from the commerce config. The getters return defaults until
 * initFromXml runs.
 */
public class DyloadConfig {
    private static final String TAG = "dy0load";
    private static DyloadConfig sInstance;
    private int mPluginProductId;
    private String mProductId105;
    private boolean mIsKeyboardStatistics;
    private boolean mUseTestPluginProductId;
    private int mMaxAutoLoadThreadCount = 2;

    private DyloadConfig() {
    }

    public static DyloadConfig getInstance() {
        if (sInstance == null) {
            synchronized (DyloadConfig.class) {
                if (sInstance == null) {
                    sInstance = new DyloadConfig();
                }
            }
        }
        return sInstance;
    }

    public void initFromXml(Context context) {
        // tag holds the key being read so the error log can name it.
        String tag = "";
        try {
            CommerceConfig commerceConfig = CommerceConfig.getInstance(context);

            tag = "dy_product_id";
            mPluginProductId = commerceConfig.getInt(tag);
            tag = "cfg_commerce_statistic_id_105";
            // The numeric id is kept as a string.
            mProductId105 = commerceConfig.getInt(tag) + "";
            tag = "cfg_commerce_keyboard_statistics";
            mIsKeyboardStatistics = commerceConfig.getBoolean(tag);
            tag = "cfg_commerce_keyboard_statistics";
            // The thread count is optional. A missing key keeps the default of 2, and values below
            // 1 are raised to 1.
            try {
                mMaxAutoLoadThreadCount = Math.max(1, commerceConfig.getInt("cfg_commerce_dyload_thread"));
            } catch (Exception e) {
            }
            LogUtil.d(TAG, "[DyloadConfig#initFromXml] mPluginProductId = "
                    + mPluginProductId + ", mProductId105 = "
                    + mProductId105 + ", mIsKeyboardStatistics = " + mIsKeyboardStatistics);
        } catch (Throwable e) {
            Log.e(TAG, "初始化产品信息失败, 请检查commerce_cfg.xml是否正确添加配置项：" + tag);
            // Rethrown after logging so a missing required key fails initialisation.
            throw e;
        }
    }

    public int getPluginProductId() {
        // The test flag overrides the configured id without changing it, and clearing the flag
        // restores it.
        return mUseTestPluginProductId ? 1158 : mPluginProductId;
    }

    public void setUseTestPluginProductId(boolean useTestPluginProductId) {
        LogUtil.d(TAG, "DyloadConfig#setUseTestPluginProductId() called with: useTestPluginProductId = ["
                + useTestPluginProductId + "]");
        mUseTestPluginProductId = useTestPluginProductId;
    }

    public String getProductId105() {
        return mProductId105;
    }

    public boolean isKeyboardStatistics() {
        return mIsKeyboardStatistics;
    }

    public int getMaxAutoLoadThreadCount() {
        return mMaxAutoLoadThreadCount;
    }
}
