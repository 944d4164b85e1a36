/*
 * Declares the request codes that identify ad placements, each tagged with BindInfo so that
 * AdSettings can read, by reflection, the virtual id and the ad type codes it supports. In every
 * entry the virtual id equals the constant's own value, so a location-id lookup returns the code
 * itself.
 */
package com.bradetro.battery.widget.newAd;

import android.support.annotation.Keep;

@Keep
public class AdRequestCode {

    /**
     * Regular placements support types 1004 and 1005, which are among the codes
     * AdLogger.getAdTypeCode returns.
     */
    @BindInfo(supportAd = {1004, 1005}, virtualId = 8640)
    public static final int FIRST_CLEAN = 8640;

    @BindInfo(supportAd = {1004, 1005}, virtualId = 8646)
    public static final int CPU_COOL_DOWN = 8646;

    @BindInfo(supportAd = {1004, 1005}, virtualId = 8655)
    public static final int ONEKEY_BOOST = 8655;

    @BindInfo(supportAd = {1004, 1005}, virtualId = 8654)
    public static final int NETWORK_BOOST = 8654;

    @BindInfo(supportAd = {1004, 1005}, virtualId = 8653)
    public static final int GAME_BOOST = 8653;

    @BindInfo(supportAd = {1004, 1005}, virtualId = 8652)
    public static final int SAVE_BATTERY = 8652;

    @BindInfo(supportAd = {1004, 1005}, virtualId = 8651)
    public static final int COST_BATTERY = 8651;

    @BindInfo(supportAd = {1004, 1005}, virtualId = 8650)
    public static final int PERMISSION = 8650;

    @BindInfo(supportAd = {1004, 1005}, virtualId = 8649)
    public static final int WECHAT_CLEAN = 8649;

    @BindInfo(supportAd = {1004, 1005}, virtualId = 8648)
    public static final int ONEKEY_CLEAN = 8648;

    @BindInfo(supportAd = {1004, 1005}, virtualId = 8647)
    public static final int DEEP_CLEAN = 8647;

    /**
     * Full-screen placements support 1001 and 1002, and they must also be listed in
     * AdLogger.fullScreenIds for the frequency cap to apply.
     */
    @BindInfo(supportAd = {1001, 1002}, virtualId = 8659)
    public static final int FIRST_CLEAN_FULL = 8659;

    @BindInfo(supportAd = {1001, 1002}, virtualId = 8660)
    public static final int ONEKEY_BOOST_FULL = 8660;

    @BindInfo(supportAd = {1001, 1002}, virtualId = 8661)
    public static final int NETWORK_BOOST_FULL = 8661;

    @BindInfo(supportAd = {1001, 1002}, virtualId = 8662)
    public static final int GAME_BOOST_FULL = 8662;

    @BindInfo(supportAd = {1001, 1002}, virtualId = 8663)
    public static final int SAVE_BATTERY_FULL = 8663;

    @BindInfo(supportAd = {1001, 1002}, virtualId = 8664)
    public static final int COST_BATTERY_FULL = 8664;

    @BindInfo(supportAd = {1001, 1002}, virtualId = 8665)
    public static final int PERMISSION_FULL = 8665;

    @BindInfo(supportAd = {1001, 1002}, virtualId = 8666)
    public static final int WECHAT_CLEAN_FULL = 8666;

    @BindInfo(supportAd = {1001, 1002}, virtualId = 8667)
    public static final int ONEKEY_CLEAN_FULL = 8667;

    @BindInfo(supportAd = {1001, 1002}, virtualId = 8668)
    public static final int DEEP_CLEAN_FULL = 8668;

    @BindInfo(supportAd = {1001, 1002}, virtualId = 8658)
    public static final int CPU_COOL_DOWN_FULL = 8658;

    /**
     * Launch and exit list 1003 before 1002; AdSettings.getSupportAdIds keeps this order.
     */
    @BindInfo(supportAd = {1003, 1002}, virtualId = 8645)
    public static final int LAUNCH_FULL = 8645;

    @BindInfo(supportAd = {1003, 1002}, virtualId = 8644)
    public static final int EXIT_FULL = 8644;

    /**
     * A single supportAd value is taken as a one-element array. This virtual id is also one of the
     * two that AdBasePresenter.createFeature maps to AdTextStyle.
     */
    @BindInfo(supportAd = 1005, virtualId = 8669)
    public static final int APP_UNINSTALL = 8669;

}
