package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.StandInSupport;

/**
 * Stand-in for GDT's NativeExpressADView (see com.qq.e.comm.util.AdError): a placeholder naming
 * its position id; exposure is reported once on screen and a tap as a click.
 */
public class NativeExpressADView extends FrameLayout {
    private NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, String posId) {
        super(context);
        View placeholder = StandInSupport.placeholderView(context, posId);
        placeholder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onADClicked();
                }
            }
        });
        addView(placeholder);
    }

    public void setAdEventListener(NativeExpressAD.NativeExpressADListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing here, so neither success nor onADRenderFail is ever reported, unlike GDT, where
     * render reports one of them.
     */
    public void render() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onADExposure();
        }
    }
}
