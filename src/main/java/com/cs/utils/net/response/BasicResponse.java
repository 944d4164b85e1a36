/*
 * A parsed answer and the type code it was built with; getResponse returns the stored object
 * unchanged, which may be null.
 */
package com.cs.utils.net.response;

/**
 * A parsed answer and its type (2 the body as text, 4 a JSONObject).
 */
public class BasicResponse implements HttpResponse {

    public static final int TYPE_STRING = 2;

    private final int type;
    private final Object response;

    public BasicResponse(int type, Object response) {
        this.type = type;
        this.response = response;
    }

    @Override
    public Object getResponse() {
        return response;
    }
}
