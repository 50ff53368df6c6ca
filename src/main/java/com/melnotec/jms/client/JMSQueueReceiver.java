/*
 * Receives messages from one queue for a queue session. `getMessage` first takes a message already
 * held in the local `msgQ`. Only when that is empty does it ask the server through the session,
 * using the consumer ID and the caller's timeout. A fetched message is decompressed and, in
 * client-acknowledge mode, bound to the session so it can acknowledge itself. A message that
 * cannot be decompressed is returned to the server before the failure is thrown. `close` and
 * `setMessageListener` act locally first, then inform the session. Both `getUndeliveredMessages`
 * and `getMsgBack` remove messages from `msgQ` while holding its lock.
 */
package com.melnotec.jms.client;

import com.melnotec.jms.message.JMSMessage;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.DataFormatException;

import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.Session;

public class JMSQueueReceiver extends JMSMessageConsumer implements QueueReceiver {

    private Queue jmsQueue;
    private String messageSelector = null;
    private Tracer tracer = Tracer.getLogger("com.melnotec.jms.client.JMSQueueReceiver");

    protected JMSQueueReceiver(JMSQueueSession qSession, Queue jmsQueue, String messageSelector_)
        throws InvalidSelectorException {
        super(qSession,messageSelector_);
        this.jmsQueue = jmsQueue;
        messageSelector = messageSelector_;
    }

    public Queue getQueue() throws JMSException {
        if(closed)
            throw new javax.jms.IllegalStateException("Closed.");
        return jmsQueue;
    }

    /**
     * Repeated calls do nothing. The superclass is closed before the session drops this receiver,
     * and `closed` is set last.
     */
    public synchronized void close() throws JMSException {
        if(closed)
            return;
        super.close();
        ((JMSQueueSession) jmsSession).closeReceiver(this, jmsQueue);
        closed = true;
    }

    /**
     * The listener is set locally first, then registered with the server for this consumer and
     * queue through the session.
     */
    public void setMessageListener(MessageListener msgListener) throws JMSException{
        super.setMessageListener(msgListener);
        ((JMSQueueSession) jmsSession).setMessageListener(consumerData, jmsQueue);
    }

    /**
     * removes and returns the messages still held in the local queue
     */
    protected Set getUndeliveredMessages() {
        // Copying and clearing under one lock means a message added concurrently is either
        // returned here or left in the queue, and never lost.
        HashSet undeliveredMsgs = new HashSet();

        synchronized(msgQ) {
            undeliveredMsgs.addAll(msgQ);
            msgQ.clear();
        }

        return undeliveredMsgs;
    }

    protected void acknowledge(Message msg, boolean forMultiMsgAck) throws JMSException{
        getJMSSession().acknowledge(msg, forMultiMsgAck);
    }

    /**
     * Returns true only when the message was still waiting locally, which also keeps it from being
     * delivered later.
     */
    protected boolean getMsgBack(Message msg) {
        synchronized(msgQ) {
            return msgQ.remove(msg);
        }
    }

    protected Message getMessage(long timeOut) throws JMSException {

        if(tracer.isLoggable(Level.INFO))
                tracer.info("getMessage for QueueReceiver - first checking locally... ");

        // The local queue is checked first, and a message found there is returned without
        // contacting the server.
        Message msg = super.getMessage(-1);

        if(msg!=null)
            return msg;

        if(tracer.isLoggable(Level.INFO))
                tracer.info("No msg in local msgQ. going to server to get a message. ");

        // Any failure here is logged and thrown to the caller; a fetched message that cannot be
        // read is handed back to the server first.
        try {
            msg = ((JMSQueueSession)jmsSession).receive(consumerData.getConsumerID(), jmsQueue, timeOut);
            if(msg != null) {
                ((JMSMessage) msg).decompress();
                // In client-acknowledge mode the message holds its session so the application can
                // acknowledge it.
                if (getJMSSession().getAcknowledgeMode() == Session.CLIENT_ACKNOWLEDGE) {
                    ((JMSMessage) msg).setJMSAcknowledgable(getJMSSession());
                }
            }
        } catch(JMSException e) {
            if(tracer.isLoggable(Level.SEVERE))
                tracer.log(Level.SEVERE, new StringBuffer().append("JMSException in getMessage(timeout)").append(e.getMessage()).toString(), e);
            throw e;
        } catch (DataFormatException e) {
            if(tracer.isLoggable(Level.SEVERE))
                tracer.log(Level.SEVERE, new StringBuffer().append("JMSException in getMessage(timeout)").append(e.getMessage()).toString(), e);
            throw notRead(msg, e);
        } catch (ClassNotFoundException e) {
            if(tracer.isLoggable(Level.SEVERE))
                tracer.log(Level.SEVERE, new StringBuffer().append("JMSException in getMessage(timeout)").append(e.getMessage()).toString(), e);
            throw notRead(msg, e);
        } catch (IOException e) {
            if(tracer.isLoggable(Level.SEVERE))
                tracer.log(Level.SEVERE, new StringBuffer().append("JMSException in getMessage(timeout)").append(e.getMessage()).toString(), e);
            throw notRead(msg, e);
        }
        return msg;
    }

    /**
     * Hands a fetched message that could not be read back to the server and returns the failure
     * to throw, with the cause linked.
     */
    private JMSException notRead(Message msg, Exception e) throws JMSException {
        // `msg` is non-null here, because the read failures can only come from `decompress`, which
        // runs only on a fetched message.
        jmsSession.jmsConnection.handleUndeliveredMessages(msg.getJMSMessageID());
        JMSException failure = new JMSException(e.getMessage());
        failure.setLinkedException(e);
        return failure;
    }
}
