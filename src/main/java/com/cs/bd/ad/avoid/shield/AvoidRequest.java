/*
 * Sends the device's country, VPN and SIM state to the shield URL and reports a parsed
 * ShieldResponse to a ShieldCallback. request() checks the network, then createRequest puts the
 * inherited common params into phead and an encoded shieldValidator JSON into the param map before
 * queueing. Statistic codes are "2" for no network, "3" for a transport exception, and "0" or "1"
 * from the server's success flag. The callback receives null wherever no response could be parsed.
 */
package com.cs.bd.ad.avoid.shield;

import android.content.Context;

import com.cs.bd.ad.http.AdPresenter;
import com.cs.bd.ad.http.HttpAdapter;
import com.cs.bd.ad.http.HttpUrls;
import com.cs.bd.ad.http.OperatorFactory;
import com.cs.bd.ad.http.security.RequestSecurity;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.commerce.util.DeviceCompat;
import com.bradetro.battery.util.LogUtil;
import com.cs.bd.product.Product;
import com.cs.bd.statistic.ShieldStatistic;
import com.cs.bd.utils.DomainHelper;
import com.cs.bd.commerce.util.NetworkUtil;
import com.cs.bd.utils.ResourcesFinder;
import com.cs.bd.utils.RootTools;
import com.cs.bd.utils.StringUtils;
import com.cs.utils.net.HttpListener;
import com.cs.utils.net.request.HttpRequest;
import com.cs.utils.net.response.HttpResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AvoidRequest extends AdPresenter implements HttpListener {

    private ShieldCallback callback;

    /**
     * @param appContext 上下文
     */
    public AvoidRequest(Context appContext, ShieldCallback callback) {
        super(appContext);
        this.callback = callback;
    }

    /**
     * 联网
     */
    public void request(AvoidStorage.CountryInfo newInfo) {
        if (callback == null) {
            return;
        }
        // No network: status "2" is uploaded with time 0 and the callback gets null at once,
        // without queueing anything.
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            ShieldStatistic.upload(appContext, "2", 0);
            callback.onResult(null);
            return;
        }
        // 构建请求
        HttpRequest request = createRequest(newInfo);
        // A null request means the cid was invalid or construction threw; the callback still
        // receives null, but no statistic is uploaded on this path.
        if (request != null) {
            // 发送请求
            HttpAdapter.getInstance(appContext).addTask(request, true);
        } else {
            callback.onResult(null);
        }
    }

    @Override
    protected JSONObject buildParams() {
        JSONObject params = super.buildParams();
        try {
            params.put("cid", getCid());
            // pversion is fixed at 20; root and large-screen checks are sent as 1 or 0.
            params.put("pversion", 20);
            params.put("hasroot", RootTools.isRootAvailable() ? 1 : 0);
            params.put("istablet", DeviceCompat.isLargeScreen(appContext) ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Builds the plain JSON that createRequest encodes into shieldValidator; both boolean flags
     * are sent as 1 or 0.
     */
    protected JSONObject buildShieldParams(AvoidStorage.CountryInfo countryInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("simCountry", countryInfo.simCountry);
            json.put("localCountry", countryInfo.localCountry);
            json.put("isVpn", countryInfo.vpnConnected ? 1 : 0);
            json.put("isSim", countryInfo.hasSim ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Parses the cid from AdSdkManager; if that yields below 1, it falls back to the
     * cfg_commerce_cid resource string. For example, a manager cid of "abc" gives -1, then a
     * resource value of "12" gives 12. If both fail, -1 is returned.
     */
    private int getCid() {
        int cid = StringUtils.toInteger(AdSdkManager.getInstance().getCid(), -1);
        if (cid < 1) {
            ResourcesFinder finder = new ResourcesFinder(Product.getResourceContext(appContext));
            String cidStr = null;
            try {
                cidStr = finder.getString("cfg_commerce_cid");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            cid = StringUtils.toInteger(cidStr, -1);
        }
        return cid;
    }

    private HttpRequest createRequest(AvoidStorage.CountryInfo countryInfo) {
        HttpRequest request = null;
        HashMap<String, String> map = new HashMap<String, String>();
        JSONObject commonParams = buildParams();
        // 安全校验的参数值
        int cid = commonParams.optInt("cid", -1);
        // createRequest rejects a cid below 1, so no request is built and null is returned.
        if (cid < 1) {
            LogUtil.warn("Ad_SDK", tag() + "createRequest--> invalid cid:" + cid);
            return request;
        }
        RequestSecurity params = RequestSecurity.create(RequestSecurity.Type.Avoid, appContext);
        String shieldValidator = StringUtils.toString(buildShieldParams(countryInfo));
        map.put("phead", StringUtils.toString(commonParams));
        // Only shieldValidator goes through the security encoding; phead is sent as plain JSON
        // text.
        map.put("shieldValidator", params.encode(shieldValidator));
        if (LogUtil.isLogEnabled()) {
            LogUtil.info("Ad_SDK", tag() + " url=" + HttpUrls.getShieldUrl(appContext) +
                    " shieldValidator=" + shieldValidator + " param=" + map.toString());
        }
        try {
            request = new HttpRequest(HttpUrls.getShieldUrl(appContext), this);
            // Parameters travel in the param map here, whereas FreqTimeRequest puts them in the
            // URL query.
            request.setParamMap(map);
            request.setProtocol(1);
            request.setTimeoutValue(15 * 1000);
            request.setRequestPriority(10);
            request.setOperator(new OperatorFactory(false).create(params));
            // 域名为IP时设置Host头
            if (DomainHelper.getInstance(appContext).isIP()) {
                String host = "advshield." + appContext.getPackageName();
                request.addHeader("Host", host);
            }
        } catch (Exception e) {
            LogUtil.debug("Ad_SDK", tag() + "createRequest-->error", e);
        }
        return request;
    }


    @Override
    public void onFinish(HttpRequest httpfetchRequest, HttpResponse httpResponse) {
        String responseStr = httpResponse.getResponse().toString();
        if (LogUtil.isLogEnabled()) {
            LogUtil.info("Ad_SDK", tag() + "onFinish-->" + responseStr);
        }
        ShieldResponse response = null;
        // Defaults are "1" and 0, so malformed JSON uploads "1" with time 0 and passes a null
        // response. The finally block runs the statistic upload and the callback whether or not
        // parsing succeeded.
        String statusCode = "1";
        long currentTime = 0;
        try {
            JSONObject resp = new JSONObject(responseStr);
            response = new ShieldResponse(resp);
            // "0" marks server success and "1" anything else.
            statusCode = response.isSuccess() ? "0" : "1";
            currentTime = response.getCurrentTime();
        } catch (JSONException e) {
            LogUtil.debug("Ad_SDK", tag() + "onFinish-->", e);
        } finally {
            ShieldStatistic.upload(appContext, statusCode, currentTime);
            this.callback.onResult(response);
        }
    }

    @Override
    public void onException(HttpRequest httpfetchRequest, int errCode) {
        LogUtil.warn("Ad_SDK", tag() + "onException-->reason=" + errCode);
        ShieldStatistic.upload(appContext, "3", 0);
        callback.onResult(null);
    }

    private String tag() {
        return "AvoidHttpHandler:";
    }

    @Override
    public void onStart(HttpRequest httpfetchRequest) {
    }

    /**
     * 封锁请求的返回结果
     *
     */
    static class ShieldResponse {
        // 是否访问成功
        private int success;
        // 返回信息
        private String message;
        // 是否封锁 1为封锁
        private boolean shield;
        // 当前服务器时间戳
        private long currentTime;
        // 封锁类型
        private int shieldType;
        // 封锁原因
        private String shieldReason;

        /**
         * The envelope's success and message are always read. The data fields are read only when
         * success is 1 and a data object exists; otherwise shield stays false and currentTime
         * stays 0.
         */
        ShieldResponse(JSONObject response) {
            success = response.optInt("success");
            message = response.optString("message");
            init(response);
        }

        private void init(JSONObject response) {
            if (isSuccess()) {
                JSONObject persedData = response.optJSONObject("data");
                if (persedData != null) {
                    // Shielded only when isShield is exactly 1.
                    shield = 1 == persedData.optInt("isShield");
                    currentTime = persedData.optLong("currentTime");
                    shieldType = persedData.optInt("shieldType");
                    shieldReason = persedData.optString("shieldReson");
                }
            }
        }

        public boolean isSuccess() {
            return 1 == success;
        }

        public boolean isShield() {
            return shield;
        }

        public long getCurrentTime() {
            return currentTime;
        }
    }

    interface ShieldCallback {
        void onResult(ShieldResponse response);
    }
}
