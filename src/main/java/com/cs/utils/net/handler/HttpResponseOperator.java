/*
 * Parses the raw Apache response for an HttpRequest; HttpRequest prefers it to the base
 * IHttpOperator, and an IllegalStateException it throws becomes onException with the status.
 */
package com.cs.utils.net.handler;

import com.cs.utils.net.request.HttpRequest;
import com.cs.utils.net.response.IResponse;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * Turns the server's answer to an HttpRequest into the object its listener gets.
 */
public interface HttpResponseOperator {

    IResponse operateHttpResponse(HttpRequest request, HttpResponse response)
            throws IllegalStateException, IOException;
}
