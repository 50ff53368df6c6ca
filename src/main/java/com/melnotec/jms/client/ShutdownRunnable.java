/*
 * Shuts down a JMSConnection held only through a soft reference. If the reference is null or has
 * been cleared, nothing happens. Otherwise the connection's shutdownInProgress flag is set before
 * shutdown() is called. Because run() cannot throw a checked exception, any JMSException is logged
 * rather than propagated.
 */
package com.melnotec.jms.client;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.lang.ref.SoftReference;

import javax.jms.JMSException;

/**
 * Shuts down the referenced JMS connection, if it is still reachable.
 */

public class ShutdownRunnable implements Runnable {
    private Tracer tracer = Tracer
            .getLogger("com.melnotec.jms.client.ShutdownRunnable");

    private SoftReference jmsConxSoftRef = null;

    /**
     * @param jmsConxSoftRef
     */
    public ShutdownRunnable(SoftReference jmsConxSoftRef) {
        this.jmsConxSoftRef = jmsConxSoftRef;
    }

    public void run() {
        try {
            if (jmsConxSoftRef != null) {
                JMSConnection jmsConx = (JMSConnection) jmsConxSoftRef.get();
                if (jmsConx != null) {
                    // The flag is set before shutdown() runs, so the connection is already marked
                    // while it shuts down.
                    jmsConx.shutdownInProgress = true;
                    jmsConx.shutdown();
                }
            }
        } catch (JMSException e) {
            tracer.throwing(Level.SEVERE, e);
        }
    }
}
