/*
 * Declares one operation that asks some work to cancel.
 */
package com.melnotec.util.misc;

public interface Cancelable {
    public void cancel();
}
