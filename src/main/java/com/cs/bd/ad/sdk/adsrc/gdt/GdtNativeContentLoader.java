/*
 * Starts a GDT content ad request for the configured app and placement. It takes its page, channel
 * and manual-operation values from the GDT config when one is present, and maps both failure
 * callbacks onto the load listener's onFail.
 */
package com.cs.bd.ad.sdk.adsrc.gdt;

import com.cs.bd.ad.sdk.GdtAdCfg;
import com.cs.bd.ad.sdk.adsrc.AdLoader;
import com.cs.bd.ad.sdk.adsrc.AdSrcCfg;
import com.cs.bd.ad.sdk.adsrc.IAdLoadListener;
import com.qq.e.ads.contentad.ContentAD;
import com.qq.e.comm.util.AdError;

public class GdtNativeContentLoader implements AdLoader {
    @Override
    public void load(AdSrcCfg cfg, final IAdLoadListener listener) {
        String appId = cfg.getAppId();
        String placemenseId = cfg.getPlacementId();
        int pageNumber = 1;
        int requestType = 98;
        boolean manualOperation = true;
        GdtAdCfg gdtAdCfg = cfg.getAdSdkParams().mGdtAdCfg;
        // When a config object exists, all three values come from it and none from the defaults
        // above.
        if (gdtAdCfg != null) {
            pageNumber = gdtAdCfg.getPageNumber();
            requestType = gdtAdCfg.getChannel();
            manualOperation = gdtAdCfg.isManualOperation();
        }
        ContentAD contentAD = new ContentAD(cfg.getAdSdkParams().mContext, appId, placemenseId, new ContentAD.ContentADListener() {


            @Override
            public void onContentADFail(int errCode, int contentType, int recommendNum) {
                // Builds the message from the content type; for example, type 2 gives "content ad
                // failed, type 2". recommendNum is not used.
                listener.onFail(errCode, "content ad failed, type " + contentType);
            }

            @Override
            public void onContentADFail(AdError adError) {
                listener.onFail(adError.getErrorCode(), adError.getErrorMsg());
            }
        });
        contentAD.loadAD(pageNumber, requestType, manualOperation);
    }
}
