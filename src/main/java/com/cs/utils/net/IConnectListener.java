/*
 * The callbacks a plain Request forwards to; the reason is a non-2xx HTTP status, or
 * HttpAdapter.ERROR_NETWORK (-1) after an IOException.
 */
package com.cs.utils.net;

import com.cs.utils.net.request.Request;
import com.cs.utils.net.response.IResponseObject;

/**
 * Hears how a request sent by HttpAdapter goes: started, answered (the operator's result) or
 * failed (an HTTP status or a network error code).
 */
public interface IConnectListener {

    void onStart(Request request);

    void onFinish(Request request, IResponseObject response);

    void onException(Request request, int reason);
}
