/*
 * Turns a StatisticEvent into one record under log id 103 and hands it to uploadStatisticData with
 * no policy, so it always takes the queued path. upload writes an optional timestamp, then the
 * function id and nine string fields in a fixed order separated by "||". When logging is enabled
 * it also logs the fields by name. Callers fill the event with its chained setters before calling
 * upload.
 */
package com.cs.bd.commerce.util.statistic;

import android.content.Context;

import com.bradetro.battery.util.LogUtil;

/**
 * 统计上传流程
 * <p>
 * 用StatisticEvent录入参数，用upload触发上传
 */
public class StatisticUploader extends StatisticBase {

    /**
     * The log id under which every record from upload is filed.
     */
    private static final int LOG_ID = 103;

    /**
     * @param addTimeStamp 是否添加时间戳
     */
    public static void upload(Context context, boolean addTimeStamp, StatisticEvent event) {
        // Fields are positional and each keeps its slot even when null. For example, funId 5,
        // sender "a", remark "r" and all other fields null, with no timestamp, give 5||a, then
        // eight separators around seven empty fields, then r.
        StringBuffer strBuffer = new StringBuffer();

        // 时间戳
        if (addTimeStamp) {
            // The timestamp adds a leading slot, which moves every later field one position to the
            // right.
            strBuffer.append(System.currentTimeMillis()).append(SEPARATOR);
        }

        // 功能点ID
        strBuffer.append(event.mFunId).append(SEPARATOR);
        // 统计对象
        appendStatisticField(strBuffer, event.mSender).append(SEPARATOR);
        // 操作代码
        appendStatisticField(strBuffer, event.mOperationCode).append(SEPARATOR);
        // 操作结果
        appendStatisticField(strBuffer, event.mOperationResult).append(SEPARATOR);
        // 入口
        appendStatisticField(strBuffer, event.mEntrance).append(SEPARATOR);
        // TAB分类
        appendStatisticField(strBuffer, event.mTabCategory).append(SEPARATOR);
        // 位置
        appendStatisticField(strBuffer, event.mPosition).append(SEPARATOR);
        // 关联对象
        appendStatisticField(strBuffer, event.mAssociatedObj).append(SEPARATOR);
        // 广告id
        appendStatisticField(strBuffer, event.mAdvertId).append(SEPARATOR);
        // 备注
        appendStatisticField(strBuffer, event.mRemark);

        // 开始上传统计数据
        uploadStatisticData(context, LOG_ID, event.mFunId, strBuffer);

        // Raw fields are logged here, so a null field shows as "null" in the log while the
        // uploaded body holds an empty string.
        if (LogUtil.isLogEnabled()) {
            LogUtil.logInfo(LOG_TAG, "/功能点ID : " + event.mFunId
                    + "   /统计对象 : " + event.mSender
                    + "   /操作代码 : " + event.mOperationCode
                    + "   /操作结果 : " + event.mOperationResult
                    + "   /入口 : " + event.mEntrance
                    + "   /Tab分类 : " + event.mTabCategory
                    + "   /位置 : " + event.mPosition
                    + "   /关联对象 : " + event.mAssociatedObj
                    + "   /广告ID : " + event.mAdvertId
                    + "   /备注 : " + event.mRemark);
        }
    }

    /**
     * 方便统计时组装统计参数
     */
    public static class StatisticEvent {

        /**
         * funId is appended directly as an int, so an event whose funId was never set sends 0.
         * Values stay on the event after upload, so a reused instance keeps any earlier values it
         * is not given again.
         */
        protected int mFunId;
        protected String mSender;
        protected String mOperationCode;
        protected String mOperationResult;
        protected String mEntrance;
        protected String mTabCategory;
        protected String mPosition;
        protected String mAssociatedObj;
        protected String mAdvertId;
        protected String mRemark;

        public StatisticEvent() {
        }

        /**
         * Each setter returns this so calls chain, as in new
         * StatisticEvent().funId(5).sender("a").
         */
        public StatisticEvent funId(int funId) {
            this.mFunId = funId;
            return this;
        }

        public StatisticEvent sender(String sender) {
            this.mSender = sender;
            return this;
        }

        public StatisticEvent operationCode(String operationCode) {
            this.mOperationCode = operationCode;
            return this;
        }

        public StatisticEvent operationResult(String operationResult) {
            this.mOperationResult = operationResult;
            return this;
        }

        public StatisticEvent entrance(String entrance) {
            this.mEntrance = entrance;
            return this;
        }

        public StatisticEvent tabCategory(String tabCategory) {
            this.mTabCategory = tabCategory;
            return this;
        }

        public StatisticEvent position(String position) {
            this.mPosition = position;
            return this;
        }

        public StatisticEvent associatedObj(String associatedObj) {
            this.mAssociatedObj = associatedObj;
            return this;
        }

        public StatisticEvent advertId(String advertId) {
            this.mAdvertId = advertId;
            return this;
        }

        public StatisticEvent remark(String remark) {
            this.mRemark = remark;
            return this;
        }
    }
}
