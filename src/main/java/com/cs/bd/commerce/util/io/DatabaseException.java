/*
 * A checked wrapper that carries the SQLException of a failed insert or update as its cause.
 */
package com.cs.bd.commerce.util.io;

/**
 * A database write that failed.
 */
public class DatabaseException extends Exception {

    public DatabaseException(Throwable cause) {
        super(cause);
    }
}
