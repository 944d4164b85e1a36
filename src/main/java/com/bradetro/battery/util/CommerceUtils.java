/*
 * Commerce and channel helpers: reading the buy-channel SDK's flag and user type, and resolving a
 * numeric channel id from the packed market value or a raw resource. Also sorts whitelist entries
 * by locale collation, builds a device info text, and compares two timestamps by calendar day.
 * isCommerceChannel relies on getCommerceIdInt. That in turn relies on getChannelUid, which reads
 * the raw uid resource only as a fallback.
 */
package com.bradetro.battery.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.prefs.PrefsHelper;
import com.bradetro.battery.entity.model.WhiteListAdapterBean;
import com.cs.bd.buychannel.BuyChannelManager;
import com.tool.powercleanx.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommerceUtils {

    /**
     * 判断是否有买量标识
     *
     * @return true 有买量标识    false 不含有买量标识
     */
    public static boolean hasBuyChannelFlag() {
        BuyChannelManager buyChannelManager = BuyChannelManager.getInstance(BlueBatteryApplication
                .getAppContext());
        boolean hasBuyFlag = buyChannelManager.hasBuyFlag();
        return hasBuyFlag;
    }

    /**
     * User types 4 and 6 count as Adw users; every other value, including unlisted ones, falls to
     * the default and returns false.
     */
    public static boolean isAdwUser() {
        BuyChannelManager buyChannelManager = BuyChannelManager.getInstance(BlueBatteryApplication
                .getAppContext());
        int userType = buyChannelManager.getUserType();
        switch (userType) {
            case -1:
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            default:
                LogUtil.log("买量sdk判断用户类型为：不是Adw用户");
                return false;
            case 4:
            case 6:
                LogUtil.log("买量sdk判断用户类型为：是Adw用户");
                return true;
        }
    }

    /**
     * Comes from the cfg_commerce_cid resource, not from the channel uid.
     */
    public static String getCommerceCid(Context context) {
        String state = context.getResources().getString(R.string.cfg_commerce_cid);
        return state;
    }

    /**
     * Falls back to 800 when the uid is not a decimal int; e.g. "999" gives 999 and "abc" gives
     * 800.
     */
    public static int getCommerceIdInt(Context context) {
        String state = getChannelUid(context);
        int cid = 800;
        try {
            cid = Integer.parseInt(state);
        } catch (NumberFormatException e) {
        }
        return cid;
    }

    public static String getChannelUid(Context context) {
        // Passes "800" as the default to PackerNg.getMarket; the raw uid file is read only when
        // the result is empty.
        String uid = PackerNg.getMarket(context, String.valueOf(800));
        if (TextUtils.isEmpty(uid)) {
            uid = readUidFromRaw(context);
        }
        return uid;
    }

    /**
     * Returns the first line of the uid raw resource, trimmed.
     */
    public static String readUidFromRaw(Context context) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.uid);
        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            reader = null;
        }
        String uid = "";
        try {
            uid = reader.readLine();
            reader.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uid.trim();
    }

    /**
     * A channel id of exactly 999 marks the commerce channel.
     */
    public static boolean isCommerceChannel(Context context) {
        int cid = CommerceUtils.getCommerceIdInt(context);
        return cid == 999;
    }

    /**
     * Sorts the list in place and returns the same list; null and empty lists are returned
     * unchanged. The class-level lock and the lock on the list keep concurrent sorts from
     * interleaving.
     */
    public synchronized static List<WhiteListAdapterBean> sortByAppName(List<WhiteListAdapterBean> list) {
        if (list != null && list.size() > 0) {
            AppNameComparator apn = new AppNameComparator();
            synchronized (list) {
                Collections.sort(list, apn);
            }
        }
        return list;
    }

    /**
     * Compares collation keys from the default locale's Collator, so order follows that locale's
     * rules rather than char codes.
     */
    private static class AppNameComparator implements Comparator {
        private Collator collator = Collator.getInstance();

        @Override
        public int compare(Object o1, Object o2) {
            return compareAppNames((WhiteListAdapterBean) o1, (WhiteListAdapterBean) o2);
        }

        public AppNameComparator() {
        }

        /**
         * Assumes every element is a WhiteListAdapterBean with a non-null app name.
         */
        public int compareAppNames(WhiteListAdapterBean o1, WhiteListAdapterBean o2) {
            String string1 = o1.getAppName();
            String string2 = o2.getAppName();
            return collator.getCollationKey(string1.toString()).compareTo(
                    collator.getCollationKey(string2.toString()));
        }
    }

    /**
     * Builds one "Key=value" per line, with no newline after the final AndroidId entry.
     */
    public static String getDeviceInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("Product=").append(Build.PRODUCT).append("\n")
                .append("PhoneModel=").append(Build.MODEL).append("\n")
                .append("ROM=").append(Build.MANUFACTURER).append("\n")
                .append("AndroidVersion=").append(Build.VERSION.RELEASE).append("\n")
                .append("Device=").append(Build.DEVICE).append("\n")
                .append("Board=").append(Build.BOARD).append("\n")
                .append("Density=").append(DensityUtil.density).append("\n")
                .append("Country=").append(Locale.getDefault().getCountry()).append("\n")
                .append("Referrer=").append(getReferrer()).append("\n")
                .append("AndroidId=")
                .append(AppUtils.getAndroidId(BlueBatteryApplication.getAppContext()));
        return sb.toString();
    }

    /**
     * Returns an empty string when no referrer is stored.
     */
    private static String getReferrer() {
        String referrer = PrefsHelper.getInstance().openPreferences("sp_tool_user")
                .getString("sp_key_user_referrer", "");
        return referrer;
    }

    /**
     * 是否为同一天
     */
    public static boolean isSameDay(long mills1, long mills2) {
        // Compares year, month and day in the default time zone; e.g. 23:59 and 00:01 of the next
        // day give false.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(new Date(mills1));
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(new Date(mills2));

        boolean isSameDay = calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.MONTH) ==
                calendar2.get(Calendar.MONTH) && calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)
                ;
        LogUtil.debug("", "是否是同一天：" + isSameDay);
        return isSameDay;
    }

}
