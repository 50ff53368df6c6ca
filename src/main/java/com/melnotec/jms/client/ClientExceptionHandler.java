package com.melnotec.jms.client;

import com.melnotec.jms.core.InvalidConnectionException;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.rmi.RemoteException;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;

/**
 * Decides what happens when a call to the JMS server fails. A RemoteException
 * is retried a few times (onException returns true), after a short pause;
 * when the retries are used up, or the server reports the connection invalid,
 * the connection's ExceptionListener is told. Any other failure is only
 * traced, and the caller goes on with its own error handling.
 */
public class ClientExceptionHandler {

    private static final int MAX_RETRIES = 3;

    private static final long RETRY_INTERVAL = 500;

    private static Tracer tracer = Tracer.getLogger("com.melnotec.jms.client.ClientExceptionHandler");

    private JMSConnection jmsConnection;

    /** Consecutive retries of failed remote calls; reset when a retried call goes through or the handler gives up. */
    private int retries = 0;

    public ClientExceptionHandler(JMSConnection jmsConnection) {
        this.jmsConnection = jmsConnection;
    }

    /**
     * @param t the failure of a call to the server
     * @return true when the caller should make the same call again
     */
    public synchronized boolean onException(Throwable t) {
        if (tracer.isLoggable(Level.INFO))
            tracer.throwing(Level.INFO, t);
        if (t instanceof RemoteException) {
            if (retries < MAX_RETRIES && !jmsConnection.isConnectionClosed()) {
                retries++;
                try {
                    Thread.sleep(RETRY_INTERVAL);
                    return true;
                } catch (InterruptedException e) {
                    // an interrupted wait gives up as when the retries are used up
                    Thread.currentThread().interrupt();
                }
            }
            retries = 0;
            notifyListener(t);
        } else if (t instanceof InvalidConnectionException) {
            notifyListener(t);
        }
        return false;
    }

    /**
     * Called when a call made again after onException returned true went through.
     */
    public synchronized void retrySucceeded() {
        retries = 0;
    }

    private void notifyListener(Throwable t) {
        if (jmsConnection.isConnectionClosed())
            return;
        ExceptionListener listener = jmsConnection.exceptionListener;
        if (listener == null)
            return;
        JMSException e;
        if (t instanceof JMSException) {
            e = (JMSException) t;
        } else {
            e = new JMSException("Connection to the JMS server failed: " + t.getMessage());
            if (t instanceof Exception)
                e.setLinkedException((Exception) t);
        }
        listener.onException(e);
    }
}
