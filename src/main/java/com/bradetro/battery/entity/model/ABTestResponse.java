/*
 * Maps an A/B test JSON response through Gson field annotations: a success flag, a message, a
 * status and a Datas object with four optional groups keyed infos_854, infos_76, infos_853 and
 * infos_855. Each group carries abtest_id, filter_id and a cfgs list whose element type differs
 * per group, so each group declares its own nested Cfgs class. Gson fills private fields by
 * reflection, so an absent key leaves objects and lists null and ints at 0. Callers must
 * null-check getDatas(), each group and each cfgs list.
 */
package com.bradetro.battery.entity.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ABTestResponse {

    @SerializedName("datas")
    private Datas mDatas;
    /**
     * Stays false when the key is missing, so an absent flag reads as failure.
     */
    @SerializedName("success")
    private boolean mSuccess;
    @SerializedName("message")
    private String mMessage;
    /**
     * Stays 0 when the key is missing; what each status value means is decided by callers.
     */
    @SerializedName("status")
    private int mStatus;

    public boolean isSuccess() {
        return mSuccess;
    }


    public Datas getDatas() {
        return mDatas;
    }



    public String getMessage() {
        return mMessage;
    }


    public int getStatus() {
        return mStatus;
    }



    /**
     * Some getters come before the fields they return; Gson maps by the SerializedName keys, so
     * field order has no effect.
     */
    public static class Datas{

        @SerializedName("infos_854")
        private Infos854 mInfos854;

        public Infos854 getInfos854() {
            return mInfos854;
        }

        public Infos76 getInfos76() {
            return mInfos76;
        }

        public Infos853 getInfos853() {
            return mInfos853;
        }

        @SerializedName("infos_76")
        private Infos76 mInfos76;

        @SerializedName("infos_853")
        private Infos853 mInfos853;

        @SerializedName("infos_855")
        private Infos855 mInfos855;

        public Infos855 getInfos855() {
            return mInfos855;
        }


        public static class Infos854{
            /**
             * abtest_id and filter_id are parsed but have no getters here, nor in infos_855 or
             * infos_853; only infos_76 exposes them.
             */
            @SerializedName("abtest_id")
            private int mAbtestId;
            @SerializedName("filter_id")
            private int mFilterId;
            @SerializedName("cfgs")
            private List<Cfgs> mCfgs;

            public List<Cfgs> getCfgs() {
                return mCfgs;
            }


            public static class Cfgs{
                /**
                 * switch is a Java keyword, so the key is mapped onto mSwitch; the value stays a
                 * raw string with no parsing.
                 */
                @SerializedName("switch")
                private String mSwitch;

                /**
                 * Unlike most fields in this response, the switch can be overwritten after
                 * parsing.
                 */
                public void setSwitch(String aSwitch) {
                    mSwitch = aSwitch;
                }

                public String getSwitch() {
                    return mSwitch;
                }
            }
        }

        public static class Infos855{
            @SerializedName("abtest_id")
            private int mAbtestId;
            @SerializedName("filter_id")
            private int mFilterId;
            @SerializedName("cfgs")
            private List<Cfgs> mCfgs;

            public List<Cfgs> getCfgs() {
                return mCfgs;
            }


            /**
             * Same shape as Infos854.Cfgs but a separate class, so a change to one leaves the
             * other untouched.
             */
            public static class Cfgs{
                @SerializedName("switch")
                private String mSwitch;

                public void setSwitch(String aSwitch) {
                    mSwitch = aSwitch;
                }

                public String getSwitch() {
                    return mSwitch;
                }
            }
        }
        public static class Infos853{
            @SerializedName("abtest_id")
            private int mAbtestId;
            @SerializedName("filter_id")
            private int mFilterId;
            @SerializedName("cfgs")
            private List<Cfgs> mCfgs;

            public List<Cfgs> getCfgs() {
                return mCfgs;
            }


            public static class Cfgs{
                @SerializedName("ad_switch")
                private String mAdSwitch;
                @SerializedName("ad_click_area")
                private String mClickArea;
                @SerializedName("ad_location_id")
                private String mAdLocationId;
                /**
                 * Two begin and end pairs read as plain ints; nothing here checks that a begin
                 * comes before its end.
                 */
                @SerializedName("ad_time_begin1")
                private int mAdTimeBegin1;
                @SerializedName("ad_time_end1")
                private int mAdTimeEnd1;
                @SerializedName("ad_time_begin2")
                private int mAdTimeBegin2;
                @SerializedName("ad_time_end2")
                private int mAdTimeEnd2;
                /**
                 * ad_probability is read through getAdRate, a name that differs from its key.
                 */
                @SerializedName("ad_probability")
                private int mAdRate;
                @SerializedName("ad_interval")
                private int mAdInterval;

                public int getAdRate() {
                    return mAdRate;
                }

                public int getAdInterval() {
                    return mAdInterval;
                }

                public int getAdTimeBegin1() {
                    return mAdTimeBegin1;
                }

                public int getAdTimeBegin2() {
                    return mAdTimeBegin2;
                }

                public int getAdTimeEnd1() {
                    return mAdTimeEnd1;
                }

                public int getAdTimeEnd2() {
                    return mAdTimeEnd2;
                }

                /**
                 * Turns the click area string into an int, falling back to 2. Null or "" gives 2,
                 * since TextUtils.isEmpty covers both. "3" gives 3. "abc" or " 3" makes parseInt
                 * throw and also gives 2.
                 */
                public int parseClickArea(){
                    if(TextUtils.isEmpty(mClickArea)){
                        return 2;
                    }
                    try{
                        return Integer.parseInt(mClickArea);
                    }catch (Exception e){
                        return 2;
                    }
                }


                public String getAdLocationId() {
                    return mAdLocationId;
                }

                public String getAdSwitch() {
                    return mAdSwitch;
                }
            }
        }


        /**
         * The only group that exposes abtest_id and filter_id; its Cfgs carry cfg ids, a scheme
         * and a force flag rather than ad settings.
         */
        public static class Infos76{
            @SerializedName("abtest_id")
            private int mAbtestId;
            @SerializedName("filter_id")
            private int mFilterId;
            @SerializedName("cfgs")
            private List<Cfgs> mCfgs;

            public int getFilterId() {
                return mFilterId;
            }

            public int getAbtestId() {
                return mAbtestId;
            }

            public List<Cfgs> getCfgs() {
                return mCfgs;
            }

            public static class Cfgs{
                @SerializedName("cfg_id")
                private int mCfgId;
                @SerializedName("cfg_tb_id")
                private int mCfgTbId;
                @SerializedName("scheme")
                private String mScheme;
                /**
                 * Kept as a raw string; the meaning of its values lies with callers.
                 */
                @SerializedName("force")
                private String mForce;

                public int getCfgTbId() {
                    return mCfgTbId;
                }

                public int getCfgId() {
                    return mCfgId;
                }

                public String getScheme() {
                    return mScheme;
                }

                public String getForce() {
                    return mForce;
                }
            }
        }
    }

}
