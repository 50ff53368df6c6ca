/*
 * Extends the XA remote server wrapper so that most state-changing client operations are mirrored
 * into a JMSClusterClientDataCollector. The collector records connections, sessions, consumers,
 * producers, subscriptions, temporary destinations, logins, XIDs and unacknowledged messages. Each
 * override calls the superclass first and updates the collector only if that call returns
 * normally, so a server call that throws leaves the record unchanged. getJMSClientConnectionData
 * exposes the record, and ClusterInvocationHandler passes it to failoverConnection when it moves
 * to another node. Messages handed to the client are recorded as unacknowledged and removed on
 * acknowledgement, non-delivery or redelivery, and prepared transactions are kept by Xid until
 * commit or rollback.
 */
package com.melnotec.jms.client;

import com.melnotec.jms.core.DurableSubscriberInfo;
import com.melnotec.jms.core.InvalidConnectionException;
import com.melnotec.jms.core.JMSClientConnectionData;
import com.melnotec.jms.core.JMSClientException;
import com.melnotec.jms.core.JMSClientInfo;
import com.melnotec.jms.core.JMSDestination;
import com.melnotec.jms.core.JMSServerException;
import com.melnotec.jms.core.MsgData;
import com.melnotec.jms.core.MultipleMessageBundle;
import com.melnotec.jms.core.PingFailedException;
import com.melnotec.jms.core.TxInfo;
import com.melnotec.jms.core.data.ConnectionConsumerData;
import com.melnotec.jms.core.data.ConnectionData;
import com.melnotec.jms.core.data.ConsumerData;
import com.melnotec.jms.core.data.ProducerData;
import com.melnotec.jms.core.data.SessionData;
import com.melnotec.jms.xa.XARemoteServerImplWrapper;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.Destination;
import javax.jms.InvalidClientIDException;
import javax.jms.InvalidDestinationException;
import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;
import javax.jms.JMSSecurityException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.naming.Context;
import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

public class ClusteredRemoteServerImplWrapper extends XARemoteServerImplWrapper {

	/**
	 * Starts under a fixed logger name; the constructor replaces this shared static field with a
	 * logger named after the runtime class.
	 */
	private static Tracer tracer = Tracer
			.getLogger("com.melnotec.jms.server.cluster.ClusteredRemoteServerImpl");

	/**
	 * Per-instance record of this client's server-side state, returned by
	 * getJMSClientConnectionData.
	 */
	private JMSClusterClientDataCollector clientDataCollector = new JMSClusterClientDataCollector();

	/**
	 * Maps each Xid to the TxInfo passed to prepare; commit(Xid) and rollback(Xid) read and remove
	 * the entry, and an entry stays until one of them runs for that Xid.
	 */
	private Map xidVsTxInfo = new HashMap();

	public ClusteredRemoteServerImplWrapper(Context context,
			JMSConnection jmsConnection) throws JMSClientException {
		super(context, jmsConnection);
		tracer = Tracer.getLogger(this.getClass().getName());
	}

	public void registerConnection(JMSClientInfo connectionInfo,
			String clientId, String connectionType)
			throws InvalidClientIDException {
		if (tracer.isLoggable(Level.INFO))
			tracer.info("register a conn :" + connectionInfo);
		super.registerConnection(connectionInfo, clientId, connectionType);
		// Reached only after super accepts the client id, so an InvalidClientIDException records
		// nothing.
		clientDataCollector.addJMSConnection(connectionInfo, clientId,
				connectionType, false);

	}

	public void startConnection(JMSClientInfo connectionInfo)
			throws JMSServerException {
		super.startConnection(connectionInfo);
		clientDataCollector.startJMSConnection(connectionInfo);
	}

	public void stopConnection(JMSClientInfo connectionInfo)
			throws JMSServerException, InvalidConnectionException {
		super.stopConnection(connectionInfo);
		clientDataCollector.stopJMSConnection();
	}

	public void registerReceiver(ConsumerData consumerData, Destination dest)
			throws InvalidDestinationException, JMSServerException,
			InvalidSelectorException, InvalidConnectionException {
		super.registerReceiver(consumerData, dest);
		// The consumer is recorded from its ConsumerData only after the server accepts the
		// destination and selector.
		clientDataCollector.addConsumer(consumerData);
	}

	public void setMessageListener(ConsumerData consumerData, Destination dest)
			throws InvalidDestinationException, JMSServerException,
			InvalidSelectorException, InvalidConnectionException {
		super.setMessageListener(consumerData, dest);
		clientDataCollector.setMessageListener(consumerData);
	}

	public boolean isClientRegistered(String clientID) {
		return super.isClientRegistered(clientID);
	}

	public void registerDurableTopicSubscriber(ConsumerData consumerData,
			DurableSubscriberInfo info) throws javax.jms.IllegalStateException,
			JMSServerException, InvalidDestinationException,
			InvalidSelectorException, InvalidConnectionException {

		super.registerDurableTopicSubscriber(consumerData, info);
		clientDataCollector.addDurableSubscriber(consumerData, info);
	}

	public void closeDurableSubscriber(String clientID,
			String subscriberName, String messageSelector)
			throws InvalidConnectionException {
		super.closeDurableSubscriber(clientID, subscriberName, messageSelector);
		// The collector gets only the subscriber name here; the client id and selector go only to
		// the server.
		clientDataCollector.closeDurableSubscriber(subscriberName);
	}

	public void unsubscribe(String unsubscriptionDestination,
			String subscriptionName, String messageSelector)
			throws javax.jms.IllegalStateException, JMSServerException {
		super.unsubscribe(unsubscriptionDestination, subscriptionName,
				messageSelector);
		clientDataCollector.unsubscribe(subscriptionName);
	}

	public void ping(String clientID) throws PingFailedException {
		super.ping(clientID);
	}

	public void deleteTemporaryDestination(JMSDestination destination)
			throws JMSServerException {
		super.deleteTemporaryDestination(destination);
		// The collector drops the temporary destination only after the server has deleted it.
		clientDataCollector.deleteTemporaryDestination(destination);
	}

	public MultipleMessageBundle checkForNewMessages(ConnectionData cData,
			boolean localCall) throws InvalidConnectionException {
		MultipleMessageBundle bundle = null;
		bundle = super.checkForNewMessages(cData, localCall);
		// Only bundles fetched by non-local calls are recorded; with localCall true the bundle is
		// returned untouched.
		if (!localCall) {
			handleBundle(cData, bundle);
		}
		return bundle;
	}

	public Message receive(String clientID, String conusmerID,
			Queue destinationQueue, long timeout) throws JMSServerException,
			InvalidDestinationException, InvalidConnectionException {
		Message message = super.receive(clientID, conusmerID, destinationQueue,
				timeout);
		// A receive that timed out without a message records nothing.
		if (message == null)
			return message;

		String msgID = null;
		Destination dest = null;
		// If reading the ID or destination throws, the values stay null and are still passed to
		// the collector.
		try {
			msgID = message.getJMSMessageID();
			dest = message.getJMSDestination();
		} catch (JMSException e) {
			System.out.println("Unable to get MEssage ID ");
		}

		clientDataCollector.addUnacknowledgedMessage(msgID, dest);
		return message;
	}

	public void messageNotDelivered(JMSClientInfo connectionInfo,
			String gMessageID) {
		super.messageNotDelivered(connectionInfo, gMessageID);
		clientDataCollector.removeUnacknowledgedMessage(gMessageID);
	}

	public void messageNotDelivered(JMSClientInfo connectionInfo, List gMessageIDs) {
		super.messageNotDelivered(connectionInfo, gMessageIDs);
		// The list is copied into a HashSet, so duplicate IDs collapse; for example, [m1, m1, m2]
		// removes {m1, m2}.
		clientDataCollector.removeUnacknowledgedMessages(new HashSet(
				gMessageIDs));
	}

	public void redeliverMessages(String clientConsumerID, List gMessageIDs) {
		super.redeliverMessages(clientConsumerID, gMessageIDs);
		clientDataCollector.removeUnacknowledgedMessages(new HashSet(
				gMessageIDs));
	}

	public void sendMessage(List refList) throws JMSServerException,
			InvalidDestinationException, InvalidConnectionException {
		// Here now just NOT Add to client collector
		super.sendMessage(refList);
	}

	public void sendMessage(Message msg) throws JMSServerException,
			InvalidDestinationException, InvalidConnectionException {
		// Here now just NOT Add to client collector
		super.sendMessage(msg);
	}

	public List browseMessageQueueForDestination(Queue queue)
			throws JMSServerException {
		return super.browseMessageQueueForDestination(queue);
	}

	public void createTemporaryDestination(JMSClientInfo connectionInfo,
			JMSDestination tempDest) throws JMSServerException {
		super.createTemporaryDestination(connectionInfo, tempDest);
		// The new temporary destination is recorded only after the server has created it.
		clientDataCollector.createTemporaryDestination(tempDest);
	}

	public void deleteTemporaryDestinations(JMSClientInfo connectionInfo)
			throws JMSServerException {
		super.deleteTemporaryDestinations(connectionInfo);
		clientDataCollector.deleteTemporaryDestinations();
	}

	public void close(String jmsRemoteServer) throws JMSServerException,
			InvalidConnectionException {
		super.close(jmsRemoteServer);
		// The record is dropped only after the server-side close succeeds; the collector call
		// takes no argument.
		clientDataCollector.removeJMSConnection();
	}

	public void acknowledge(String clientConsumerID, Set messageIDs)
			throws InvalidConnectionException, JMSServerException {
		super.acknowledge(clientConsumerID, messageIDs);
		// The same ID set acknowledged on the server is removed from the unacknowledged record.
		clientDataCollector.removeUnacknowledgedMessages(messageIDs);
	}

	public void acknowledge(String consumerID, MsgData msgData)
			throws JMSServerException, InvalidConnectionException {
		super.acknowledge(consumerID, msgData);
		// msgData must be non-null, since its ID is read after super returns.
		clientDataCollector.removeUnacknowledgedMessage(msgData.getMsgID());
	}

	public void acknowledgeDurable(String subscriberName,
			String messageSelector, String clientID, boolean passForExpiry,
			Destination dest) throws JMSServerException {
		super.acknowledgeDurable(subscriberName, messageSelector, clientID,
				passForExpiry, dest);
		// Only the selector and client id are handed to the collector here.
		clientDataCollector.acknowledgeDurable(messageSelector, clientID);
	}

	public void acknowledgeDurable(String clientConsumerID,
			Map subscriberName_vs_msgIDs) throws JMSServerException {
		super.acknowledgeDurable(clientConsumerID, subscriberName_vs_msgIDs);
		clientDataCollector.acknowledgeDurable(subscriberName_vs_msgIDs);
	}

	public void login(String userName, String password, String clientID,
			String jmsSecurityChecker) throws JMSSecurityException {
		super.login(userName, password, clientID, jmsSecurityChecker);
		// Credentials are recorded only after super accepts them, so a JMSSecurityException leaves
		// the collector unchanged.
		clientDataCollector.login(userName, password, clientID);
	}

	public void logout(String clientID) throws JMSSecurityException,
			InvalidConnectionException {
		super.logout(clientID);
		clientDataCollector.logout();
	}

	public void checkSenderAccess(String clientId, JMSDestination destination)
			throws JMSSecurityException, InvalidConnectionException {
		// Like ping, isClientRegistered and queue browsing, the access checks record nothing and
		// pass straight to the superclass.
		super.checkSenderAccess(clientId, destination);
	}

	public void checkReceiverAccess(String clientId, JMSDestination destination)
			throws JMSSecurityException, InvalidConnectionException {
		super.checkReceiverAccess(clientId, destination);
	}

	public void checkDurableSubscriberAccess(String clientId,
			JMSDestination destination) throws JMSSecurityException,
			InvalidConnectionException {
		super.checkDurableSubscriberAccess(clientId, destination);
	}

	public void checkQueueBrowserAccess(String clientId,
			JMSDestination destination) throws JMSSecurityException,
			InvalidConnectionException {
		super.checkQueueBrowserAccess(clientId, destination);
	}

	public void checkUnsubscribeAccess(String clientId, String subscriptionName)
			throws SecurityException, InvalidDestinationException,
			JMSSecurityException, InvalidConnectionException {
		super.checkUnsubscribeAccess(clientId, subscriptionName);
	}

	public void registerSession(String clientId, String consumerId,
			String destination, boolean transacted, int acknowledgeMode,
			int maxUnAcknowledgedMessages) throws InvalidConnectionException {
		super.registerSession(clientId, consumerId, destination, transacted,
				acknowledgeMode, maxUnAcknowledgedMessages);
		// The session record holds the consumer id and two empty synchronized lists, and takes the
		// destination string as its session type.
		SessionData data = new SessionData(consumerId, Collections
				.synchronizedList(new LinkedList()), Collections
				.synchronizedList(new LinkedList()));
		data.setSessionType(destination);
		data.setTransacted(transacted);
		data.setAcknowledgeMode(acknowledgeMode);
		data.setMaximumUnacknowledgedMessages(maxUnAcknowledgedMessages);
		// The collector receives the registration settings through SessionData: transacted flag,
		// acknowledge mode and maximum unacknowledged count.
		clientDataCollector.addSession(data);
	}

	public void unregisterSession(String clientId, String consumerId)
			throws InvalidConnectionException {
		super.unregisterSession(clientId, consumerId);
		clientDataCollector.removeSession(consumerId);
	}

	public void unregisterConsumer(String clientId, JMSDestination destination,
			String subscriptionName, boolean durable,
			ConsumerData consumerData) throws InvalidConnectionException {
		super.unregisterConsumer(clientId, destination, subscriptionName,
				durable, consumerData);
		// Only the consumer is taken out of its session's record; the session stays.
		clientDataCollector.removeConsumer(consumerData);
	}

	public void changeClientID(String oldClientID, JMSClientInfo connectionInfo)
			throws InvalidConnectionException {
		super.changeClientID(oldClientID, connectionInfo);
		clientDataCollector.changeClientId(oldClientID, connectionInfo);
	}

	public void registerProducer(ProducerData producerData, Destination dest)
			throws InvalidDestinationException, InvalidConnectionException {
		super.registerProducer(producerData, dest);
		clientDataCollector.addProducer(producerData);
	}

	public void unregisterProducer(ProducerData producerData, Destination dest)
			throws InvalidConnectionException {
		super.unregisterProducer(producerData, dest);
		// Producers are removed from the record only after the server unregisters them.
		clientDataCollector.removeProducer(producerData);
	}

	public void registerConnectionConsumer(ConnectionConsumerData connData)
			throws InvalidDestinationException, JMSServerException,
			InvalidSelectorException, InvalidConnectionException {
		super.registerConnectionConsumer(connData);
		clientDataCollector.addConnectionConsumer(connData);
	}

	public void unregisterConnectionConsumer(ConnectionConsumerData connData)
			throws InvalidConnectionException {
		super.unregisterConnectionConsumer(connData);
		clientDataCollector.removeConnectionConsumer(connData);
	}

	public void registerDurableConnectionConsumer(
			ConnectionConsumerData connData, DurableSubscriberInfo info)
			throws javax.jms.IllegalStateException, JMSServerException,
			InvalidDestinationException, InvalidSelectorException, InvalidConnectionException {
		super.registerDurableConnectionConsumer(connData, info);
		clientDataCollector.addDurableConnectionConsumer(connData, info);
	}

	public void closeConnectionConsumer(ConnectionConsumerData connData)
			throws InvalidConnectionException {
		super.closeConnectionConsumer(connData);
		// Closing and unregistering a connection consumer both remove it from the record in the
		// same way.
		clientDataCollector.removeConnectionConsumer(connData);
	}

	public void updatedLastAccessTime(List consumerIDs) {
		super.updatedLastAccessTime(consumerIDs);
	}

	public boolean isXASupported() {
		return super.isXASupported();
	}

	public MultipleMessageBundle checkForNewMessages(ConnectionData cData)
			throws InvalidConnectionException {
		// The one-argument form counts as a remote call, so any non-empty bundle it returns is
		// recorded.
		return checkForNewMessages(cData, false);
	}

	private Map getSubscriberNameVsMesgIDSet(Map durableMessages) {
		// Copies each subscriber's collection into a HashSet, and every key must be a String; for
		// example, {s1=[a, a, b]} becomes {s1={a, b}}, and an empty map gives an empty map.
		Map ret = new HashMap();
		for (Iterator itr = durableMessages.keySet().iterator(); itr.hasNext();) {
			String name = (String) itr.next();
			ret.put(name, new HashSet((Collection) durableMessages.get(name)));
		}
		return ret;
	}

	/**
	 * Collects the message IDs of the messages held in the given collections.
	 */
	private Set getMessagesFromLists(Collection lists) {
		// A null argument gives an empty set. Each inner element must be a Message, and a message
		// whose ID cannot be read is logged and left out; for example, [[A, B], [B]] gives {A, B}.
		Set msgIDs = new HashSet();
		if (lists == null)
			return msgIDs;
		for (Iterator itr = lists.iterator(); itr.hasNext();) {
			Collection list = (Collection) itr.next();
			for (Iterator itr2 = list.iterator(); itr2.hasNext();) {
				Message m = (Message) itr2.next();
				try {
					msgIDs.add(m.getJMSMessageID());
				} catch (JMSException e) {
					if (tracer.isLoggable(Level.WARNING)) {
						tracer.warning("could not getMessage id for a message");
						tracer.warning(e);
					}
				}
			}
		}
		return msgIDs;
	}

	private void handleBundle(ConnectionData cData, MultipleMessageBundle bundle) {
		if (bundle == null || bundle.isEmpty())
			return;
		Map queueMessages = bundle.getMessages();
		String type = cData.getType();
		// Queue messages are recorded only for connections whose type is not "Topic", so
		// cData.getType() must be non-null.
		if (!type.equals("Topic") && queueMessages.size() != 0) {
			clientDataCollector.addUnacknowledgedMessages(queueMessages);
		}
		Map durableMessages = bundle.getDurableMessages();
		// Durable messages are converted before the size check and recorded per subscriber,
		// whatever the connection type.
		Map subscribervsMsgIDSet = getSubscriberNameVsMesgIDSet(durableMessages);
		if (durableMessages.size() != 0) {
			clientDataCollector
					.addUnacknowledgedMessagesForDurable(subscribervsMsgIDSet);
		}
	}

	
	
	public void setAssociatedXIDs(JMSClientInfo connectionInfo, List xIDs)
			throws JMSServerException, InvalidConnectionException,
			JMSClientException {
		super.setAssociatedXIDs(connectionInfo,xIDs);
		// The XIDs are recorded only after the server accepts the association.
		clientDataCollector.setAssociatedXIDs(xIDs);
	}

	public void prepare(TxInfo txInfo) throws XAException, JMSClientException {
		super.prepare(txInfo);
		// The TxInfo is stored after a successful prepare, because commit(Xid) and rollback(Xid)
		// receive only the Xid.
		xidVsTxInfo.put(txInfo.getXid(), txInfo);
	}

	public void commit(Xid xid) throws XAException, JMSClientException {
		super.commit(xid);
		TxInfo txInfo = (TxInfo) xidVsTxInfo.get(xid);
		// If this wrapper never prepared the Xid, the lookup yields null and that null reaches the
		// collector.
		clientDataCollector.acknowledgeCommit(txInfo);
		xidVsTxInfo.remove(xid);
	}

	public void commit(TxInfo txInfo) throws XAException,
			InvalidConnectionException, JMSClientException {
		// This form gets the TxInfo directly, so xidVsTxInfo is neither read nor cleared.
		super.commit(txInfo);
		clientDataCollector.acknowledgeCommit(txInfo);
	}

	public void rollback(Xid xid) throws XAException, JMSClientException {
		super.rollback(xid);
		// Reads the TxInfo stored by prepare, which is null if this wrapper never prepared the
		// Xid.
		TxInfo txInfo = (TxInfo) xidVsTxInfo.get(xid);
		clientDataCollector.acknowledgeCommit(txInfo);
		xidVsTxInfo.remove(xid);
	}
	
	public void forget(Xid xid) throws XAException, JMSClientException {
		super.forget(xid);		
	}

	
	/**
	 * ClusterInvocationHandler reads this during failover and passes it to the new node's
	 * failoverConnection.
	 */
	public JMSClientConnectionData getJMSClientConnectionData() {
		return clientDataCollector.getJMSClientConnectionData();
	}

}
