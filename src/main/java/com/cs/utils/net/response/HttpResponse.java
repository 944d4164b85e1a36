package com.cs.utils.net.response;

/**
 * A parsed answer, as an HttpListener gets it.
 */
public interface HttpResponse extends IResponse {
}
