/*
 * Contract with one tracking call taking any arguments and two boolean state queries.
 */
package com.cs.bd.ad.avoid;

/**
 * 封锁者
 *
 */
public interface Avoider {
	/**
	 * 封锁核查
	 */
    public void track(Object... params);

    public boolean isAvoided();

    public boolean isShielded();


}
