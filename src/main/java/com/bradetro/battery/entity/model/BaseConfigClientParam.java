/*
 * Collects the client parameters for a base config request and turns them into JSON. Language,
 * country and channel can be changed; version name and code keep their defaults.
 */
package com.bradetro.battery.entity.model;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.util.CommerceUtils;

import org.json.JSONObject;

public class BaseConfigClientParam {

    //语言
    private String mLang = "en";
    //国家
    private String mCountry = "US";
    //渠道号
    private String mChannel = CommerceUtils.getChannelUid(BlueBatteryApplication.getAppContext());
    //版本名
    private String mVersionName = "1.0.0";
    //版本号
    private int mVersionCode = 1;

    public void setLang(String lang) {
        mLang = lang;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    /**
     * With defaults the result is {"lang":"en","country":"US","channel":<channel
     * id>,"cversion_name":"1.0.0","cversion_number":1}. If building fails, the exception is
     * swallowed and null is returned.
     */
    public String toJsonString() {
        String jsonString = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lang", mLang);
            jsonObject.put("country", mCountry);
            jsonObject.put("channel", mChannel);
            jsonObject.put("cversion_name", mVersionName);
            jsonObject.put("cversion_number", mVersionCode);
            jsonString = jsonObject.toString();
        } catch (Exception e) {
        }
        return jsonString;
    }
}
