/*
 * Lazily creates one HttpAdapter, capped at 2 connections, and shares it with every caller.
 */
package com.cs.bd.dyload.update.abtest;

import android.content.Context;

import com.cs.utils.net.HttpAdapter;

public class HttpAdapterProvider {

    private static HttpAdapter sDefaultHttpAdapter;

    /**
     * Only the first call's context builds the adapter. Later calls return the same instance and
     * ignore their argument.
     */
    public static HttpAdapter getDefaultHttpAdapter(Context context) {
        if (sDefaultHttpAdapter == null) {
            sDefaultHttpAdapter = new HttpAdapter(context);
            sDefaultHttpAdapter.setMaxConnections(2);
        }
        return sDefaultHttpAdapter;
    }

}
