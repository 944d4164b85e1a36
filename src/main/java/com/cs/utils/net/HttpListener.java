/*
 * The callbacks an HttpRequest forwards to, on HttpAdapter's worker thread: onStart first, then
 * onFinish with the parsed answer or onException with a reason.
 */
package com.cs.utils.net;

import com.cs.utils.net.request.HttpRequest;
import com.cs.utils.net.response.HttpResponse;

/**
 * The listener of an HttpRequest: the same three moments as IConnectListener, under the names
 * the ad code uses.
 */
public interface HttpListener {

    void onStart(HttpRequest request);

    void onFinish(HttpRequest request, HttpResponse response);

    void onException(HttpRequest request, int reason);
}
