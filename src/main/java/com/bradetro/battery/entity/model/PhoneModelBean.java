/*
 * Holds one phone model record: an id, a model name, a battery capacity and seven int fields, one
 * for each device switch, that record whether the switch is supported. Values come in through the
 * constructor or the setters and are returned unchanged. Nothing here checks ranges or gives
 * meaning to any int value.
 */
package com.bradetro.battery.entity.model;

/**
 * 用于存放手机型号及手机支持功能
 *
 */

public class PhoneModelBean {

    /**
     * Neither the model name nor the id is checked for null, empty values or uniqueness.
     */
    private String mPhoneType;
    private int mId;

    //电池容量
    private int mBatteryCapacity;

    //2G/3G/4G开关是否支持
    private int mCommunicationSupportType;

    //wifi开关是否支持
    private int mWifiSupportType;

    //移动数据开关是否支持
    private int mMobileDataSupportType;

    //蓝牙开关是否支持
    private int mBlueToothSupportType;

    //震动开关是否支持
    private int mVibrateSupportType;

    //GPS定位开关是否支持
    private int mGpsSupportType;

    //触摸反馈
    private int mHapticFeedbackSupportType;

    /**
     * Arguments are stored by position: id, model name, capacity, then communication, wifi, mobile
     * data, bluetooth, vibrate, gps and haptic feedback. Nine of them are ints, so swapping two
     * still compiles and quietly mixes up features.
     */
    public PhoneModelBean(int phoneId, String phoneType, int batteryCapacity,
                          int communicationType, int wifiType, int mobileDataType,
                          int blueToothType, int vibrateType,
                          int gpsType, int hapticFeedbackType) {
        mId = phoneId;
        mPhoneType = phoneType;
        mBatteryCapacity = batteryCapacity;
        mCommunicationSupportType = communicationType;
        mWifiSupportType = wifiType;
        mMobileDataSupportType = mobileDataType;
        mBlueToothSupportType = blueToothType;
        mVibrateSupportType = vibrateType;
        mGpsSupportType = gpsType;
        mHapticFeedbackSupportType = hapticFeedbackType;
    }


    public int getId() {
        return mId;
    }

    public String getPhoneType() {
        return mPhoneType;
    }

    public int getBatteryCapacity() {
        return mBatteryCapacity;
    }

    public int getCommunicationSupportType() {
        return mCommunicationSupportType;
    }

    public int getWifiSupportType() {
        return mWifiSupportType;
    }

    public int getMobileDataSupportType() {
        return mMobileDataSupportType;
    }

    public int getBlueToothSupportType() {
        return mBlueToothSupportType;
    }

    public int getVibrateSupportType() {
        return mVibrateSupportType;
    }

    public int getGpsSupportType() {
        return mGpsSupportType;
    }

    public int getHapticFeedbackSupportType() {
        return mHapticFeedbackSupportType;
    }

    /**
     * Each setter changes the record after construction with no validation, and every holder of
     * this object sees the change.
     */
    public void setId(int id) {
        mId = id;
    }

    public void setPhoneType(String phoneType) {
        mPhoneType = phoneType;
    }

    public void setBatteryCapacity(int batteryCapacity) {
        mBatteryCapacity = batteryCapacity;
    }

    public void setCommunicationSupportType(int communicationSupportType) {
        mCommunicationSupportType = communicationSupportType;
    }

    public void setWifiSupportType(int wifiSupportType) {
        mWifiSupportType = wifiSupportType;
    }

    public void setMobileDataSupportType(int mobileDataSupportType) {
        mMobileDataSupportType = mobileDataSupportType;
    }

    public void setBlueToothSupportType(int blueToothSupportType) {
        mBlueToothSupportType = blueToothSupportType;
    }

    public void setVibrateSupportType(int vibrateSupportType) {
        mVibrateSupportType = vibrateSupportType;
    }

    public void setGpsSupportType(int gpsSupportType) {
        mGpsSupportType = gpsSupportType;
    }

    public void setHapticFeedbackSupportType(int hapticFeedbackSupportType) {
        mHapticFeedbackSupportType = hapticFeedbackSupportType;
    }
}
