/*
 * Holds a cancellation flag that callers set and poll, with both accessors synchronized on the
 * instance.
 */
package com.melnotec.util.misc;

public class DefaultCancelMonitor implements CancelMonitor{
    private boolean isCancelled = false;

    public DefaultCancelMonitor() {}

    public synchronized boolean isCancelled() {
        return isCancelled;
    }

    public synchronized void setCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }
}
