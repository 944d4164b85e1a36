package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.StandInSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for GDT's NativeUnifiedAD (see com.qq.e.comm.util.AdError).
 */
public class NativeUnifiedAD {
    private final String appId;
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(final int count) {
        StandInSupport.answer(appId, posId, listener::onNoAD, () -> {
            List<NativeUnifiedADData> list = new ArrayList<>();
            // Always hands back max(1, count) items; GDT may return fewer than asked.
            for (int i = 0; i < Math.max(1, count); i++) {
                list.add(new NativeUnifiedADData(posId));
            }
            listener.onADLoaded(list);
        });
    }
}
