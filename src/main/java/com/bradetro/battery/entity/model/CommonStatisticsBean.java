/*
 * Carries one statistics record as eight strings and renders it as a single line: toString() joins
 * a leading "2104" and the fields in declaration order with "||". The shorter constructors all
 * delegate to the eight-argument one. They fill unset fields with "" and set the operation result
 * to "1" unless one is passed.
 */
package com.bradetro.battery.entity.model;

public class CommonStatisticsBean {
    /**
     * 统计对象
     */
    protected String mStatisticsObject;
    /**
     * 操作代码
     */
    protected String mOperationCode;
    /**
     * 操作结果
     */
    protected String mOperationResult;
    /**
     * 入口
     */
    protected String mEntry;

    /**
     * 场景
     */
    protected String mTab;
    /**
     * 位置
     */
    protected String mLocation;

    /**
     * 关联对象
     */
    protected String mAssociationObject;

    /**
     * 备注
     */
    protected String mRemarks;

    public CommonStatisticsBean(String operationCode) {
        this("", operationCode, "1", "", "", "", "", "");
    }

    /**
     * The int entry becomes text through String.valueOf, so 5 is stored as "5".
     */
    public CommonStatisticsBean(String operationCode, int entry){
        this("", operationCode, "1", String.valueOf(entry), "", "", "", "");
    }

    public CommonStatisticsBean(String operationCode, String entry){
        this("", operationCode, "1", entry, "", "", "", "");
    }

    public CommonStatisticsBean(String statisticsObject, String operationCode, int entry){
        this(statisticsObject, operationCode, "1", String.valueOf(entry), "", "", "", "");
    }

    /**
     * Three strings mean operation code, result and tab, not statistics object, code and entry.
     * For that other form, pass the entry as an int to the constructor above.
     */
    public CommonStatisticsBean(String operationCode, String operationResult, String tab) {
        this("", operationCode, operationResult, "", tab, "", "", "");
    }

    public CommonStatisticsBean(String statisticsObject, String operationCode, String operationResult, String entry, String tab) {
        this(statisticsObject, operationCode, operationResult, entry, tab, "", "", "");
    }

    public CommonStatisticsBean(String statisticsObject, String operationCode, String operationResult, String entry,
                                String tab, String location, String associationObject, String remarks) {
        mStatisticsObject = statisticsObject;
        mOperationCode = operationCode;
        mOperationResult = operationResult;
        mEntry = entry;
        mTab = tab;
        mLocation = location;
        mAssociationObject = associationObject;
        mRemarks = remarks;
    }

    @Override
    public String toString() {
        // new CommonStatisticsBean("c1") prints "2104||||c1||1||||||||||", nine segments with
        // empty ones kept; a null field prints as "null".
        return "2104" + "||"
                + mStatisticsObject + "||"
                + mOperationCode + "||"
                + mOperationResult + "||"
                + mEntry + "||"
                + mTab + "||"
                + mLocation + "||"
                + mAssociationObject + "||"
                + mRemarks;
    }

    public String getmOperationCode() {
        return mOperationCode;
    }

    public String getmEntry() {
        return mEntry;
    }

    public String getmLocation() {
        return mLocation;
    }
}
