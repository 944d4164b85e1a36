/*
 * Test activity that shows an empty full-screen FrameLayout and, on creation, asks the native ad
 * SDK for one native ad for the slot code in posId. On success the listener prints a line; its
 * error callback has no body.
 */
package com.bradetro.battery.engine.ad;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import java.util.List;

/**
 * 广告测试工具页
 */
public class AdTester extends android.support.v7.app.AppCompatActivity {
    private FrameLayout containerLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is built in code rather than inflated from a layout resource, and fills
        // the whole screen.
        containerLayout = new FrameLayout(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        containerLayout.setLayoutParams(layoutParams);
        setContentView(containerLayout);

        loadTestAd();
    }

    /**
     * Requests one ad with deep links allowed; the native ad object is created from the
     * application context, not from this activity.
     */
    public void loadTestAd() {
        String posId;
        posId = "YOUR_AD_CODE_ID";
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setNativeAdType(2)
                .setImageAcceptedSize(600, 257) //注意在这里修改图片宽高
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(BlueBatteryApplication.getAppContext());
        mTTAdNative.loadNativeAd(slot, new TTAdNative.NativeAdListener() {

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                // Only a message is printed; the returned list is not used.
                System.out.println("加载成功");
            }
        });
    }

    /**
     * A plain holder for an AdModuleInfoBean; no code in this activity reads or writes it.
     */
    public static class AdTesterInfo {
        public AdModuleInfoBean moduleInfo;
    }

}
