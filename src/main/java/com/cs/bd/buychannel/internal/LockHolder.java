/*
 * A final ReentrantLock subclass that adds no members of its own.
 */
package com.cs.bd.buychannel.internal;

import java.util.concurrent.locks.ReentrantLock;

public final class LockHolder extends ReentrantLock {
}
