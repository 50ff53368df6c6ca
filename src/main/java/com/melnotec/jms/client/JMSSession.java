/*
 * Provides the client-side base of a JMS session: it creates messages, queues incoming messages
 * for a MessageListener, tracks which of them are still unacknowledged and runs local
 * transactions. Acknowledgement, recovery, closing and durable-subscription bookkeeping are left
 * to subclasses. loadMessage places messages in msgQ together with the consumer they arrived for.
 * run() then drains that queue, records each message as unacknowledged and hands it to the
 * listener. Defaults, compression, access checks and temporary destinations are read from or
 * passed to the owning JMSConnection, while a transacted session gathers its work in txInfo, which
 * commit sends to the server and then resets.
 */
package com.melnotec.jms.client;

import com.melnotec.jms.core.InvalidConnectionException;
import com.melnotec.jms.core.JMSClientException;
import com.melnotec.jms.core.JMSDestination;
import com.melnotec.jms.core.JMSServerException;
import com.melnotec.jms.core.TemporaryDestinationManager;
import com.melnotec.jms.core.TxInfo;
import com.melnotec.jms.core.data.ConsumerData;
import com.melnotec.jms.core.data.ConsumerStatInfo;
import com.melnotec.jms.core.data.ProducerData;
import com.melnotec.jms.core.data.ProducerStatInfo;
import com.melnotec.jms.core.data.SessionData;
import com.melnotec.jms.core.data.SessionStatInfo;
import com.melnotec.jms.message.Acknowledgable;
import com.melnotec.jms.message.JMSBytesMessage;
import com.melnotec.jms.message.JMSMapMessage;
import com.melnotec.jms.message.JMSMessage;
import com.melnotec.jms.message.JMSMessageNotDelieveredException;
import com.melnotec.jms.message.JMSObjectMessage;
import com.melnotec.jms.message.JMSStreamMessage;
import com.melnotec.jms.message.JMSTextMessage;
import com.melnotec.jms.util.UniqueIDGenerator;
import com.melnotec.jms.xa.XARemoteServerImplWrapper;
import com.melnotec.util.jms.selector.Parser;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.IllegalStateException;
import javax.jms.JMSException;
import javax.jms.JMSSecurityException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.transaction.xa.XAException;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;

/**
 * Equality and hashing rest on sessionID plus the class name, so two sessions of the same class
 * with the same ID behave as the same key in hash-based collections.
 */
public abstract class JMSSession implements Session, Acknowledgable, TemporaryDestinationManager {
    /**
     * Checked by the message factories and most accessors, which throw IllegalStateException once
     * it is true; this class never sets it, so a subclass's close() has to.
     */
    protected boolean closed = false;
    protected boolean transacted = false;
    protected MessageListener msgListener;

    protected String sessionID = null;
    protected byte[] b_sessionID;
    protected Hashtable destinationVsSenders = new Hashtable();
    /**
     * Maps a Destination to a LinkedList of JMSMessageConsumer; accept and
     * matchSelectorStringCount hold each list's lock while scanning it. It is not created in this
     * class.
     */
    protected Hashtable destinationVsConsumers;
    protected int acknowledgeMode;
    /**
     * Starts at -1; the setter copies every new limit into sessionData as well.
     */
    public int maximumUnacknowledgedMessages = -1;
    protected TaskQueue taskQ;

    /** Sends and acknowledgements of the current transaction */
    protected TxInfo txInfo = null;
    protected JMSConnection jmsConnection;
    protected Hashtable producerIDVsJMSProducer = null;
    //Selectors for a session,
    Hashtable selectors = new Hashtable();
    /**
     * Static, so all sessions share one tracer, yet every constructor assigns it again.
     */
    private static transient Tracer tracer;
    protected int consumerCount = 0;

    /**
     * Counters advanced by incrementConsumerNo and incrementProducerNo; consumer numbering starts
     * at 0 and producer numbering at 1.
     */
    protected int consumerNo = 0;
    protected int producerNo = 1;
    private Thread deliveryThread = null;
    /**
     * While true, accept takes every message without asking any consumer's selector.
     */
    protected boolean isAllEmptySelectors = true;
    /**
     * Messages waiting for run(); filled by loadMessage, drained by run and emptied by
     * unloadMessages.
     */
    private LinkedList msgQ = null;
    /**
     * Messages already handed to the listener and not yet acknowledged; getUnackMessage reads its
     * last entry.
     */
    protected LinkedList unackMessageList = null;
    /**
     * Consumer of the most recently loaded messages; run treats every message in its batch as
     * belonging to it and clears it afterwards.
     */
    protected JMSConnectionConsumer currentConsumer = null;
    protected List unacknowledgedMsgs = null;

    //stores the info about all the the consumers and producers of its session
    protected SessionData sessionData = null;

    //contains ConsumerId as key and JMSMessageConsumer as value
    protected Hashtable consumerIDVsJMSConsumer = null;
    
    /**
     * The connection must be stored before init runs, because init asks it for the client ID and a
     * session number.
     */
    protected JMSSession(JMSConnection jmsConnection) {
        tracer = Tracer.getLogger("com.melnotec.jms.client.JMSSession");
        this.jmsConnection = jmsConnection;
        init();
    }
    
    private void init() {
        msgQ = new LinkedList();
        unackMessageList = new LinkedList();
        // The ID combines the connection's client ID with a session number taken from the
        // connection, so sessions of one connection get different IDs whenever those numbers
        // differ.
        this.sessionID =
            UniqueIDGenerator.getSessionID(
                    jmsConnection.getClientInfo().getClientID(),
                    jmsConnection.getUniqueSessionNo());

        // Encoded with the platform default charset; getSessionIDAsBytes returns this same array.
        b_sessionID = sessionID.getBytes();
        // Both lists are wrapped with Collections.synchronizedList, so a single add or remove
        // through sessionData is atomic.
        sessionData = new SessionData(
                sessionID,
                Collections.synchronizedList(new LinkedList()), 
                Collections.synchronizedList(new LinkedList()));
        consumerIDVsJMSConsumer = new Hashtable();
        producerIDVsJMSProducer = new Hashtable();
    }

    /*
     * @see javax.jms.Session#createBytesMessage()
     */
    public BytesMessage createBytesMessage() throws JMSException { 
        // Each message factory runs this same closed check and then returns a new message of the
        // matching implementation class.
        if (closed) {
            throwIllegalStateException("Session closed. ");
        }
        
        return new JMSBytesMessage();
    }

    /*
     * @see javax.jms.Session#createMapMessage()
     */
    public MapMessage createMapMessage() throws JMSException {
        if (closed) {
            throwIllegalStateException("Session closed. ");
        }
        
        return new JMSMapMessage();
    }

    /*
     * @see javax.jms.Session#createMessage()
     */
    public Message createMessage() throws JMSException {
        if (closed) {
            throwIllegalStateException("Session closed. ");
        }
        
        return new JMSMessage();
    }

    /*
     * @see javax.jms.Session#createObjectMessage()
     */
    public ObjectMessage createObjectMessage() throws JMSException {
        if (closed) {
            throwIllegalStateException("Session closed. ");
        }
        
        return new JMSObjectMessage();
    }

    /*
     * @see javax.jms.Session#createObjectMessage(java.io.Serializable)
     */
    public ObjectMessage createObjectMessage(Serializable object)
            throws JMSException {
        if (closed) {
            throwIllegalStateException("Session closed. ");
        }
        
        ObjectMessage objMsg = new JMSObjectMessage();
        objMsg.setObject(object);
        return objMsg;
    }

    /*
     * @see javax.jms.Session#createStreamMessage()
     */
    public StreamMessage createStreamMessage() throws JMSException {
        if (closed) {
            throwIllegalStateException("Session closed. ");
        }
        
        return new JMSStreamMessage();        
    }

    /*
     * @see javax.jms.Session#createTextMessage()
     */
    public TextMessage createTextMessage() throws JMSException {
        if (closed) {
            throwIllegalStateException("Session closed. ");
        }
        
        return new JMSTextMessage();
    }

    /*
     * @see javax.jms.Session#createTextMessage(java.lang.String)
     */
    public TextMessage createTextMessage(String text) throws JMSException {
        if (closed) {
            throwIllegalStateException("Session closed. ");
        }

        TextMessage txtMsg = new JMSTextMessage();
        txtMsg.setText(text);
        return txtMsg;
    }

    /**
     * @see javax.jms.Session#createTextMessage(java.lang.StringBuffer)
     */
    public TextMessage createTextMessage(StringBuffer text)
            throws JMSException {
        if (closed) {
            throwIllegalStateException("Session closed. ");
        }
        
        TextMessage txtMsg = new JMSTextMessage();
        // The buffer's contents are copied into a String, so later changes to the buffer do not
        // reach the message.
        txtMsg.setText(text.toString());
        return txtMsg;
    }

    /*
     * @see javax.jms.Session#getTransacted()
     */
    public boolean getTransacted() throws JMSException {
        if (closed) {
            throw new IllegalStateException("Closed");
        }

        return transacted;
    }

    /*
     * Overriding implementation of Runnable's run method. It is used for delivering
     * the messages using MessageListener.
     */
    public void run() {
        // Running without a listener fails with an unchecked exception, and no message is taken
        // off the queue.
        if (msgListener == null) {
            throw new RuntimeException("Message Listener is not set for " +
                "this session yet. Session's run method should not be " +
                "called without setting a MessageListener.");
        }

        try {
            // The size is read once, so messages added to msgQ during the loop stay queued for the
            // next call.
            int size = msgQ.size();
            for (int index = 0; index < size; index++) {
                Message msg = (Message) msgQ.removeFirst();
                // A redelivered message is added only if no entry with the same message ID is
                // listed; e.g. with A and B listed, a redelivered B leaves A, B, while a
                // redelivered C gives A, B, C.
                if (msg.getJMSRedelivered()) {
                    int found = 0;
                    for (int i = 0; i < unackMessageList.size(); i++) {
                        Message tmp = (Message) unackMessageList.get(i);
                        if (tmp.getJMSMessageID().equals(msg.getJMSMessageID())) {
                            found = 1;
                        }
                    }
                    if (found == 0) {
                        unackMessageList.addLast(msg);
                    }
                } else {
                    // First deliveries to a durable topic consumer are kept by the subclass per
                    // subscription; every other first delivery goes to the shared unacknowledged
                    // list.
                    if ((currentConsumer.getType() == "TopicType") 
                            && (currentConsumer.isDurable())) {
                        addToDurableUnAckMessages(currentConsumer, msg);
                    } else {
                        unackMessageList.addLast(msg);
                    }
                }
                // The message is recorded before onMessage runs, so while the listener works
                // getUnackMessage can already return it.
                msgListener.onMessage(msg);
                // Lowers the connection's count of messages in progress once for each message
                // handed to the listener.
                decrementMsgsBeingProcessed();
            }
            // Cleared after the batch so that getUnackMessage no longer applies this consumer's
            // rules.
            currentConsumer = null;
        } catch (JMSException jmsE) {
            //This exception will never arise.
            tracer.severe("Unexpected JMSException in msg.getJMSRedelivered. "
                    + "Please report to support@vendor.example");
            tracer.throwing(Level.SEVERE, jmsE);
        }
    }

    public void startDeliveryThread() {
        // Starts at most one thread per session. It runs taskQ, which this class never assigns, so
        // taskQ must be set before this is called.
        if (deliveryThread == null) {
            deliveryThread = 
                new Thread(taskQ);
            deliveryThread.start();
        }
    }

    /**
     * Stops the delivery thread after the message a listener has in hand, so that message is
     * acknowledged before the session closes. Called from a listener, it only marks the queue.
     */
    protected void stopDeliveryThread() {
        taskQ.markForClose();
        // A thread cannot join itself, so when called from the delivery thread the join is
        // skipped; without this check that call would wait forever.
        if (deliveryThread != null && deliveryThread != Thread.currentThread()) {
            try {
                deliveryThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so that callers can still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Lets a subclass keep messages of a durable subscription apart from unackMessageList.
     */
    protected abstract void addToDurableUnAckMessages(JMSConnectionConsumer cconsumer, Message msg);

    public MessageListener getMessageListener() throws IllegalStateException {
        if (closed) {
            throw new IllegalStateException("Closed");
        }
        return msgListener;
    }

    /*
     * Implements setMessageListener method of javax.jms.Session
     */

    public void setMessageListener(MessageListener msgListener)
            throws JMSClientException, IllegalStateException {
        if (closed) {
            throwIllegalStateException("Session closed. ");
        }
        if (msgListener == null) {
            throw new JMSClientException("listener can not be null. ");
        }

		// The connection is put into app-server mode before the listener is stored; a null
		// listener is rejected before this point.
		setForAppServer(true);
        this.msgListener = msgListener;
    }

    public void setForAppServer(boolean enable) {
    	jmsConnection.setForAppServer(enable);
    }

    public int getAcknowledgeMode() throws IllegalStateException {
        if (closed) {
            throw new IllegalStateException("Closed");
        }
        // A transacted session always reports SESSION_TRANSACTED, whatever acknowledgeMode holds.
        return transacted ? Session.SESSION_TRANSACTED : acknowledgeMode;
    }

    /**
     * Method to calculate the hash code for the JMSSession Object
     * returns the hash value of the session ID for this object
     * @return int which is the hash code of the object
     */

    public int hashCode() {
        return sessionID.hashCode();
    }

    /**
     * Equals method.
     * Makes a comaring of other object with this object and returns the
     *  results 
     * @param obj  the Object with which the comparison has to be made 
     * @return <code>boolean</code>
     */
    public boolean equals(Object obj) {

        // Sessions compare equal when their classes have the same name and their session IDs
        // match.
        if (obj == null || !obj.getClass().getName().equals(this.getClass().getName()))
            return false;
        else if (!(obj instanceof JMSSession) || !sessionID.equals(((JMSSession) obj).sessionID))
            return false;
        else
            return true;
    }

    public int getMaximumUnacknowledgedMessages() {
        return maximumUnacknowledgedMessages;
    }
    
    public HashSet getSelectors(Destination dest) {
    	// Returns null when no selector set is stored for the destination.
    	return (HashSet) selectors.get(dest);
    }

    public boolean isConnectionClosed() {
        return jmsConnection.isConnectionClosed();
    }
    
    public void deleteTemporaryDestination(JMSDestination jmsDest) throws
    		JMSClientException, JMSServerException {
    	jmsConnection.deleteTemporaryDestination(jmsDest);
    }
    
    public int getAliveMessageConsumers() {
        return consumerCount;
    }
    
    protected Parser getParser() {
        return jmsConnection.getParser();
    }

    /**
     * Returns true when at least one consumer on the message's destination accepts it; a closed
     * session rejects every message.
     */
    public boolean accept(Message msg) {
        if (closed) {
            return false;
        }
        if (isAllEmptySelectors) {
            return true;
        }

        JMSMessageConsumer cons;
        Destination key = null;
        try {
            key = msg.getJMSDestination();
        } catch (JMSException jmsE) {
            return false; //will never throw.
        }

        // Looked up by the message's own destination; the loop holds the list's lock, so the
        // consumers cannot be changed through synchronized code on that list mid-scan.
        LinkedList consList = (LinkedList) destinationVsConsumers.get(key);
        synchronized (consList) {
            Iterator it = consList.iterator();
            while (it.hasNext()) {
                cons = (JMSMessageConsumer) it.next();
                if (cons.accept(msg)) {
                    return true;
                }
            }

            return false;
        }
    }

    public void checkSenderAccess(JMSDestination jmsDest) 
            throws JMSSecurityException, 
                   InvalidConnectionException {
        jmsConnection.checkSenderAccess(jmsDest);
    }
    
    public void handleUndeliveredMessages(String unDeliveredMsgList) {
        jmsConnection.handleUndeliveredMessages(unDeliveredMsgList);
    }
    
    /**
     * Always throws, so in the factories the code after a call to it runs only for an open
     * session.
     */
    void throwIllegalStateException(String detailMessage)
    	throws IllegalStateException {
    	
    	throw new IllegalStateException(detailMessage);
    }
    
    public final JMSConnection getJMSConnection() {
    	return jmsConnection;
    }
    
    public long getTimeDiffClientServer() {
    	return jmsConnection.getTimeDiffClientServer();
    }
    
    protected String getClientID() {
    	return jmsConnection.getClientInfo().getClientID();
    }
    
    protected byte[] getClientIDAsBytes() {
    	return jmsConnection.getClientInfo().getClientIDAsBytes();
    }
    
    protected void loadMessage(Message msg,
                               JMSConnectionConsumer msgsConsConsumer) {
        // Only the last consumer passed is kept, so messages loaded for different consumers before
        // run() are all treated as the later consumer's.
        msgQ.add(msg);
        currentConsumer = msgsConsConsumer;
    }

    protected void loadMessage(List msgList,
            JMSConnectionConsumer msgsConsConsumer) {
        msgQ.addAll(msgList);
        currentConsumer = msgsConsConsumer;
    }

    /**
     * Drops queued and unacknowledged messages together, leaving nothing for run() or
     * getUnackMessage.
     */
    protected void unloadMessages() {
        msgQ.clear();
        unackMessageList.clear();
        currentConsumer = null;
    }

    /**
     * Non-durable topic consumers yield null, durable consumers are looked up by name in the
     * subclass, and every other case, including no current consumer, uses unackMessageList.
     */
    protected Message getUnackMessage() {
        if ((currentConsumer != null)
                && (currentConsumer.getType() == "TopicType")
                && (!currentConsumer.isDurable())) {
            return null;
        } else {
            if ((currentConsumer != null) && (currentConsumer.isDurable())) {
                return getUnackDurMessage(currentConsumer.getName());
            } else {
                synchronized (unackMessageList) {
                    if (unackMessageList.size() != 0) {
                        // Only the most recent delivery is returned; e.g. after A and then B were
                        // delivered, this returns B.
                        return (Message) (unackMessageList.getLast());
                    } else {
                        return null;
                    }
                }
            }
        }
    }

    protected abstract Message getUnackDurMessage(String name);

    protected JMSConnectionConsumer getCurrentConnectionConsumer() {
        return currentConsumer;
    }
    
    protected abstract void addMessageToAcknowledgeQueue(JMSMessageConsumer msgsClient, 
    		                                    Message unacknowledgedMessage);
    
    /**
     * Counts consumers on the destination whose selector equals the given one, with null matching
     * null; e.g. selectors null, "a>1", null with selector null give 2, and an unknown destination
     * gives 0.
     */
    public int matchSelectorStringCount(Destination dest, String selector) {
        int count = 0;
        LinkedList consumers = (LinkedList) destinationVsConsumers.get(dest);
        if (consumers == null)
            return 0;
        synchronized (consumers) {
            for (Iterator it = consumers.iterator(); it.hasNext();) {
                String s = ((JMSMessageConsumer) it.next()).messageSelector;
                if (s == null ? selector == null : s.equals(selector))
                    count++;
            }
        }
        return count;
    }

    public void setMaximumUnacknowledgedMessages(int unacknowledgedMessages) {
        // Kept in both places so the limit is part of the session's monitoring data too.
        maximumUnacknowledgedMessages = unacknowledgedMessages;
        sessionData.setMaximumUnacknowledgedMessages(unacknowledgedMessages);
    }

    public abstract void acknowledge() throws JMSException;

    public abstract void acknowledge(Message msg, boolean deliveryFailed)
            throws JMSException;

    protected abstract void receiveMessage(Message msg, boolean deliveryFailed)
            throws JMSMessageNotDelieveredException;
    /**
     * Delivers the given messages of a destination to the client.
     * @throws JMSMessageNotDelieveredException
     */
    protected abstract void receiveMessages(Destination destOfMsg, List msgs,
                          boolean messageDeliveryFailed)
            throws JMSMessageNotDelieveredException;

    protected String getSessionID() {
        return sessionID;
    }

    protected byte[] getSessionIDAsBytes() {
        return b_sessionID;
    }
    
    protected int getProducerNo() {
        return producerNo;
    }
    
    /**
     * @return Returns the sessionData.
     */
    protected SessionData getSessionData() {
        return sessionData;
    }
    
    /**
     * Adds the producerInfo into the sessionData.
     * 
     * @param producerData
     */
    protected void addProducerData(ProducerData producerData) {
        sessionData.addProducerData(producerData);
    }

    /**
     * Adds the ConsumerData into the sessionData.
     * 
     * @param consumerData
     */
    protected void addConsumerData(ConsumerData consumerData) {
        sessionData.addConsumerData(consumerData);
    }
    
    /**
     * Removes the producerInfo from the sessionData.
     * 
     * @param producerData
     */
    protected void removeProducerData(ProducerData producerData) {
        sessionData.removeProducerData(producerData);
    }

    /**
     * Removes the consumerData from the sessionData.
     * 
     * @param consumerData
     */
    protected void removeConsumerData(ConsumerData consumerData) {
        sessionData.removeConsumerData(consumerData);
    }
    
    /**
     * Checks the closed state of the session
     * 
     * @return true if session is closed, false otherwise.
     */
    public boolean isClosed() {
        return closed;
    }
    
    protected void incrementProducerNo() {
        producerNo++;
    }
    
    protected void incrementConsumerNo() {
        consumerNo++;
    }
    
    /**
     * This method is responsible for updating the sessionData for every monitor 
     * request. This method uses the info recieved in SessionStatInfo to 
     * initialize/update the valuse for session data.
     * 
     * @param clSesInfo the session stat info contains the list of consumerInfo
     *        and producerInfo which need to be updated.
     */
    public void updateSessionData(SessionStatInfo clSesInfo) {
        // Stat entries whose IDs match none of this session's producers or consumers are skipped
        // without error.
        List prodInfoList = clSesInfo.getProducerStatInfo();
        List consInfoList = clSesInfo.getConsumerStatInfo();
        
        // for producer, add to producerList if enabled or remove otherwise..
        for (int i = 0; i < prodInfoList.size(); i++) {
            ProducerStatInfo prodInfo = (ProducerStatInfo)prodInfoList.get(i);
            String producerID = prodInfo.getProducerID();
            
            JMSMessageProducer producer = 
                (JMSMessageProducer)producerIDVsJMSProducer.get(producerID);
            
            // A started message count puts the producer's data into sessionData; a stopped one
            // takes it out.
            if (prodInfo.isMsgCountStarted()) {
                if (producer != null) {
                    sessionData.addProducerData(producer.getProducerData());
                }
            } else {
                if (producer != null) {
                    sessionData.removeProducerData(producer.getProducerData());
                }
            }
        }

        // for consumer, add to consumerList if enabled or remove otherwise..
        JMSMessageConsumer consumer = null;
        for (int i = 0; i < consInfoList.size() ; i++) {
            ConsumerStatInfo consInfo = (ConsumerStatInfo) consInfoList.get(i);
            String consumerID = consInfo.getConsumerID();
            consumer = (JMSMessageConsumer) consumerIDVsJMSConsumer.get(consumerID);
            if (consumer != null) {
                // Any started statistic keeps the consumer's data in sessionData; when none is
                // started it is removed.
                if (consInfo.isAnyStatStarted()) {
                    sessionData.addConsumerData(consumer.getConsumerData());
                } else {
                    sessionData.removeConsumerData(consumer.getConsumerData());
                }
            }
        }
    }
    
    /**
     * Delegated, so the count of messages in progress is kept per connection rather than per
     * session.
     */
    public void decrementMsgsBeingProcessed() {
        jmsConnection.decrementMsgsBeingProcessed();
    }
    
    public boolean isEnableCompression() {
        return jmsConnection.isEnableCompression();
    }
    
    public long getMinCompressionSize() {
        return jmsConnection.getMinCompressionSize();
    }
    
    /**
     * Returns the default time to live.
     * 
     * @return long
     */
    public long getDefaultTimeToLive() {
        return jmsConnection.getDefaultTimeToLive();
    }
    
    /**
     * Returns the delivery mode.
     * 
     * @return int
     */
    public int getDefaultDeliveryMode() {
        return jmsConnection.getDefaultDeliveryMode();
    }
    
    /**
     * Returns the default priority.
     * 
     * @return the default priority.
     */
    public int getDefaultPriority() {
        return jmsConnection.getDefaultPriority();
    }
    
    /**
     * See JMS API doc for javax.jms.Session 
     */
    public void rollback() throws JMSException {
        checkClosed();
        // Rollback is only allowed on a transacted session, after the closed check.
        if (!transacted)
            throw new javax.jms.IllegalStateException("Session is not transacted. ");
        discardTransaction();
    }
    
    /**
     * See JMS API doc for javax.jms.Session
     */
    public abstract void recover() throws JMSException;
    
    /**
     * See JMS API doc for javax.jms.Session
     */
    public void commit() throws JMSException {
        checkClosed();
        if (!transacted)
            throw new javax.jms.IllegalStateException("Session is not transacted. ");
        // Locking txInfo keeps two commits on this session from interleaving their recording,
        // server commit and reset.
        synchronized (txInfo) {
            // Acknowledgements are recorded first, so they go to the server in the same commit as
            // the sends.
            recordAcknowledgements();
            try {
                ((XARemoteServerImplWrapper) jmsConnection.rSvrImpl).commit(txInfo);
            } catch (XAException e) {
                // Any XA failure is reported as a rolled-back transaction, with the XAException
                // linked as its cause.
                javax.jms.TransactionRolledBackException je =
                        new javax.jms.TransactionRolledBackException("Commit failed: " + e.getMessage());
                je.setLinkedException(e);
                throw je;
            } finally {
                // Reset on success and failure alike, so the next transaction starts with no sends
                // or acknowledgements.
                txInfo.reset();
            }
        }
    }

    /** Records the messages received in the transaction as acknowledged by it. */
    protected abstract void recordAcknowledgements();

    /** Drops the sends of the transaction and gives back the messages it received. */
    protected abstract void discardTransaction() throws JMSException;

    /**
     * Shared closed check for rollback and commit, throwing the same message the factories use.
     */
    protected void checkClosed() throws javax.jms.IllegalStateException {
        if (closed)
            throw new javax.jms.IllegalStateException("Session closed. ");
    }
    
    /**
     * See JMS API doc for javax.jms.Session 
     */
    public abstract void close() throws JMSException;
    
    
}
