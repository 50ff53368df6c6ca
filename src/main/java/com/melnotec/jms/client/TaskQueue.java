package com.melnotec.jms.client;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.util.LinkedList;

import javax.jms.JMSException;
import javax.jms.Session;

/**
 * A TaskQueue is one for which a worker thread will call the <code>run()</code>
 * method. This class thus forms the parent class for any class which is going
 * to be executed by a worker thread.
 */

public abstract class TaskQueue extends LinkedList implements Runnable {

    protected JMSSession jmsSession;

    /**
     * Compared with getAcknowledgeMode() to exclude transacted sessions from per-message
     * acknowledgement.
     */
    protected final int TRANSACTED_ACKNOWLEDGE = Session.SESSION_TRANSACTED;

    protected boolean markedForClose = false;

    /**
     * True only when the acknowledge mode is neither CLIENT_ACKNOWLEDGE nor
     * TRANSACTED_ACKNOWLEDGE. It stays false if the mode cannot be read.
     */
    boolean toAck = false;

    private static Tracer tracer;

    protected TaskQueue(JMSSession session) {
        // The logger is static but reset by every constructor, so it carries the class name of the
        // latest queue.
        tracer = Tracer.getLogger(getClass().getName());

        jmsSession = session;

        try {
            toAck = (jmsSession.getAcknowledgeMode() != Session.CLIENT_ACKNOWLEDGE && jmsSession
                    .getAcknowledgeMode() != TRANSACTED_ACKNOWLEDGE);
        } catch (JMSException e) {
            tracer
                    .severe("Session was closed when TaskQueue was being created. Should not happen. Please report to support@vendor.example");
            tracer.throwing(Level.SEVERE, e);
        }
    }

    protected JMSSession getJMSSession() {
        return jmsSession;
    }

    /**
     * True while any entry is still queued.
     */
    protected boolean isDelivering() {
        return (size() != 0) ? true : false;
    }

    protected void markForClose() {

        // Set and notify under the queue lock so a waiting run() wakes and sees the flag.
        synchronized (this) {
            markedForClose = true;
            notifyAll();
        }
    }

    protected void forgetSession() {
        jmsSession = null;
    }

    public abstract void run();
}
