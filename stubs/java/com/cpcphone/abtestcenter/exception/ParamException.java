package com.cpcphone.abtestcenter.exception;

/**
 * Part of the A/B test client replacement (see com.cpcphone.abtestcenter.a_2): a request built
 * without a parameter the server needs. a() gives the message.
 */
public class ParamException extends Exception {
    public ParamException(String message) {
        super(message);
    }

    public String a() {
        return getMessage();
    }
}
