package com.melnotec.jms.core;

import com.melnotec.jms.core.data.ConnectionConsumerData;
import com.melnotec.jms.core.data.SessionData;
import com.melnotec.jms.util.LoginInfo;
import com.melnotec.util.collections.OrderedMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.transaction.xa.Xid;

/**
 * Represents the interface to get/add/remove the connection data related to
 * connection between client and server.
 */
public class JMSClientConnectionData implements Serializable {

    /**
     * Set once by the constructor and never changed afterwards.
     */
    private JMSClientInfo clientInfo = null; // client information

    private boolean isStarted = false; // Emulates javax.jms.Connection

    private boolean isMarkedForClose = false; // Emulates javax.jms.Connection

    private LoginInfo loginInfo = null;

    /**
     * Keyed by SessionData.getSessionID(), so adding a second SessionData with the same id
     * replaces the first.
     */
    private Map mapSessionIdVsSessionData = Collections
            .synchronizedMap(new OrderedMap());

    private List lstConnectionConsumerData = Collections
            .synchronizedList(new ArrayList());

    private List lstXids = Collections.synchronizedList(new ArrayList());

    private Map unacknowledgedMessages = Collections
            .synchronizedMap(new HashMap()); // Map<Destination, Set<String(meessageId)>>

    /**
     * Shares its keys with mapSubscriberNameVsUnackMsgs. Add and remove durable subscribers only
     * through addDurableSubscriber and removeDurableSubscriber, which update both maps together.
     */
    private Map mapSubscriberNameVsDsi = Collections
            .synchronizedMap(new OrderedMap());

    private Map mapSubscriberNameVsUnackMsgs = Collections
            .synchronizedMap(new OrderedMap());

    /**
     * Holds the JMSDestination objects passed to addTemporaryDestination.
     */
    private List lstTemporaryDestination = Collections
            .synchronizedList(new ArrayList());

    private String clusterName = null;

    private String nodeName = null;

    /**
     * Constructor. Constructs
     * {@link com.melnotec.jms.core.JMSClientConnectionData}
     * <p>
     * @param clientInfo information of client.
     * @param clusterName name of the cluster to which this client is connected.
     * @param nodeName name of the node to which this client is connected.
     * @param isStarted flag indicating started state of connection.
     */
    public JMSClientConnectionData(JMSClientInfo clientInfo,
            String clusterName, String nodeName, boolean isStarted) {
        // loginInfo stays null until setLoginInfo is called.
        this.clientInfo = clientInfo;
        this.isStarted = isStarted;
        this.clusterName = clusterName;
        this.nodeName = nodeName;
    }

    /**
     * Returns the name of cluster
     * <p>
     * @return the name of cluster
     */
    public String getClusterName() {
        return clusterName;
    }

    /**
     * Returns the name of node(wherein this client is connected)
     * <p>
     * @return the name of node
     */
    public String getNodeName() {
        return nodeName;
    }

    /**
     * Returns login information(username and password) of client.
     * <p>
     * @return login information of client.
     */
    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public Map getMapSubscriberNameVsDsi() {
        return mapSubscriberNameVsDsi;
    }

    public Map getMapSubscriberNameVsUnackMsgs() {
        return mapSubscriberNameVsUnackMsgs;
    }

    /**
     * Sets
     * <p>
     * @param loginInfo - the loginInfo to set
     */
    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    /**
     * Returns {@link com.melnotec.jms.core.JMSClientInfo}
     * <p>
     * @return JMSClientInfo object.
     */
    public JMSClientInfo getClientInfo() {
        return clientInfo;
    }

    /**
     * Returns the flag indicating the connection state.
     * <p>
     * @return true if connection is started, false otherwise.
     */
    public boolean isStarted() {
        return isStarted;
    }

    /**
     * Sets the flag indicating the connection state.
     * <p>
     * @param isStarted false indicates connection is stopped, true otherwise.
     */
    public void setStarted(boolean isStarted) {
        this.isStarted = isStarted;
    }

    /**
     * Returns the flag indicating the connection should be closed or not.
     * <p>
     * @return true indicates connection should be closed, false otherwise.
     */
    public boolean isMarkedForClose() {
        return isMarkedForClose;
    }

    /**
     * Sets the flag indicating the connection should be closed or not.
     * <p>
     * @param isMarkedForClose true indicates connection should be closed, false otherwise.
     */
    public void setMarkedForClose(boolean isMarkedForClose) {
        this.isMarkedForClose = isMarkedForClose;
    }

    /**
     * Returns map of
     * {@link com.melnotec.jms.core.data.SessionData} object keyed
     * with session ids.
     * <p>
     * @return returns map of SessionData object.
     */
    public Map getMapSessionIdVsSessionData() {
        return mapSessionIdVsSessionData;
    }

    /**
     * Returns
     * {@link com.melnotec.jms.core.data.SessionData} object
     * corresponding to given sessionId.
     * <p>
     * @param sessionId session id.
     * @return returns SessionData object.
     */
    public SessionData getSessionData(String sessionId) {
        return (SessionData) mapSessionIdVsSessionData.get(sessionId);
    }

    /**
     * Adds
     * {@link com.melnotec.jms.core.data.SessionData}.
     * <p>
     * @param sessionData SessionDAta object.
     */
    public void addSessionData(SessionData sessionData) {
        mapSessionIdVsSessionData.put(sessionData.getSessionID(), sessionData);
    }

    /**
     * Removes
     * {@link com.melnotec.jms.core.data.SessionData} object pointed by sessionId given from the map.
     * <p>
     * @param sessionId session id.
     */
    public void removeSessionData(String sessionId) {
        mapSessionIdVsSessionData.remove(sessionId);
    }

    /**
     * Returns list of
     * {@link com.melnotec.jms.core.data.ConnectionConsumerData} objects.
     * <p>
     * @return ConnectionConsumerData list.
     */
    public List getConnectionConsumerDataList() {
        return lstConnectionConsumerData;
    }

    /**
     * Adds
     * {@link com.melnotec.jms.core.data.ConnectionConsumerData} object to list.
     * <p>
     * @param connectionConsumerData ConnectionConsumerData object.
     */
    public void addConnectionConsumerData(
            ConnectionConsumerData connectionConsumerData) {
        lstConnectionConsumerData.add(connectionConsumerData);
    }

    /**
     * Removes 
     * {@link com.melnotec.jms.core.data.ConnectionConsumerData} object from list.
     * <p>
     * @param connectionConsumerData ConnectionConsumerData object.
     */
    public void removeConnectionConsumerData(
            ConnectionConsumerData connectionConsumerData) {
        lstConnectionConsumerData.remove(connectionConsumerData);
    }

    /**
     * Return list of <code>javax.transaction.xa.Xid</code> objects.
     * <p>
     * @return Xid list.
     */
    public List getXids() {
        return lstXids;
    }

    /**
     * Sets <code>javax.transaction.xa.Xid</code> objects to list.
     * <p>
     * @param lstXids Xid list.
     */
    public void setXids(List lstXids) {
        // Replaces the synchronized list made at construction with the caller's list object
        // itself.
        this.lstXids = lstXids;
    }

    /**
     * Adds <code>javax.transaction.xa.Xid</code> object to list.
     * <p>
     * @param xid Xid object.
     */
    public void addXid(Xid xid) {
        lstXids.add(xid);
    }

    /**
     * Returns the un-acknowledgedMessages for given connection.
     * <p>
     * @return set of Un-acknowledged messages.
     */
    public Set getUnacknowledgedMessages() {
        // Builds a new set on each call, so changing the result does not affect the stored map. A
        // message id recorded under two destinations appears once.
        Set allMessages = new HashSet();

        synchronized (unacknowledgedMessages) {
            Set keySet = unacknowledgedMessages.keySet();
            Iterator iterator = keySet.iterator();
            while (iterator.hasNext()) {
                Set ackMsgs = (Set) unacknowledgedMessages.get(iterator.next());
                allMessages.addAll(ackMsgs);
            }
        }

        return allMessages;
    }

    /**
     * Returns the full map of un-ack msgs.
     * <p>
     * @return Map of Un-ack messages.
     */
    public Map getUnacknowledgedMessagesMap() {
        // Returns the live map, not a copy; changes made through it are seen by this object.
        return unacknowledgedMessages;
    }

    /**
     * Adds unacknowledge message.
     * <p>
     * @param messageId message id.
     * @param destination  JMS destination from which the message arrived.
     */
    public void addUnacknowledgedMessage(String messageId,
            Destination destination) {
        // The per-destination set is created on the first message for that destination. Lookup
        // uses the destination's equals and hashCode, so for JMSDestination two objects with the
        // same type and name share one set.
        synchronized (unacknowledgedMessages) {
            Set ackMsgs = (Set) unacknowledgedMessages.get(destination);
            if (ackMsgs == null) {
                ackMsgs = new HashSet();
                unacknowledgedMessages.put(destination, ackMsgs);
            }
            ackMsgs.add(messageId);
        }
    }

    /**
     * Adds list of unacknowledge messages.
     * <p>
     * @param messages Map of messages keyed with JMS destinations.
     */
    public void addUnacknowledgedMessages(Map messages) {
        // The map values are Lists of javax.jms.Message, not of ids; only each message's
        // JMSMessageID is stored.
        for (Iterator it = messages.keySet().iterator(); it.hasNext();) {
            Destination destination = (Destination) it.next();
            synchronized (unacknowledgedMessages) {
                Set ackMsgs = (Set) unacknowledgedMessages.get(destination);
                // A destination with an empty list still gets an empty set.
                if (ackMsgs == null) {
                    ackMsgs = new HashSet();
                    unacknowledgedMessages.put(destination, ackMsgs);
                }

                List lstMsgs = (List) messages.get(destination);
                for (int i = 0; i < lstMsgs.size(); i++) {
                    Message msg = null;
                    // A message whose id cannot be read is printed and skipped, and the remaining
                    // messages are still added.
                    try {
                        msg = (Message) lstMsgs.get(i);
                        ackMsgs.add(msg.getJMSMessageID());
                    } catch (JMSException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Adds durable subscriber.
     * <p>
     * @param info durable subscriber information.
     * @param unackMsgSet set of un-acknowledged messages of the subscriber.
     */
    public void addDurableSubscriber(DurableSubscriberInfo info,
            Set unackMsgSet) {
        // Both maps are keyed by subscriber name. Re-adding the same name replaces the info and
        // the unacknowledged set in both maps.
        mapSubscriberNameVsDsi.put(info.getSubscriberName(), info);
        mapSubscriberNameVsUnackMsgs.put(info.getSubscriberName(), unackMsgSet);
    }

    /**
     * Removes durable subscriber.
     * <p>
     * @param subscriberName to remove durable subscriber.
     */
    public void removeDurableSubscriber(String subscriberName) {
        mapSubscriberNameVsDsi.remove(subscriberName);
        mapSubscriberNameVsUnackMsgs.remove(subscriberName);
    }

    /**
     * Returns the list of durable subscribers.
     * <p>
     * @return list of durable subscribers
     */
    public List getDurableSubscriberInfoList() {
        // Returns a snapshot; later changes to the subscriber map do not show in the returned
        // list.
        return new ArrayList(mapSubscriberNameVsDsi.values());
    }

    /**
     * Returns durable subscriber info of the subscriber name passed.
     * <p>
     * @param subscriberName name of subscriber.
     * @return durable subscriber info of the subscriber name passed.
     */
    public DurableSubscriberInfo getDSI(String subscriberName) {
        return (DurableSubscriberInfo) mapSubscriberNameVsDsi
                .get(subscriberName);
    }

    /**
     * Returns the message ack Set for each subscriber.
     * <p>
     * @param subscriberName whose un-ack msgs need to return.
     * @return unacknoledgedMessage set.
     */
    public Set getAcknowledgeMessageSet(String subscriberName) {
        // Returns null for a name that was never added.
        return (Set) mapSubscriberNameVsUnackMsgs.get(subscriberName);
    }

    /**
     * Adds additional message to subscriber ack set.
     * <p>
     * @param subscriberName name of subscriber.
     * @param messageId message ID, which has to add to ack set.
     */
    public void addMessageForSubscriber(String subscriberName, String messageId) {
        ((Set) mapSubscriberNameVsUnackMsgs.get(subscriberName)).add(messageId);
    }

    /**
     * Adds additional messages to subscriber ack set.
     * <p>
     * @param subscriberName name of subscriber.
     * @param messageIds message IDs, which have to add to ack set.
     */
    public void addMessagesForSubscriber(String subscriberName, Set messageIds) {
        ((Set) mapSubscriberNameVsUnackMsgs.get(subscriberName))
                .addAll(messageIds);
    }

    /**
     * Deletes message for subscriber.
     * <p>
     * @param subscriberName name of subscriber.
     * @param messageId message ID, which has to be removed from ack set.
     */
    public void deleteMessageForSubscriber(String subscriberName,
            String messageId) {
        ((Set) mapSubscriberNameVsUnackMsgs.get(subscriberName))
                .remove(messageId);
    }

    /**
     * Deletes messages for subscriber.
     * <p>
     * @param subscriberName name of subscriber.
     * @param messageIds message IDs, which have to be removed from ack set.
     */
    public void deleteMessagesForSubscriber(String subscriberName,
            Set messageIds) {
        ((Set) mapSubscriberNameVsUnackMsgs.get(subscriberName))
                .removeAll(messageIds);

    }

    /**
     * Returns list of
     * {@link com.melnotec.jms.core.JMSDestination} objects.
     * <p>
     * @return list of JMS destinations.
     */
    public List getTemporaryDestinations() {
        return lstTemporaryDestination;
    }

    /**
     * Adds
     * {@link com.melnotec.jms.core.JMSDestination} object to list.
     * <p>
     * @param temporaryDest JMS destination object.
     */
    public void addTemporaryDestination(JMSDestination temporaryDest) {
        lstTemporaryDestination.add(temporaryDest);
    }

    /**
     * Overriding toString.
     * <p>
     * @return Overrided toString method.
     */
    public String toString() {
        // Uses hashCode() to tell instances apart, so the value depends on the class's hashCode
        // implementation.
        StringBuffer sb = new StringBuffer();
        sb.append("{ClusterJMSConnectionData : ").append(hashCode()).append(
                "\n");
        sb.append("clientInfo : ").append(clientInfo).append("\n");
        sb.append(" isStarted : ").append(isStarted);
        sb.append("isMarkedForClose : ").append(isMarkedForClose);
        sb.append("clusterName : ").append(clusterName);
        sb.append("nodeName : ").append(nodeName);
        sb.append("loginInfo : ").append(loginInfo);
        sb.append("sessionIdVsSessionDataMap : ").append(
                mapSessionIdVsSessionData);
        sb.append("lstConnectionConsumerData : ").append(
                lstConnectionConsumerData);
        sb.append("lstXids : ").append(lstXids);
        sb.append("unacknowledgedMessagesMap : ").append(unacknowledgedMessages);
        sb.append("mapSubscriberNameVsDsi : ").append(mapSubscriberNameVsDsi);
        sb.append("mapSubscriberNameVsUnackMsgs : ").append(
                mapSubscriberNameVsUnackMsgs);
        sb.append("lstTemporaryDestination : ").append(lstTemporaryDestination);
        return sb.toString();
    }

    /**
     * Removes unacknowledgeMessage.
     * <p>
     * @param messageId message ID, which need to remove.
     */
    public void removeUnacknowledgedMessage(String messageId) {
        // Stops at the first destination set that contains the id, so an id recorded under several
        // destinations is removed from one set only.
        synchronized (unacknowledgedMessages) {
            Set keySet = unacknowledgedMessages.keySet();
            Iterator iterator = keySet.iterator();
            while (iterator.hasNext()) {
                Set msgs = (Set) unacknowledgedMessages.get(iterator.next());
                if (msgs.contains(messageId)) {
                    msgs.remove(messageId);
                    return;
                }
            }
        }
    }

    /**
     * Removes unacknowledgeMessages.
     * <p>
     * @param messageIds list of message ID's, which need to remove.
     */
    public void removeUnacknowledgedMessages(Set messageIds) {
        // Each id is removed from at most one destination set, the first one that holds it. Then
        // the next id is processed.
        Iterator iterator = messageIds.iterator();
        while (iterator.hasNext()) {
            removeUnacknowledgedMessage((String) iterator.next());
        }
    }
}
