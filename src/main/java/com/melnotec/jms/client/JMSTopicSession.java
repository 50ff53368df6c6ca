/*
 * Creates the subscribers, durable subscribers and publishers of a topic session, registers each
 * with the server through the connection's rSvrImpl, and hands pushed messages to the subscribers
 * that take them. receiveMessages gives every message of a list to each subscriber listed for that
 * topic in destinationVsConsumers. deliver filters each message through accept, checks that the
 * subscriber's message list grew, and queues subscribers with a listener on taskQ. Durable
 * subscribers are reached only by subscription name through receiveDurableMessage. Their delivered
 * messages wait per name in durableUnackMessages until acknowledge(), recordAcknowledgements,
 * recover, discardTransaction or closing the subscriber either acknowledges them on the server or
 * gives them back. Publishes go straight to the connection, or into txInfo when the session is
 * transacted.
 */
package com.melnotec.jms.client;

import com.melnotec.jms.core.DurableSubscriberInfo;
import com.melnotec.jms.core.JMSClientException;
import com.melnotec.jms.core.JMSDestination;
import com.melnotec.jms.core.JMSTemporaryTopic;
import com.melnotec.jms.core.JMSTopic;
import com.melnotec.jms.core.TxInfo;
import com.melnotec.jms.core.data.ConsumerData;
import com.melnotec.jms.message.JMSMessage;
import com.melnotec.jms.message.JMSMessageNotDelieveredException;
import com.melnotec.jms.util.UniqueIDGenerator;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * Session of a topic connection. Every subscriber of a topic gets each message
 * the server pushes for it (noLocal and selectors permitting); durable
 * subscribers get theirs by subscription name, and those messages stay on the
 * server until acknowledged. Listener delivery runs on the session's
 * SubscriberTaskQueue thread; publishes of a transacted session are held in a
 * TxInfo until commit().
 */
public class JMSTopicSession extends JMSSession implements TopicSession {

    /**
     * Used only to log a failed server acknowledgement in receiveDurableMessage.
     */
    private static Tracer tracer = Tracer.getLogger("com.melnotec.jms.client.JMSTopicSession");

    /** Subscription name vs the durable subscriber of this session */
    private Hashtable durableSubscribers = new Hashtable();

    /** Subscription name vs the List of its delivered, unacknowledged messages */
    private Map durableUnackMessages = new HashMap();

    public JMSTopicSession(JMSTopicConnection jmsConnection, boolean transacted, int acknowledgeMode,
            int maximumUnacknowledgedMessages) throws JMSException {
        super(jmsConnection);
        // A transacted session accepts any acknowledgeMode argument, because the value is replaced
        // below; a non-transacted one must use one of the three standard modes.
        if (!transacted && acknowledgeMode != Session.AUTO_ACKNOWLEDGE
                && acknowledgeMode != Session.CLIENT_ACKNOWLEDGE && acknowledgeMode != Session.DUPS_OK_ACKNOWLEDGE)
            throw new JMSClientException("Invalid acknowledge mode " + acknowledgeMode);
        this.transacted = transacted;
        // A transacted session keeps 4 here (sent to the server); getAcknowledgeMode reports
        // SESSION_TRANSACTED, which the consumers and task queues test for.
        this.acknowledgeMode = transacted ? 4 : acknowledgeMode;
        this.maximumUnacknowledgedMessages = maximumUnacknowledgedMessages;
        // txInfo stays null in a non-transacted session; publish only touches it when transacted
        // is true.
        if (transacted)
            txInfo = new TxInfo();
        destinationVsConsumers = new Hashtable();
        // The synchronized wrapper makes each single add, remove or clear from the delivery and
        // acknowledge paths atomic without an outside lock.
        unacknowledgedMsgs = Collections.synchronizedList(new LinkedList());
        taskQ = new SubscriberTaskQueue(this);
        // sessionData is filled in before the connection and the server learn of the session, so
        // both see the final transacted and acknowledge values.
        sessionData.setSessionType(jmsConnection.connectionType);
        sessionData.setTransacted(transacted);
        sessionData.setAcknowledgeMode(this.acknowledgeMode);
        sessionData.setMaximumUnacknowledgedMessages(maximumUnacknowledgedMessages);
        jmsConnection.addSession(this);
        jmsConnection.rSvrImpl.registerSession(getClientID(), sessionID, jmsConnection.connectionType, transacted,
                this.acknowledgeMode, maximumUnacknowledgedMessages);
    }

    public Topic createTopic(String topicName) throws JMSException {
        checkClosed();
        return new JMSTopic(topicName);
    }

    public TopicSubscriber createSubscriber(Topic topic) throws JMSException {
        return createSubscriber(topic, null, false);
    }

    public TopicSubscriber createSubscriber(Topic topic, String messageSelector, boolean noLocal)
            throws JMSException {
        checkClosed();
        if (topic == null)
            throw new InvalidDestinationException("Null destination.");
        // A temporary topic may only be subscribed by the connection that made it, matched by
        // client ID; every other topic goes through the connection's receiver access check.
        if (topic instanceof TemporaryTopic) {
            if (!((JMSTemporaryTopic) topic).getClientID().equals(getClientID()))
                throw new InvalidDestinationException("Trying to access the Temporary Topic out of Connection");
        } else {
            jmsConnection.checkReceiverAccess((JMSDestination) topic);
        }
        JMSTopicSubscriber subscriber = new JMSTopicSubscriber(this, topic, messageSelector, noLocal, false);
        // The consumer ID comes from the session ID and the current consumerNo, which is then
        // incremented so the next subscriber of this session gets a new ID.
        ConsumerData consumerData = new ConsumerData(UniqueIDGenerator.getConsumerID(sessionID, consumerNo),
                getClientID(), sessionID, topic, messageSelector, false, false);
        incrementConsumerNo();
        subscriber.setConsumerData(consumerData);
        jmsConnection.rSvrImpl.registerReceiver(consumerData, topic);
        LinkedList consumers;
        // The get-or-create runs under the map's lock so two subscriptions to one topic share a
        // single list; the list's own lock then guards the add against receiveMessages iterating
        // it.
        synchronized (destinationVsConsumers) {
            consumers = (LinkedList) destinationVsConsumers.get(topic);
            if (consumers == null) {
                consumers = new LinkedList();
                destinationVsConsumers.put(topic, consumers);
            }
        }
        synchronized (consumers) {
            consumers.add(subscriber);
        }
        registered(subscriber);
        jmsConnection.addSessionForDestination(topic, this);
        // Once any subscriber brings a non-empty selector, the flag stays false; nothing in this
        // class sets it back.
        if (messageSelector != null && messageSelector.length() != 0)
            isAllEmptySelectors = false;
        return subscriber;
    }

    public TopicSubscriber createDurableSubscriber(Topic topic, String name) throws JMSException {
        return createDurableSubscriber(topic, name, null, false);
    }

    public TopicSubscriber createDurableSubscriber(Topic topic, String name, String messageSelector,
            boolean noLocal) throws JMSException {
        checkClosed();
        if (topic == null)
            throw new InvalidDestinationException("Null destination.");
        if (name == null || name.length() == 0)
            throw new JMSClientException("Subscriber name can not be null.");
        // Durable subscriptions to temporary topics are refused before any access check or server
        // call is made.
        if (topic instanceof TemporaryTopic)
            throw new InvalidDestinationException("Can not create durable subscription to temporary topics.");
        JMSTopicConnection connection = (JMSTopicConnection) jmsConnection;
        connection.checkDurableSubscriberAccess((JMSDestination) topic);
        // the subscription record needs a selector string; none selects everything
        if (messageSelector == null)
            messageSelector = "";
        JMSTopicSubscriber subscriber = new JMSTopicSubscriber(this, topic, messageSelector, name, noLocal, false);
        // The consumer ID is derived from the client ID and the subscription name, not from
        // consumerNo, so the same name under the same client always maps to the same key.
        ConsumerData consumerData = new ConsumerData(DurableSubscriberInfo.getDSKey(getClientID(), name),
                getClientID(), sessionID, topic, messageSelector, true, false);
        consumerData.setSubscriberName(name);
        subscriber.setConsumerData(consumerData);
        // The durable subscriber is not added to destinationVsConsumers, so receiveMessages never
        // reaches it; its messages come only through receiveDurableMessage by name.
        connection.registerDurableTopicSubscriber(consumerData, topic, this);
        // A second durable subscriber under the same name replaces the earlier entry in this map.
        durableSubscribers.put(name, subscriber);
        connection.durableSubscriberNames.add(name);
        registered(subscriber);
        return subscriber;
    }

    public TopicPublisher createPublisher(Topic topic) throws JMSException {
        checkClosed();
        // A null topic is allowed and skips the access check, as does a temporary topic.
        if (topic != null && !(topic instanceof TemporaryTopic))
            jmsConnection.checkSenderAccess((JMSDestination) topic);
        JMSTopicPublisher publisher = new JMSTopicPublisher(this, topic);
        jmsConnection.rSvrImpl.registerProducer(publisher.getProducerData(), topic);
        producerIDVsJMSProducer.put(publisher.getProducerID(), publisher);
        addProducerData(publisher.getProducerData());
        return publisher;
    }

    public TemporaryTopic createTemporaryTopic() throws JMSException {
        checkClosed();
        // The name joins the session ID and a fresh unique ID, as "TemporaryTopic#" + sessionID +
        // "#" + id; the client ID stored with it is what createSubscriber compares.
        JMSTemporaryTopic topic = new JMSTemporaryTopic("TemporaryTopic#" + sessionID + "#"
                + UniqueIDGenerator.getUniqueIDGenerator().getMessageID(), getClientID(), this);
        jmsConnection.rSvrImpl.createTemporaryDestination(jmsConnection.getClientInfo(), topic);
        return topic;
    }

    /**
     * Removes a durable subscription. It must not have an active subscriber in this session.
     */
    public void unsubscribe(String name) throws JMSException {
        checkClosed();
        // Only subscribers of this session are checked here; the connection applies its own access
        // check before it removes the subscription.
        if (durableSubscribers.containsKey(name))
            throw new javax.jms.IllegalStateException("Subscriber " + name + " is still active. ");
        JMSTopicConnection connection = (JMSTopicConnection) jmsConnection;
        connection.checkUnsubscribeAccess(name);
        connection.unsubscribe(name);
    }

    // JMS 1.1 Session members, served by the topic ones.

    public MessageProducer createProducer(Destination destination) throws JMSException {
        // toTopic lets null through, so a null destination gives a publisher without a topic,
        // while the createConsumer variants reject null in createSubscriber.
        return createPublisher(toTopic(destination));
    }

    public MessageConsumer createConsumer(Destination destination) throws JMSException {
        return createSubscriber(toTopic(destination), null, false);
    }

    public MessageConsumer createConsumer(Destination destination, String messageSelector) throws JMSException {
        return createSubscriber(toTopic(destination), messageSelector, false);
    }

    public MessageConsumer createConsumer(Destination destination, String messageSelector, boolean noLocal)
            throws JMSException {
        return createSubscriber(toTopic(destination), messageSelector, noLocal);
    }

    public Queue createQueue(String queueName) throws JMSException {
        throw new javax.jms.IllegalStateException("A TopicSession has no queues. ");
    }

    public TemporaryQueue createTemporaryQueue() throws JMSException {
        throw new javax.jms.IllegalStateException("A TopicSession has no queues. ");
    }

    public QueueBrowser createBrowser(Queue queue) throws JMSException {
        throw new javax.jms.IllegalStateException("A TopicSession has no queues. ");
    }

    public QueueBrowser createBrowser(Queue queue, String messageSelector) throws JMSException {
        throw new javax.jms.IllegalStateException("A TopicSession has no queues. ");
    }

    /**
     * Publishes a message of a publisher of this session; held until commit in a transacted
     * session.
     */
    protected void publish(Topic topic, JMSMessage msg) throws JMSException {
        checkClosed();
        // Client and session IDs are stamped on the message before it is either sent or held for
        // the transaction.
        msg.setClientID(getClientID());
        msg.setSessionID(sessionID);
        if (transacted) {
            synchronized (txInfo) {
                // The second argument tells txInfo whether the held message is persistent.
                txInfo.sendMessage(msg, msg.getJMSDeliveryMode() == DeliveryMode.PERSISTENT);
            }
        } else {
            jmsConnection.send(msg);
        }
    }

    protected void closePublisher(JMSTopicPublisher publisher) throws JMSException {
        producerIDVsJMSProducer.remove(publisher.getProducerID());
        jmsConnection.rSvrImpl.unregisterProducer(publisher.getProducerData(),
                publisher.getProducerData().getDestination());
    }

    protected void closeSubscriber(JMSTopicSubscriber subscriber, Topic topic) throws JMSException {
        // Removing the subscriber from the topic list under its lock means a receiveMessages pass
        // on that list either finishes first or no longer sees the subscriber.
        LinkedList consumers = (LinkedList) destinationVsConsumers.get(topic);
        if (consumers != null) {
            synchronized (consumers) {
                consumers.remove(subscriber);
            }
        }
        consumerIDVsJMSConsumer.remove(subscriber.getConsumerID());
        // Balances the increment done in registered().
        consumerCount--;
        jmsConnection.rSvrImpl.unregisterConsumer(getClientID(), (JMSDestination) topic, sessionID, false,
                subscriber.getConsumerData());
    }

    /**
     * The subscription stays on the server, which keeps its messages until the subscriber
     * returns; messages delivered but not acknowledged are given back first.
     */
    protected void closeDurableSubscriber(JMSTopicSubscriber subscriber, Topic topic) throws JMSException {
        String name = subscriber.getName();
        // Delivered but unacknowledged messages are given back before the name is dropped, since
        // afterwards nothing in this session tracks them.
        returnDurable(name, takeDurableUnacknowledged(name));
        durableSubscribers.remove(name);
        consumerIDVsJMSConsumer.remove(subscriber.getConsumerID());
        consumerCount--;
        JMSTopicConnection connection = (JMSTopicConnection) jmsConnection;
        connection.durableSubscriberNames.remove(name);
        connection.closeDurableSubscriber(name);
    }

    /**
     * Acknowledges one message of a durable subscription on the server.
     */
    protected void acknowledgeDurable(String name, Message msg, boolean isExpired) throws JMSException {
        // The message leaves the local unacknowledged list first, so a later acknowledge() or
        // recover does not handle it again; the server call passes false, the flag used for
        // acknowledgement.
        List unacked = getDurableList(name);
        synchronized (unacked) {
            unacked.remove(msg);
        }
        ((JMSTopicConnection) jmsConnection).acknowledgeDurable(name, msg.getJMSMessageID(), false,
                msg.getJMSDestination());
    }

    /**
     * Delivers pushed messages of a destination to every subscriber of it whose selector takes
     * them. The list is shared with the other sessions and is left as it is.
     */
    protected void receiveMessages(Destination destOfMsg, List msgs, boolean messageDeliveryFailed)
            throws JMSMessageNotDelieveredException {
        // A closed session reports failure, so the caller knows the messages were not delivered
        // here.
        if (closed)
            throw new JMSMessageNotDelieveredException();
        LinkedList consumers = (LinkedList) destinationVsConsumers.get(destOfMsg);
        if (consumers == null)
            return;
        // Each subscriber gets every message in list order, so 2 subscribers and 3 messages make 6
        // deliver calls. The list lock is held throughout, so creating or closing a subscriber of
        // this topic waits for the pass to finish.
        synchronized (consumers) {
            for (Iterator c = consumers.iterator(); c.hasNext();) {
                JMSTopicSubscriber subscriber = (JMSTopicSubscriber) c.next();
                for (Iterator it = msgs.iterator(); it.hasNext();)
                    deliver(subscriber, (Message) it.next(), messageDeliveryFailed);
            }
        }
    }

    /**
     * Delivers the messages of one durable subscription to its subscriber in this session.
     */
    protected void receiveDurableMessage(String name, List msgs, boolean messageDeliveryFailed)
            throws JMSMessageNotDelieveredException {
        // A null subscriber means no durable subscriber under that name is open in this session,
        // which counts as a failed delivery.
        JMSTopicSubscriber subscriber = (JMSTopicSubscriber) durableSubscribers.get(name);
        if (closed || subscriber == null)
            throw new JMSMessageNotDelieveredException();
        for (Iterator it = msgs.iterator(); it.hasNext();) {
            Message msg = (Message) it.next();
            if (!deliver(subscriber, msg, messageDeliveryFailed)) {
                // not for this subscriber: it must not stay pending on the server
                try {
                    ((JMSTopicConnection) jmsConnection).acknowledgeDurable(name, msg.getJMSMessageID(), false,
                            msg.getJMSDestination());
                } catch (JMSException e) {
                    // A failed acknowledgement is only logged; the rest of the list is still
                    // delivered.
                    tracer.throwing(Level.SEVERE, e);
                }
            }
        }
    }

    protected void receiveMessage(Message msg, boolean deliveryFailed) throws JMSMessageNotDelieveredException {
        // Wraps the single message in a list so the shared multi-message path does the delivery; a
        // JMSException from reading the destination is reported as a failed delivery.
        List msgs = new LinkedList();
        msgs.add(msg);
        try {
            receiveMessages(msg.getJMSDestination(), msgs, deliveryFailed);
        } catch (JMSException e) {
            throw new JMSMessageNotDelieveredException();
        }
    }

    protected void addMessageToAcknowledgeQueue(JMSMessageConsumer consumer, Message msg) {
        // A durable subscriber's message goes to the per-name list, so acknowledgement can be sent
        // to the server for that subscription; any other message goes to the session-wide list.
        if (consumer.isDurable()) {
            List unacked = getDurableList(((JMSTopicSubscriber) consumer).getName());
            synchronized (unacked) {
                unacked.add(msg);
            }
        } else {
            unacknowledgedMsgs.add(msg);
        }
    }

    protected void addToDurableUnAckMessages(JMSConnectionConsumer cconsumer, Message msg) {
        List unacked = getDurableList(cconsumer.getName());
        synchronized (unacked) {
            unacked.add(msg);
        }
    }

    protected Message getUnackDurMessage(String name) {
        List unacked = getDurableList(name);
        synchronized (unacked) {
            // Gives the most recently added message of the subscription, or null when none is
            // pending.
            return unacked.isEmpty() ? null : (Message) unacked.get(unacked.size() - 1);
        }
    }

    public void acknowledge(Message msg, boolean deliveryFailed) throws JMSException {
        // Only the session-wide list is touched; per-name durable lists are unaffected.
        unacknowledgedMsgs.remove(msg);
    }

    /**
     * CLIENT_ACKNOWLEDGE: acknowledges every durable message this session delivered so far.
     * Messages of non-durable subscribers are not kept on the server.
     */
    public void acknowledge() throws JMSException {
        checkClosed();
        // In any other mode this is a no-op.
        if (acknowledgeMode != Session.CLIENT_ACKNOWLEDGE)
            return;
        unacknowledgedMsgs.clear();
        Map ackDetails = new HashMap();
        // The IDs are grouped per subscription name so one server call covers them all; for
        // example, name "a" with two pending messages and name "b" with none gives {a: {id1,
        // id2}}. The Set drops repeated IDs, and no call is made when every list is empty.
        for (Iterator it = durableNames().iterator(); it.hasNext();) {
            String name = (String) it.next();
            Set ids = new HashSet();
            for (Iterator m = takeDurableUnacknowledged(name).iterator(); m.hasNext();)
                ids.add(((Message) m.next()).getJMSMessageID());
            if (ids.size() != 0)
                ackDetails.put(name, ids);
        }
        if (ackDetails.size() != 0)
            ((JMSTopicConnection) jmsConnection).acknowledgeDurable(ackDetails);
    }

    public void recover() throws JMSException {
        checkClosed();
        if (transacted)
            throw new javax.jms.IllegalStateException("recover is not allowed in a transacted session. ");
        returnUnacknowledged();
    }

    /** Records the durable messages received in the transaction as acknowledged by it. */
    protected void recordAcknowledgements() {
        // Taking the lists empties them, so a later discardTransaction on the same transaction
        // does not also give these messages back.
        unacknowledgedMsgs.clear();
        for (Iterator it = durableNames().iterator(); it.hasNext();) {
            String name = (String) it.next();
            for (Iterator m = takeDurableUnacknowledged(name).iterator(); m.hasNext();)
                txInfo.acknowledge(getClientID(), name, (Message) m.next());
        }
    }

    /** Drops the publishes of the transaction and gives back the durable messages it received. */
    protected void discardTransaction() throws JMSException {
        synchronized (txInfo) {
            // Resetting under the txInfo lock keeps a concurrent publish from adding to the
            // transaction while it is cleared.
            txInfo.reset();
        }
        returnUnacknowledged();
    }

    public void close() throws JMSException {
        if (closed)
            return;
        // Delivery stops before any subscriber closes, so no listener runs against a subscriber
        // that is being torn down.
        stopDeliveryThread();
        // A copy is iterated because closing a subscriber or publisher removes it from the map
        // being read, which would otherwise break the iteration.
        List consumers = new ArrayList(consumerIDVsJMSConsumer.values());
        for (Iterator it = consumers.iterator(); it.hasNext();)
            ((JMSTopicSubscriber) it.next()).close();
        List publishers = new ArrayList(producerIDVsJMSProducer.values());
        for (Iterator it = publishers.iterator(); it.hasNext();)
            ((JMSTopicPublisher) it.next()).close();
        if (transacted) {
            synchronized (txInfo) {
                txInfo.reset();
            }
        }
        closed = true;
        // The session is removed from the connection even when server unregistration throws.
        try {
            jmsConnection.rSvrImpl.unregisterSession(getClientID(), sessionID);
        } finally {
            jmsConnection.removeSession(this);
        }
    }

    /**
     * Hands one message to a subscriber if its selector takes it; a subscriber with a listener
     * is queued for the delivery thread.
     * @return whether the subscriber took the message
     */
    private boolean deliver(JMSTopicSubscriber subscriber, Message msg, boolean messageDeliveryFailed)
            throws JMSMessageNotDelieveredException {
        if (!subscriber.accept(msg))
            return false;
        // Attaching the session lets the message's own acknowledge() call back into acknowledge()
        // here.
        if (acknowledgeMode == Session.CLIENT_ACKNOWLEDGE && msg instanceof JMSMessage)
            ((JMSMessage) msg).setJMSAcknowledgable(this);
        LinkedList msgQ = subscriber.getMessageList();
        // subscriber.receiveMessage does not report whether it kept the message, so the queue size
        // before and after is compared; a size of 3 before and 3 after means it was not queued,
        // and false is returned.
        int before;
        synchronized (msgQ) {
            before = msgQ.size();
        }
        subscriber.receiveMessage(msg, messageDeliveryFailed);
        synchronized (msgQ) {
            if (msgQ.size() == before)
                return false; // a local message the subscriber does not want
        }
        if (subscriber.isMessageListenerOn()) {
            // Adding and notifying under the taskQ lock wakes a delivery thread waiting on that
            // queue.
            synchronized (taskQ) {
                taskQ.add(subscriber);
                taskQ.notifyAll();
            }
        }
        return true;
    }

    private void registered(JMSTopicSubscriber subscriber) {
        consumerIDVsJMSConsumer.put(subscriber.getConsumerID(), subscriber);
        addConsumerData(subscriber.getConsumerData());
        // Every increment here is matched by a decrement in closeSubscriber or
        // closeDurableSubscriber.
        consumerCount++;
    }

    private List getDurableList(String name) {
        // The map lock covers only the get-or-create; each list's contents are guarded by the
        // list's own lock. An entry is created on first use and stays in the map afterwards.
        synchronized (durableUnackMessages) {
            List list = (List) durableUnackMessages.get(name);
            if (list == null) {
                list = new LinkedList();
                durableUnackMessages.put(name, list);
            }
            return list;
        }
    }

    private List durableNames() {
        synchronized (durableUnackMessages) {
            // Returns a copy, so callers can iterate without holding the map lock while they make
            // server calls.
            return new ArrayList(durableUnackMessages.keySet());
        }
    }

    private List takeDurableUnacknowledged(String name) {
        List unacked = getDurableList(name);
        // The copy and the clear happen under one lock, so each pending message is handed out once
        // even if acknowledge and recover run at the same time.
        synchronized (unacked) {
            List msgs = new ArrayList(unacked);
            unacked.clear();
            return msgs;
        }
    }

    /**
     * Forgets the delivered non-durable messages and gives the delivered durable ones back to the
     * server for redelivery.
     */
    private void returnUnacknowledged() throws JMSException {
        // Messages of non-durable subscribers are simply forgotten here, since nothing is sent
        // back to the server for them.
        unacknowledgedMsgs.clear();
        for (Iterator it = durableNames().iterator(); it.hasNext();) {
            String name = (String) it.next();
            returnDurable(name, takeDurableUnacknowledged(name));
        }
    }

    /** Gives delivered durable messages back to the server for redelivery. */
    private void returnDurable(String name, List msgs) throws JMSException {
        JMSTopicConnection connection = (JMSTopicConnection) jmsConnection;
        for (Iterator it = msgs.iterator(); it.hasNext();) {
            Message msg = (Message) it.next();
            // Passes true where the acknowledgement paths pass false; this is how a message is
            // given back to the server rather than acknowledged.
            connection.acknowledgeDurable(name, msg.getJMSMessageID(), true, msg.getJMSDestination());
        }
    }

    private Topic toTopic(Destination destination) throws JMSException {
        // Null passes through unchanged; only a non-null destination that is not a Topic is
        // rejected.
        if (destination != null && !(destination instanceof Topic))
            throw new InvalidDestinationException("Not a topic: " + destination);
        return (Topic) destination;
    }

}
