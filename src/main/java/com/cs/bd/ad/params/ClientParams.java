/*
 * Value holder created only through getFromLocal, which reads the buy channel's type and keeps it
 * as text.
 */
package com.cs.bd.ad.params;

import android.content.Context;

import com.cs.bd.buychannel.BuyChannelManager;

/**
 * The client's attribution the ad servers are told: where the user came from (the buy
 * channel's user type).
 */
public class ClientParams {

    private final String useFrom;

    private ClientParams(String useFrom) {
        this.useFrom = useFrom;
    }

    public static ClientParams getFromLocal(Context context) {
        return new ClientParams(String.valueOf(BuyChannelManager.getChannelInfo(context).getChannelType()));
    }

    public String getUseFrom() {
        return useFrom;
    }
}
