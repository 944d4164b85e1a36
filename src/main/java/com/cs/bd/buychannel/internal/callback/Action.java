/*
 * A single-method interface for work that runs through execute().
 */
package com.cs.bd.buychannel.internal.callback;

public interface Action {
    void execute();
}
