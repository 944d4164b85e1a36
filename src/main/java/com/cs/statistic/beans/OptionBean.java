/*
 * An option index paired with either a Boolean or a String value, which StatisticsManager reads
 * when storing a row.
 */
package com.cs.statistic.beans;

/**
 * One upload option of a statistic row: which option it is and its value.
 */
public class OptionBean {
    /**
     * Upload at once, as far as the upload switch allows (value: Boolean).
     */
    public static final int OPTION_INDEX_IMMEDIATELY_CARE_SWITCH = 0;
    /**
     * The country (mcc) the row belongs to (value: String).
     */
    public static final int OPTION_INDEX_POSITION = 1;
    /**
     * Upload at once, whatever the switch says (value: Boolean).
     */
    public static final int OPTION_INDEX_IMMEDIATELY_ANYWAY = 3;

    private final int mOptionIndex;
    /**
     * A boxed Boolean or a String, depending on which constructor was used.
     */
    private final Object mValue;

    /**
     * The index is not checked against the value's type. A boolean passed with POSITION is
     * appended as "true".
     */
    public OptionBean(int optionIndex, boolean value) {
        mOptionIndex = optionIndex;
        // Autoboxed to Boolean, which is the type Boolean.TRUE.equals matches.
        mValue = value;
    }

    public OptionBean(int optionIndex, String value) {
        mOptionIndex = optionIndex;
        mValue = value;
    }

    public int getOptionIndex() {
        return mOptionIndex;
    }

    public Object getValue() {
        return mValue;
    }
}
