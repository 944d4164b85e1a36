/*
 * Reports plugin lifecycle events (logic distribution, download, update, load, exception) as
 * statistics with function id 531, and hands each upload to the main thread through AsyncExecutor.
 * Most event methods call upload directly. The two load events go through uploadLimited, which
 * asks a Statisticst103TimeChecker whether the same event was already sent within four hours,
 * using a SharedPreferences timestamp keyed on chosen event fields. The checker must be asked
 * before recordUpload, because recording first would make the check fail. Statistic103ParamsEx
 * exposes the event fields so the checker can build its key.
 */
package com.cs.bd.dyload.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.commerce.util.statistic.StatisticUploader;
import com.cs.bd.commerce.util.thread.AsyncExecutor;
import com.cs.bd.dyload.manager.DyloadConfig;
import com.cs.bd.dyload.update.PluginUpdateInfo;

public class DyStatistics extends StatisticUploader {

    /**
     * Four hours in milliseconds: 4*60*60*1000 = 14,400,000, small enough to compute in int before
     * widening to long; used as the throttle interval for load events.
     */
    private static final long FOUR_HOUR = 4 * 60 * 60 * 1000;

    /**
     * Defers the actual upload to the main thread, so it runs after this call returns and the
     * caller may be on any thread.
     */
    public static void upload(final Context context, final boolean isKeyboard, final StatisticEvent params) {
        AsyncExecutor.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                StatisticUploader.upload(context, isKeyboard, params);
            }
        });
    }

    /**
     * A null checker means no throttling, so the event is always posted. Otherwise the timestamp
     * is recorded synchronously at call time, before the deferred upload runs, so a second
     * identical call right after is already blocked even if the first upload is still queued.
     */
    public static void uploadLimited(final Context context, final boolean isKeyboard, SharedPreferences sp, IStatistics103UploadChecker checker, final Statistic103ParamsEx params) {
        if (checker == null || checker.isNeedUpload(sp, params)) {
            if (checker != null) {
                checker.recordUpload(sp, params);
            }
            AsyncExecutor.getInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    StatisticUploader.upload(context, isKeyboard, params);
                }
            });
        }
    }

    /**
     * Every plugin event here shares function id 531 and the entrance from DyloadConfig;
     * operationCode names the event kind, sender carries the package or caller string, and
     * associatedObj the version as text.
     */
    public static void uploadPluginLogicDistri(Context context, PluginUpdateInfo info) {
        DyStatistics.upload(context, DyloadConfig.getInstance().isKeyboardStatistics(), new StatisticEvent()
                .funId(531)
                .sender(info.mPackageName)
                .operationCode("plug_logic_distri")
                .entrance(DyloadConfig.getInstance().getProductId105())
                .associatedObj(info.mVersionNumber + ""));
    }

    /**
     * Download success and failure share one operation code; only position separates them, "1"
     * here versus the fail code as text in uploadPluginDownloadFail.
     */
    public static void uploadPluginDownloadSucc(Context context, PluginUpdateInfo info) {
        DyStatistics.upload(context, DyloadConfig.getInstance().isKeyboardStatistics(), new StatisticEvent()
                .funId(531)
                .sender(info.mPackageName)
                .operationCode("plug_download")
                .entrance(DyloadConfig.getInstance().getProductId105())
                .position("1")
                .associatedObj(info.mVersionNumber + ""));
    }

    public static void uploadPluginDownloadFail(Context context, PluginUpdateInfo info, int failCode) {
        DyStatistics.upload(context, DyloadConfig.getInstance().isKeyboardStatistics(), new StatisticEvent()
                .funId(531)
                .sender(info.mPackageName)
                .operationCode("plug_download")
                .entrance(DyloadConfig.getInstance().getProductId105())
                .position(failCode + "")
                .associatedObj(info.mVersionNumber + ""));
    }

    /**
     * Position "1" marks success and "2" failure.
     */
    public static void uploadPluginUpdate(Context context, String update, int version, boolean successOrFail) {
        DyStatistics.upload(context, DyloadConfig.getInstance().isKeyboardStatistics(), new StatisticEvent()
                .funId(531)
                .sender(update)
                .operationCode("plug_update")
                .entrance(DyloadConfig.getInstance().getProductId105())
                .position(successOrFail ? "1" : "2")
                .associatedObj(version + ""));
    }

    /**
     * Throttled by funId, sender and operationCode only, so for sender "x" the key is
     * "sc,1=531,2=x,4=plug_load". Position is not in the key, so a load success and a load failure
     * for the same sender share one timestamp, and whichever is sent first holds both back for
     * four hours.
     */
    public static void uploadPluginLoadSucc(Context context, String load, int version) {
        SharedPreferences sp = DySharePreference.getInstance(context).get();
        Statisticst103TimeChecker checker = new Statisticst103TimeChecker(FOUR_HOUR, Statisticst103TimeChecker.CTYPE_FUNID | Statisticst103TimeChecker.CTYPE_SENDER | Statisticst103TimeChecker.CTYPE_OPERATIONCODE);
        // The chain is started on a Statistic103ParamsEx, so the cast back to that type holds.
        DyStatistics.uploadLimited(context, DyloadConfig.getInstance().isKeyboardStatistics(), sp, checker, (Statistic103ParamsEx) new Statistic103ParamsEx()
                .funId(531)
                .sender(load)
                .operationCode("plug_load")
                .entrance(DyloadConfig.getInstance().getProductId105())
                .position("1")
                .associatedObj(version + ""));
    }

    /**
     * Same key as uploadPluginLoadSucc; the fail code goes only into position and does not split
     * the throttle.
     */
    public static void uploadPluginLoadFail(Context context, String loadfail, int version, int failCode) {
        SharedPreferences sp = DySharePreference.getInstance(context).get();
        Statisticst103TimeChecker checker = new Statisticst103TimeChecker(FOUR_HOUR, Statisticst103TimeChecker.CTYPE_FUNID | Statisticst103TimeChecker.CTYPE_SENDER | Statisticst103TimeChecker.CTYPE_OPERATIONCODE);
        DyStatistics.uploadLimited(context, DyloadConfig.getInstance().isKeyboardStatistics(), sp, checker, (Statistic103ParamsEx) new Statistic103ParamsEx()
                .funId(531)
                .sender(loadfail)
                .operationCode("plug_load")
                .entrance(DyloadConfig.getInstance().getProductId105())
                .position(failCode + "")
                .associatedObj(version + ""));
    }

    public static void uploadPluginException(Context context, String exception, int version, int failCode) {
        DyStatistics.upload(context, DyloadConfig.getInstance().isKeyboardStatistics(), new StatisticEvent()
                .funId(531)
                .sender(exception)
                .operationCode("plug_exception")
                .entrance(DyloadConfig.getInstance().getProductId105())
                .position(failCode + "")
                .associatedObj(version + ""));
    }

    /**
     * Allows one upload per key per interval, storing the last upload time in SharedPreferences
     * under a key built from the fields the mask selects.
     */
    public static class Statisticst103TimeChecker implements IStatistics103UploadChecker {
        //字段Mask，按位或。如CTYPE_FUNID | CTYPE_OPERATIONCODE
        static final int CTYPE_FUNID = 1;
        static final int CTYPE_SENDER = 1 << 1;
        static final int CTYPE_OPERATIONCODE = 1 << 2;
        static final int CTYPE_OPERATIONRESULT = 1 << 3;
        static final int CTYPE_ENTRANCE = 1 << 4;
        static final int CTYPE_TABCATEGORY = 1 << 5;
        static final int CTYPE_POSITION = 1 << 6;
        static final int CTYPE_ASSOCIATEDOBJ = 1 << 7;
        static final int CTYPE_ADVERTID = 1 << 8;
        static final int CTYPE_REMARK = 1 << 9;

        /**
         * Minimum milliseconds between two uploads with the same key.
         */
        private long mInterval;

        /**
         * Bitwise OR of CTYPE_ values choosing which fields form the key.
         */
        private int mType;

        public Statisticst103TimeChecker(long interval, int type) {
            mInterval = interval;
            mType = type;
        }

        @Override
        public boolean isNeedUpload(SharedPreferences sp, Statistic103ParamsEx params) {
            // -1 is the default and means no upload has been recorded for this key, so the event
            // goes out.
            long timeStamp = sp.getLong(getSpKey(params), -1);
            if (timeStamp != -1) {
                long currentTime = System.currentTimeMillis();
                // Example with the four-hour interval: recorded at T and called at T+3h gives
                // 10,800,000 < 14,400,000, so false; at T+4h it is true. If the clock has moved
                // back, the difference is negative and the upload is also held back.
                if ((currentTime - timeStamp) < mInterval) {
                    return false;
                }
                return true;
            }
            return true;
        }

        @Override
        public void recordUpload(SharedPreferences sp, Statistic103ParamsEx params) {
            long currentTime = System.currentTimeMillis();
            // commit() writes synchronously, so the timestamp is stored before uploadLimited posts
            // the upload.
            sp.edit().putLong(getSpKey(params), currentTime).commit();
        }

        protected String getSpKey(Statistic103ParamsEx params) {
            StringBuilder builder = new StringBuilder("sc");
            if (containsType(CTYPE_FUNID)) {
                builder.append(",").append(CTYPE_FUNID).append("=").append(params.getFunId());
            }
            if (containsType(CTYPE_SENDER)) {
                builder.append(",").append(CTYPE_SENDER).append("=").append(params.getSender());
            }
            if (containsType(CTYPE_OPERATIONCODE)) {
                builder.append(",").append(CTYPE_OPERATIONCODE).append("=").append(params.getOperationCode());
            }
            if (containsType(CTYPE_OPERATIONRESULT)) {
                builder.append(",").append(CTYPE_OPERATIONRESULT).append("=").append(params.getOperationResult());
            }
            if (containsType(CTYPE_ENTRANCE)) {
                builder.append(",").append(CTYPE_ENTRANCE).append("=").append(params.getEntrance());
            }
            if (containsType(CTYPE_TABCATEGORY)) {
                builder.append(",").append(CTYPE_TABCATEGORY).append("=").append(params.getTabCategory());
            }
            if (containsType(CTYPE_POSITION)) {
                builder.append(",").append(CTYPE_POSITION).append("=").append(params.getPosition());
            }
            if (containsType(CTYPE_ASSOCIATEDOBJ)) {
                builder.append(",").append(CTYPE_ASSOCIATEDOBJ).append("=").append(params.getAssociatedObj());
            }
            if (containsType(CTYPE_ADVERTID)) {
                builder.append(",").append(CTYPE_ADVERTID).append("=").append(params.getAdvertId());
            }
            if (containsType(CTYPE_REMARK)) {
                builder.append(",").append(CTYPE_REMARK).append("=").append(params.getRemark());
            }
            return builder.toString();
        }

        /**
         * True only if every bit of type is set in mType; with mType 7, CTYPE_POSITION (64) gives
         * 7 & 64 = 0, so position is left out.
         */
        private boolean containsType(int type) {
            return (this.mType & type) == type;
        }
    }

    /**
     * Reads back the fields set through the StatisticEvent builder, which the checker needs to
     * build its key.
     */
    public static class Statistic103ParamsEx extends StatisticEvent {

        public int getFunId() {
            return this.mFunId;
        }

        public String getSender() {
            return this.mSender;
        }

        public String getOperationCode() {
            return this.mOperationCode;
        }

        public String getOperationResult() {
            return this.mOperationResult;
        }

        public String getEntrance() {
            return this.mEntrance;
        }

        public String getTabCategory() {
            return this.mTabCategory;
        }

        public String getPosition() {
            return this.mPosition;
        }

        public String getAssociatedObj() {
            return this.mAssociatedObj;
        }

        public String getAdvertId() {
            return this.mAdvertId;
        }

        public String getRemark() {
            return this.mRemark;
        }
    }

    /**
     * Contract used by uploadLimited: isNeedUpload decides, then recordUpload stores the send so
     * later checks see it.
     */
    public static interface IStatistics103UploadChecker {
        boolean isNeedUpload(SharedPreferences sp, Statistic103ParamsEx params);

        void recordUpload(SharedPreferences sp, Statistic103ParamsEx params);
    }

}
