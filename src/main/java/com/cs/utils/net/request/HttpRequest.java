/*
 * Adapts Request to the HttpListener and HttpResponseOperator types. It passes no IConnectListener
 * to the base and overrides every notify method to call its own listener instead.
 */
package com.cs.utils.net.request;

import com.cs.utils.net.HttpListener;
import com.cs.utils.net.handler.HttpResponseOperator;
import com.cs.utils.net.response.BasicResponse;
import com.cs.utils.net.response.IResponseObject;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * A Request told to an HttpListener and parsed by an HttpResponseOperator, the names the ad code
 * uses.
 */
public class HttpRequest extends Request {

    private final HttpListener httpListener;
    private HttpResponseOperator responseOperator;

    public HttpRequest(String url, HttpListener listener) {
        // The base gets a null listener, so its own notifications would go nowhere; the overrides
        // below send everything to httpListener.
        super(url, null);
        this.httpListener = listener;
    }

    public void setOperator(HttpResponseOperator operator) {
        this.responseOperator = operator;
    }

    @Override
    protected IResponseObject operate(HttpResponse response) throws IOException {
        // An HttpResponseOperator set here wins; otherwise the base applies its IHttpOperator or
        // reads the body as text.
        if (responseOperator != null) {
            return responseOperator.operateHttpResponse(this, response);
        }
        return super.operate(response);
    }

    @Override
    public void notifyStart() {
        if (httpListener != null) {
            httpListener.onStart(this);
        }
    }

    @Override
    public void notifyFinish(HttpResponse response) throws IOException {
        // operate runs before the listener, so if it throws, onFinish is never called.
        IResponseObject result = operate(response);
        if (httpListener != null) {
            // A result that already is a response.HttpResponse passes as is. Any other result is
            // rewrapped as TYPE_STRING around its getResponse value, and a null result becomes a
            // BasicResponse holding null.
            httpListener.onFinish(this, result instanceof com.cs.utils.net.response.HttpResponse
                    ? (com.cs.utils.net.response.HttpResponse) result
                    : new BasicResponse(BasicResponse.TYPE_STRING, result == null ? null : result.getResponse()));
        }
    }

    @Override
    public void notifyException(int reason) {
        if (httpListener != null) {
            httpListener.onException(this, reason);
        }
    }
}
