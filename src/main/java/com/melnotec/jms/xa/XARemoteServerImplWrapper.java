/*
 * Forwards each transaction call to the remote server object held by the base wrapper, catching
 * only RemoteException, so XAException and server exceptions reach the caller unchanged. A retry
 * is a recursive call of the same method with the same arguments, and retrySucceeded is reported
 * by every level as it unwinds. For example, two failures that are both retried and then a success
 * give two retrySucceeded calls, the inner one first. The handler's answer is the only thing that
 * stops the retries.
 */
package com.melnotec.jms.xa;

import com.melnotec.jms.client.JMSConnection;
import com.melnotec.jms.client.RemoteServerImplWrapper;
import com.melnotec.jms.core.InvalidConnectionException;
import com.melnotec.jms.core.JMSClientException;
import com.melnotec.jms.core.JMSClientInfo;
import com.melnotec.jms.core.JMSServerException;
import com.melnotec.jms.core.TxInfo;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.rmi.RemoteException;
import java.util.List;

import javax.naming.Context;
import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * Adds the transaction calls of XARemoteJMSServer to the wrapper: the commit
 * and rollback of transacted sessions (by TxInfo) and the two-phase calls of
 * XA sessions (by Xid). A RemoteException goes to the connection's exception
 * handler like every other call; when it is not retried the call fails with a
 * JMSClientException linking it.
 */
public class XARemoteServerImplWrapper extends RemoteServerImplWrapper {

    /**
     * Used only by commit(TxInfo), the one method here that logs a RemoteException.
     */
    private static Tracer tracer = Tracer.getLogger("com.melnotec.jms.xa.XARemoteServerImplWrapper");

    public XARemoteServerImplWrapper(Context context, JMSConnection connection) throws JMSClientException {
        super(context, connection);
    }

    public void setAssociatedXIDs(JMSClientInfo clientInfo, List xidList)
            throws JMSServerException, InvalidConnectionException, JMSClientException {
        try {
            // The same clientInfo and xidList are sent again on each retry.
            remoteServerImpl.setAssociatedXIDs(clientInfo, xidList);
        } catch (RemoteException e) {
            if (getJmsConnection().getExceptionHandler().onException(e)) {
                setAssociatedXIDs(clientInfo, xidList);
                getJmsConnection().getExceptionHandler().retrySucceeded();
            } else
                throw new JMSClientException("Could not reach the JMS server. ", e);
        }
    }

    public void prepare(TxInfo txInfo) throws XAException, JMSClientException {
        try {
            // The whole TxInfo goes over, Xid included, and the server holds it under that Xid
            // until a later commit, rollback or forget names the Xid.
            remoteServerImpl.prepare(txInfo);
        } catch (RemoteException e) {
            if (getJmsConnection().getExceptionHandler().onException(e)) {
                prepare(txInfo);
                getJmsConnection().getExceptionHandler().retrySucceeded();
            } else
                throw new JMSClientException("Could not reach the JMS server. ", e);
        }
    }

    public void commit(TxInfo txInfo) throws XAException, InvalidConnectionException, JMSClientException {
        try {
            // One-phase path: the work itself travels with the call, so the server can commit a
            // branch it never saw prepared.
            remoteServerImpl.commit(txInfo);
        } catch (RemoteException e) {
            // Logged before the handler decides, so every failed attempt is logged, whether it is
            // retried or not.
            tracer.throwing(Level.SEVERE, e);
            if (getJmsConnection().getExceptionHandler().onException(e)) {
                commit(txInfo);
                getJmsConnection().getExceptionHandler().retrySucceeded();
            } else
                throw new JMSClientException("Could not reach the JMS server. ", e);
        }
    }

    public void commit(Xid xid) throws XAException, JMSClientException {
        try {
            // Two-phase path: only the Xid travels, and it names a branch the server already holds
            // from prepare.
            remoteServerImpl.commit(xid);
        } catch (RemoteException e) {
            if (getJmsConnection().getExceptionHandler().onException(e)) {
                commit(xid);
                getJmsConnection().getExceptionHandler().retrySucceeded();
            } else
                throw new JMSClientException("Could not reach the JMS server. ", e);
        }
    }

    public void rollback(Xid xid) throws XAException, JMSClientException {
        try {
            // JMSXAResource sends a rollback here only when the Xid is not its current branch,
            // that is, for a branch it already handed to the server.
            remoteServerImpl.rollback(xid);
        } catch (RemoteException e) {
            if (getJmsConnection().getExceptionHandler().onException(e)) {
                rollback(xid);
                getJmsConnection().getExceptionHandler().retrySucceeded();
            } else
                throw new JMSClientException("Could not reach the JMS server. ", e);
        }
    }

    public void forget(Xid xid) throws XAException, JMSClientException {
        try {
            remoteServerImpl.forget(xid);
        } catch (RemoteException e) {
            if (getJmsConnection().getExceptionHandler().onException(e)) {
                forget(xid);
                getJmsConnection().getExceptionHandler().retrySucceeded();
            } else
                throw new JMSClientException("Could not reach the JMS server. ", e);
        }
    }
}
