package com.cs.utils.net.response;

/**
 * A parsed answer, as an HttpResponseOperator gives it.
 */
public interface IResponse extends IResponseObject {
}
