package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.StandInSupport;

/**
 * Stand-in for GDT's UnifiedBannerView (see com.qq.e.comm.util.AdError): a loaded banner holds a
 * placeholder naming its position id; it reports exposure once on screen and a tap as a click.
 */
public class UnifiedBannerView extends FrameLayout {
    private final String appId;
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandInSupport.answer(appId, posId, listener::onNoAD, () -> {
            removeAllViews();
            View placeholder = StandInSupport.placeholderView(getContext(), posId);
            placeholder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onADClicked();
                }
            });
            addView(placeholder);
            listener.onADReceive();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getChildCount() > 0) {
            listener.onADExposure();
        }
    }
}
