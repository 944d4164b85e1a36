/*
 * Holds one HTTP request's settings for HttpAdapter and turns its outcome into listener calls.
 * HttpAdapter reads the URL, protocol, parameters, headers and timeout, then calls notifyStart.
 * After that it calls either notifyFinish with the answer, which operate parses, or
 * notifyException.
 */
package com.cs.utils.net.request;

import com.cs.utils.net.IConnectListener;
import com.cs.utils.net.operator.IHttpOperator;
import com.cs.utils.net.response.BasicResponse;
import com.cs.utils.net.response.IResponseObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * One HTTP request for HttpAdapter: its URL, method (protocol 0 GET, 1 POST of the parameter
 * map as a form), headers, timeout and priority, the operator that parses the answer and the
 * listener told of the outcome.
 */
public class Request {

    public static final int PROTOCOL_GET = 0;
    public static final int PROTOCOL_POST = 1;

    private final String url;
    private final IConnectListener listener;
    private IHttpOperator operator;
    private int protocol = PROTOCOL_GET;
    /**
     * In milliseconds; HttpAdapter uses it for both the connect and the read timeout.
     */
    private int timeout = 15000;
    private int priority;
    /**
     * Keeps insertion order; adding a name twice keeps the last value.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private HashMap<String, String> paramMap;

    public Request(String url, IConnectListener listener) {
        // The listener may be null, which drops every notification; only the URL is required.
        if (url == null || url.length() == 0) {
            throw new IllegalArgumentException("no url");
        }
        this.url = url;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public void setOperator(IHttpOperator operator) {
        this.operator = operator;
    }

    /**
     * Only PROTOCOL_POST changes how the request is sent; any other value is sent as GET.
     */
    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setTimeoutValue(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeoutValue() {
        return timeout;
    }

    /**
     * Higher values are sent first when requests wait for a connection.
     */
    public void setRequestPriority(int priority) {
        this.priority = priority;
    }

    public int getRequestPriority() {
        return priority;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        // This is the live map, so changes made through it reach the next send.
        return headers;
    }

    public void setParamMap(HashMap<String, String> paramMap) {
        this.paramMap = paramMap;
    }

    public HashMap<String, String> getParamMap() {
        return paramMap;
    }

    /**
     * The answer as the listener gets it: the operator's result, or the body as text.
     */
    protected IResponseObject operate(HttpResponse response) throws IOException {
        if (operator != null) {
            return operator.operateHttpResponse(this, response);
        }
        // Without an operator the body is read as text with UTF-8 as the default charset, and the
        // listener gets a TYPE_STRING BasicResponse.
        return new BasicResponse(BasicResponse.TYPE_STRING, EntityUtils.toString(response.getEntity(), "UTF-8"));
    }

    /**
     * Called by HttpAdapter as the request is sent, answered (with the server's answer) or fails.
     */
    public void notifyStart() {
        if (listener != null) {
            listener.onStart(this);
        }
    }

    public void notifyFinish(HttpResponse response) throws IOException {
        // Parsing comes first: if operate throws, the listener hears onException from HttpAdapter
        // instead of onFinish.
        IResponseObject result = operate(response);
        if (listener != null) {
            listener.onFinish(this, result);
        }
    }

    public void notifyException(int reason) {
        if (listener != null) {
            listener.onException(this, reason);
        }
    }
}
