/*
 * Checked exception that carries only a message; Pool's getObject methods declare it.
 */
package com.melnotec.util.pool;

public class PoolException extends Exception {
    public PoolException(String message) {
        super(message);
    }
}
