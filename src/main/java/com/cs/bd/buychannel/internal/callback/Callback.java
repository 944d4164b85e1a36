/*
 * A single-method interface notified through onEvent(), which carries no event data.
 */
package com.cs.bd.buychannel.internal.callback;

public interface Callback {
    void onEvent();
}
