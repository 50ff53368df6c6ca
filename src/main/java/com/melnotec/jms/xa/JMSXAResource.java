package com.melnotec.jms.xa;

import com.melnotec.jms.core.JMSClientException;
import com.melnotec.jms.core.TxInfo;
import com.melnotec.jms.core.TxStatus;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import javax.jms.JMSException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * The XAResource of an XA session. The session works for one transaction
 * branch at a time: what it sends and receives between start() and the end of
 * the branch is kept in the session's TxInfo. prepare() hands that TxInfo to
 * the server, which keeps it under the Xid until commit() or rollback(); a
 * one-phase commit hands it over and commits it at once. A branch rolled back
 * before it was prepared never reached the server and is dropped by the
 * session.
 */
public abstract class JMSXAResource implements XAResource {

    private static Tracer tracer = Tracer.getLogger("com.melnotec.jms.xa.JMSXAResource");

    private XARemoteServerImplWrapper rSvrImpl;

    /** The branch the session works for, until it is prepared or completed */
    private Xid currentXid = null;

    private int status = TxStatus.NO_TRANSACTION;

    protected JMSXAResource(XARemoteServerImplWrapper rSvrImpl) {
        this.rSvrImpl = rSvrImpl;
    }

    /**
     * Hands over the session's TxInfo, with the messages received in the
     * branch recorded as acknowledged, and gives the session a new one.
     */
    protected abstract TxInfo takeTransaction();

    /**
     * Drops the sends of the session's branch and gives back the messages it
     * received.
     */
    protected abstract void discardTransaction() throws JMSException;

    public synchronized void start(Xid xid, int flags) throws XAException {
        if (tracer.isLoggable(Level.INFO))
            tracer.info("start " + xid + ", flags " + flags);
        if (flags == TMNOFLAGS) {
            if (currentXid != null)
                throw new XAException(XAException.XAER_PROTO);
        } else if (flags == TMJOIN || flags == TMRESUME) {
            if (currentXid != null && !currentXid.equals(xid))
                throw new XAException(XAException.XAER_PROTO);
        } else {
            throw new XAException(XAException.XAER_INVAL);
        }
        currentXid = xid;
        status = TxStatus.STARTED;
    }

    public synchronized void end(Xid xid, int flags) throws XAException {
        checkCurrent(xid);
        if (flags == TMSUSPEND)
            status = TxStatus.ENDED_SUSPEND;
        else if (flags == TMFAIL)
            status = TxStatus.ENDED_FAIL;
        else
            status = TxStatus.ENDED_SUCCESS;
    }

    public synchronized int prepare(Xid xid) throws XAException {
        checkCurrent(xid);
        if (status == TxStatus.ENDED_FAIL) {
            rollback(xid);
            throw new XAException(XAException.XA_RBROLLBACK);
        }
        TxInfo txInfo = branch(xid);
        try {
            rSvrImpl.prepare(txInfo);
        } catch (JMSClientException e) {
            throw failed(e);
        }
        return XA_OK;
    }

    public synchronized void commit(Xid xid, boolean onePhase) throws XAException {
        try {
            if (onePhase) {
                checkCurrent(xid);
                if (status == TxStatus.ENDED_FAIL) {
                    rollback(xid);
                    throw new XAException(XAException.XA_RBROLLBACK);
                }
                rSvrImpl.commit(branch(xid));
            } else {
                rSvrImpl.commit(xid);
            }
        } catch (JMSClientException e) {
            throw failed(e);
        } catch (com.melnotec.jms.core.InvalidConnectionException e) {
            throw failed(e);
        }
    }

    public synchronized void rollback(Xid xid) throws XAException {
        if (xid.equals(currentXid)) {
            // not prepared: the server never saw the branch
            currentXid = null;
            status = TxStatus.NO_TRANSACTION;
            try {
                discardTransaction();
            } catch (JMSException e) {
                throw failed(e);
            }
            return;
        }
        try {
            rSvrImpl.rollback(xid);
        } catch (JMSClientException e) {
            throw failed(e);
        }
    }

    public void forget(Xid xid) throws XAException {
        try {
            rSvrImpl.forget(xid);
        } catch (JMSClientException e) {
            throw failed(e);
        }
    }

    /** The server keeps no prepared branches across restarts: there is nothing to recover. */
    public Xid[] recover(int flag) throws XAException {
        return new Xid[0];
    }

    public boolean isSameRM(XAResource xares) throws XAException {
        return xares == this;
    }

    public int getTransactionTimeout() throws XAException {
        return 0;
    }

    public boolean setTransactionTimeout(int seconds) throws XAException {
        return false;
    }

    private void checkCurrent(Xid xid) throws XAException {
        if (currentXid == null || !currentXid.equals(xid))
            throw new XAException(XAException.XAER_NOTA);
    }

    /** Takes the work of the current branch out of the session, marked with its Xid. */
    private TxInfo branch(Xid xid) {
        TxInfo txInfo = takeTransaction();
        txInfo.setXid(xid);
        txInfo.setStartingXARes(this);
        txInfo.setStatus(status);
        currentXid = null;
        status = TxStatus.NO_TRANSACTION;
        return txInfo;
    }

    private XAException failed(Exception e) {
        tracer.throwing(Level.SEVERE, e);
        XAException xe = new XAException(XAException.XAER_RMFAIL);
        xe.initCause(e);
        return xe;
    }
}
