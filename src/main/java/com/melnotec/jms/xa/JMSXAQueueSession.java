/*
 * Ties a queue session to a JMSXAResource built in its constructor as an anonymous subclass: the
 * resource's two hooks reach into this session, takeTransaction to hand over its current TxInfo
 * when a branch is prepared or committed in one phase, and discardTransaction to drop a branch
 * rolled back before prepare. The session answers for both QueueSession and Session itself.
 */
package com.melnotec.jms.xa;

import com.melnotec.jms.client.JMSQueueSession;
import com.melnotec.jms.core.TxInfo;

import javax.jms.JMSException;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TransactionInProgressException;
import javax.jms.XAQueueSession;
import javax.transaction.xa.XAResource;

/**
 * Queue session of an XA connection. It is transacted; its transaction is
 * driven by the transaction manager through its XAResource, so commit() and
 * rollback() on the session itself are refused.
 */
public class JMSXAQueueSession extends JMSQueueSession implements XAQueueSession {

    /**
     * Made once per session and always returned by getXAResource, so isSameRM, which compares by
     * identity, is true only for the resource of this same session.
     */
    private XAResource xaResource;

    public JMSXAQueueSession(JMSXAQueueConnection jmsConnection, int maximumUnacknowledgedMessages,
            XARemoteServerImplWrapper rSvrImpl) throws JMSException {
        super(jmsConnection, true, 0, maximumUnacknowledgedMessages);
        xaResource = new JMSXAResource(rSvrImpl) {
            protected TxInfo takeTransaction() {
                synchronized (txInfo) {
                    recordAcknowledgements();
                    // The branch handed on is the TxInfo the session has held until now; the fresh
                    // one starts the next branch, so no TxInfo serves two branches.
                    TxInfo branch = txInfo;
                    txInfo = new TxInfo();
                    return branch;
                }
            }

            protected void discardTransaction() throws JMSException {
                // Qualified with the session class because an unqualified call here would resolve
                // to this anonymous class's own method and call itself forever.
                JMSXAQueueSession.this.discardTransaction();
            }
        };
    }

    public XAResource getXAResource() {
        return xaResource;
    }

    public QueueSession getQueueSession() throws JMSException {
        return this;
    }

    public Session getSession() throws JMSException {
        return this;
    }

    public void commit() throws JMSException {
        throw new TransactionInProgressException("An XA session is committed through its XAResource. ");
    }

    public void rollback() throws JMSException {
        throw new TransactionInProgressException("An XA session is rolled back through its XAResource. ");
    }
}
