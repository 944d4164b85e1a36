/*
 * Holds the buy-channel id, decoded from a fixed string once when the class loads and logged under
 * the buychannelsdk tag. Two enums pair position constants with an int value or a string code.
 */
package com.cs.bd.buychannel;

import com.bradetro.battery.util.LogUtil;

/**
 * <br>类描述: buy channel 渠道号和点位信息]
 */
public class BuyChannel
{
    /***
     * 渠道id
     */
    public static final String channelId = com.cs.bd.codec.StringDecoder.decode("mgrennhf", "yaOTcsyoyi57N4KOfhpx1juZD/XKM7e5");

    /**
     * Runs once, on first use of the class, after channelId has been set, so the log shows the
     * decoded id.
     */
    static
    {
        LogUtil.log("buychannelsdk", "myId=" + BuyChannel.channelId);
    }

    /**
     * <br>类描述: 点位信息]
     */
    public enum PositionKind
    {
        POSITION_1(1),
        POSITION_2(2);
        private int value;

        PositionKind(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }
    }

    /**
     * <br>类描述:点位 code]
     */
    public enum PositionCode
    {
        /**
         * unknown maps to code "0", and each POSITION_n maps to n as a string; for example,
         * POSITION_3 gives "3".
         */
        unknown("0"),
        POSITION_1("1"),
        POSITION_2("2"),
        POSITION_3("3"),
        POSITION_4("4"),
        POSITION_5("5"),
        POSITION_6("6"),
        POSITION_7("7"),
        POSITION_8("8"),
        POSITION_9("9");

        private String code;

        PositionCode(String code){
            this.code = code;
        }

        public String getCode(){
            return code;
        }
    }
}
