package com.melnotec.jms.core;

import com.melnotec.jms.core.data.ConnectionConsumerData;
import com.melnotec.jms.core.data.ConnectionData;
import com.melnotec.jms.core.data.ConsumerData;
import com.melnotec.jms.core.data.ProducerData;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.Destination;
import javax.jms.InvalidClientIDException;
import javax.jms.InvalidDestinationException;
import javax.jms.InvalidSelectorException;
import javax.jms.JMSSecurityException;
import javax.jms.Message;
import javax.jms.Queue;

/**
 * This interface defines the API for remote access to the JMS Server.
 */
public interface RemoteJMSServer extends Remote {

    /**
     * Method to register a connection with the server.
     * 
     * @throws RemoteException
     */
    public void registerConnection(JMSClientInfo clientInfo, String connectionName,
        String messageSelector) throws RemoteException, InvalidClientIDException;

    /**
     * Method to start the connection with the server. Once the connection is
     * started, server can start delivering the messages immediately.
     * 
     * @throws RemoteException
     */
    public void startConnection(JMSClientInfo clientInfo) throws RemoteException,
        JMSServerException;

    /**
     * Method to stop the connection delivery of messages.
     * 
     * @throws JMSServerException
     * @throws RemoteException
     * @throws InvalidConnectionException 
     */
    public void stopConnection(JMSClientInfo connectionInfo) throws RemoteException,
        JMSServerException, InvalidConnectionException;

    /**
     * Method to tell the server that a new MessageReceiver (i.e. MessageSender
     * or MessageSubscriber or MessageConsumer) is initiated and connection with
     * the client is established.
     * 
     * @throws InvalidConnectionException
     * @throws JMSServerException
     * @throws RemoteException
     */
    public void registerReceiver(ConsumerData receiverInfo, Destination destination) throws RemoteException,
        InvalidDestinationException,
        JMSServerException, InvalidSelectorException, InvalidConnectionException;

    /**
     * Method to tell the server that a new MessageListener is set to a
     * particular consumer.
     * 
     * @throws InvalidConnectionException
     * @throws InvalidSelectorException
     * @throws JMSServerException
     * @throws InvalidDestinationException
     * @throws RemoteException
     */
    public void setMessageListener(ConsumerData msgReceiver, Destination destination)
        throws RemoteException, InvalidDestinationException,
        JMSServerException, InvalidSelectorException, InvalidConnectionException;

    /**
     * Method to send the message to the server. The Server will send the
     * messages to the respective Clients. Returns when the Server receives the
     * message.
     * 
     * @param msg
     *            JMSMessage to be sent to the JMSServer
     */
    public void sendMessage(Message msg) throws RemoteException, JMSServerException,
        InvalidDestinationException, InvalidConnectionException;
    
    /**
     * Method to send a list of msgs to the server. The Server will send the
     * messages to the respective Clients. Returns when the Server receives the
     * message.
     * 
     * @param msgs
     *            a list of JMS Messages to be sent.
     * @throws InvalidConnectionException 
     */
    public void sendMessage(List msgs) throws RemoteException, JMSServerException,
        InvalidDestinationException, InvalidConnectionException;

    /**
     * Method to close a particular connection. Any suspended transactions
     * orphaned due to this closure are rolledback. server deletes all the
     * detail about the clientid
     * 
     * @param clientID
     *            connection identifer
     * @throws RemoteException
     * @throws JMSServerException
     * @throws InvalidConnectionException 
     */
    public void close(String clientID) throws RemoteException, JMSServerException,
        InvalidConnectionException;

    /**
     * Gets all messages for a given destination.
     * 
     * @param dest
     *            Destination for which messages have to be returned.
     */
    public List browseMessageQueueForDestination(Queue dest)
        throws RemoteException, JMSServerException;

    /**
     * Registers a durable subscriber with the server.
     * 
     * @throws InvalidConnectionException
     * @throws InvalidSelectorException
     * @throws InvalidDestinationException
     * @throws JMSServerException
     * @throws IllegalStateException
     * @throws RemoteException
     */
    public void registerDurableTopicSubscriber(ConsumerData subscriberInfo,
        DurableSubscriberInfo durableSubscriber)
        throws RemoteException,
        javax.jms.IllegalStateException, JMSServerException,
        InvalidDestinationException, InvalidSelectorException, InvalidConnectionException;

    /**
     * Closes the existing durable subscriber for the specified client id and
     * subscriber name.
     * 
     * @throws InvalidConnectionException 
     */
    public void closeDurableSubscriber(String clientID, String subscriberName, String connectionName)
        throws RemoteException, InvalidConnectionException;

    /**
     * Unsubscribes the durable subscriber, delete all information about this
     * durable subscriber.
     * 
     * @param subscriberName
     *            subscriber to unsubscribe
     * @throws JMSServerException
     * @throws IllegalStateException
     * @throws RemoteException
     */
    public void unsubscribe(String clientId, String subscriberName, String connectionName)
        throws javax.jms.IllegalStateException, RemoteException,
        JMSServerException;

    /**
     * returns true if a client is connected to the the server.
     * 
     * @param clientID
     * @throws RemoteException
     */
    public boolean isClientRegistered(String clientID) throws RemoteException;

    /**
     * Creates a new temporary destination for the given client. If the
     * operation fails, an Exception is thrown.
     * 
     * @param tempDest
     * @throws RemoteException
     * @throws JMSServerException
     */
    public void createTemporaryDestination(JMSClientInfo clientInfo,
        JMSDestination tempDest) throws JMSServerException, RemoteException;

    /**
     * Removes the temporary destinations for the given client.
     * 
     * @param clientInfo
     * @throws RemoteException
     * @throws JMSServerException
     */
    public void deleteTemporaryDestinations(JMSClientInfo clientInfo)
        throws RemoteException, JMSServerException;

    /**
     * This method is a simple null operation used to see if the last request
     * made to JMSServer was successful or NOT.
     * 
     * @param clientID
     *            client connection identifier
     * @throws RemoteException
     */
    public void ping(String clientID) throws RemoteException,
        PingFailedException;

    /**
     * Marks a particular message has been acknowledged by the subscriber. No
     * turns back from this point onwards.
     * 
     * @param messageId
     * @throws InvalidConnectionException 
     */
    public void acknowledge(String clientID, Set messageId)
        throws RemoteException, JMSServerException, InvalidConnectionException;

    /**
     * This method can be used to acknowledge all the messageIDs pertaining to
     * the subscriberName and connection specified.
     * 
     * @param msgData -
     *            MsgData containing the map of acknowledged message Ids, the
     *            subscriber Name and connection ID.
     * @throws InvalidConnectionException 
     */
    public void acknowledge(String clientID, MsgData msgData)
        throws RemoteException, JMSServerException, InvalidConnectionException;

    /**
     * Marks the message as qcknowledged. Message is removed from store is the
     * subscriber is not connected.
     * 
     * @param subscriberName
     *            durable subscription name
     * @param persistent
     *            mode of delivery (persistent or non persistent)
     */
    public void acknowledgeDurable(String clientID, String subscriberName,
        String connectionName, boolean persistent, Destination topic)
        throws JMSServerException, RemoteException;

    /**
     * Method to send a Map of <code>DurableAcknowledgement</code> objects to
     * JMSServer. These acknowledgement objects hold the acknowledgement data,
     * thatis the connectionID, subscriberName and the deliveryMode.
     * 
     * @param durableAckMap -
     *            Map containing the durableAcknowledgement data
     */
    public void acknowledgeDurable(String clientID, Map durableAckMap)
        throws JMSServerException, RemoteException;

    /**
     * Removes a temporary destination. An error is thrown if the given
     * destination does not exist.
     * 
     * @param tempDestination
     * @throws RemoteException
     * @throws JMSServerException
     */
    public void deleteTemporaryDestination(JMSDestination tempDestination)
    	throws RemoteException, JMSServerException;
    
    /**
     * If the system is secure, the method checks whether the
     * user exists in the database and whether the user has access
     * to connect to the server. If not, throws JMSSecurityException.
     */
    public void login(String userName, String password, String clientID, String connectionName) 
    	throws RemoteException, JMSSecurityException;
        
    
    /**
     * Removes the security information related to this connection.
     */
    public void logout(String clientID) throws RemoteException,
        JMSSecurityException, InvalidConnectionException;    
    
    /**
     * Checks whether the sender (with this client ID) is authorized to
     * send messages to the given destination.
     */
    public void checkSenderAccess(String clientID, JMSDestination destination) 
    	throws RemoteException, JMSSecurityException, InvalidConnectionException;
    
    /**
     * Checks whether this client is authorized to receive message from
     * the given destination.
     */
    public void checkReceiverAccess(String clientID, JMSDestination destination)
    	throws RemoteException, JMSSecurityException, InvalidConnectionException;
    
    /**
     * Checks whether this client can create a durable topic subscriber on
     * the given topic.
     */
    public void checkDurableSubscriberAccess(String clientID, JMSDestination destination) 
    	throws RemoteException, JMSSecurityException, InvalidConnectionException;
    
    /**
     * Checks whether this client can browse the given queue.
     */
    public void checkQueueBrowserAccess(String clientID, JMSDestination destination)
    	throws RemoteException, JMSSecurityException, InvalidConnectionException;
    
    /**
     * Checks whether this client can issue unsubscribe() on 
     * the given topic.
     */
    public void checkUnsubscribeAccess(String clientID, String durableSubscriberName) 
    	throws RemoteException, InvalidDestinationException, JMSSecurityException,
    	InvalidConnectionException;

    /**
     * This interface method checks if there are new messages for this ConnectionData
     * block until there are new messages.
     * @param connectionData - this holds the connection specific data and held at client side.
     * @return MultipleMessageBundle class that contains full details of messages due to be delivered.
     * @throws InvalidConnectionException 
     */
    public MultipleMessageBundle checkForNewMessages(ConnectionData connectionData,boolean blocking) throws RemoteException, InvalidConnectionException;
    
    /**
     * This interface method checks if there are new messages for this ConnectionData
     * and if immediately returns the messages for this ConnectionData is no messages are
     * found. Null is returned.
     * @param connectionData - this holds the connection specific data and held at client side.
     * @return MultipleMessageBundle class that contains full details of messages due to be delivered.
     * @throws InvalidConnectionException 
     */
    public MultipleMessageBundle checkForNewMessages(ConnectionData connectionData) throws RemoteException, InvalidConnectionException;

    /**
     * This method will be used by the JMSServer to receive a message on behalf of
     * a MessageConsumer that is a part of the client JVM. The timeOutTime tells
     * the time for which the method should block to receive a message and if no
     * messages are available for delivery, a null is returned to the client.
     * @param dest : Queue for which message is to be received
     * @param timeOutTime : Time (in milliseconds) for which receive should block.
     * @return The message that has to be delivered to the consumer.
     * @throws JMSServerException
     */
    public Message receive(String clientId, String connectionId ,Queue dest, long timeOutTime) throws RemoteException, JMSServerException, InvalidDestinationException, InvalidConnectionException;

    /**
     * This method is used to inform the server that messages being delivered to the client have either
     * failed to be delivered due to a network or client jvm failure. All these messages will now be redelivered
     * to the client by the server.
     * @param clientInfo : Indentifies the client for which the messages were being delivered
     * @param failedMessageID : Message Id that was failed to be delivered. 
     */
    public void messageNotDelivered(JMSClientInfo clientInfo, String failedMessageID) throws RemoteException;

    /**
     * This message is used to indeicate that messages whose ids are in the list have
     * failed to be delivered to the clied due to network and/or client jvm failure. All these messages
     * will now be redelivered by the server.
     * @param clientInfo : Identifies the client for which the messages failed to be delivered
     * @param messages : list consisting of JMSMessage objects.
     */
    public void messageNotDelivered(JMSClientInfo clientInfo, List messages) throws RemoteException;

    /**
     * This interface method is used by the client side TCPPoller to inform the server
     * that thesecessful messages could not be delivered to the client. Hence, the
     * JMSServer should redeliver the messages to the respective consumers.
     * @param connectionId
     * @param failedMessages : JMSMessages that couldn't get delivered to the client.
     */
    public void redeliverMessages(String connectionId, List failedMessages) throws RemoteException;

    /**
     * This method should be called when a new session is created. Required
     * by JMSServer to hold various session specific information.
     */
    public void registerSession(String clientID, String connectionID,
        String sessionID, boolean isXA, int acknowledgeMode, int sessionType)
    	throws RemoteException, InvalidConnectionException;

    /**
     * This method is called by the Client when a session is closed. This is
     * required for the server to maintain the current session information.
     */
    public void unregisterSession(String clientID, String connectionID)
        throws RemoteException, InvalidConnectionException;

    /**
     * This method is used by the client to unregister the consumer from the
     * server.
     * 
     * @param connectionID -
     *            ID which should uniquely identify the client connection.
     */
    public void unregisterConsumer(String clientID, JMSDestination destination,
        String connectionID, boolean isDurable, ConsumerData consumerId) throws RemoteException, InvalidConnectionException;

    /**
     * This interface method is used by the client to register the producer
     * with the server.
     * 
     * @param producerData - Contains the Producer details.
     */
    public void registerProducer(ProducerData producerData,
        Destination destination) throws RemoteException,
        InvalidDestinationException, InvalidConnectionException;

    /**
     * This interface method is used by the client to unreister the producer
     * with the server.
     */
    public void unregisterProducer(ProducerData producerData,
        Destination producerDestination) throws RemoteException, InvalidConnectionException;

    /**
     * This method is called when the Client changes its ClientID after
     * connection.setClientID() is called on the client jvm.
     * 
     * @param oldClientID
     *            the client id before the change
     * @param clientInfo
     *            contains the details of the new client id
     */
    public void changeClientID(String oldClientID, JMSClientInfo clientInfo) 
    	throws RemoteException, InvalidConnectionException;

    /**
     * This interface method is used by the client to register the
     * connectionConsumer with the server.
     * 
     * @param connConsumer - Contains the connectionConsumer details.
     */
    public void registerConnectionConsumer(ConnectionConsumerData connConsumer)
        throws RemoteException, InvalidDestinationException,
        JMSServerException, InvalidSelectorException, InvalidConnectionException;

    /**
     * This interface method is used by the client to unreister the connection
     * consumer with the server.
     */
    public void unregisterConnectionConsumer(ConnectionConsumerData connConsumer)
        throws RemoteException, InvalidConnectionException;

    /**
     * This interface method is used by the client to register the
     * connectionConsumer with the server.
     * 
     * @param connConsumer - Contains the connectionConsumer details.
     */
    public void registerDurableConnectionConsumer(
        ConnectionConsumerData connConsumer, DurableSubscriberInfo durableSubs)
        throws RemoteException, javax.jms.IllegalStateException,
        JMSServerException, InvalidDestinationException,
        InvalidSelectorException, InvalidConnectionException;

    /**
     * This interface method is used to close the connectionConsumer
     * with the server.
     */
    public void closeConnectionConsumer(ConnectionConsumerData connConsumer)
        throws RemoteException, InvalidConnectionException;

    /**
     * This method sets the last Access time of the clientID to the current System time.
     * @param clientIDs
     * @throws RemoteException
     */
    public void updatedLastAccessTime(List clientIDs) throws RemoteException;

    /**
     * This interface method returns the Server status of the jms server.
     * Meant to be used by a client to know whether the server is ready 
     * for remote calls or not.
     * @return serverStatus int
     * @throws RemoteException
     */
    public int getServerStatus() throws RemoteException;

    /**
     * This method checks if this server implementation is XA Supported or not.
     * return isXASupported true if supported, false otherwise.
     * @throws RemoteException
     */
    public boolean isXASupported() throws RemoteException;

    /**
     * This method is invoked by the clients on a failover. Since the server side data for the client gets deleted
     * after the clients get connected to another server, the client would need to give the current sequence Ids
     * of the Acknowledged, sent and yet to be sent messages. Using this, the Server would be in position to 
     * determine what messages are duplicates after the failover and also the undelivered messages.
     * @param connData - this would represent the data representing the connection and messages on the client
     * side.
     */
    public void failoverConnection(JMSClientConnectionData connData) 
    	throws JMSServerException, RemoteException;

	/**
	 * Returns the JMS server's node name.
	 */
	public String getNodeName() throws RemoteException;

	/**
	 * If the given client has access to a server, its ID is returned.
	 * If not, and there is another server on this node, its ID will be
	 * returned to the client.
	 */
	public String getServerIdentifier(JMSClientInfo clientInfo) throws RemoteException;   
}
