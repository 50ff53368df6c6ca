/*
 * Forwards every XARemoteJMSServer call over Java RMI through the RemoteRef held in the inherited
 * ref field, and hands back the remote result or the remote exception. A static initialiser
 * chooses one of two call paths for the whole class. The method-based path calls RemoteRef.invoke
 * with a reflected Method, an argument array and a per-method hash. The table path opens a call
 * with newCall, giving an index into operations and the interface hash, writes the arguments to
 * the call's stream, runs it, reads any return value and releases the call with done. Only static
 * state is shared, all fixed during class initialisation, and every method maps exceptions through
 * the same catch chain.
 */
package com.melnotec.jms.server;

import com.melnotec.jms.core.XARemoteJMSServer;

import java.rmi.server.Operation;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Instances hold nothing beyond the RemoteRef inherited from RemoteStub. All per-call data lives
 * in locals and the static tables, so one stub can be shared by threads as far as this class is
 * concerned.
 */
public final class RemoteServerImpl_Stub extends RemoteStub implements XARemoteJMSServer {
	/**
	 * Signature table for the table path, indexed by the int each method passes to newCall.
	 * Entries run in alphabetical order of method name. A method's index equals its position here
	 * and the number suffix on its $method field: receive, for example, is 35 in all three places.
	 * Inserting an entry anywhere but the end shifts every later position, so every hard-coded
	 * index after it would have to move with it.
	 */
	private static final Operation[] operations = {
		new Operation("void acknowledge(java.lang.String, com.melnotec.jms.core.MsgData)"),
		new Operation("void acknowledge(java.lang.String, java.util.Set)"),
		new Operation("void acknowledgeDurable(java.lang.String, java.lang.String, java.lang.String, boolean, javax.jms.Destination)"),
		new Operation("void acknowledgeDurable(java.lang.String, java.util.Map)"),
		new Operation("java.util.List browseMessageQueueForDestination(javax.jms.Queue)"),
		new Operation("void changeClientID(java.lang.String, com.melnotec.jms.core.JMSClientInfo)"),
		new Operation("void checkDurableSubscriberAccess(java.lang.String, com.melnotec.jms.core.JMSDestination)"),
		new Operation("com.melnotec.jms.core.MultipleMessageBundle checkForNewMessages(com.melnotec.jms.core.data.ConnectionData)"),
		new Operation("com.melnotec.jms.core.MultipleMessageBundle checkForNewMessages(com.melnotec.jms.core.data.ConnectionData, boolean)"),
		new Operation("void checkQueueBrowserAccess(java.lang.String, com.melnotec.jms.core.JMSDestination)"),
		new Operation("void checkReceiverAccess(java.lang.String, com.melnotec.jms.core.JMSDestination)"),
		new Operation("void checkSenderAccess(java.lang.String, com.melnotec.jms.core.JMSDestination)"),
		new Operation("void checkUnsubscribeAccess(java.lang.String, java.lang.String)"),
		new Operation("void close(java.lang.String)"),
		new Operation("void closeConnectionConsumer(com.melnotec.jms.core.data.ConnectionConsumerData)"),
		new Operation("void closeDurableSubscriber(java.lang.String, java.lang.String, java.lang.String)"),
		new Operation("void commit(com.melnotec.jms.core.TxInfo)"),
		new Operation("void commit(javax.transaction.xa.Xid)"),
		new Operation("void createTemporaryDestination(com.melnotec.jms.core.JMSClientInfo, com.melnotec.jms.core.JMSDestination)"),
		new Operation("void deleteTemporaryDestination(com.melnotec.jms.core.JMSDestination)"),
		new Operation("void deleteTemporaryDestinations(com.melnotec.jms.core.JMSClientInfo)"),
		new Operation("void failoverConnection(com.melnotec.jms.core.JMSClientConnectionData)"),
		new Operation("void forget(javax.transaction.xa.Xid)"),
		new Operation("java.lang.String getNodeName()"),
		new Operation("java.lang.String getServerIdentifier(com.melnotec.jms.core.JMSClientInfo)"),
		new Operation("int getServerStatus()"),
		new Operation("boolean isClientRegistered(java.lang.String)"),
		new Operation("boolean isReadyForFailover()"),
		new Operation("boolean isXASupported()"),
		new Operation("void login(java.lang.String, java.lang.String, java.lang.String, java.lang.String)"),
		new Operation("void logout(java.lang.String)"),
		new Operation("void messageNotDelivered(com.melnotec.jms.core.JMSClientInfo, java.lang.String)"),
		new Operation("void messageNotDelivered(com.melnotec.jms.core.JMSClientInfo, java.util.List)"),
		new Operation("void ping(java.lang.String)"),
		new Operation("void prepare(com.melnotec.jms.core.TxInfo)"),
		new Operation("javax.jms.Message receive(java.lang.String, java.lang.String, javax.jms.Queue, long)"),
		new Operation("void redeliverMessages(java.lang.String, java.util.List)"),
		new Operation("void registerConnection(com.melnotec.jms.core.JMSClientInfo, java.lang.String, java.lang.String)"),
		new Operation("void registerConnectionConsumer(com.melnotec.jms.core.data.ConnectionConsumerData)"),
		new Operation("void registerDurableConnectionConsumer(com.melnotec.jms.core.data.ConnectionConsumerData, com.melnotec.jms.core.DurableSubscriberInfo)"),
		new Operation("void registerDurableTopicSubscriber(com.melnotec.jms.core.data.ConsumerData, com.melnotec.jms.core.DurableSubscriberInfo)"),
		new Operation("void registerProducer(com.melnotec.jms.core.data.ProducerData, javax.jms.Destination)"),
		new Operation("void registerReceiver(com.melnotec.jms.core.data.ConsumerData, javax.jms.Destination)"),
		new Operation("void registerSession(java.lang.String, java.lang.String, java.lang.String, boolean, int, int)"),
		new Operation("void rollback(javax.transaction.xa.Xid)"),
		new Operation("void sendMessage(java.util.List)"),
		new Operation("void sendMessage(javax.jms.Message)"),
		new Operation("void setAssociatedXIDs(com.melnotec.jms.core.JMSClientInfo, java.util.List)"),
		new Operation("void setMessageListener(com.melnotec.jms.core.data.ConsumerData, javax.jms.Destination)"),
		new Operation("void startConnection(com.melnotec.jms.core.JMSClientInfo)"),
		new Operation("void stopConnection(com.melnotec.jms.core.JMSClientInfo)"),
		new Operation("void unregisterConnectionConsumer(com.melnotec.jms.core.data.ConnectionConsumerData)"),
		new Operation("void unregisterConsumer(java.lang.String, com.melnotec.jms.core.JMSDestination, java.lang.String, boolean, com.melnotec.jms.core.data.ConsumerData)"),
		new Operation("void unregisterProducer(com.melnotec.jms.core.data.ProducerData, javax.jms.Destination)"),
		new Operation("void unregisterSession(java.lang.String, java.lang.String)"),
		new Operation("void unsubscribe(java.lang.String, java.lang.String, java.lang.String)"),
		new Operation("void updatedLastAccessTime(java.util.List)")
	};
	
	/**
	 * Sent with every newCall so the remote side can tell which interface the call was built
	 * against. The method-based path never reads it and relies on the per-method hash instead.
	 */
	private static final long interfaceHash = -3769130682828444022L;
	/**
	 * Stubs travel by serialization, since RemoteStub is Serializable through RemoteObject. This
	 * fixed value keeps the stream class version stable, and changing it makes stubs written with
	 * the old value fail to deserialize against this class.
	 */
	private static final long serialVersionUID = 2;
	
	/**
	 * Written only in the static initialiser and read at the top of every remote method, where
	 * false selects the table path. It ends up true only when the probe and all 57 lookups
	 * succeeded.
	 */
	private static boolean useNewInvoke;
	/**
	 * The $method fields hold the reflected interface methods passed to RemoteRef.invoke on the
	 * method-based path, one per entry in operations with the same index as suffix. They stay null
	 * if the probe fails. If a later lookup fails, some may be set, but none is read, because each
	 * method tests useNewInvoke before touching its field.
	 */
	private static java.lang.reflect.Method $method_acknowledge_0;
	private static java.lang.reflect.Method $method_acknowledge_1;
	private static java.lang.reflect.Method $method_acknowledgeDurable_2;
	private static java.lang.reflect.Method $method_acknowledgeDurable_3;
	private static java.lang.reflect.Method $method_browseMessageQueueForDestination_4;
	private static java.lang.reflect.Method $method_changeClientID_5;
	private static java.lang.reflect.Method $method_checkDurableSubscriberAccess_6;
	private static java.lang.reflect.Method $method_checkForNewMessages_7;
	private static java.lang.reflect.Method $method_checkForNewMessages_8;
	private static java.lang.reflect.Method $method_checkQueueBrowserAccess_9;
	private static java.lang.reflect.Method $method_checkReceiverAccess_10;
	private static java.lang.reflect.Method $method_checkSenderAccess_11;
	private static java.lang.reflect.Method $method_checkUnsubscribeAccess_12;
	private static java.lang.reflect.Method $method_close_13;
	private static java.lang.reflect.Method $method_closeConnectionConsumer_14;
	private static java.lang.reflect.Method $method_closeDurableSubscriber_15;
	private static java.lang.reflect.Method $method_commit_16;
	private static java.lang.reflect.Method $method_commit_17;
	private static java.lang.reflect.Method $method_createTemporaryDestination_18;
	private static java.lang.reflect.Method $method_deleteTemporaryDestination_19;
	private static java.lang.reflect.Method $method_deleteTemporaryDestinations_20;
	private static java.lang.reflect.Method $method_failoverConnection_21;
	private static java.lang.reflect.Method $method_forget_22;
	private static java.lang.reflect.Method $method_getNodeName_23;
	private static java.lang.reflect.Method $method_getServerIdentifier_24;
	private static java.lang.reflect.Method $method_getServerStatus_25;
	private static java.lang.reflect.Method $method_isClientRegistered_26;
	private static java.lang.reflect.Method $method_isReadyForFailover_27;
	private static java.lang.reflect.Method $method_isXASupported_28;
	private static java.lang.reflect.Method $method_login_29;
	private static java.lang.reflect.Method $method_logout_30;
	private static java.lang.reflect.Method $method_messageNotDelivered_31;
	private static java.lang.reflect.Method $method_messageNotDelivered_32;
	private static java.lang.reflect.Method $method_ping_33;
	private static java.lang.reflect.Method $method_prepare_34;
	private static java.lang.reflect.Method $method_receive_35;
	private static java.lang.reflect.Method $method_redeliverMessages_36;
	private static java.lang.reflect.Method $method_registerConnection_37;
	private static java.lang.reflect.Method $method_registerConnectionConsumer_38;
	private static java.lang.reflect.Method $method_registerDurableConnectionConsumer_39;
	private static java.lang.reflect.Method $method_registerDurableTopicSubscriber_40;
	private static java.lang.reflect.Method $method_registerProducer_41;
	private static java.lang.reflect.Method $method_registerReceiver_42;
	private static java.lang.reflect.Method $method_registerSession_43;
	private static java.lang.reflect.Method $method_rollback_44;
	private static java.lang.reflect.Method $method_sendMessage_45;
	private static java.lang.reflect.Method $method_sendMessage_46;
	private static java.lang.reflect.Method $method_setAssociatedXIDs_47;
	private static java.lang.reflect.Method $method_setMessageListener_48;
	private static java.lang.reflect.Method $method_startConnection_49;
	private static java.lang.reflect.Method $method_stopConnection_50;
	private static java.lang.reflect.Method $method_unregisterConnectionConsumer_51;
	private static java.lang.reflect.Method $method_unregisterConsumer_52;
	private static java.lang.reflect.Method $method_unregisterProducer_53;
	private static java.lang.reflect.Method $method_unregisterSession_54;
	private static java.lang.reflect.Method $method_unsubscribe_55;
	private static java.lang.reflect.Method $method_updatedLastAccessTime_56;
	
	// Use the method-based RemoteRef.invoke when available, otherwise fall back to the operations table.
	static {
		// This try covers the probe and every lookup below. A NoSuchMethodException from any one
		// of them lands in the catch and switches every method to the table path, not only the one
		// that is missing. Other failures are not caught here and make class initialisation fail:
		// a SecurityException from getMethod, or a NoClassDefFoundError for a parameter class that
		// cannot be loaded.
		try {
			// Probes for RemoteRef.invoke(Remote, Method, Object[], long). Long.TYPE is the primitive
			// long; asking for Long.class would find no method and force the table path.
			java.rmi.server.RemoteRef.class.getMethod("invoke", java.rmi.Remote.class, java.lang.reflect.Method.class, java.lang.Object[].class, Long.TYPE);
			// Set before the lookups rather than after them. The catch below resets it if any
			// lookup fails, and class initialisation completes before any method can run, so no
			// method sees true alongside a missing Method.
			useNewInvoke = true;
			// Scratch variable reassigned to a fresh array before each lookup, so one lookup's
			// parameter types never carry into the next.
			java.lang.Class<?> classArgs[] = null;
			
			// Each class array must name the declared parameter types exactly and in order.
			// Primitives are given as Boolean.TYPE, Integer.TYPE or Long.TYPE. Any mismatch raises
			// NoSuchMethodException and moves every method to the table path.
			classArgs = new java.lang.Class<?>[]{java.lang.String.class, com.melnotec.jms.core.MsgData.class};
			// Most lookups go through RemoteJMSServer. Those for commit, forget,
			// isReadyForFailover, prepare, rollback and setAssociatedXIDs go through
			// XARemoteJMSServer. A lookup naming a class that does not expose the method with
			// these exact parameters fails like any other mismatch.
			$method_acknowledge_0 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("acknowledge", classArgs);
			
			classArgs = new java.lang.Class<?>[]{java.lang.String.class, java.util.Set.class};
			$method_acknowledge_1 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("acknowledge", classArgs);
			
			// The fourth parameter is a primitive boolean, hence Boolean.TYPE. The matching call
			// boxes the value for the argument array, and the table path writes it with
			// writeBoolean.
			classArgs = new java.lang.Class<?>[]{java.lang.String.class, java.lang.String.class, java.lang.String.class, Boolean.TYPE, javax.jms.Destination.class};
			$method_acknowledgeDurable_2 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("acknowledgeDurable", classArgs);
			
			classArgs = new java.lang.Class<?>[]{java.lang.String.class, java.util.Map.class};
			$method_acknowledgeDurable_3 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("acknowledgeDurable", classArgs);
			
			classArgs = new java.lang.Class<?>[]{javax.jms.Queue.class};
			$method_browseMessageQueueForDestination_4 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("browseMessageQueueForDestination", classArgs);
			
			classArgs = new java.lang.Class<?>[]{java.lang.String.class, com.melnotec.jms.core.JMSClientInfo.class};
			$method_changeClientID_5 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("changeClientID", classArgs);
			
			classArgs = new java.lang.Class<?>[]{java.lang.String.class, com.melnotec.jms.core.JMSDestination.class};
			$method_checkDurableSubscriberAccess_6 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("checkDurableSubscriberAccess", classArgs);
			
			// The two checkForNewMessages overloads differ only by a trailing boolean, so the
			// class arrays alone tell getMethod which one to return: ConnectionData only here,
			// ConnectionData plus Boolean.TYPE next.
			classArgs = new java.lang.Class<?>[]{com.melnotec.jms.core.data.ConnectionData.class};
			$method_checkForNewMessages_7 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("checkForNewMessages", classArgs);
			
			classArgs = new java.lang.Class<?>[]{com.melnotec.jms.core.data.ConnectionData.class, Boolean.TYPE};
			$method_checkForNewMessages_8 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("checkForNewMessages",classArgs);			
			
			classArgs = new java.lang.Class<?>[]{java.lang.String.class, com.melnotec.jms.core.JMSDestination.class};
			$method_checkQueueBrowserAccess_9 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("checkQueueBrowserAccess", classArgs);
			
			classArgs = new java.lang.Class<?>[]{java.lang.String.class, com.melnotec.jms.core.JMSDestination.class};
			$method_checkReceiverAccess_10 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("checkReceiverAccess", classArgs);
			
			classArgs = new java.lang.Class<?>[]{java.lang.String.class, com.melnotec.jms.core.JMSDestination.class};
			$method_checkSenderAccess_11 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("checkSenderAccess", classArgs);
			
			classArgs = new java.lang.Class<?>[]{java.lang.String.class, java.lang.String.class};
			$method_checkUnsubscribeAccess_12 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("checkUnsubscribeAccess", classArgs);
			
			classArgs = new java.lang.Class<?>[]{java.lang.String.class};
			$method_close_13 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("close", classArgs);
			
			classArgs = new java.lang.Class<?>[]{com.melnotec.jms.core.data.ConnectionConsumerData.class};
			$method_closeConnectionConsumer_14 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("closeConnectionConsumer", classArgs);
			
			classArgs = new java.lang.Class<?>[]{java.lang.String.class, java.lang.String.class, java.lang.String.class};
			$method_closeDurableSubscriber_15 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("closeDurableSubscriber", classArgs);
			
			classArgs = new java.lang.Class<?>[]{com.melnotec.jms.core.TxInfo.class};
			// Both commit overloads resolve on XARemoteJMSServer, told apart by TxInfo versus Xid.
			// The two Method objects are kept in separate fields so each overload sends its own
			// hash.
			$method_commit_16 = com.melnotec.jms.core.XARemoteJMSServer.class.getMethod("commit", classArgs);
			
			classArgs = new java.lang.Class<?>[]{javax.transaction.xa.Xid.class};
			$method_commit_17 = com.melnotec.jms.core.XARemoteJMSServer.class.getMethod("commit", classArgs);
			
			classArgs = new java.lang.Class<?>[]{com.melnotec.jms.core.JMSClientInfo.class, com.melnotec.jms.core.JMSDestination.class};
			$method_createTemporaryDestination_18 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("createTemporaryDestination", classArgs);
			
			classArgs = new java.lang.Class<?>[]{com.melnotec.jms.core.JMSDestination.class};
			$method_deleteTemporaryDestination_19 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("deleteTemporaryDestination", classArgs);
			
			classArgs = new java.lang.Class<?>[]{com.melnotec.jms.core.JMSClientInfo.class};
			$method_deleteTemporaryDestinations_20 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("deleteTemporaryDestinations", classArgs);
			
			classArgs = new java.lang.Class<?>[]{com.melnotec.jms.core.JMSClientConnectionData.class};
			$method_failoverConnection_21 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("failoverConnection", classArgs);
			
			classArgs = new java.lang.Class<?>[]{javax.transaction.xa.Xid.class};
			$method_forget_22 = com.melnotec.jms.core.XARemoteJMSServer.class.getMethod("forget", classArgs);
			
			// An empty array selects the no-argument getNodeName. getMethod treats a null
			// parameter array the same way, so either form would find it.
			classArgs = new java.lang.Class<?>[]{};
			$method_getNodeName_23 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("getNodeName", classArgs);
			
			classArgs = new java.lang.Class<?>[]{com.melnotec.jms.core.JMSClientInfo.class};
			$method_getServerIdentifier_24 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("getServerIdentifier", classArgs);
			
			classArgs = new java.lang.Class<?>[]{};
			$method_getServerStatus_25 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("getServerStatus", classArgs);
			
			classArgs = new java.lang.Class<?>[]{java.lang.String.class};
			$method_isClientRegistered_26 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("isClientRegistered", classArgs);
			
			classArgs = new java.lang.Class<?>[]{};
			$method_isReadyForFailover_27 = com.melnotec.jms.core.XARemoteJMSServer.class.getMethod("isReadyForFailover", classArgs);
			
			classArgs = new java.lang.Class<?>[] {};
			$method_isXASupported_28 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("isXASupported", classArgs);
			
			classArgs = new java.lang.Class<?>[]{java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class};
			$method_login_29 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("login", classArgs);
			
			classArgs = new java.lang.Class<?>[]{java.lang.String.class};
			$method_logout_30 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("logout", classArgs);
			
			classArgs = new java.lang.Class<?>[]{com.melnotec.jms.core.JMSClientInfo.class, java.lang.String.class};
			$method_messageNotDelivered_31 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("messageNotDelivered", classArgs);
			
			classArgs = new java.lang.Class<?>[]{com.melnotec.jms.core.JMSClientInfo.class, java.util.List.class};
			$method_messageNotDelivered_32 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("messageNotDelivered", classArgs);
			
			classArgs = new java.lang.Class<?>[]{java.lang.String.class};
			$method_ping_33 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("ping", classArgs);
			
			classArgs = new java.lang.Class<?>[]{com.melnotec.jms.core.TxInfo.class};
			$method_prepare_34 = com.melnotec.jms.core.XARemoteJMSServer.class.getMethod("prepare", classArgs);
			
			// Long.TYPE matches receive's primitive long last parameter. Long.class would not
			// match it and would force the table path, as with the probe.
			classArgs = new java.lang.Class<?>[]{java.lang.String.class, java.lang.String.class, javax.jms.Queue.class, Long.TYPE};
			$method_receive_35 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("receive", classArgs);
			
			classArgs = new java.lang.Class<?>[]{java.lang.String.class, java.util.List.class};
			$method_redeliverMessages_36 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("redeliverMessages", classArgs);
			
			classArgs = new java.lang.Class<?>[]{com.melnotec.jms.core.JMSClientInfo.class, java.lang.String.class, java.lang.String.class};
			$method_registerConnection_37 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("registerConnection", classArgs);
			
			classArgs = new java.lang.Class<?>[]{com.melnotec.jms.core.data.ConnectionConsumerData.class};
			$method_registerConnectionConsumer_38 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("registerConnectionConsumer", classArgs);
			
			classArgs = new java.lang.Class<?>[]{com.melnotec.jms.core.data.ConnectionConsumerData.class, com.melnotec.jms.core.DurableSubscriberInfo.class};
			$method_registerDurableConnectionConsumer_39 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("registerDurableConnectionConsumer", classArgs);
			
			classArgs = new java.lang.Class<?>[]{com.melnotec.jms.core.data.ConsumerData.class, com.melnotec.jms.core.DurableSubscriberInfo.class};
			$method_registerDurableTopicSubscriber_40 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("registerDurableTopicSubscriber", classArgs);
			
			classArgs = new java.lang.Class<?>[]{com.melnotec.jms.core.data.ProducerData.class, javax.jms.Destination.class};
			$method_registerProducer_41 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("registerProducer", classArgs);
			
			classArgs = new java.lang.Class<?>[]{com.melnotec.jms.core.data.ConsumerData.class, javax.jms.Destination.class};
			$method_registerReceiver_42 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("registerReceiver", classArgs);
			
			// One boolean and two ints, each given by its TYPE constant in declaration position.
			// The call site boxes them in that same order.
			classArgs = new java.lang.Class<?>[]{java.lang.String.class, java.lang.String.class, java.lang.String.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE};
			$method_registerSession_43 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("registerSession", classArgs);
			
			classArgs = new java.lang.Class<?>[]{javax.transaction.xa.Xid.class};
			$method_rollback_44 = com.melnotec.jms.core.XARemoteJMSServer.class.getMethod("rollback", classArgs);
			
			classArgs = new java.lang.Class<?>[]{java.util.List.class};
			$method_sendMessage_45 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("sendMessage", classArgs);
			
			classArgs = new java.lang.Class<?>[]{javax.jms.Message.class};
			$method_sendMessage_46 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("sendMessage", classArgs);
			
			classArgs = new java.lang.Class<?>[]{com.melnotec.jms.core.JMSClientInfo.class, java.util.List.class};
			$method_setAssociatedXIDs_47 = com.melnotec.jms.core.XARemoteJMSServer.class.getMethod("setAssociatedXIDs", classArgs);
			
			classArgs = new java.lang.Class<?>[]{com.melnotec.jms.core.data.ConsumerData.class, javax.jms.Destination.class};
			$method_setMessageListener_48 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("setMessageListener", classArgs);
			
			classArgs = new java.lang.Class<?>[]{com.melnotec.jms.core.JMSClientInfo.class};
			$method_startConnection_49 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("startConnection", classArgs);
			
			classArgs = new java.lang.Class<?>[]{com.melnotec.jms.core.JMSClientInfo.class};
			$method_stopConnection_50 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("stopConnection", classArgs);
			
			classArgs = new java.lang.Class<?>[]{com.melnotec.jms.core.data.ConnectionConsumerData.class};
			$method_unregisterConnectionConsumer_51 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("unregisterConnectionConsumer", classArgs);
			
			classArgs = new java.lang.Class<?>[]{java.lang.String.class, com.melnotec.jms.core.JMSDestination.class, java.lang.String.class, Boolean.TYPE, com.melnotec.jms.core.data.ConsumerData.class};
			$method_unregisterConsumer_52 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("unregisterConsumer", classArgs);
			
			classArgs = new java.lang.Class<?>[]{com.melnotec.jms.core.data.ProducerData.class, javax.jms.Destination.class};
			$method_unregisterProducer_53 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("unregisterProducer", classArgs);
			
			classArgs = new java.lang.Class<?>[]{java.lang.String.class, java.lang.String.class};
			$method_unregisterSession_54 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("unregisterSession", classArgs);
			
			classArgs = new java.lang.Class<?>[]{java.lang.String.class, java.lang.String.class, java.lang.String.class};
			$method_unsubscribe_55 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("unsubscribe", classArgs);
			
			classArgs = new java.lang.Class<?>[]{java.util.List.class};
			$method_updatedLastAccessTime_56 = com.melnotec.jms.core.RemoteJMSServer.class.getMethod("updatedLastAccessTime", classArgs);
		}
		catch(NoSuchMethodException nsme) {
			// From here on every method takes the newCall route with operations and interfaceHash.
			// Fields already filled before the failure remain assigned but are never read.
			useNewInvoke = false;
		}
	}
	
	/**
	 * Leaves ref unset, as RemoteStub's no-argument constructor does. Every remote method
	 * dereferences ref on both paths, so a reference must be in place before any of them is
	 * called.
	 */
	public RemoteServerImpl_Stub(){
		
	}
	
	/**
	 * Binds the stub to the given reference. Every call on this instance, on either path, goes
	 * through it.
	 */
	public RemoteServerImpl_Stub(final RemoteRef ref) {
        super(ref);
    }
	
	/**
	 * Sends a client string and a MsgData to the remote acknowledge. Nothing comes back, so
	 * success is just a normal return. An exception thrown by the remote method surfaces from
	 * invoke and reaches the catch chain at the bottom unchanged.
	 */
	public void acknowledge(java.lang.String $param_String_1, com.melnotec.jms.core.MsgData $param_MsgData_2) throws com.melnotec.jms.core.InvalidConnectionException, com.melnotec.jms.core.JMSServerException, java.rmi.RemoteException {
	      try {
	         // The branch is fixed at class initialisation, and the same test opens every remote
	         // method below.
	         if (useNewInvoke) {
	            // The argument array carries the parameters in declaration order. The long is the
	            // per-method hash RemoteRef.invoke takes in place of an operation number, and each
	            // overload has its own, so this value must not be shared with acknowledge(String,
	            // Set).
	            this.ref.invoke(this, $method_acknowledge_0, new java.lang.Object[] {$param_String_1, $param_MsgData_2}, 7951811143025549114L);
	            // A void method returns as soon as invoke completes, which keeps the table-path
	            // code below from also running.
	            return;
	         }
	         // 0 is the position of "void acknowledge(java.lang.String,
	         // com.melnotec.jms.core.MsgData)" in operations.
	         java.rmi.server.RemoteCall $call = this.ref.newCall(this, operations, 0, interfaceHash);
	         try {
	            // The call's stream is positional, so the order of the writes is the argument
	            // order. Swapping two writeObject calls would hand each argument to the wrong
	            // parameter.
	            java.io.ObjectOutput $out = $call.getOutputStream();
	            // writeObject serializes the whole object graph, so the String and the MsgData,
	            // and everything reachable from it, must be serializable. A
	            // NotSerializableException is an IOException and lands in the catch below.
	            $out.writeObject($param_String_1);
	            $out.writeObject($param_MsgData_2);
	         }
	         catch(java.io.IOException $ioe) {
	            // An I/O failure while writing becomes MarshalException. That is a
	            // RemoteException, so the outer RemoteException catch rethrows it unchanged.
	            throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
	         }
	         // Sends the call and waits for the reply. An exception declared by the remote
	         // acknowledge, such as InvalidConnectionException, is raised from this line.
	         ref.invoke($call);
	         // With nothing to read back, done follows invoke directly and releases the call.
	         ref.done($call);
	      } catch(java.lang.RuntimeException $rte) {
	         // Unchecked failures, including ClassCastException and NullPointerException, are
	         // caught first so the final catch never wraps them.
	         throw $rte;
	      } catch(java.rmi.RemoteException $rme) {
	         // RemoteException is a checked IOException subtype, so it has to be caught before the
	         // broad Exception catch. MarshalException and UnmarshalException raised above arrive
	         // here too and pass through unchanged.
	         throw $rme;
	      } catch(com.melnotec.jms.core.InvalidConnectionException $io0) {
	         // Declared checked exceptions are rethrown by name so callers see the server's own
	         // exception type.
	         throw $io0;
	      } catch(com.melnotec.jms.core.JMSServerException $io1) {
	         // JMSServerException is declared alongside InvalidConnectionException and is passed
	         // through the same way.
	         throw $io1;
	      } catch(java.lang.Exception $ex) {
	         // Only a checked exception this method does not declare reaches here. Wrapping it in
	         // UnexpectedException, which is itself a RemoteException, lets it leave through the
	         // throws clause with the original kept as the cause.
	         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
	      }
	}
	
	/**
	 * Same shape as the MsgData overload. The argument is a Set, the table index is 1 and the
	 * method has its own hash. Overload choice is made by the caller's static argument types.
	 */
	public void acknowledge(java.lang.String $param_String_1, java.util.Set $param_Set_2) throws com.melnotec.jms.core.InvalidConnectionException, com.melnotec.jms.core.JMSServerException, java.rmi.RemoteException {
	      try {
	         if (useNewInvoke) {
	            // This hash differs from the one the MsgData overload sends, and it is what keeps
	            // the two acknowledge calls apart on this path.
	            this.ref.invoke(this, $method_acknowledge_1, new java.lang.Object[] {$param_String_1, $param_Set_2}, -6602834078184356414L);
	            return;
	         }
	         // Index 1 is the Set overload's position in operations. Using 0 by mistake would send
	         // the Set to the MsgData overload.
	         java.rmi.server.RemoteCall $call = this.ref.newCall(this, operations, 1, interfaceHash);
	         try {
	            java.io.ObjectOutput $out = $call.getOutputStream();
	            $out.writeObject($param_String_1);
	            // The Set travels as one serialized object, so every element must be serializable.
	            // An empty Set is written like any other, and null is written as a null reference.
	            $out.writeObject($param_Set_2);
	         }
	         catch(java.io.IOException $ioe) {
	            throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
	         }
	         ref.invoke($call);
	         // Reached only after invoke returned normally, so a remote failure skips this line.
	         ref.done($call);
	      } catch(java.lang.RuntimeException $rte) {
	         throw $rte;
	      } catch(java.rmi.RemoteException $rme) {
	         throw $rme;
	      } catch(com.melnotec.jms.core.InvalidConnectionException $io0) {
	         throw $io0;
	      } catch(com.melnotec.jms.core.JMSServerException $io1) {
	         throw $io1;
	      } catch(java.lang.Exception $ex) {
	         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
	      }
	}

	/**
	 * Passes three strings, a boolean and a Destination. Only JMSServerException is declared
	 * besides RemoteException, so InvalidConnectionException is not in this method's catch chain.
	 */
	public void acknowledgeDurable(java.lang.String $param_String_1, java.lang.String $param_String_2, java.lang.String $param_String_3, boolean $param_boolean_4, javax.jms.Destination $param_Destination_5) throws com.melnotec.jms.core.JMSServerException, java.rmi.RemoteException {
	      try {
	         if (useNewInvoke) {
	            // new Boolean is needed because the argument array holds only objects. The remote
	            // method still receives a primitive boolean as its fourth argument.
	            this.ref.invoke(this, $method_acknowledgeDurable_2, new java.lang.Object[] {$param_String_1, $param_String_2, $param_String_3, new java.lang.Boolean($param_boolean_4), $param_Destination_5}, -8918988254138772956L);
	            return;
	         }
	         // Index 2 matches the five-parameter acknowledgeDurable entry. The Map overload sits
	         // at 3.
	         java.rmi.server.RemoteCall $call = this.ref.newCall(this, operations, 2, interfaceHash);
	         try {
	            java.io.ObjectOutput $out = $call.getOutputStream();
	            $out.writeObject($param_String_1);
	            $out.writeObject($param_String_2);
	            $out.writeObject($param_String_3);
	            // writeBoolean writes the raw primitive instead of a serialized Boolean object. It
	            // is placed fourth to keep the parameter order.
	            $out.writeBoolean($param_boolean_4);
	            $out.writeObject($param_Destination_5);
	         }
	         catch(java.io.IOException $ioe) {
	            throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
	         }
	         ref.invoke($call);
	         ref.done($call);
	      } catch(java.lang.RuntimeException $rte) {
	         throw $rte;
	      } catch(java.rmi.RemoteException $rme) {
	         throw $rme;
	      } catch(com.melnotec.jms.core.JMSServerException $io0) {
	         // Any other checked exception from the server, for example an
	         // InvalidConnectionException, falls through to the UnexpectedException wrap below.
	         throw $io0;
	      } catch(java.lang.Exception $ex) {
	         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
	      }
	}
	 
	/**
	 * Map overload of acknowledgeDurable at index 3. It throws the same set of exceptions as the
	 * five-argument form.
	 */
	public void acknowledgeDurable(java.lang.String $param_String_1, java.util.Map $param_Map_2) throws com.melnotec.jms.core.JMSServerException, java.rmi.RemoteException {
	      try {
	         if (useNewInvoke) {
	            // The Map goes into the argument array unchanged. Only the hash and the Method
	            // object tell it apart from the five-argument overload.
	            this.ref.invoke(this, $method_acknowledgeDurable_3, new java.lang.Object[] {$param_String_1, $param_Map_2}, -1845889503374912242L);
	            return;
	         }
	         java.rmi.server.RemoteCall $call = this.ref.newCall(this, operations, 3, interfaceHash);
	         try {
	            java.io.ObjectOutput $out = $call.getOutputStream();
	            $out.writeObject($param_String_1);
	            // The Map and all its keys and values are serialized as a single object graph. An
	            // unserializable entry surfaces as MarshalException.
	            $out.writeObject($param_Map_2);
	         }
	         catch(java.io.IOException $ioe) {
	            throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
	         }
	         ref.invoke($call);
	         ref.done($call);
	      } catch(java.lang.RuntimeException $rte) {
	         throw $rte;
	      } catch(java.rmi.RemoteException $rme) {
	         throw $rme;
	      } catch(com.melnotec.jms.core.JMSServerException $io0) {
	         throw $io0;
	      } catch(java.lang.Exception $ex) {
	         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
	      }
	}
	
	/**
	 * Sends a Queue and returns the List read back from the call. On both paths the result is cast
	 * without a check, so a non-List reply fails here with ClassCastException, which passes
	 * through the RuntimeException catch.
	 */
	public java.util.List browseMessageQueueForDestination(javax.jms.Queue $param_Queue_1) throws com.melnotec.jms.core.JMSServerException, java.rmi.RemoteException {
	      try {
	         if (useNewInvoke) {
	            // invoke hands back the unmarshalled return value as a plain Object.
	            Object $result = this.ref.invoke(this, $method_browseMessageQueueForDestination_4, new java.lang.Object[] {$param_Queue_1}, -5332480814698212575L);
	            // A null result passes the cast and is returned as null.
	            return ((java.util.List)$result);
	         }
	         java.rmi.server.RemoteCall $call = this.ref.newCall(this, operations, 4, interfaceHash);
	         try {
	            java.io.ObjectOutput $out = $call.getOutputStream();
	            $out.writeObject($param_Queue_1);
	         }
	         catch(java.io.IOException $ioe) {
	            throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
	         }
	         // Once invoke returns normally, the call's input stream is positioned at the return
	         // value.
	         ref.invoke($call);
	         // Declared outside the try so the value survives the finally block and can be
	         // returned after it.
	         Object $result;
	         try {
	            java.io.ObjectInput $in = $call.getInputStream();
	            // readObject may have to load the result's classes locally. A missing class raises
	            // ClassNotFoundException, which is caught separately below.
	            $result = $in.readObject();
	         }
	         catch(java.io.IOException $e) {
	            // Read errors become UnmarshalException, a RemoteException, so they pass through
	            // the outer chain unchanged.
	            throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
	         }
	         catch(java.lang.ClassNotFoundException $e) {
	             // A class that cannot be resolved is reported the same way as an I/O failure,
	             // with the original exception kept as the cause.
	             throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
	         }
	         finally {
	           // done sits in finally, so the call is released whether reading the result
	           // succeeded or threw.
	           ref.done($call);
	         }
	         // The same unchecked cast as on the method-based path. Null comes back as null.
	         return ((java.util.List)$result);
	      } catch(java.lang.RuntimeException $rte) {
	         throw $rte;
	      } catch(java.rmi.RemoteException $rme) {
	         throw $rme;
	      } catch(com.melnotec.jms.core.JMSServerException $io0) {
	         throw $io0;
	      } catch(java.lang.Exception $ex) {
	         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
	    }
	}

	/**
	 * Sends a String and a JMSClientInfo. Only InvalidConnectionException is declared besides
	 * RemoteException, so any other checked exception from the server ends up wrapped.
	 */
	public void changeClientID(java.lang.String $param_String_1, com.melnotec.jms.core.JMSClientInfo $param_JMSClientInfo_2) throws com.melnotec.jms.core.InvalidConnectionException, java.rmi.RemoteException {
	      try {
	         if (useNewInvoke) {
	            this.ref.invoke(this, $method_changeClientID_5, new java.lang.Object[] {$param_String_1, $param_JMSClientInfo_2}, 1718782935093375047L);
	            return;
	         }
	         java.rmi.server.RemoteCall $call = this.ref.newCall(this, operations, 5, interfaceHash);
	         try {
	            java.io.ObjectOutput $out = $call.getOutputStream();
	            $out.writeObject($param_String_1);
	            $out.writeObject($param_JMSClientInfo_2);
	         }
	         catch(java.io.IOException $ioe) {
	            throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
	         }
	         ref.invoke($call);
	         ref.done($call);
	      } catch(java.lang.RuntimeException $rte) {
	         throw $rte;
	      } catch(java.rmi.RemoteException $rme) {
	         throw $rme;
	      } catch(com.melnotec.jms.core.InvalidConnectionException $io0) {
	         // The sole declared server exception for this call, rethrown as its own type.
	         throw $io0;
	      } catch(java.lang.Exception $ex) {
	         // A JMSServerException or a JMS exception raised remotely would be wrapped here,
	         // because none of them is in the throws clause.
	         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
	    }
	}

	/**
	 * Sends a String and a JMSDestination and returns normally when the remote check passes. A
	 * denial reaches the caller as the exception the server raised.
	 */
	public void checkDurableSubscriberAccess(java.lang.String $param_String_1, com.melnotec.jms.core.JMSDestination $param_JMSDestination_2) throws com.melnotec.jms.core.InvalidConnectionException, java.rmi.RemoteException, javax.jms.JMSSecurityException {
	      try {
	         if (useNewInvoke) {
	            this.ref.invoke(this, $method_checkDurableSubscriberAccess_6, new java.lang.Object[] {$param_String_1, $param_JMSDestination_2}, 7270620453492012579L);
	            return;
	         }
	         java.rmi.server.RemoteCall $call = this.ref.newCall(this, operations, 6, interfaceHash);
	         try {
	            java.io.ObjectOutput $out = $call.getOutputStream();
	            $out.writeObject($param_String_1);
	            $out.writeObject($param_JMSDestination_2);
	         }
	         catch(java.io.IOException $ioe) {
	            throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
	         }
	         ref.invoke($call);
	         ref.done($call);
	      } catch(java.lang.RuntimeException $rte) {
	         throw $rte;
	      } catch(java.rmi.RemoteException $rme) {
	         throw $rme;
	      } catch(com.melnotec.jms.core.InvalidConnectionException $io0) {
	         throw $io0;
	      } catch(javax.jms.JMSSecurityException $io1) {
	          // JMSSecurityException is a checked JMSException subtype. It is rethrown as its own
	          // type so that a denied check is not turned into UnexpectedException.
	          throw $io1;
	        } catch(java.lang.Exception $ex) {
	         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
	    }
	}

	/**
	 * Sends one ConnectionData and reads back a MultipleMessageBundle. This overload and the
	 * boolean one run the same protocol apart from the index, the hash and the extra argument.
	 */
	public com.melnotec.jms.core.MultipleMessageBundle checkForNewMessages(com.melnotec.jms.core.data.ConnectionData $param_ConnectionData_1) throws com.melnotec.jms.core.InvalidConnectionException, java.rmi.RemoteException {
	      try {
	         if (useNewInvoke) {
	            Object $result = this.ref.invoke(this, $method_checkForNewMessages_7, new java.lang.Object[] {$param_ConnectionData_1}, -1851020981406356857L);
	            // Unchecked cast of invoke's result. A null bundle is returned as null.
	            return ((com.melnotec.jms.core.MultipleMessageBundle)$result);
	         }
	         java.rmi.server.RemoteCall $call = this.ref.newCall(this, operations, 7, interfaceHash);
	         try {
	            java.io.ObjectOutput $out = $call.getOutputStream();
	            $out.writeObject($param_ConnectionData_1);
	         }
	         catch(java.io.IOException $ioe) {
	            throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
	         }
	         ref.invoke($call);
	         Object $result;
	         try {
	            java.io.ObjectInput $in = $call.getInputStream();
	            // The bundle is deserialized in full here, so the client must be able to load
	            // every class it contains.
	            $result = $in.readObject();
	         }
	         catch(java.io.IOException $e) {
	            throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
	         } catch(java.lang.ClassNotFoundException $e) {
	            throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
	         } finally {
	           ref.done($call);
	         }
	         // Returned after done has run in the finally block above.
	         return ((com.melnotec.jms.core.MultipleMessageBundle)$result);
	      } catch(java.lang.RuntimeException $rte) {
	         throw $rte;
	      } catch(java.rmi.RemoteException $rme) {
	         throw $rme;
	      } catch(com.melnotec.jms.core.InvalidConnectionException $io0) {
	         throw $io0;
	      } catch(java.lang.Exception $ex) {
	         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
	    }
	}

	/**
	 * Overload with a trailing boolean, at index 8. Its reply is read the same way as the
	 * one-argument form.
	 */
	public com.melnotec.jms.core.MultipleMessageBundle checkForNewMessages(com.melnotec.jms.core.data.ConnectionData $param_ConnectionData_1, boolean $param_boolean_2) throws com.melnotec.jms.core.InvalidConnectionException, java.rmi.RemoteException {
	      try {
	          if (useNewInvoke) {
	    	     // The boolean is boxed for the argument array. The Method found with Boolean.TYPE
	    	     // identifies it as the primitive second parameter.
	    	     Object $result = this.ref.invoke(this, $method_checkForNewMessages_8, new java.lang.Object[] {$param_ConnectionData_1, new java.lang.Boolean($param_boolean_2)}, -4639586760832429821L);
		         return ((com.melnotec.jms.core.MultipleMessageBundle)$result);   
	         }
	         java.rmi.server.RemoteCall $call = this.ref.newCall(this, operations, 8, interfaceHash);
	         try {
	            java.io.ObjectOutput $out = $call.getOutputStream();
	            $out.writeObject($param_ConnectionData_1);
	            // The flag follows the ConnectionData, written as a raw primitive.
	            $out.writeBoolean($param_boolean_2);
	         }
	         catch(java.io.IOException $ioe) {
	            throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
	         }
	         ref.invoke($call);
	         Object $result;
	         try {
	            java.io.ObjectInput $in = $call.getInputStream();
	            // The return is read only after both arguments were sent and invoke returned
	            // normally.
	            $result = $in.readObject();
	         }
	         catch(java.io.IOException $e) {
	            throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
	         } catch(java.lang.ClassNotFoundException $e) {
	            throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
	         } finally {
	           ref.done($call);
	         }
	         return ((com.melnotec.jms.core.MultipleMessageBundle)$result);
	      } catch(java.lang.RuntimeException $rte) {
	         throw $rte;
	      } catch(java.rmi.RemoteException $rme) {
	         throw $rme;
	      } catch(com.melnotec.jms.core.InvalidConnectionException $io0) {
	         throw $io0;
	      } catch(java.lang.Exception $ex) {
	         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
	    }
	}

	/**
	 * Sends a String and a JMSDestination to the remote browse check. It uses the same catch chain
	 * as the other access checks, with its own index, 9, and its own hash.
	 */
	public void checkQueueBrowserAccess(java.lang.String $param_String_1, com.melnotec.jms.core.JMSDestination $param_JMSDestination_2) throws com.melnotec.jms.core.InvalidConnectionException, java.rmi.RemoteException, javax.jms.JMSSecurityException {
	      try {
	          if (useNewInvoke) {
	             this.ref.invoke(this, $method_checkQueueBrowserAccess_9, new java.lang.Object[] {$param_String_1, $param_JMSDestination_2}, 4003118426223405396L);
	             return;
	          }
	          // Index 9 is checkQueueBrowserAccess in operations. The access checks sit at 6 and 9
	          // through 12, with checkForNewMessages at 7 and 8.
	          java.rmi.server.RemoteCall $call = this.ref.newCall(this, operations, 9, interfaceHash);
	          try {
	              java.io.ObjectOutput $out = $call.getOutputStream();
	              $out.writeObject($param_String_1);
	              $out.writeObject($param_JMSDestination_2);
	          }
	          catch(java.io.IOException $ioe) {
	              throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
	          }
	          ref.invoke($call);
	          ref.done($call);
	       } catch(java.lang.RuntimeException $rte) {
	          throw $rte;
	       } catch(java.rmi.RemoteException $rme) {
	          throw $rme;
	       } catch(com.melnotec.jms.core.InvalidConnectionException $io0) {
	          throw $io0;
	       } catch(javax.jms.JMSSecurityException $io1) {
	             throw $io1;
	       } catch(java.lang.Exception $ex) {
	          throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
	      }
	}

	/**
	 * Receiver counterpart of the browse check at index 10. Arguments, reply handling and declared
	 * exceptions are identical.
	 */
	public void checkReceiverAccess(java.lang.String $param_String_1, com.melnotec.jms.core.JMSDestination $param_JMSDestination_2) throws com.melnotec.jms.core.InvalidConnectionException, java.rmi.RemoteException, javax.jms.JMSSecurityException {
	      try {
	          if (useNewInvoke) {
		         this.ref.invoke(this, $method_checkReceiverAccess_10, new java.lang.Object[] {$param_String_1, $param_JMSDestination_2}, -448055847610448453L);
	             return;
	          }
	          // Only the index and the hash separate this from the other access checks. A wrong
	          // index would run a different check without any error.
	          java.rmi.server.RemoteCall $call = this.ref.newCall(this, operations, 10, interfaceHash);
	          try {
		          java.io.ObjectOutput $out = $call.getOutputStream();
		          $out.writeObject($param_String_1);
		          $out.writeObject($param_JMSDestination_2);
	          }
	          catch(java.io.IOException $ioe) {
	        	  throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
	          }
	          ref.invoke($call);
	          ref.done($call);
	      } catch(java.lang.RuntimeException $rte) {
	          throw $rte;
	      } catch(java.rmi.RemoteException $rme) {
	          throw $rme;
	      } catch(com.melnotec.jms.core.InvalidConnectionException $io0) {
	          throw $io0;
	      } catch(javax.jms.JMSSecurityException $io1) {
	          throw $io1;
	    } catch(java.lang.Exception $ex) {
	          throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
	      }
	}

	/**
	 * Sender access check at index 11. It has the same two arguments and declared exceptions as
	 * the receiver and browser checks.
	 */
	public void checkSenderAccess(java.lang.String $param_String_1, com.melnotec.jms.core.JMSDestination $param_JMSDestination_2) throws com.melnotec.jms.core.InvalidConnectionException, java.rmi.RemoteException, javax.jms.JMSSecurityException {
		try {
			if (useNewInvoke) {
	    		this.ref.invoke(this, $method_checkSenderAccess_11, new java.lang.Object[] {$param_String_1, $param_JMSDestination_2}, 6026259724185537081L);
	            return;
	        }
	        java.rmi.server.RemoteCall $call = this.ref.newCall(this, operations, 11, interfaceHash);
	        try {
	        	java.io.ObjectOutput $out = $call.getOutputStream();
	            $out.writeObject($param_String_1);
	            $out.writeObject($param_JMSDestination_2);
	        }
	        catch(java.io.IOException $ioe) {
	            throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
	        }
	        ref.invoke($call);
	        ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.InvalidConnectionException $io0) {
               throw $io0;
          } catch(javax.jms.JMSSecurityException $io1) {
        	 throw $io1;
        	} catch(java.lang.Exception $ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
            }
	}

	/**
	 * Takes two strings instead of a JMSDestination. It is the only access check that also
	 * declares InvalidDestinationException.
	 */
	public void checkUnsubscribeAccess(java.lang.String $param_String_1, java.lang.String $param_String_2) throws com.melnotec.jms.core.InvalidConnectionException, java.rmi.RemoteException, javax.jms.InvalidDestinationException, javax.jms.JMSSecurityException {
				      try {
		          if (useNewInvoke) {
		        	  this.ref.invoke(this, $method_checkUnsubscribeAccess_12, new java.lang.Object[] {$param_String_1, $param_String_2}, -7620704996275706188L);
		        	  return;
		          }
		          // ref and this.ref name the same inherited field, so this form behaves the same
		          // as the this.ref calls elsewhere.
		          java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 12, interfaceHash);
		          try {
			          java.io.ObjectOutput $out = $call.getOutputStream();
			          $out.writeObject($param_String_1);
			          $out.writeObject($param_String_2);
		          }
		          catch(java.io.IOException $ioe) {
		              throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
		          }
		          ref.invoke($call);
		          ref.done($call);
		      } catch(java.lang.RuntimeException $rte) {
		            throw $rte;
		        } catch(java.rmi.RemoteException $rme) {
		            throw $rme;
		        } catch(com.melnotec.jms.core.InvalidConnectionException $io0) {
		            throw $io0;
                } catch(javax.jms.InvalidDestinationException $io2) {
	                // InvalidDestinationException and JMSSecurityException are sibling
	                // JMSException subtypes, so the order of their two catches does not change
	                // which one runs.
	                throw $io2;
	            } catch(javax.jms.JMSSecurityException $io1) {
			        // A denied unsubscribe arrives as JMSSecurityException, distinct from the
			        // invalid-destination case above.
			        throw $io1;
			      } catch (java.lang.Exception $ex) {
		            throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		        }
	}
	
	/**
	 * Sends one String to the remote close and returns nothing. InvalidConnectionException and
	 * JMSServerException pass through by name.
	 */
	public void close(java.lang.String $param_String_1) throws com.melnotec.jms.core.InvalidConnectionException, com.melnotec.jms.core.JMSServerException, java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_close_13, new java.lang.Object[] {$param_String_1}, 1258543487960420524L);
                return;
            }
            // Index 13 is close(String) in operations, directly before the two close variants at
            // 14 and 15.
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 13, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_String_1);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
            throw $rte;
        } catch(java.rmi.RemoteException $rme) {
            throw $rme;
        } catch(com.melnotec.jms.core.InvalidConnectionException $io0) {
                   throw $io0;
        } catch(com.melnotec.jms.core.JMSServerException $io1) {
             throw $io1;
        } catch(java.lang.Exception $ex) {
              throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
          }
	}

	/**
	 * Sends one ConnectionConsumerData. Only InvalidConnectionException is declared besides
	 * RemoteException.
	 */
	public void closeConnectionConsumer(com.melnotec.jms.core.data.ConnectionConsumerData $param_ConnectionConsumerData_1) throws com.melnotec.jms.core.InvalidConnectionException, java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_closeConnectionConsumer_14, new java.lang.Object[] {$param_ConnectionConsumerData_1}, 7472833908587389778L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 14, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	// The whole ConnectionConsumerData graph is serialized. Changes the server makes
            	// to its copy are not seen by the caller, because nothing is read back.
            	$out.writeObject($param_ConnectionConsumerData_1);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.InvalidConnectionException $io0) {
               throw $io0;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	}

	/**
	 * Sends three strings to closeDurableSubscriber. Only InvalidConnectionException is declared
	 * besides RemoteException.
	 */
	public void closeDurableSubscriber(java.lang.String $param_String_1, java.lang.String $param_String_2, java.lang.String $param_String_3) throws com.melnotec.jms.core.InvalidConnectionException, java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_closeDurableSubscriber_15, new java.lang.Object[] {$param_String_1, $param_String_2, $param_String_3}, -5349595515944346769L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 15, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	// All three strings are written as objects in parameter order, so a null in any
            	// position is sent as a null reference.
            	$out.writeObject($param_String_1);
            	$out.writeObject($param_String_2);
            	$out.writeObject($param_String_3);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.InvalidConnectionException $io0) {
               throw $io0;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	}

	/**
	 * TxInfo overload of commit, looked up on XARemoteJMSServer. It declares RemoteException,
	 * InvalidConnectionException and XAException.
	 */
	public void commit(com.melnotec.jms.core.TxInfo $param_TxInfo_1) throws java.rmi.RemoteException, com.melnotec.jms.core.InvalidConnectionException, javax.transaction.xa.XAException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_commit_16, new java.lang.Object[] {$param_TxInfo_1}, -3589309411548101934L);
                return;
            }
            // Index 16 is commit(TxInfo). The Xid overload follows at 17, so the two cannot be
            // told apart by name alone.
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 16, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_TxInfo_1);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
            throw $rte;
        } catch(java.rmi.RemoteException $rme) {
            throw $rme;
        } catch(com.melnotec.jms.core.InvalidConnectionException $io0) {
              throw $io0;
        } catch(javax.transaction.xa.XAException $io1) {
             // XAException is passed through unchanged so its public errorCode field reaches the
             // caller as the server set it.
             throw $io1;
        } catch(java.lang.Exception $ex) {
              throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
          }
	}

	/**
	 * Xid overload of commit. It declares only RemoteException and XAException, so
	 * InvalidConnectionException is not passed through here.
	 */
	public void commit(javax.transaction.xa.Xid $param_Xid_1) throws java.rmi.RemoteException, javax.transaction.xa.XAException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_commit_17, new java.lang.Object[] {$param_Xid_1}, 3825827598573991547L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 17, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	// Xid is an interface. The object passed in must be serializable, or writeObject
            	// throws NotSerializableException, which is reported as MarshalException.
            	$out.writeObject($param_Xid_1);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(javax.transaction.xa.XAException $io0) {
               // The only declared non-remote exception here, rethrown with its errorCode intact.
               throw $io0;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	}

	/**
	 * Sends a JMSClientInfo and a JMSDestination. JMSServerException is the only declared
	 * non-remote exception.
	 */
	public void createTemporaryDestination(com.melnotec.jms.core.JMSClientInfo $param_JMSClientInfo_1, com.melnotec.jms.core.JMSDestination $param_JMSDestination_2) throws com.melnotec.jms.core.JMSServerException, java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_createTemporaryDestination_18, new java.lang.Object[] {$param_JMSClientInfo_1, $param_JMSDestination_2}, 1265011726787507392L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 18, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	// The client info is written first and the destination second, matching the order
            	// of the signature.
            	$out.writeObject($param_JMSClientInfo_1);
            	$out.writeObject($param_JMSDestination_2);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.JMSServerException $io0) {
               throw $io0;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	}	

	/**
	 * Deletes one destination by sending only a JMSDestination. It is a separate operation, at
	 * index 19, from the plural form at 20.
	 */
	public void deleteTemporaryDestination(com.melnotec.jms.core.JMSDestination $param_JMSDestination_1) throws com.melnotec.jms.core.JMSServerException, java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_deleteTemporaryDestination_19, new java.lang.Object[] {$param_JMSDestination_1}, -2016546181408879056L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 19, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_JMSDestination_1);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.JMSServerException $io0) {
               throw $io0;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	}

	/**
	 * Plural form taking a JMSClientInfo instead of a destination, at index 20. Calling the
	 * singular method with the wrong index would reach this one instead.
	 */
	public void deleteTemporaryDestinations(com.melnotec.jms.core.JMSClientInfo $param_JMSClientInfo_1) throws com.melnotec.jms.core.JMSServerException, java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_deleteTemporaryDestinations_20, new java.lang.Object[] {$param_JMSClientInfo_1}, 1822726338926376552L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 20, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_JMSClientInfo_1);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.JMSServerException $io0) {
               throw $io0;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
		
	}

	/**
	 * Sends one JMSClientConnectionData. JMSServerException is the only declared non-remote
	 * exception.
	 */
	public void failoverConnection(com.melnotec.jms.core.JMSClientConnectionData $param_JMSClientConnectionData_1) throws com.melnotec.jms.core.JMSServerException, java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_failoverConnection_21, new java.lang.Object[] {$param_JMSClientConnectionData_1}, 1599142010975967584L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 21, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	// The connection data is serialized in full on each call, since nothing is cached
            	// in the stub between calls.
            	$out.writeObject($param_JMSClientConnectionData_1);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.JMSServerException $io0) {
               throw $io0;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
		
	}

	/**
	 * Sends one Xid to the remote forget, looked up on XARemoteJMSServer. XAException passes
	 * through unchanged.
	 */
	public void forget(javax.transaction.xa.Xid $param_Xid_1) throws java.rmi.RemoteException, javax.transaction.xa.XAException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_forget_22, new java.lang.Object[] {$param_Xid_1}, -5404232821767450048L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 22, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_Xid_1);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(javax.transaction.xa.XAException $io0) {
               throw $io0;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
		
	}

	/**
	 * No-argument call that returns a String. Neither path writes any arguments.
	 */
	public java.lang.String getNodeName() throws java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	// null serves as the empty argument list. The result is cast to String without a
            	// check, and null stays null.
            	Object $result = this.ref.invoke(this, $method_getNodeName_23, null, 8664820512205830981L);
                return ((java.lang.String)$result);
            }
            // Index 23. getNodeName is the first of the three get operations in operations.
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 23, interfaceHash);
            // No output stream is opened. invoke sends only the call header that newCall prepared.
            ref.invoke($call);
            Object $result;
            try {
            	java.io.ObjectInput $in = $call.getInputStream();
            	// The reply is read with readObject because the return type is an object.
            	$result = $in.readObject();
            }
            catch(java.io.IOException $e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
            } catch(java.lang.ClassNotFoundException $e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
            } finally {
              ref.done($call);
            }
            // Cast after done has released the call in the finally block.
            return ((java.lang.String)$result);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	
	}

	/**
	 * Sends a JMSClientInfo and returns a String. RemoteException is the only declared exception,
	 * so every checked exception from the server is wrapped.
	 */
	public java.lang.String getServerIdentifier(com.melnotec.jms.core.JMSClientInfo $param_JMSClientInfo_1) throws java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	Object $result = this.ref.invoke(this, $method_getServerIdentifier_24, new java.lang.Object[] {$param_JMSClientInfo_1}, 8062162126058496721L);
                return ((java.lang.String)$result);
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 24, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_JMSClientInfo_1);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            Object $result;
            try {
            	java.io.ObjectInput $in = $call.getInputStream();
            	// The String reply is read with readObject, and a class-loading failure would
            	// surface as UnmarshalException.
            	$result = $in.readObject();
            }
            catch(java.io.IOException $e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
            } catch(java.lang.ClassNotFoundException $e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
            } finally {
              ref.done($call);
            }
            return ((java.lang.String)$result);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	
	}

	/**
	 * Returns a primitive int, the only call in this class that does. The two paths unwrap it
	 * differently.
	 */
	public int getServerStatus() throws java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	Object $result = this.ref.invoke(this, $method_getServerStatus_25, null, -4076505965305998642L);
                // invoke returns the int boxed as an Integer. intValue unboxes it, so a null
                // result would throw NullPointerException here.
                return ((java.lang.Integer)$result).intValue();
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 25, interfaceHash);
            ref.invoke($call);
            // A primitive local, so no boxing takes place on the table path.
            int $result;
            try {
            	java.io.ObjectInput $in = $call.getInputStream();
            	// readInt takes four bytes straight from the stream. It cannot raise
            	// ClassNotFoundException, which is why only IOException is caught.
            	$result = $in.readInt();
            }
            catch(java.io.IOException $e) {
                // A short or broken reply becomes UnmarshalException.
                throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
            } finally {
              ref.done($call);
            }
            // Returned after done has run in the finally block.
            return $result;
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	}

	/**
	 * Sends one String and returns a primitive boolean. RemoteException is the only declared
	 * exception.
	 */
	public boolean isClientRegistered(java.lang.String $param_String_1) throws java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	Object $result = this.ref.invoke(this, $method_isClientRegistered_26, new java.lang.Object[] {$param_String_1}, 510266611158948330L);
                // The boolean comes back boxed from invoke and is unboxed with booleanValue.
                return ((java.lang.Boolean)$result).booleanValue();
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 26, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_String_1);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            boolean $result;
            try {
            	java.io.ObjectInput $in = $call.getInputStream();
            	// readBoolean reads the raw primitive, so as with readInt there is no
            	// ClassNotFoundException case.
            	$result = $in.readBoolean();
            }
            catch(java.io.IOException $e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
            } finally {
              ref.done($call);
            }
            return $result;
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	
	}

	/**
	 * No-argument boolean query, looked up on XARemoteJMSServer. It is read the same way as
	 * isClientRegistered.
	 */
	public boolean isReadyForFailover() throws java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	Object $result = this.ref.invoke(this, $method_isReadyForFailover_27, null, 1927184273671838535L);
                return ((java.lang.Boolean)$result).booleanValue();
            }
            // Index 27. No arguments are written, so invoke follows newCall directly.
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 27, interfaceHash);
            ref.invoke($call);
            boolean $result;
            try {
            	java.io.ObjectInput $in = $call.getInputStream();
            	$result = $in.readBoolean();
            }
            catch(java.io.IOException $e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
            } finally {
              ref.done($call);
            }
            return $result;
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	
	}

	/**
	 * No-argument boolean query at index 28. Apart from the index and the hash, it follows the
	 * same protocol as isReadyForFailover.
	 */
	public boolean isXASupported() throws java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	Object $result = this.ref.invoke(this, $method_isXASupported_28, null, -9034530762782689057L);
             // Unboxed like the other boolean results, so a null from the remote side would throw
             // NullPointerException.
             return ((java.lang.Boolean)$result).booleanValue();
         }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 28, interfaceHash);
            ref.invoke($call);
            boolean $result;
            try {
            	java.io.ObjectInput $in = $call.getInputStream();
            	$result = $in.readBoolean();
            }
            catch(java.io.IOException $e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
            } finally {
              ref.done($call);
            }
            return $result;
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	
		
	}

	/**
	 * Sends four strings, in parameter order, to the remote login. Only JMSSecurityException is
	 * declared besides RemoteException, so a rejected login arrives as that type.
	 */
	public void login(java.lang.String $param_String_1, java.lang.String $param_String_2, java.lang.String $param_String_3, java.lang.String $param_String_4) throws java.rmi.RemoteException, javax.jms.JMSSecurityException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_login_29, new java.lang.Object[] {$param_String_1, $param_String_2, $param_String_3, $param_String_4}, 342527764182059923L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 29, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	// The strings are serialized as ordinary objects, in the order the signature lists
            	// them.
            	$out.writeObject($param_String_1);
            	$out.writeObject($param_String_2);
            	$out.writeObject($param_String_3);
            	$out.writeObject($param_String_4);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(javax.jms.JMSSecurityException $io0) {
               // Passed through by name, so a failed login is not turned into UnexpectedException.
               throw $io0;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	}

	/**
	 * Sends one String to logout. It declares both InvalidConnectionException and
	 * JMSSecurityException.
	 */
	public void logout(java.lang.String $param_String_1) throws com.melnotec.jms.core.InvalidConnectionException, java.rmi.RemoteException, javax.jms.JMSSecurityException {
		try {
            if (useNewInvoke) {
                this.ref.invoke(this, $method_logout_30, new java.lang.Object[] {$param_String_1}, 1391806347845084822L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 30, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_String_1);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.InvalidConnectionException $io0) {
               throw $io0;
            } catch(javax.jms.JMSSecurityException $io1) {
                 // JMSSecurityException is caught after InvalidConnectionException. The order
                 // matters only if one type extends the other.
                 throw $io1;
           } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
		
	
	}

	/**
	 * String overload of messageNotDelivered. RemoteException is the only declared exception, so
	 * any checked failure raised by the server is wrapped.
	 */
	public void messageNotDelivered(com.melnotec.jms.core.JMSClientInfo $param_JMSClientInfo_1, java.lang.String $param_String_2) throws java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_messageNotDelivered_31, new java.lang.Object[] {$param_JMSClientInfo_1, $param_String_2}, 3651985309337446552L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 31, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_JMSClientInfo_1);
            	$out.writeObject($param_String_2);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
          } catch(java.lang.Exception $ex) {
         // Every checked exception from the server lands here, because this method declares no
         // others.
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
		
	}

	/**
	 * List overload at index 32. It sends the List as one serialized object next to the
	 * JMSClientInfo.
	 */
	public void messageNotDelivered(com.melnotec.jms.core.JMSClientInfo $param_JMSClientInfo_1, java.util.List $param_List_2) throws java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_messageNotDelivered_32, new java.lang.Object[] {$param_JMSClientInfo_1, $param_List_2}, 1481970210096958802L);
                return;
            }
            // Index 32 follows the String overload at 31. Both share the name, so the index alone
            // selects the overload.
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 32, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_JMSClientInfo_1);
            	$out.writeObject($param_List_2);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	
	}

	/**
	 * Sends one String to ping. PingFailedException is its only declared non-remote exception.
	 */
	public void ping(java.lang.String $param_String_1) throws com.melnotec.jms.core.PingFailedException, java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_ping_33, new java.lang.Object[] {$param_String_1}, 8618968970901024056L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 33, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_String_1);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.PingFailedException $io0) {
               // A failed ping reaches the caller as PingFailedException, kept apart from
               // transport failures, which surface as RemoteException.
               throw $io0;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	}

	/**
	 * Sends a TxInfo to the remote prepare, looked up on XARemoteJMSServer. It returns nothing,
	 * and an XAException is passed through.
	 */
	public void prepare(com.melnotec.jms.core.TxInfo $param_TxInfo_1) throws java.rmi.RemoteException, javax.transaction.xa.XAException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_prepare_34, new java.lang.Object[] {$param_TxInfo_1}, 192786166670452873L);
                return;
            }
            // Index 34 is prepare(TxInfo). The TxInfo is written with writeObject like every other
            // object argument.
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 34, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_TxInfo_1);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(javax.transaction.xa.XAException $io0) {
               throw $io0;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
		
	}

	/**
	 * Sends two strings, a Queue and a primitive long, and returns the Message read back. It
	 * declares three non-remote exceptions.
	 */
	public javax.jms.Message receive(java.lang.String $param_String_1, java.lang.String $param_String_2, javax.jms.Queue $param_Queue_3, long $param_long_4) throws com.melnotec.jms.core.InvalidConnectionException, com.melnotec.jms.core.JMSServerException, java.rmi.RemoteException, javax.jms.InvalidDestinationException {
		try {
            if (useNewInvoke) {
            	// The long is boxed into a Long for the argument array, and the reply is cast to
            	// Message without a check.
            	Object $result = this.ref.invoke(this, $method_receive_35, new java.lang.Object[] {$param_String_1, $param_String_2, $param_Queue_3, new java.lang.Long($param_long_4)}, 7737155805811407294L);
                return ((javax.jms.Message)$result);
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 35, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_String_1);
            	$out.writeObject($param_String_2);
            	$out.writeObject($param_Queue_3);
            	// writeLong writes eight raw bytes after the three objects, matching the parameter
            	// order.
            	$out.writeLong($param_long_4);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            Object $result;
            try {
            	java.io.ObjectInput $in = $call.getInputStream();
            	// The Message is deserialized here, so its implementation class must be loadable
            	// on the client.
            	$result = $in.readObject();
            }
            catch(java.io.IOException $e) {
            	throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
            }
            catch(java.lang.ClassNotFoundException $e) {
            	throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
            }
            finally {
            	ref.done($call);
            }
            // A null reply passes the cast and is returned as null.
            return ((javax.jms.Message)$result);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.InvalidConnectionException $e1) {
                throw $e1;
            } catch(com.melnotec.jms.core.JMSServerException $e2) {
                throw $e2;
            } catch(javax.jms.InvalidDestinationException $ide) {
                // InvalidDestinationException is rethrown after the two connection and server
                // exceptions, as the last one declared.
                throw $ide;
          } catch(java.lang.Exception $e3) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $e3);
           }
	}

	/**
	 * Sends a String and a List. RemoteException is the only declared exception.
	 */
	public void redeliverMessages(java.lang.String $param_String_1, java.util.List $param_List_2) throws java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_redeliverMessages_36, new java.lang.Object[] {$param_String_1, $param_List_2}, -8853946635911855350L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 36, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_String_1);
            	// The List and every element in it are serialized together with one writeObject.
            	$out.writeObject($param_List_2);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	}

	/**
	 * Sends a JMSClientInfo and two strings. InvalidClientIDException is the only declared
	 * non-remote exception.
	 */
	public void registerConnection(com.melnotec.jms.core.JMSClientInfo $param_JMSClientInfo_1, java.lang.String $param_String_2, java.lang.String $param_String_3) throws java.rmi.RemoteException, javax.jms.InvalidClientIDException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_registerConnection_37, new java.lang.Object[] {$param_JMSClientInfo_1, $param_String_2, $param_String_3}, 5018599386782480125L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 37, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_JMSClientInfo_1);
            	$out.writeObject($param_String_2);
            	$out.writeObject($param_String_3);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(javax.jms.InvalidClientIDException $ide) {
                // A rejected client ID reaches the caller as InvalidClientIDException, not
                // wrapped.
                throw $ide;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	}
	
	/**
	 * Sends one ConnectionConsumerData. It declares four non-remote exceptions, each rethrown by
	 * name below.
	 */
	public void registerConnectionConsumer(com.melnotec.jms.core.data.ConnectionConsumerData $param_ConnectionConsumerData_1) throws com.melnotec.jms.core.InvalidConnectionException, com.melnotec.jms.core.JMSServerException, java.rmi.RemoteException, javax.jms.InvalidDestinationException, javax.jms.InvalidSelectorException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_registerConnectionConsumer_38, new java.lang.Object[] {$param_ConnectionConsumerData_1}, -6152259204076042138L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 38, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_ConnectionConsumerData_1);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.InvalidConnectionException $e1) {
                throw $e1;
            } catch(com.melnotec.jms.core.JMSServerException $e2) {
                throw $e2;
            } catch(javax.jms.InvalidDestinationException $e3) {
                throw $e3;
            } catch(javax.jms.InvalidSelectorException $e4) {
                // InvalidSelectorException is rethrown like the others and is the last JMS type in
                // this chain.
                throw $e4;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
		
	}

	/**
	 * Sends a ConnectionConsumerData and a DurableSubscriberInfo. It declares five non-remote
	 * exceptions.
	 */
	public void registerDurableConnectionConsumer(com.melnotec.jms.core.data.ConnectionConsumerData $param_ConnectionConsumerData_1, com.melnotec.jms.core.DurableSubscriberInfo $param_DurableSubscriberInfo_2) throws com.melnotec.jms.core.InvalidConnectionException, com.melnotec.jms.core.JMSServerException, java.rmi.RemoteException, javax.jms.IllegalStateException, javax.jms.InvalidDestinationException, javax.jms.InvalidSelectorException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_registerDurableConnectionConsumer_39, new java.lang.Object[] {$param_ConnectionConsumerData_1, $param_DurableSubscriberInfo_2}, -4897747131785247674L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 39, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_ConnectionConsumerData_1);
            	$out.writeObject($param_DurableSubscriberInfo_2);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.InvalidConnectionException $e1) {
                throw $e1;
            } catch(com.melnotec.jms.core.JMSServerException $e2) {
                throw $e2;
            } catch(javax.jms.IllegalStateException $e3) {
                // This is javax.jms.IllegalStateException, a checked JMSException, not
                // java.lang.IllegalStateException. The RuntimeException catch above therefore does
                // not intercept it.
                throw $e3;
            } catch(javax.jms.InvalidDestinationException $e4) {
                throw $e4;
            } catch(javax.jms.InvalidSelectorException $e5) {
                throw $e5;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	}

	/**
	 * Sends a ConsumerData and a DurableSubscriberInfo. It has the same declared exceptions and
	 * the same catch chain as registerDurableConnectionConsumer.
	 */
	public void registerDurableTopicSubscriber(com.melnotec.jms.core.data.ConsumerData $param_ConsumerData_1, com.melnotec.jms.core.DurableSubscriberInfo $param_DurableSubscriberInfo_2) throws com.melnotec.jms.core.InvalidConnectionException, com.melnotec.jms.core.JMSServerException, java.rmi.RemoteException, javax.jms.IllegalStateException, javax.jms.InvalidDestinationException, javax.jms.InvalidSelectorException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_registerDurableTopicSubscriber_40, new java.lang.Object[] {$param_ConsumerData_1, $param_DurableSubscriberInfo_2}, 8954763839296798109L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 40, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	// The consumer data is written first and the durable subscriber info second, as
            	// the signature lists them.
            	$out.writeObject($param_ConsumerData_1);
            	$out.writeObject($param_DurableSubscriberInfo_2);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.InvalidConnectionException $e1) {
                throw $e1;
            } catch(com.melnotec.jms.core.JMSServerException $e2) {
                throw $e2;
            } catch(javax.jms.IllegalStateException $e3) {
                throw $e3;
            } catch(javax.jms.InvalidDestinationException $e4) {
                throw $e4;
            } catch(javax.jms.InvalidSelectorException $e5) {
                throw $e5;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	}

	/**
	 * Sends a ProducerData and a Destination. It declares InvalidConnectionException and
	 * InvalidDestinationException.
	 */
	public void registerProducer(com.melnotec.jms.core.data.ProducerData $param_ProducerData_1, javax.jms.Destination $param_Destination_2) throws com.melnotec.jms.core.InvalidConnectionException, java.rmi.RemoteException, javax.jms.InvalidDestinationException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_registerProducer_41, new java.lang.Object[] {$param_ProducerData_1, $param_Destination_2}, 6686171836418914078L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 41, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_ProducerData_1);
            	$out.writeObject($param_Destination_2);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.InvalidConnectionException $e1) {
                throw $e1;
            } catch(javax.jms.InvalidDestinationException $e2) {
                // InvalidDestinationException is passed through unchanged. Being a sibling of the
                // other JMS types, its catch position does not depend on them.
                throw $e2;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	}

	/**
	 * Sends a ConsumerData and a Destination at index 42. Its four declared exceptions match
	 * registerConnectionConsumer's.
	 */
	public void registerReceiver(com.melnotec.jms.core.data.ConsumerData $param_ConsumerData_1, javax.jms.Destination $param_Destination_2) throws com.melnotec.jms.core.InvalidConnectionException, com.melnotec.jms.core.JMSServerException, java.rmi.RemoteException, javax.jms.InvalidDestinationException, javax.jms.InvalidSelectorException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_registerReceiver_42, new java.lang.Object[] {$param_ConsumerData_1, $param_Destination_2}, 3271635336248983505L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 42, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_ConsumerData_1);
            	$out.writeObject($param_Destination_2);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.InvalidConnectionException $e1) {
                throw $e1;
            } catch(com.melnotec.jms.core.JMSServerException $e2) {
                throw $e2;
            } catch(javax.jms.InvalidDestinationException $e3) {
                throw $e3;
            } catch(javax.jms.InvalidSelectorException $e4) {
                throw $e4;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	}

	/**
	 * Sends three strings, a boolean and two ints. It is the method here with the most primitive
	 * parameters.
	 */
	public void registerSession(java.lang.String $param_String_1, java.lang.String $param_String_2, java.lang.String $param_String_3, boolean $param_boolean_4, int $param_int_5, int $param_int_6) throws com.melnotec.jms.core.InvalidConnectionException, java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	// Each primitive is boxed in declaration position: Boolean fourth, then two
            	// Integers.
            	this.ref.invoke(this, $method_registerSession_43, new java.lang.Object[] {$param_String_1, $param_String_2, $param_String_3, new java.lang.Boolean($param_boolean_4), new java.lang.Integer($param_int_5), new java.lang.Integer($param_int_6)}, 2052058905517544383L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 43, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_String_1);
            	$out.writeObject($param_String_2);
            	$out.writeObject($param_String_3);
            	// On the table path the primitives are written raw, after the three strings.
            	$out.writeBoolean($param_boolean_4);
            	// writeInt is called twice, in the order of the two int parameters, so swapping
            	// them would swap the values the server receives.
            	$out.writeInt($param_int_5);
            	$out.writeInt($param_int_6);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.InvalidConnectionException $e1) {
                throw $e1;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	}

	/**
	 * Sends one Xid to rollback, looked up on XARemoteJMSServer. XAException passes through
	 * unchanged.
	 */
	public void rollback(javax.transaction.xa.Xid $param_Xid_1) throws java.rmi.RemoteException, javax.transaction.xa.XAException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_rollback_44, new java.lang.Object[] {$param_Xid_1}, -2072786701375952034L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 44, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_Xid_1);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(javax.transaction.xa.XAException $e1) {
                // The only declared non-remote exception, rethrown with its errorCode intact.
                throw $e1;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
		
		
	}

	/**
	 * List overload of sendMessage at index 45. It declares the same exceptions as the
	 * single-Message overload.
	 */
	public void sendMessage(java.util.List $param_List_1) throws com.melnotec.jms.core.InvalidConnectionException, com.melnotec.jms.core.JMSServerException, java.rmi.RemoteException, javax.jms.InvalidDestinationException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_sendMessage_45, new java.lang.Object[] {$param_List_1}, -1151999905027102148L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 45, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	// The whole List goes out as one object, so every element must be serializable.
            	$out.writeObject($param_List_1);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.InvalidConnectionException $e1) {
                throw $e1;
            } catch(com.melnotec.jms.core.JMSServerException $e2) {
                throw $e2;
            } catch(javax.jms.InvalidDestinationException $e3) {
                throw $e3;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
		
	
	}

	/**
	 * Single-Message overload at index 46. The Message must be serializable, or writeObject fails
	 * and MarshalException is thrown.
	 */
	public void sendMessage(javax.jms.Message $param_Message_1) throws com.melnotec.jms.core.InvalidConnectionException, com.melnotec.jms.core.JMSServerException, java.rmi.RemoteException, javax.jms.InvalidDestinationException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_sendMessage_46, new java.lang.Object[] {$param_Message_1}, 5824962805738609408L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 46, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	// The Message is serialized as written, and nothing comes back to update the
            	// caller's copy.
            	$out.writeObject($param_Message_1);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.InvalidConnectionException $e1) {
                throw $e1;
            } catch(com.melnotec.jms.core.JMSServerException $e2) {
                throw $e2;
            } catch(javax.jms.InvalidDestinationException $e3) {
                throw $e3;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	}

	/**
	 * Sends a JMSClientInfo and a List, looked up on XARemoteJMSServer. It declares
	 * InvalidConnectionException and JMSServerException.
	 */
	public void setAssociatedXIDs(com.melnotec.jms.core.JMSClientInfo $param_JMSClientInfo_1, java.util.List $param_List_2) throws com.melnotec.jms.core.InvalidConnectionException, com.melnotec.jms.core.JMSServerException, java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_setAssociatedXIDs_47, new java.lang.Object[] {$param_JMSClientInfo_1, $param_List_2}, -5551014993224697081L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 47, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	// The List travels as a single object after the client info.
            	$out.writeObject($param_JMSClientInfo_1);
            	$out.writeObject($param_List_2);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.InvalidConnectionException $e1) {
                throw $e1;
            } catch(com.melnotec.jms.core.JMSServerException $e2) {
                throw $e2;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	}

	/**
	 * Sends a ConsumerData and a Destination. It has the same four declared exceptions as
	 * registerReceiver.
	 */
	public void setMessageListener(com.melnotec.jms.core.data.ConsumerData $param_ConsumerData_1, javax.jms.Destination $param_Destination_2) throws com.melnotec.jms.core.InvalidConnectionException, com.melnotec.jms.core.JMSServerException, java.rmi.RemoteException, javax.jms.InvalidDestinationException, javax.jms.InvalidSelectorException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_setMessageListener_48, new java.lang.Object[] {$param_ConsumerData_1, $param_Destination_2}, 7130057848164625961L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 48, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_ConsumerData_1);
            	$out.writeObject($param_Destination_2);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.InvalidConnectionException $e1) {
                throw $e1;
            } catch(com.melnotec.jms.core.JMSServerException $e2) {
                throw $e2;
            } catch(javax.jms.InvalidDestinationException $e3) {
                throw $e3;
            } catch(javax.jms.InvalidSelectorException $e4) {
                throw $e4;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	
		
	}

	/**
	 * Sends a JMSClientInfo to startConnection. Only JMSServerException is declared besides
	 * RemoteException, unlike stopConnection, which also declares InvalidConnectionException.
	 */
	public void startConnection(com.melnotec.jms.core.JMSClientInfo $param_JMSClientInfo_1) throws com.melnotec.jms.core.JMSServerException, java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_startConnection_49, new java.lang.Object[] {$param_JMSClientInfo_1}, 887256091784528658L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 49, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_JMSClientInfo_1);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.JMSServerException $e2) {
                // JMSServerException passes through. An InvalidConnectionException from the server
                // would be wrapped here.
                throw $e2;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
		
	}

	/**
	 * Sends a JMSClientInfo to stopConnection at index 50. Both InvalidConnectionException and
	 * JMSServerException pass through.
	 */
	public void stopConnection(com.melnotec.jms.core.JMSClientInfo $param_JMSClientInfo_1) throws com.melnotec.jms.core.InvalidConnectionException, com.melnotec.jms.core.JMSServerException, java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_stopConnection_50, new java.lang.Object[] {$param_JMSClientInfo_1}, 6974316066261759482L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 50, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_JMSClientInfo_1);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.InvalidConnectionException $e1) {
                throw $e1;
            } catch(com.melnotec.jms.core.JMSServerException $e2) {
                throw $e2;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	
	}

	/**
	 * Sends one ConnectionConsumerData at index 51. Only InvalidConnectionException is declared
	 * besides RemoteException.
	 */
	public void unregisterConnectionConsumer(com.melnotec.jms.core.data.ConnectionConsumerData $param_ConnectionConsumerData_1) throws com.melnotec.jms.core.InvalidConnectionException, java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_unregisterConnectionConsumer_51, new java.lang.Object[] {$param_ConnectionConsumerData_1}, -3365535400164611256L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 51, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_ConnectionConsumerData_1);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.InvalidConnectionException $e1) {
                throw $e1;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
		
		
	}

	/**
	 * Sends a String, a JMSDestination, a String, a boolean and a ConsumerData. Only
	 * InvalidConnectionException is declared besides RemoteException.
	 */
	public void unregisterConsumer(java.lang.String $param_String_1, com.melnotec.jms.core.JMSDestination $param_JMSDestination_2, java.lang.String $param_String_3, boolean $param_boolean_4, com.melnotec.jms.core.data.ConsumerData $param_ConsumerData_5) throws com.melnotec.jms.core.InvalidConnectionException, java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	// The boolean is boxed in the fourth slot, between the second String and the
            	// ConsumerData.
            	this.ref.invoke(this, $method_unregisterConsumer_52, new java.lang.Object[] {$param_String_1, $param_JMSDestination_2, $param_String_3, new java.lang.Boolean($param_boolean_4), $param_ConsumerData_5}, -8474748199295815291L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 52, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_String_1);
            	$out.writeObject($param_JMSDestination_2);
            	$out.writeObject($param_String_3);
            	// The raw boolean is written fourth. Moving it would shift every later read on the
            	// receiving side.
            	$out.writeBoolean($param_boolean_4);
            	$out.writeObject($param_ConsumerData_5);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.InvalidConnectionException $e1) {
                throw $e1;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
		
	}

	/**
	 * Sends a ProducerData and a Destination at index 53. Unlike registerProducer, it does not
	 * declare InvalidDestinationException.
	 */
	public void unregisterProducer(com.melnotec.jms.core.data.ProducerData $param_ProducerData_1, javax.jms.Destination $param_Destination_2) throws com.melnotec.jms.core.InvalidConnectionException, java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_unregisterProducer_53, new java.lang.Object[] {$param_ProducerData_1, $param_Destination_2}, 6447716358158896389L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 53, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_ProducerData_1);
            	$out.writeObject($param_Destination_2);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.InvalidConnectionException $e1) {
                throw $e1;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	
		
	}

	/**
	 * Sends two strings at index 54. Only InvalidConnectionException is declared besides
	 * RemoteException.
	 */
	public void unregisterSession(java.lang.String $param_String_1, java.lang.String $param_String_2) throws com.melnotec.jms.core.InvalidConnectionException, java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_unregisterSession_54, new java.lang.Object[] {$param_String_1, $param_String_2}, 2872514652013570672L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 54, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_String_1);
            	$out.writeObject($param_String_2);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.InvalidConnectionException $e1) {
                throw $e1;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	
		
	}

	/**
	 * Sends three strings. It declares JMSServerException and the checked
	 * javax.jms.IllegalStateException.
	 */
	public void unsubscribe(java.lang.String $param_String_1, java.lang.String $param_String_2, java.lang.String $param_String_3) throws com.melnotec.jms.core.JMSServerException, java.rmi.RemoteException, javax.jms.IllegalStateException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_unsubscribe_55, new java.lang.Object[] {$param_String_1, $param_String_2, $param_String_3}, 3572388666045603891L);
                return;
            }
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 55, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_String_1);
            	$out.writeObject($param_String_2);
            	$out.writeObject($param_String_3);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
            } catch(com.melnotec.jms.core.JMSServerException $e1) {
                throw $e1;
            } catch(javax.jms.IllegalStateException $e2) {
                // The JMS IllegalStateException is checked, so it needs this named catch to avoid
                // being wrapped by the final Exception catch.
                throw $e2;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
	}

	/**
	 * Sends one List at index 56, the last entry in operations. RemoteException is the only
	 * declared exception.
	 */
	public void updatedLastAccessTime(java.util.List $param_List_1) throws java.rmi.RemoteException {
		try {
            if (useNewInvoke) {
            	this.ref.invoke(this, $method_updatedLastAccessTime_56, new java.lang.Object[] {$param_List_1}, -4771302900408680689L);
                return;
            }
            // Index 56 sits at the end of operations, so a new operation appended after it would
            // take 57 and leave every existing index unchanged.
            java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 56, interfaceHash);
            try {
            	java.io.ObjectOutput $out = $call.getOutputStream();
            	$out.writeObject($param_List_1);
            }
            catch(java.io.IOException $ioe) {
            	throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
            }
            ref.invoke($call);
            // The call is released after invoke returns normally. Nothing is read back for this
            // void method.
            ref.done($call);
		} catch(java.lang.RuntimeException $rte) {
                throw $rte;
            } catch(java.rmi.RemoteException $rme) {
                throw $rme;
          } catch(java.lang.Exception $ex) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
           }
		
	}
	
}
