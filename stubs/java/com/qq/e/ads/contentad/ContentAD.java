package com.qq.e.ads.contentad;

import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandInSupport;

/**
 * Stand-in for GDT's ContentAD (see com.qq.e.comm.util.AdError). Its listener, as the app uses
 * it, has failure callbacks only, so the stand-in can't hand over content and answers each load
 * with onContentADFail.
 */
public class ContentAD {
    private final ContentADListener listener;

    public interface ContentADListener {
        void onContentADFail(int errCode, int contentType, int recommendNum);

        void onContentADFail(AdError error);
    }

    public ContentAD(Context context, String appId, String posId, ContentADListener listener) {
        this.listener = listener;
    }

    /**
     * Page, channel and manual flag are ignored here; GDT uses them to choose the content.
     */
    public void loadAD(int pageNumber, int channel, boolean manualOperation) {
        StandInSupport.later(new Runnable() {
            @Override
            public void run() {
                listener.onContentADFail(new AdError(-1, "content ads are not served"));
            }
        });
    }
}
