/*
 * Only holds the nested DiluteConf, the dilution settings for one position.
 */
package com.cs.bd.mopub.supply;

/**
 * The A/B config of request dilution.
 */
public class DiluteAbTestCfg {

    /**
     * The dilution of one ad position: how many users share it, how long not to request, whether
     * and when to refresh, the video group and the request cap; with the times and ad unit the
     * device last used.
     */
    public static class DiluteConf {
        private final int dilutePosition;
        private final int diluteNumPeople;
        private final long notRequestInterval;
        private final String refreshFlag;
        private final int checkUser;
        private final long videoNotRequestInterval;
        private final String videoGroupId;
        private final int controlCount;
        /**
         * These three aren't set by the constructor. They start at 0, 0 and null, and only the
         * setters change them.
         */
        private long diluteTime;
        private long refreshTime;
        private String adid;

        /**
         * Takes the eight config values in field order. Swapping any of the three ints or the two
         * longs still compiles, so keep the order.
         */
        public DiluteConf(int dilutePosition, int diluteNumPeople, long notRequestInterval,
                          String refreshFlag, int checkUser, long videoNotRequestInterval,
                          String videoGroupId, int controlCount) {
            this.dilutePosition = dilutePosition;
            this.diluteNumPeople = diluteNumPeople;
            this.notRequestInterval = notRequestInterval;
            this.refreshFlag = refreshFlag;
            this.checkUser = checkUser;
            this.videoNotRequestInterval = videoNotRequestInterval;
            this.videoGroupId = videoGroupId;
            this.controlCount = controlCount;
        }

        public int getDilutePosition() {
            return dilutePosition;
        }

        public int getDiluteNumPeople() {
            return diluteNumPeople;
        }

        public long getNotRequestInterval() {
            return notRequestInterval;
        }

        public String getRefreshFlag() {
            return refreshFlag;
        }

        public int getCheckUser() {
            return checkUser;
        }

        public long getVideoNotRequestInterval() {
            return videoNotRequestInterval;
        }

        public String getVideoGroupId() {
            return videoGroupId;
        }

        public int getControlCount() {
            return controlCount;
        }

        public long getDiluteTime() {
            return diluteTime;
        }

        public void setDiluteTime(long diluteTime) {
            this.diluteTime = diluteTime;
        }

        public long getRefreshTime() {
            return refreshTime;
        }

        public void setRefreshTime(long refreshTime) {
            this.refreshTime = refreshTime;
        }

        public String getAdid() {
            return adid;
        }

        public void setAdid(String adid) {
            this.adid = adid;
        }
    }
}
