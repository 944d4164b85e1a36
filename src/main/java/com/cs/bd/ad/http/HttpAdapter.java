/*
 * Process-wide singleton over the networking library's HttpAdapter. Its one extra method chooses
 * between queued and immediate sending.
 */
package com.cs.bd.ad.http;

import android.content.Context;

import com.cs.utils.net.request.HttpRequest;

/**
 * The ad SDK's one connection pool for its server requests.
 */
public class HttpAdapter extends com.cs.utils.net.HttpAdapter {

    private static HttpAdapter sInstance;

    private HttpAdapter(Context context) {
        super(context);
    }

    /**
     * Only the first context is used; later calls return the same instance whatever context they
     * pass.
     */
    public static synchronized HttpAdapter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HttpAdapter(context);
        }
        return sInstance;
    }

    /**
     * Sends the request on the pool when async, else now on the calling thread.
     */
    public void addTask(HttpRequest request, boolean async) {
        if (async) {
            addTask(request);
        } else {
            send(request);
        }
    }
}
