/*
 * Builds an A/B-test configuration GET request from the client parameters, sends it through the
 * shared default HttpAdapter, and relays the outcome to an IABTestHttpListener tagged with the
 * business ID. The query is assembled by getUrl from getParams, and the base address comes from
 * getABTestUrl. The adapter calls back onFinish or onException, and both forward to the listener.
 * The static ABTEST_SERVER_URL is set first in the static block with a null context and then again
 * by each constructor, so every instance rewrites the shared value.
 */
package com.cs.bd.dyload.update.abtest;

import android.content.Context;

import com.bradetro.battery.util.LogUtil;
import com.cs.bd.commerce.util.crypto.CryptoUtil;
import com.cs.bd.commerce.util.device.DeviceInfo;
import com.cs.bd.commerce.util.io.BufferUtils;
import com.cs.bd.dyload.update.AbsClientParams;
import com.cs.bd.dyload.util.ServerCfg;
import com.cs.utils.net.HttpAdapter;
import com.cs.utils.net.IConnectListener;
import com.cs.utils.net.request.Request;
import com.cs.utils.net.response.IResponseObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * DyLoad-AB Http请求发送处理类
 */
public class AbTestHttpHandler implements IConnectListener {

    private Context mContext;

    private String mBussinessID;

    private IABTestHttpListener mIABTestHttpListener;

    private AbsClientParams mClientParams;

    public static String ABTEST_SERVER_URL = "https://abtest.example/abtestcenter/cfg";

    private static final String TAG = "dyupdate";

    /**
     * 返回数据的回调
     */
    public interface IABTestHttpListener {

        void onFinish(String businessId, String responseStr);

        void onException(String businessId, int statusCode);
    }

    public static boolean sIS_TEST_SERVER = false; // 是否是开发服

    static {
        initUrl(null);
    }

    /**
     * Chooses between the fixed address and the decoded one by ServerCfg.isNew. If decoding
     * throws, the previous value is kept and the trace is printed.
     */
    private static void initUrl(Context context) {
        if (ServerCfg.isNew(context)) {
            ABTEST_SERVER_URL = "https://abtest.example/abtestcenter/cfg";
        } else {
            try {
                ABTEST_SERVER_URL = new String(CryptoUtil.decode(
                        "")
                        , "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public AbTestHttpHandler(Context context, String businessID,
                             AbsClientParams clientParams, IABTestHttpListener httpListener) {
        // The application context is kept so the handler does not hold an Activity while the
        // request is queued.
        mContext = context.getApplicationContext();
        mBussinessID = businessID;
        mClientParams = clientParams;
        mIABTestHttpListener = httpListener;
        initUrl(context);
    }

    /**
     * 开始请求
     */
    public void startRequest() {

        // With no listener there is nobody to tell the result to, so no request is queued at all.
        if (mIABTestHttpListener == null) {
            return;
        }
        Request request = null;

        try {

            String url = getUrl();
            if (LogUtil.isEnabled()) {
                LogUtil.verbose("dytest", "AbTestHttpHandler url=" + url);
            }

            request = new Request(url, this);

        } catch (Exception e) {
            LogUtil.debug("dytest", "AbTestHttpHandler Create THttpRequest Exception", e);
        }

        // Any failure while building the URL or the Request is reported to the listener as
        // HttpAdapter.ERROR_NETWORK instead of being thrown.
        if (request == null) {
            mIABTestHttpListener.onException(mBussinessID, HttpAdapter.ERROR_NETWORK);
            return;
        }
        request.setProtocol(0);
        // 请求解析处理
        request.setOperator(new JsonHttpOperator(false, !ServerCfg.isNew(mContext)));
        request.setTimeoutValue(15000);
        request.setRequestPriority(10);

        HttpAdapterProvider.getDefaultHttpAdapter(mContext).addTask(request);
    }

    @Override
    public void onFinish(Request request, IResponseObject result) {
        // The whole response body is turned into a string and handed on unparsed. The listener is
        // not null-checked here because startRequest only queues a request when a listener exists.
        String responseStr = BufferUtils.asString(result.getResponse());
        if (LogUtil.isEnabled()) {
            LogUtil.verbose("dytest",
                    "dyload-ab\u8bf7\u6c42\u7ed3\u679c\uff0cbid=" + mBussinessID + " responseStr=" + responseStr);
        }
        mIABTestHttpListener.onFinish(mBussinessID, responseStr);
    }

    @Override
    public void onException(Request request, int statusCode) {
        LogUtil.error("dytest", "AbTestHttpHandler onException reason=" + statusCode);
        mIABTestHttpListener.onException(mBussinessID, statusCode);
    }

    @Override
    public void onStart(Request request) {

    }

    /**
     * Delegates to the two-argument form, so the HttpResponse is ignored and only the status code
     * reaches the listener.
     */
    public void onException(Request request, HttpResponse response, int statusCode) {
        this.onException(request, statusCode);
    }

    protected String getUrl() {

        Map<String, String> params = getParams();
        // If getABTestUrl returns null, the StringBuffer constructor throws here.
        StringBuffer buffer = new StringBuffer(getABTestUrl());
        buffer.append("?");
        for (String key : params.keySet()) {
            // Only utm_source is URL-encoded, so other values go into the query as they are.
            // HashMap iteration makes the parameter order unspecified.
            buffer.append(key + "=" + params.get(key) + "&");
        }
        // This drops the trailing '&'. For example, {gzip=0, sid=7} gives base?gzip=0&sid=7, in
        // either order. With an empty map it would drop the '?' instead.
        buffer.deleteCharAt(buffer.length() - 1);
        return buffer.toString();
    }

    /**
     * 获取请求的Url
     *
     * @return
     */
    public static String getABTestUrl() {
        // The named server is a fixed address: the request goes to the one in the system property
        // "plugin.server" (host:port) instead, and without it nowhere (getUrl then throws, and the
        // request is reported failed).
        String server = System.getProperty("plugin.server");
        return server == null ? null : "http://" + server + "/abtestcenter/cfg";
    }

    protected Map<String, String> getParams() {

        AbsClientParams params = mClientParams;
        Map<String, String> map = new HashMap<String, String>();
        map.put("gzip", "0"); // 数据压缩：默认不压缩

        map.put("cid", params.getCid());
        // The test-server flag overrides the client's entrance with "999".
        map.put("entrance", sIS_TEST_SERVER ? "999" : params.getEntranceId());
        map.put("cversion", "" + DeviceInfo.getChannelCode(mContext));
        map.put("local", DeviceInfo.getCountry2(mContext));
        String buyChannel = params.getBuyChannel();
        try {
            // If encoding throws, for instance on a null channel, the raw value is kept.
            buyChannel = URLEncoder.encode(buyChannel, "utf-8");
        } catch (Throwable e) {

        }
        map.put("utm_source", buyChannel);
        map.put("cdays", "" + params.getCDays(mContext));
        // Upgrade is sent as "1" and anything else as "2", not "0".
        map.put("isupgrade", params.getIsUpgrade() ? "1" : "2");
        // aid
        String aid = DeviceInfo.getAndroidId(mContext);
        map.put("aid", aid);
        // pkgname
        String pkgname = mContext.getPackageName();
        map.put("pkgname", pkgname);

        // user_from is the only optional key and is left out entirely when it is null.
        if (params.getUserFrom() != null) {
            map.put("user_from", params.getUserFrom());
        }

        map.put("sid", mBussinessID);
        LogUtil.debug(TAG, "[AbTestHttpHandler] dyload-abtest\u8bf7\u6c42\u53c2\u6570\uff1a" + map.toString());
        return map;
    }

}
