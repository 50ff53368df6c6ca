/*
 * Declares a query that reports whether work has been cancelled.
 */
package com.melnotec.util.misc;

public interface CancelMonitor {
    public boolean isCancelled();
}
