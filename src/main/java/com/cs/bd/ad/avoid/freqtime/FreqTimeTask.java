/*
 * Runnable that fires a FreqTimeRequest and acts as its callback. When the server replies with
 * success equal to 1, it stores the local receipt time and the server currentTime through
 * AvoidStorage. getStoredFreq reads that stored record back.
 */
package com.cs.bd.ad.avoid.freqtime;

import android.content.Context;

import com.cs.bd.ad.avoid.shield.AvoidStorage;
import com.bradetro.battery.util.LogUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

public class FreqTimeTask implements FreqTimeRequest.FreqTimeCallback, Runnable {
    
    private Context appContext;

    public FreqTimeTask(Context context) {
        appContext = context.getApplicationContext();
    }
    
    @Override
    public void run() {
        LogUtil.debug("FreqTime", "startReq");
        new FreqTimeRequest(appContext, this).request();
    }
    
    @Override
    public void onResult(String respStr) {
        LogUtil.debug("FreqTime", "onFinish=" + respStr);
        try {
            // A null or non-object response fails here and is caught below, so nothing is stored.
            JSONObject response = (JSONObject) new JSONTokener(respStr).nextValue();
            if (1 == response.optInt("success")) {
                long serverTime = response.optLong("currentTime", 0);
                // The server time fills both the server-time and first-time slots; AvoidStorage
                // only writes the first-time value if none is stored yet.
                FreqTimeInfo freqTimeInfo = new FreqTimeInfo(System.currentTimeMillis(), serverTime, serverTime);
                AvoidStorage.saveFreqInfo(appContext, freqTimeInfo);
            }
        } catch (Throwable e) {
            LogUtil.error("FreqTime", "onFinish exception", e);
        }
    }
    
    
    public static FreqTimeInfo getStoredFreq(Context context) {
        return AvoidStorage.loadFreqInfo(context);
    }
}
