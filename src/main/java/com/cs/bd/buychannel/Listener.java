/*
 * Callback whose single method receives one result string.
 */
package com.cs.bd.buychannel;

/**
 * <br>类描述: 结果回调]
 */
public interface Listener {
    void onResult(String result);
}
