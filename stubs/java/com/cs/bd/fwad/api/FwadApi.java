package com.cs.bd.fwad.api;

import android.content.Context;

/**
 * Stand-in for the maker's floating-window ad SDK (com.cs.bd.fwad). Plain: it keeps what the app
 * hands it at init and shows no ads.
 */
public class FwadApi {
    private static Params sOtherParams;
    private static String sChannelId;
    private static int sChannelType;
    private static String sUid;

    public static void setOtherParams(Context context, Params params) {
        sOtherParams = params;
    }

    public static void init(Context context, String channelId, int channelType, String uid) {
        sChannelId = channelId;
        sChannelType = channelType;
        sUid = uid;
    }

    public static class Params {
        private long installTime;
        private boolean isUpgradeUser;

        public Params setInstallTime(long installTime) {
            this.installTime = installTime;
            return this;
        }

        public Params setIsUpgradeUser(boolean isUpgradeUser) {
            this.isUpgradeUser = isUpgradeUser;
            return this;
        }
    }
}
