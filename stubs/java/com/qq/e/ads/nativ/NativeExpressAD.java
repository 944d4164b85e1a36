package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandInSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for GDT's NativeExpressAD (see com.qq.e.comm.util.AdError).
 */
public class NativeExpressAD {
    private final Context context;
    private final String appId;
    private final String posId;
    private final NativeExpressADListener listener;

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> list);

        void onADExposure();

        void onADClicked();

        void onADClosed();

        void onADLeftApplication();

        void onADRenderFail(NativeExpressADView view);
    }

    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The constructor's ADSize is ignored here; GDT renders express ads to that size.
     */
    public void loadAD(final int count) {
        StandInSupport.answer(appId, posId, listener::onNoAD, () -> {
            List<NativeExpressADView> list = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                list.add(new NativeExpressADView(context, posId));
            }
            listener.onADLoaded(list);
        });
    }
}
