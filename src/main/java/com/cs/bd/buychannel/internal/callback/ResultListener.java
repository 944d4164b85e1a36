/*
 * Reports an outcome: onSuccess() with no data, or onFailure() with a message string.
 */
package com.cs.bd.buychannel.internal.callback;

public interface ResultListener {
    void onFailure(String str);

    void onSuccess();
}
