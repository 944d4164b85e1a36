/*
 * Holds the update details described by a JSON object: name, version name and number, channel,
 * URL, force flag, suggest value, detail text, update log and md5. The static parser builds an
 * instance from a JSONObject, and the getters and setters just read and write the matching fields.
 */
package com.bradetro.battery.entity.model;

import org.json.JSONObject;

public class UpdateProtocol {
    private String mName;
    private String mVersionName;
    private int mVersionNumber;
    private int mChannel;
    private String mUrl;
    private boolean mForce;
    private int mSuggest;
    private String mDetail;
    private String mUpdateLog;
    private String mMd5;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(String versionName) {
        this.mVersionName = versionName;
    }

    public int getVersionNumber() {
        return mVersionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        this.mVersionNumber = versionNumber;
    }

    public int getChannel() {
        return mChannel;
    }

    public void setChannel(int channel) {
        this.mChannel = channel;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public boolean isForce() {
        return mForce;
    }

    public void setForce(boolean force) {
        this.mForce = force;
    }

    public int getSuggest() {
        return mSuggest;
    }

    public void setSuggest(int suggest) {
        this.mSuggest = suggest;
    }

    public String getDetail() {
        return mDetail;
    }

    public void setDetail(String detail) {
        this.mDetail = detail;
    }

    public String getUpdateLog() {
        return mUpdateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.mUpdateLog = updateLog;
    }

    public String getMd5() {
        return mMd5;
    }

    public void setMd5(String md5) {
        this.mMd5 = md5;
    }

    /**
     * 将Json转成UpdateProtocol对象
     */
    public static UpdateProtocol parseJsonToUpdateProtocol(JSONObject json) {
        // Every field is read with an opt method, so a missing key never throws. Instead it leaves
        // an empty string for text fields, 0 for version_number, channel and suggest, and false
        // for force.
        UpdateProtocol updateProtocol = new UpdateProtocol();
        updateProtocol.setName(json.optString("name"));
        updateProtocol.setVersionName(json.optString("version_name"));
        // The version number is kept as an int apart from the version name string, so callers can
        // compare versions numerically.
        updateProtocol.setVersionNumber(json.optInt("version_number"));
        updateProtocol.setChannel(json.optInt("channel"));
        updateProtocol.setUrl(json.optString("url"));
        // The force and suggest values are stored as received, with no check here of how they
        // relate to each other.
        updateProtocol.setForce(json.optBoolean("force"));
        updateProtocol.setSuggest(json.optInt("suggest"));
        updateProtocol.setDetail(json.optString("detail"));
        updateProtocol.setUpdateLog(json.optString("update_log"));
        // The md5 string is copied as received, without any check of its format or length.
        updateProtocol.setMd5(json.optString("md5"));
        return updateProtocol;
    }
}
