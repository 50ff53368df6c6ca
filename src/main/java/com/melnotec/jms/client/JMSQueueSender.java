package com.melnotec.jms.client;

import com.melnotec.jms.core.JMSClientException;
import com.melnotec.jms.core.JMSDestination;
import com.melnotec.jms.core.JMSQueue;
import com.melnotec.jms.core.JMSServerException;
import com.melnotec.jms.core.data.ProducerData;
import com.melnotec.jms.message.JMSMessage;
import com.melnotec.jms.util.UniqueIDGenerator;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.io.IOException;

import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueSender;
import javax.jms.QueueSession;

/**
 * This is the Queue Sender class that will be used to send the messages to the
 * Server.
 *
 */
public class JMSQueueSender extends JMSMessageProducer implements QueueSender {
    /**
     * A null queue makes this a sender without a destination: each send must name a queue, and
     * that queue is access-checked.
     */
    protected JMSQueue jmsQueue;
    protected JMSQueueSession jmsQueueSession;
    private static Tracer tracer = null;

    /**
     * provides a facility to send the messages to the JMS Server. This class can be used
     * with or without a specified destination.
     */
    public JMSQueueSender(QueueSession qSession, Queue queue) {
        jmsQueueSession = (JMSQueueSession) qSession;
        jmsQueue = (JMSQueue) queue;
        timeDiffClientServer = jmsQueueSession.getTimeDiffClientServer();
        tracer = Tracer.getLogger("com.melnotec.jms.client.JMSQueueSender");

        // these information needed to send the messages to the Server.
        producerID = UniqueIDGenerator.getProducerID(jmsQueueSession.getSessionID(),
                                                     jmsQueueSession.getProducerNo());

        producerData = new ProducerData(producerID, jmsQueueSession.getSessionID(),
                                        jmsQueueSession.getClientID(), queue);

        // The current producer number is used for the ID before it is incremented, so each sender
        // in a session gets its own ID.
        jmsQueueSession.incrementProducerNo();

        // These defaults are read from the session once, at construction.
        defaultDeliveryMode = jmsQueueSession.getDefaultDeliveryMode();
        defaultPriority = jmsQueueSession.getDefaultPriority();
        defaultTimeToLive = jmsQueueSession.getDefaultTimeToLive();

    }

    /**
     * Returns the Queue given at construction, or null if the sender was
     * created without one.
     *
     * @return The Queue (or null) associated with this Sender Object.
     * @throws JMSException thrown when the sender is closed.
     */
    public Queue getQueue() throws JMSException {
        if(closed)
            throw new javax.jms.IllegalStateException("Closed");	
        return jmsQueue;
    }

    /**
     * deliver this message to this Sender's associated Queue with default parameters.
     *
     * @param message Message to be sent
     * @throws JMSException if the message could not be sent
     */
    public void send(Message message) throws JMSException {
        // Runtime failures are wrapped in JMSException. Checked JMSExceptions pass through
        // unchanged.
        try {
            // these information needed to send the messages to the Server.
            setHeader(message, defaultPriority, defaultDeliveryMode, defaultTimeToLive);
            _send(jmsQueue, message);

        } catch (RuntimeException rex) {
            tracer.throwing(Level.SEVERE, rex);
            throw new JMSException("could not send message" + rex.getMessage());
        }
    }

    /**
     * deliver this message to this Sender's associated Queue(with the given parameters)
     *
     * @param message Message to be sent
     * @throws JMSException if the message could not be sent
     */
    public void send(Message message, int deliveryMode, int priority, long timeToLive)
        throws JMSException {

        try {
            setHeader(message, priority, deliveryMode, timeToLive);

            _send(jmsQueue, message);

        } catch (RuntimeException rex) {
            tracer.throwing(Level.SEVERE, rex);
            throw new JMSException("could not send message: " + rex.getMessage());
        }
    }

    /**
     * deliver this message to the specified Queue with default delivery mode, priority and time to live.
     *
     * @param   queue  The queue to which Message is sent
     * @param   message Message to be sent
     * @throws JMSException if the queue differs from the sender's own queue or the message could not be sent
     */

    public void send(Queue queue, Message message) throws JMSException {

    	// The queue check runs outside the try, so a mismatch is thrown as is. It compares with
    	// equals, so an equal but distinct queue object is accepted.
    	if(tracer.isLoggable(Level.INFO))
    		tracer.info("inside send");
    	
        // a sender created for a queue may only send to that queue
        if (jmsQueue != null && !jmsQueue.equals(queue)) {
            throw new JMSException("Invalid override of Queue. " +
                                   "Queue supplied is not same as the" +
                                   "queue for which the sender was created.");
        }

        try {
            // if it is Sender without destination, do the access check
            // of the supplied queue
            if (jmsQueue == null) {
                jmsQueueSession.checkSenderAccess((JMSDestination) queue);
            }

            setHeader(message, defaultPriority, defaultDeliveryMode, defaultTimeToLive);

            _send(queue, message);
        } catch (RuntimeException rex) {
            tracer.throwing(Level.SEVERE, rex);
            throw new JMSException("could not send message: " + rex.getMessage());
        }

    }


    /**
     * deliver this message to certain destination with the given parameters
     *
     * @param queue Queue to which the given message should be delivered to.
     * @param message Message to be sent
     * @throws JMSException if the queue differs from the sender's own queue or the message could not be sent
     */
    public void send(Queue queue, Message message, int deliveryMode, int priority, long timeToLive) throws JMSException {

        // a sender created for a queue may only send to that queue
        if (jmsQueue != null && !jmsQueue.equals(queue)) {
            throw new JMSException("Invalid override of Queue. " +
                                   "Queue supplied is not same as the " +
                                   "queue for which the sender was created. ");
        }

        try {
            // if it is Sender without destination, do the access check
            // of the supplied queue
            if (jmsQueue == null) {
                jmsQueueSession.checkSenderAccess((JMSDestination) queue);
            }

            setHeader(message, priority, deliveryMode, timeToLive);
            _send(queue, message);

        } catch (RuntimeException rex) {
            tracer.throwing(Level.SEVERE, rex);
            throw new JMSException("could not send message" + rex.getMessage());
        }

    }

    // Override the method to release all the resources.
    public synchronized void close() throws JMSException {
    	if(closed)
    		return;
        // closed is set last, so if releasing the sender throws, close can be called again.
        super.close();
        jmsQueueSession.closeSender(this, jmsQueue);
        jmsQueueSession.removeProducerData(producerData);
        closed = true;
    }

    // this internal method will do the actual send to the Server.
    private void _send(Queue queue, Message message) throws JMSClientException,
    javax.jms.IllegalStateException, InvalidDestinationException,
    JMSServerException, JMSException {

        if(tracer.isLoggable(Level.INFO))
            tracer.info("inside _send for queue " + queue + ",message " + message);

        if(closed)
            throw new javax.jms.IllegalStateException("Closed");

        if(queue == null)
            throw new InvalidDestinationException("Null Destination");

        // The destination is set on the caller's message before the copy is made, so the copy that
        // is sent carries it.
        message.setJMSDestination(queue);

        JMSMessage jmsMsg = null;

        if (message instanceof JMSMessage) {
            // The server gets a clone, not the caller's object. The caller's message keeps its old
            // ID as a backup and takes the clone's ID, so after the send it reports the ID of what
            // was actually sent.
            jmsMsg = (JMSMessage) ((JMSMessage) message).clone();
            ((JMSMessage) message).setJMSBackupMessageIDAsBytes(((JMSMessage) message).getJMSMessageIDAsBytes());
            ((JMSMessage) message).setJMSMessageIDAsBytes(jmsMsg.getJMSMessageIDAsBytes());
        }
        else {
            // A message from another provider is converted, and the caller's message is given the
            // converted message's ID.
            jmsMsg = ForeignMessageConverter.getForeignMessageConverter().convert(message);
            message.setJMSMessageID(jmsMsg.getJMSMessageID());
        }

        // the copy being sent is not a redelivery
        jmsMsg.setJMSRedelivered(false);

        // Compress the message if needed.
        try {
            // Compression happens only when the session enables it, with the session's minimum
            // size passed in. An IOException becomes JMSClientException and nothing is sent.
            if (jmsQueueSession.isEnableCompression()) {
                jmsMsg.compress(jmsQueueSession.getMinCompressionSize());
            }
        } catch (IOException ioex) {
            throw new JMSClientException(
                "Compression of the message failed:" + ioex.getMessage(), ioex);
        }

        // The producer ID is set on the copy only, not on the caller's message.
        jmsMsg.setProducerID(producerID);

        // The monitoring count goes up only after this returns, so failed sends are not counted.
        jmsQueueSession.send(queue, jmsMsg);

        if(tracer.isLoggable(Level.INFO))
            tracer.info("inside _send for queue " + queue + ",message " + message+" after jmsQueueSession.send");

        //for monitoring
        producerData.incrementMsgcount();
    }

    // JMS 1.1 MessageProducer members, served by the queue ones.

    public javax.jms.Destination getDestination() throws JMSException {
        return getQueue();
    }

    public void send(javax.jms.Destination destination, Message message) throws JMSException {
        send((Queue) destination, message);
    }

    public void send(javax.jms.Destination destination, Message message, int deliveryMode, int priority,
            long timeToLive) throws JMSException {
        send((Queue) destination, message, deliveryMode, priority, timeToLive);
    }

}
