/*
 * Builds statistic lines whose fields are joined by "||" and uploads them through
 * StatisticBase.uploadStatisticData with the fixed arguments 103 and 670. Callers fill a Builder
 * through chained setters and pass it to sendStatistic for timing events or to
 * sendConversionStatistic for conversion events. reportGetTime builds and sends the af_get_time
 * event in one call. Both senders end the line with the cid_45 value read from the ChannelStore
 * preferences. The conversion path falls back to stored preference values for the referrer and the
 * conversion data, and it keeps the values it used in static fields.
 */
package com.cs.bd.buychannel.internal.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cs.bd.buychannel.BuyChannelManager;
import com.cs.bd.buychannel.ChannelStore;
import com.cs.bd.buychannel.data.model.ChannelInfo;
import com.bradetro.battery.util.LogUtil;
import com.cs.bd.commerce.util.statistic.StatisticBase;

public class ReferrerReporter extends StatisticBase {

    // Last referrer and conversion data that were reported.
    private static String referrer;
    private static String conversionData;

    public static void reportGetTime(Context context, String eventName, String eventType, String source) {
        ReferrerReporter.Builder b = new ReferrerReporter.Builder();
        // The code is always 1 here. When called from DelayedStatistics, the event name is a
        // duration such as "2.5" and the event type is "1" or "2".
        b.setKey("af_get_time").setEventName(eventName)
                .setEventType(eventType).setCode(1).setSourceTag(source);
        sendStatistic(context, b);
    }

    public static void sendStatistic(Context context, ReferrerReporter.Builder builder) {
        SharedPreferences sp = ChannelStore.getInstance(context).getPreferences(context);
        // The value is null when the key was never stored.
        String goId = sp.getString("cid_45", null);
        // The field order is fixed: 670, event name, key, "1", event type, source tag, code,
        // cid_45 value, which makes eight fields and seven "||" separators.
        StringBuffer sb = new StringBuffer();
        appendStatisticField(sb, "670");
        sb.append("||");
        appendStatisticField(sb, builder.eventName);
        sb.append("||");
        appendStatisticField(sb, builder.key);
        sb.append("||");
        appendStatisticField(sb, "1");
        sb.append("||");
        appendStatisticField(sb, builder.eventType);
        sb.append("||");
        appendStatisticField(sb, builder.sourceTag);
        sb.append("||");
        appendStatisticField(sb, String.valueOf(builder.code));
        sb.append("||");
        appendStatisticField(sb, goId);
        uploadStatisticData(context, 103, 670, sb);
        // The same line is also logged under the buychannelsdk tag.
        LogUtil.e("buychannelsdk", sb.toString());
    }

    public static void sendConversionStatistic(Context context, ReferrerReporter.Builder builder) {
        SharedPreferences sp = ChannelStore.getInstance(context).getPreferences(context);
        ChannelInfo channel = BuyChannelManager.getChannelInfo(context);
        String goId = sp.getString("cid_45", null);
        StringBuffer sb = new StringBuffer();
        appendStatisticField(sb, "670");
        sb.append("||");
        // The channel id takes the second position, where sendStatistic puts the event name.
        appendStatisticField(sb, channel.getChannelId());
        sb.append("||");
        appendStatisticField(sb, builder.key);
        sb.append("||");
        appendStatisticField(sb, "1");
        sb.append("||");
        // Only a null builder referrer falls back to the stored preference, so an empty string is
        // sent as given.
        if (builder.referrer != null) {
            // The static field is overwritten on every call, so it holds the referrer of the most
            // recent conversion report.
            referrer = builder.referrer;
        } else {
            referrer = sp.getString("referrer", null);
        }
        appendStatisticField(sb, referrer);
        sb.append("||");
        // Unlike the referrer, the conversion data also falls back to the stored value when it is
        // empty, because TextUtils.isEmpty checks for both null and empty.
        if (!TextUtils.isEmpty(builder.conversionData)) {
            conversionData = builder.conversionData;
        } else {
            conversionData = sp.getString("conversionData", null);
        }
        appendStatisticField(sb, conversionData);
        sb.append("||");
        // Code is written as decimal text and defaults to 0 if setCode was never called.
        appendStatisticField(sb, String.valueOf(builder.code));
        sb.append("||");
        appendStatisticField(sb, goId);
        uploadStatisticData(context, 103, 670, sb);
    }

    /**
     * A mutable holder whose setters each return the same instance for chaining. Fields that are
     * never set stay null, and the senders read them directly.
     */
    public static class Builder {
        protected String key;
        protected String referrer;
        protected String conversionData;
        protected int code;
        protected String valueTag;
        protected String eventName;
        protected String eventType;
        protected String sourceTag;

        public ReferrerReporter.Builder setValueTag(String valueTag) {
            this.valueTag = valueTag;
            return this;
        }

        public ReferrerReporter.Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public ReferrerReporter.Builder setReferrer(String referrer) {
            this.referrer = referrer;
            return this;
        }

        public ReferrerReporter.Builder setCode(int value) {
            this.code = value;
            return this;
        }

        public ReferrerReporter.Builder setConversionData(String conversionDataValue) {
            this.conversionData = conversionDataValue;
            return this;
        }

        public ReferrerReporter.Builder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public ReferrerReporter.Builder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public ReferrerReporter.Builder setSourceTag(String sourceTag) {
            this.sourceTag = sourceTag;
            return this;
        }
    }
}
