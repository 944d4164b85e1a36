/*
 * Creates one Volley RequestQueue per process and keeps it in a static field, so every
 * VolleyInitializer shares it.
 */
package com.bradetro.battery.engine.config;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyInitializer {
    private static RequestQueue requestQueue;

    public VolleyInitializer(Context context) {
        initRequestQueue(context);
    }

    /**
     * A null context is skipped silently and any non-Application context throws. Once the queue
     * exists, later calls reuse it.
     */
    private void initRequestQueue(Context context) {
        if(context == null){
            return;
        }
        if(!(context instanceof Application)){
            throw new IllegalArgumentException("context must be Application context");
        }
        if(requestQueue == null){
            requestQueue = Volley.newRequestQueue(context);
        }
    }

}
