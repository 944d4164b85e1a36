/*
 * Maps one JSON field to a string; the getter returns "0" when the field was absent or null.
 */
package com.bradetro.battery.entity.model;

import com.google.gson.annotations.SerializedName;

public class BuyChannelTypeResponse {

    @SerializedName("buychanneltype")
    private String mBuychanneltype;

    public String getBuychanneltype() {
        return mBuychanneltype == null ? "0" : mBuychanneltype;
    }

}
