/*
 * Implements the queue side of a JMS session: it checks and registers receivers, senders, browsers
 * and temporary queues with the connection's server stub, and routes sends either straight to the
 * connection or into a TxInfo when transacted. Messages the server pushes enter through
 * receiveMessage or receiveMessages, go to the first listening receiver on their destination whose
 * selector accepts them, and that receiver is queued on taskQ for the delivery thread. Delivered
 * messages collect in unacknowledgedMsgs until an acknowledge, transaction step, recover or close
 * drains them with takeUnacknowledged. The JMS 1.1 generic factory methods map onto the queue
 * ones, and every topic method throws.
 */
package com.melnotec.jms.client;

import com.melnotec.jms.core.JMSClientException;
import com.melnotec.jms.core.JMSDestination;
import com.melnotec.jms.core.JMSQueue;
import com.melnotec.jms.core.JMSServerException;
import com.melnotec.jms.core.JMSTemporaryQueue;
import com.melnotec.jms.core.TxInfo;
import com.melnotec.jms.core.data.ConsumerData;
import com.melnotec.jms.message.JMSMessage;
import com.melnotec.jms.message.JMSMessageNotDelieveredException;
import com.melnotec.jms.util.UniqueIDGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

/**
 * Session of a queue connection. Receivers without a listener fetch their
 * messages from the server in receive(); receivers with a listener get the
 * messages the server pushes to the connection, delivered by the session's
 * ReceiverTaskQueue thread. Messages received in CLIENT_ACKNOWLEDGE mode or in
 * a transaction are kept until acknowledge(), commit() or recover()/rollback();
 * sends of a transacted session are held in a TxInfo until commit().
 */
public class JMSQueueSession extends JMSSession implements QueueSession {

    public JMSQueueSession(JMSQueueConnection jmsConnection, boolean transacted, int acknowledgeMode,
            int maximumUnacknowledgedMessages) throws JMSException {
        super(jmsConnection);
        // The mode is only checked when not transacted; a transacted session accepts any value
        // because the passed mode is replaced below.
        if (!transacted && acknowledgeMode != Session.AUTO_ACKNOWLEDGE
                && acknowledgeMode != Session.CLIENT_ACKNOWLEDGE && acknowledgeMode != Session.DUPS_OK_ACKNOWLEDGE)
            throw new JMSClientException("Invalid acknowledge mode " + acknowledgeMode);
        this.transacted = transacted;
        // A transacted session keeps 4 here (sent to the server); getAcknowledgeMode reports
        // SESSION_TRANSACTED, which the consumers and task queues test for.
        this.acknowledgeMode = transacted ? 4 : acknowledgeMode;
        this.maximumUnacknowledgedMessages = maximumUnacknowledgedMessages;
        if (transacted)
            txInfo = new TxInfo();
        // Maps each destination to the LinkedList of receivers created on it. receiveMessages and
        // removeConsumer look the list up by the destination object, so lookups depend on the
        // destination's equals and hashCode.
        destinationVsConsumers = new java.util.Hashtable();
        // A synchronized list, because listener delivery, client acknowledgement and transaction
        // steps may touch it from different threads.
        unacknowledgedMsgs = Collections.synchronizedList(new LinkedList());
        taskQ = new ReceiverTaskQueue(this);
        sessionData.setSessionType(jmsConnection.connectionType);
        sessionData.setTransacted(transacted);
        sessionData.setAcknowledgeMode(this.acknowledgeMode);
        sessionData.setMaximumUnacknowledgedMessages(maximumUnacknowledgedMessages);
        // The session is added to the connection locally before the server learns of it.
        jmsConnection.addSession(this);
        jmsConnection.rSvrImpl.registerSession(getClientID(), sessionID, jmsConnection.connectionType, transacted,
                this.acknowledgeMode, maximumUnacknowledgedMessages);
    }

    public Queue createQueue(String queueName) throws JMSException {
        checkClosed();
        return new JMSQueue(queueName);
    }

    public QueueReceiver createReceiver(Queue queue) throws JMSException {
        return createReceiver(queue, null);
    }

    public QueueReceiver createReceiver(Queue queue, String messageSelector) throws JMSException {
        checkClosed();
        if (queue == null)
            throw new InvalidDestinationException("Null destination.");
        if (queue instanceof TemporaryQueue) {
            // A temporary queue may only be consumed by the connection whose client ID it carries;
            // non-temporary queues go through the connection's access check instead.
            if (!((JMSTemporaryQueue) queue).getClientID().equals(getClientID()))
                throw new InvalidDestinationException("Trying to access the Temporary Queue out of Connection");
        } else {
            jmsConnection.checkReceiverAccess((JMSDestination) queue);
        }
        JMSQueueReceiver receiver = new JMSQueueReceiver(this, queue, messageSelector);
        // The consumer ID is built from the session ID and the current consumerNo, which is
        // advanced right after. Two receivers created at the same time could read the same number,
        // because nothing here locks around the read and the increment.
        ConsumerData consumerData = new ConsumerData(UniqueIDGenerator.getConsumerID(sessionID, consumerNo),
                getClientID(), sessionID, queue, messageSelector, false, false);
        incrementConsumerNo();
        receiver.setConsumerData(consumerData);
        // The server learns of the receiver before it is added to the local destination list, so a
        // message pushed in between finds no local receiver and receiveMessages throws
        // JMSMessageNotDelieveredException.
        jmsConnection.rSvrImpl.registerReceiver(consumerData, queue);
        addConsumer(queue, receiver);
        // Null and "" both count as no selector. Once any receiver has a real selector the flag
        // stays false for the session, since nothing here sets it back.
        if (messageSelector != null && messageSelector.length() != 0)
            isAllEmptySelectors = false;
        return receiver;
    }

    public QueueSender createSender(Queue queue) throws JMSException {
        checkClosed();
        // A null queue is allowed and skips the access check, so a sender whose destination is
        // chosen per message can be created.
        if (queue != null) {
            if (queue instanceof TemporaryQueue) {
                // any connection may send to a temporary queue
            } else {
                jmsConnection.checkSenderAccess((JMSDestination) queue);
            }
        }
        JMSQueueSender sender = new JMSQueueSender(this, queue);
        jmsConnection.rSvrImpl.registerProducer(sender.getProducerData(), queue);
        producerIDVsJMSProducer.put(sender.getProducerID(), sender);
        addProducerData(sender.getProducerData());
        return sender;
    }

    public QueueBrowser createBrowser(Queue queue) throws JMSException {
        return createBrowser(queue, null);
    }

    public QueueBrowser createBrowser(Queue queue, String messageSelector) throws JMSException {
        checkClosed();
        if (queue == null)
            throw new InvalidDestinationException("Null destination.");
        ((JMSQueueConnection) jmsConnection).checkQueueBrowserAccess((JMSDestination) queue);
        return new JMSQueueBrowser(this, queue, messageSelector);
    }

    public TemporaryQueue createTemporaryQueue() throws JMSException {
        checkClosed();
        // The name has the form TemporaryQueue#<sessionID>#<unique ID> and carries this
        // connection's client ID, which createReceiver later checks.
        JMSTemporaryQueue queue = new JMSTemporaryQueue("TemporaryQueue#" + sessionID + "#"
                + UniqueIDGenerator.getUniqueIDGenerator().getMessageID(), getClientID(), this);
        jmsConnection.rSvrImpl.createTemporaryDestination(jmsConnection.getClientInfo(), queue);
        return queue;
    }

    // JMS 1.1 Session members, served by the queue ones.

    public MessageProducer createProducer(Destination destination) throws JMSException {
        // toQueue lets null through, so a null destination gives an unbound sender here but an
        // InvalidDestinationException from createReceiver.
        return createSender(toQueue(destination));
    }

    public MessageConsumer createConsumer(Destination destination) throws JMSException {
        return createReceiver(toQueue(destination), null);
    }

    public MessageConsumer createConsumer(Destination destination, String messageSelector) throws JMSException {
        return createReceiver(toQueue(destination), messageSelector);
    }

    public MessageConsumer createConsumer(Destination destination, String messageSelector, boolean noLocal)
            throws JMSException {
        // noLocal is not passed on; the receiver gets only the destination and selector.
        return createReceiver(toQueue(destination), messageSelector);
    }

    public Topic createTopic(String topicName) throws JMSException {
        throw new javax.jms.IllegalStateException("A QueueSession has no topics. ");
    }

    public TemporaryTopic createTemporaryTopic() throws JMSException {
        throw new javax.jms.IllegalStateException("A QueueSession has no topics. ");
    }

    public TopicSubscriber createDurableSubscriber(Topic topic, String name) throws JMSException {
        throw new javax.jms.IllegalStateException("A QueueSession has no durable subscribers. ");
    }

    public TopicSubscriber createDurableSubscriber(Topic topic, String name, String messageSelector,
            boolean noLocal) throws JMSException {
        throw new javax.jms.IllegalStateException("A QueueSession has no durable subscribers. ");
    }

    public void unsubscribe(String name) throws JMSException {
        throw new javax.jms.IllegalStateException("A QueueSession has no durable subscribers. ");
    }

    /**
     * Sends a message of a sender of this session; held until commit in a transacted session.
     */
    protected void send(Queue queue, JMSMessage msg) throws JMSException {
        checkClosed();
        // The client and session IDs are stamped before the transaction branch, so held messages
        // carry them as well.
        msg.setClientID(getClientID());
        msg.setSessionID(sessionID);
        if (transacted) {
            // Sends lock txInfo, the same lock discardTransaction and close take to reset it, so a
            // send cannot interleave with a reset.
            synchronized (txInfo) {
                txInfo.sendMessage(msg, msg.getJMSDeliveryMode() == DeliveryMode.PERSISTENT);
            }
        } else {
            jmsConnection.send(msg);
        }
    }

    protected Message receive(String consumerID, Queue queue, long timeout) throws JMSException {
        return ((JMSQueueConnection) jmsConnection).receive(consumerID, queue, timeout);
    }

    protected void setMessageListener(ConsumerData consumerData, Queue queue) throws JMSException {
        ((JMSQueueConnection) jmsConnection).setMessageListener(consumerData, queue);
    }

    protected List browseMessageQueueForDestination(Queue queue) throws JMSServerException {
        return ((JMSQueueConnection) jmsConnection).browseMessageQueueForDestination(queue);
    }

    /**
     * Called by a receiver that closes: the server forgets it and the messages still waiting in
     * its local queue go back to the server.
     */
    protected void closeReceiver(JMSQueueReceiver receiver, Queue queue) throws JMSException {
        // The receiver leaves the local lists before the server is told, so messages pushed
        // afterwards no longer find it.
        removeConsumer(queue, receiver);
        jmsConnection.rSvrImpl.unregisterConsumer(getClientID(), (JMSDestination) queue, sessionID, false,
                receiver.getConsumerData());
        // The undelivered messages are copied into a new list before being handed to the
        // connection. If the copy is empty the connection is not called.
        List undelivered = new ArrayList(receiver.getUndeliveredMessages());
        if (undelivered.size() != 0)
            jmsConnection.handleUndeliveredMessages(undelivered);
    }

    protected void closeSender(JMSQueueSender sender, Queue queue) throws JMSException {
        producerIDVsJMSProducer.remove(sender.getProducerID());
        jmsConnection.rSvrImpl.unregisterProducer(sender.getProducerData(), queue);
    }

    /**
     * Offers pushed messages to the receivers with a listener on the destination; each message
     * goes to the first receiver whose selector takes it and is removed from msgs.
     */
    protected void receiveMessages(Destination destOfMsg, List msgs, boolean messageDeliveryFailed)
            throws JMSMessageNotDelieveredException {
        if (closed)
            throw new JMSMessageNotDelieveredException();
        // A destination with no receivers ever added, or a closed session, makes the whole push
        // fail, so the caller can deliver the messages another way.
        LinkedList consumers = (LinkedList) destinationVsConsumers.get(destOfMsg);
        if (consumers == null)
            throw new JMSMessageNotDelieveredException();
        // Iteration holds the destination's list lock, which addConsumer and removeConsumer also
        // take, so receivers cannot be added or removed during a dispatch.
        synchronized (consumers) {
            for (Iterator it = msgs.iterator(); it.hasNext();) {
                Message msg = (Message) it.next();
                for (Iterator c = consumers.iterator(); c.hasNext();) {
                    JMSQueueReceiver receiver = (JMSQueueReceiver) c.next();
                    // Receivers without a listener are skipped because they fetch through
                    // receive(). For example, with receivers A (no listener) and B (listener,
                    // selector accepts), a message passes A and goes to B.
                    if (!receiver.isMessageListenerOn() || !receiver.accept(msg))
                        continue;
                    prepareForDelivery(msg);
                    receiver.receiveMessage(msg, messageDeliveryFailed);
                    // The receiver is queued on taskQ and the delivery thread is woken; the
                    // message itself was already handed to the receiver on the line before.
                    synchronized (taskQ) {
                        taskQ.add(receiver);
                        taskQ.notifyAll();
                    }
                    // Removing the message from msgs is how the caller learns it was taken.
                    // Messages no receiver accepted stay in the list.
                    it.remove();
                    break;
                }
            }
        }
    }

    protected void receiveMessage(Message msg, boolean deliveryFailed) throws JMSMessageNotDelieveredException {
        List msgs = new LinkedList();
        msgs.add(msg);
        try {
            receiveMessages(msg.getJMSDestination(), msgs, deliveryFailed);
        } catch (JMSException e) {
            throw new JMSMessageNotDelieveredException();
        }
        // A message that no listening receiver accepted stays in the list, and the single-message
        // push reports that as a delivery failure.
        if (msgs.size() != 0)
            throw new JMSMessageNotDelieveredException();
    }

    protected void addMessageToAcknowledgeQueue(JMSMessageConsumer consumer, Message msg) {
        prepareForDelivery(msg);
        unacknowledgedMsgs.add(msg);
    }

    protected void addToDurableUnAckMessages(JMSConnectionConsumer cconsumer, Message msg) {
        unackMessageList.addLast(msg);
    }

    protected Message getUnackDurMessage(String name) {
        return null;
    }

    /**
     * Acknowledges one message on the server (AUTO and DUPS_OK modes, expired messages).
     */
    public void acknowledge(Message msg, boolean deliveryFailed) throws JMSException {
        // It is dropped from the local list first, so a later recover or close does not ask the
        // server to redeliver a message already acknowledged.
        unacknowledgedMsgs.remove(msg);
        ((JMSQueueConnection) jmsConnection).acknowledge(msg, deliveryFailed);
    }

    /**
     * CLIENT_ACKNOWLEDGE: acknowledges every message this session delivered so far.
     */
    public void acknowledge() throws JMSException {
        checkClosed();
        // In every mode but CLIENT_ACKNOWLEDGE the call returns without doing anything, and in a
        // transacted session the mode is 4, so the call does nothing there too.
        if (acknowledgeMode != Session.CLIENT_ACKNOWLEDGE)
            return;
        // A set removes duplicate IDs, and when nothing is pending no server call is made. The
        // local list is emptied even if the server call then fails.
        HashSet ids = new HashSet();
        for (Iterator it = takeUnacknowledged().iterator(); it.hasNext();)
            ids.add(((Message) it.next()).getJMSMessageID());
        if (ids.size() != 0)
            ((JMSQueueConnection) jmsConnection).acknowledge(ids);
    }

    public void recover() throws JMSException {
        checkClosed();
        if (transacted)
            throw new javax.jms.IllegalStateException("recover is not allowed in a transacted session. ");
        // Everything delivered and not yet acknowledged is handed back by message ID for
        // redelivery; the local list is empty afterwards.
        redeliver(takeUnacknowledged());
    }

    /** Records the messages received in the transaction as acknowledged by it. */
    protected void recordAcknowledgements() {
        // Draining the list means a rollback after this point cannot redeliver these messages,
        // because they have already been recorded in txInfo.
        for (Iterator it = takeUnacknowledged().iterator(); it.hasNext();)
            txInfo.acknowledge(getClientID(), null, (Message) it.next());
    }

    /** Drops the sends of the transaction and gives back the messages it received. */
    protected void discardTransaction() throws JMSException {
        synchronized (txInfo) {
            txInfo.reset();
        }
        // Queued sends are dropped before the received messages are handed back for redelivery.
        redeliver(takeUnacknowledged());
    }

    public void close() throws JMSException {
        if (closed)
            return;
        // Delivery is stopped before the receivers close, so the delivery thread does not hand
        // messages to receivers that are being closed.
        stopDeliveryThread();
        // The consumers and producers are copied before the loops, because closing each one may
        // change the maps being iterated.
        List receivers = new ArrayList(consumerIDVsJMSConsumer.values());
        for (Iterator it = receivers.iterator(); it.hasNext();)
            ((JMSQueueReceiver) it.next()).close();
        List senders = new ArrayList(producerIDVsJMSProducer.values());
        for (Iterator it = senders.iterator(); it.hasNext();)
            ((JMSQueueSender) it.next()).close();
        // Transacted sends that were not committed are discarded rather than sent.
        if (transacted) {
            synchronized (txInfo) {
                txInfo.reset();
            }
        }
        // what was delivered but never acknowledged or committed goes back to the queue
        redeliver(takeUnacknowledged());
        // closed is set only after the clean-up above; until then checkClosed still lets calls
        // through.
        closed = true;
        try {
            jmsConnection.rSvrImpl.unregisterSession(getClientID(), sessionID);
        } finally {
            jmsConnection.removeSession(this);
        }
    }

    private void prepareForDelivery(Message msg) {
        // Only in CLIENT_ACKNOWLEDGE mode, and only for this library's JMSMessage, is the session
        // attached to the message; other messages pass unchanged.
        if (acknowledgeMode == Session.CLIENT_ACKNOWLEDGE && msg instanceof JMSMessage)
            ((JMSMessage) msg).setJMSAcknowledgable(this);
    }

    private List takeUnacknowledged() {
        // The copy and the clear run under the list's own lock, which is the lock a
        // synchronizedList uses, so a message added at the same moment lands either in this batch
        // or in the next, never both or neither.
        synchronized (unacknowledgedMsgs) {
            List msgs = new ArrayList(unacknowledgedMsgs);
            unacknowledgedMsgs.clear();
            return msgs;
        }
    }

    private void redeliver(List msgs) throws JMSException {
        // An empty batch skips the server call. Otherwise only message IDs go to the connection,
        // in list order.
        if (msgs.size() == 0)
            return;
        List ids = new ArrayList(msgs.size());
        for (Iterator it = msgs.iterator(); it.hasNext();)
            ids.add(((Message) it.next()).getJMSMessageID());
        ((JMSQueueConnection) jmsConnection).redeliverMessages(ids);
    }

    private void addConsumer(Queue queue, JMSQueueReceiver receiver) {
        LinkedList consumers;
        // Looking up and creating the list under the map lock means two receivers added on the
        // same queue at the same time share one list.
        synchronized (destinationVsConsumers) {
            consumers = (LinkedList) destinationVsConsumers.get(queue);
            if (consumers == null) {
                consumers = new LinkedList();
                destinationVsConsumers.put(queue, consumers);
            }
        }
        synchronized (consumers) {
            consumers.add(receiver);
        }
        consumerIDVsJMSConsumer.put(receiver.getConsumerID(), receiver);
        addConsumerData(receiver.getConsumerData());
        // The connection is told this session listens on the queue each time a receiver is added,
        // even when the queue already had one.
        jmsConnection.addSessionForDestination(queue, this);
        consumerCount++;
    }

    private void removeConsumer(Queue queue, JMSQueueReceiver receiver) {
        LinkedList consumers = (LinkedList) destinationVsConsumers.get(queue);
        if (consumers != null) {
            synchronized (consumers) {
                consumers.remove(receiver);
            }
        }
        // A receiver not in the destination's list is still removed from the ID map, and
        // consumerCount still goes down.
        consumerIDVsJMSConsumer.remove(receiver.getConsumerID());
        consumerCount--;
    }

    private Queue toQueue(Destination destination) throws JMSException {
        // Null is returned as is; callers decide whether a null queue is allowed.
        if (destination != null && !(destination instanceof Queue))
            throw new InvalidDestinationException("Not a queue: " + destination);
        return (Queue) destination;
    }

}
