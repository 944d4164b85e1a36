package com.qq.e.ads.nativ;

/**
 * Stand-in for GDT's NativeUnifiedADData (see com.qq.e.comm.util.AdError): a placeholder native
 * ad whose title names the position id it was loaded for.
 */
public class NativeUnifiedADData {
    private final String posId;
    private NativeADEventListener listener;

    NativeUnifiedADData(String posId) {
        this.posId = posId;
    }

    public String getTitle() {
        return "Ad " + posId;
    }

    /**
     * Never called here, unlike GDT, which reports exposures.
     */
    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }
}
