/*
 * Parses the raw Apache response for a Request; when set, its result replaces the UTF-8 body text
 * the listener would otherwise get.
 */
package com.cs.utils.net.operator;

import com.cs.utils.net.request.Request;
import com.cs.utils.net.response.IResponseObject;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * Turns the server's answer to a Request into the object its listener gets.
 */
public interface IHttpOperator {

    IResponseObject operateHttpResponse(Request request, HttpResponse response)
            throws IllegalStateException, IOException;
}
