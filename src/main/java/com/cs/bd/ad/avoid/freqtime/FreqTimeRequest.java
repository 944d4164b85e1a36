/*
 * Builds a URL with device and client query parameters, queues it on the shared HttpAdapter, and
 * hands the raw response text to a FreqTimeCallback. The callback gets null when the request
 * fails. request() drives the flow: buildUrl pulls its pairs from buildParams, then the request
 * gets a security operator, timeout and priority before being queued. onFinish and onException are
 * the two exits, and each calls the callback.
 */
package com.cs.bd.ad.avoid.freqtime;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cs.bd.ad.http.HttpAdapter;
import com.cs.bd.ad.http.HttpUrls;
import com.cs.bd.ad.http.OperatorFactory;
import com.cs.bd.ad.http.security.RequestSecurity;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.ClientParams;
import com.bradetro.battery.util.LogUtil;
import com.cs.bd.utils.DomainHelper;
import com.cs.bd.utils.StringUtils;
import com.cs.bd.utils.SystemUtils;
import com.cs.utils.net.HttpListener;
import com.cs.utils.net.request.HttpRequest;
import com.cs.utils.net.response.HttpResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * <br>Description: 频控时间戳HTTP请求工具
 */
public class FreqTimeRequest implements HttpListener {
    
    private Context appContext;
    private FreqTimeCallback callback;
    
    public FreqTimeRequest(Context appContext, FreqTimeCallback callback) {
        this.appContext = appContext.getApplicationContext();
        this.callback = callback;
    }
    
    public void request() {
        // Without a callback there is nowhere to deliver a result, so no request is made.
        if (callback == null) {
            return;
        }
        HttpRequest request = null;
        try {
            String url = buildUrl();
            if (LogUtil.isLogEnabled()) {
                LogUtil.debug("FreqTime", "TimeHttpHandler url=" + url);
            }
            // If building the URL or the request throws, the failure is only logged and the method
            // returns below without invoking the callback.
            request = new HttpRequest(url, this);
        } catch (Exception e) {
            LogUtil.info("FreqTime", "TimeHttpHandler Create THttpRequest Exception", e);
        }
        if (request == null) {
            return;
        }
        RequestSecurity params = RequestSecurity.create(RequestSecurity.Type.FreqTime, appContext);
        request.setProtocol(0);
        request.setOperator(new OperatorFactory(false).create(params));
        // 15 * 1000 gives a 15000 ms timeout, the same value the shield request uses.
        request.setTimeoutValue(15 * 1000);
        request.setRequestPriority(10);
        // 域名为IP时设置Host头
        if (DomainHelper.getInstance(appContext).isIP()) {
            // Host is derived from the package name; for example, package com.example.app gives
            // advtimedown.com.example.app.
            String host = "advtimedown." + appContext.getPackageName();
            request.addHeader("Host", host);
        }
        HttpAdapter.getInstance(appContext).addTask(request, true);
    }
    
    
    @Override
    public void onFinish(HttpRequest httpfetchoptRequest, HttpResponse httpResponse) {
        /***解析返回结果**/
        String responseStr = StringUtils.toString(httpResponse.getResponse());
        if (LogUtil.isLogEnabled()) {
            LogUtil.debug("FreqTime", "TimeHttpHandler:responseStr=" + responseStr);
        }
        // The text is passed on unparsed; parsing is left to the callback.
        callback.onResult(responseStr);
        
    }
    
    @Override
    public void onException(HttpRequest httpfetchoptRequest, int errCode) {
        LogUtil.error("FreqTime", "TimeHttpHandler onException reason=" + errCode);
        // A transport failure is reported as a null result, so the callback handles success and
        // failure through one method.
        callback.onResult(null);
    }
    
    @Override
    public void onStart(HttpRequest httpfetchoptRequest) {
    }
    
    /**
     * 获取URL
     * @return URL 地址
     */
    protected String buildUrl() {
        Map<String, String> params = buildParams();
        // url 上添加参数
        String url = HttpUrls.getFreqTimeUrl(appContext);
        // Each pair is appended as key=encoded-value& and the trailing character is dropped
        // afterwards. With gzip=0 and cid=5 this gives url?gzip=0&cid=5, in HashMap iteration
        // order, which is unspecified. With no pairs, the dropped character would be the "?"
        // itself.
        StringBuffer paramsAppended = new StringBuffer(url);
        paramsAppended.append("?");
        Set<String> keys = params.keySet();
        for (String key : keys) {
            paramsAppended.append(key + "=" + Uri.encode(params.get(key)) + "&");
        }
        paramsAppended.deleteCharAt(paramsAppended.length() - 1);
        return paramsAppended.toString();
    }
    
    /**
     * 基础参数
     */
    protected Map<String, String> buildParams() {
        AdSdkManager manager = AdSdkManager.getInstance();
        ClientParams clientParams = ClientParams.getFromLocal(appContext);
        // 参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("gzip", "0");
        params.put("cid", manager.getCid());
        params.put("country", SystemUtils.getLocal(appContext));
        // Uses the default time zone's display name, not its ID.
        params.put("timezone", TimeZone.getDefault().getDisplayName());
        params.put("aid", SystemUtils.getAndroidId(appContext));
        params.put("pkgname", appContext.getPackageName());
        // 假如ClientParams.getUseFrom有值，则需要添加上user_from字段
        if (!TextUtils.isEmpty(clientParams.getUseFrom())) {
            params.put("user_from", clientParams.getUseFrom());
        }
        return params;
    }
    
    interface FreqTimeCallback {
        void onResult(String respStr);
    }
}
