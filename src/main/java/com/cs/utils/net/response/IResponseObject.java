/*
 * The root of the parsed-answer types that operators return.
 */
package com.cs.utils.net.response;

/**
 * A parsed answer: the object the operator made of the body.
 */
public interface IResponseObject {

    Object getResponse();
}
