/*
 * Serves the topic side of a JMS connection: it creates topic sessions and connection consumers,
 * registers durable subscriptions with the server through rSvrImpl, and sends incoming message
 * batches to the right consumers. Non-durable batches arrive in receiveMessage keyed by
 * destination, and durable batches arrive in receiveDurableMessage keyed by subscription name.
 * Once any connection consumer exists, forAppServer is set, and from then on both kinds of batch
 * go to connection consumers (destinationVsConnConsumers, durableConnConsumers) and no longer to
 * sessions (destinationVsSessions, subscriberNameVsSession). When registration, close and
 * access-check calls fail with InvalidConnectionException, they set isValid to false and record
 * invalidationString, and after that session and consumer creation fail.
 */
package com.melnotec.jms.client;

import com.melnotec.jms.core.DurableSubscriberInfo;
import com.melnotec.jms.core.InvalidConnectionException;
import com.melnotec.jms.core.JMSClientException;
import com.melnotec.jms.core.JMSDestination;
import com.melnotec.jms.core.JMSServerException;
import com.melnotec.jms.core.JMSTemporaryTopic;
import com.melnotec.jms.core.JMSTopic;
import com.melnotec.jms.core.data.ConnectionConsumerData;
import com.melnotec.jms.core.data.ConsumerData;
import com.melnotec.jms.message.JMSMessageNotDelieveredException;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.jms.ConnectionConsumer;
import javax.jms.Destination;
import javax.jms.InvalidDestinationException;
import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;
import javax.jms.JMSSecurityException;
import javax.jms.ServerSessionPool;
import javax.jms.TemporaryTopic;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

/**
 * An active connection to a JMS provider for topics.
 * Used by clients to create topic sessions and connection consumers.
 */
 
public class JMSTopicConnection extends JMSConnection implements TopicConnection
{

	// Maps subscriber names with JMSTopicSession objects.
	Map subscriberNameVsSession = new Hashtable();

	/**
	 * Holds subscription names that closeDurableSubscribers walks by index to drop their session
	 * mappings; the list is synchronized because other threads may touch it.
	 */
	List durableSubscriberNames = Collections.synchronizedList(new LinkedList());

	/**
	 * The tracer is static, so every instance shares it, and each constructor call assigns it
	 * again.
	 */
	private static Tracer tracer ;
	
	/**
	 * The cluster name is passed to every durable registration, close and unsubscribe call, so the
	 * server can scope subscription names by cluster.
	 */
	private String clusterName = null ;

	/**
	 * Allows creating a connection to the server and does the instance
	 * initialization.
	 * @param userName
	 * @param password
	 * @param clientID
	 * @param properties
	 * @param clusterName cluster name used for durable subscriptions
	 * @param serverAddress Address of the server to which this connection needs to connect.
	 * @param isXA whether this is an XA connection
	 * @throws JMSSecurityException
	 * @throws JMSClientException
	 */
	 
	public JMSTopicConnection(	Object userName, 
								Object password,
								Object clientID,
                                Properties properties,
								Object clusterName, 
								Object serverAddress,
								boolean isXA ) 
		throws JMSSecurityException, JMSClientException
	{
		tracer = Tracer.getLogger("com.melnotec.jms.client.JMSTopicConnection");
		connectionType = "Topic" ;
		markXA(isXA) ;
		super.init(properties, (String)userName, (String) clusterName, (String) serverAddress);
		try {
			// If either credential is null, no login call is made and the connection keeps
			// whatever state init left.
			if( (userName != null) && (password != null) )
				super.login((String)userName, (String) password, (String) clientID); 
		}
		catch( JMSSecurityException ex )
		{
			// If login fails, the shutdown hook is removed before the exception is rethrown, so
			// the half-built connection is not left hooked.
			removeShutdownHook();
			throw ex ;
		}
		// The cluster name is stored only after a successful login, because a failed login never
		// completes the constructor.
		this.clusterName = (String) clusterName ;
	}

	/**
	 * Creates a topic session on this connection.
	 * 
	 * @param transacted whether the session is transacted.
	 * @param acknowledgeMode the acknowledge mode of the session.
	 */
  public TopicSession createTopicSession(
      boolean transacted,
      int acknowledgeMode)
      throws JMSException
  {  
    if( closed )
      throw new javax.jms.IllegalStateException("Connection is closed.Can not create Topic Session ");
      
    if( ! isValid ) 
        throw new javax.jms.IllegalStateException(
					"Connection is invalidated.Can not create Topic Session :  " + invalidationString);
        
    // After any session exists the client ID can no longer be changed, as JMS requires the client
    // ID to be set before other actions.
    this.canSetClientID = false;
    
    return new JMSTopicSession( this, transacted, acknowledgeMode,
    	maximumUnacknowledgedMessages);
  }


	/**
	 * Checks state and destination, strips a trailing ".*" into a hierarchical subscription,
	 * checks access, builds the consumer, registers it, switches routing to connection consumers,
	 * and indexes it by destination so receiveMessage can reach it.
	 */
	public ConnectionConsumer createConnectionConsumer(
			Topic destination, 
			String messageSelector, 
			ServerSessionPool sessionPool, 
			int maxMessages)
		throws javax.jms.IllegalStateException, InvalidDestinationException, JMSClientException,
			   InvalidSelectorException, JMSSecurityException, JMSServerException, InvalidConnectionException
	{
		if( closed )
			throw new javax.jms.IllegalStateException("Connection is closed.Can not create connection consumer ");
			
		if( ! isValid ) 
			throw new javax.jms.IllegalStateException(
					"Connection is invalidated.Can not create connection consumer :  " + invalidationString);
		
		this.canSetClientID = false;
		
		if( destination == null )
			throw new InvalidDestinationException("Null destination.");
			
		boolean hierarchical = false;
		String name = null ;	
		
		try
		{
			name = destination.getTopicName();
			// A trailing ".*" marks a hierarchical subscription. For "sports.*" (length 8),
			// indexOf gives 6, which equals 8-2, so the topic becomes "sports" and hierarchical is
			// true. For "a.*.b" the index is 1, not 3, so the name is rejected.
			int hierarchyStart = name.indexOf(".*");
			
			if( hierarchyStart != -1	)
			{
				if(hierarchyStart != name.length() - 2)
				{
					throw new InvalidDestinationException(
						   ".* must be the last characters if subscriber is subscribed to hierarchical topic.") ; 
				}
				else
				{
					destination = new JMSTopic(name.substring(0, name.length() - 2)); 
					
					hierarchical = true;
				}
			}
		}
		catch(JMSException jmsEx)
		{
			throw new InvalidDestinationException(
				"Could not obtain Topic name from the topic provided.");
		}
		
		
		// Rejecting temporary topic from another connection.
		if( destination instanceof TemporaryTopic )
		{
			// A temporary topic is accepted only if its stored client ID matches this connection's
			// client ID.
			if( ! ((JMSTemporaryTopic)destination).getClientID().equals( getClientInfo().getClientID()) )
				throw new InvalidDestinationException("Trying to access the Temporary Topic out of Connection") ;
		}
		else
		{
			// Will throw JMSSecurityException
			checkReceiverAccess((JMSTopic)destination);						
		}
		
		// A null selector becomes the empty string before it reaches JMSConnectionConsumer.
		if( messageSelector == null )
			messageSelector = "";
			
		JMSConnectionConsumer connectionConsumer = new JMSConnectionConsumer(
													this,
													(Destination)destination, 
													messageSelector, 
													sessionPool,
													maxMessages,
													hierarchical) ;
		
		registerConnectionConsumer(
			connectionConsumer.getConnectionConsumerData(),
			connectionConsumer);
		
		// This connection has at least one ConnectionConsumer. Let server know.
		setForAppServer(true);
		
		// The consumer is indexed under the stripped topic, so a batch keyed by that destination
		// reaches it.
		updateDataStructures(destination, connectionConsumer);
			
		return connectionConsumer;	
	}
	
	/**
	 * This is the durable counterpart: it also needs a subscription name, refuses temporary
	 * topics, registers a durable description on the server, and indexes the consumer by
	 * subscription name, not by destination.
	 */
	public ConnectionConsumer createDurableConnectionConsumer(
			Topic destination, 
			String subscriptionName,
			String messageSelector, 
			ServerSessionPool sessionPool, 
			int maxMessages)
		throws javax.jms.IllegalStateException, InvalidDestinationException, JMSClientException,
			   InvalidSelectorException, JMSSecurityException, JMSServerException, InvalidConnectionException
	{
		if( closed )
			throw new javax.jms.IllegalStateException("Connection is closed.Can not create durable connection consumer ");
			
		if( ! isValid ) 
			throw new javax.jms.IllegalStateException(
					"Connection is invalidated.Can not create durable connection consumer: " + invalidationString);
		
		this.canSetClientID = false;
		
		if( destination == null )
			throw new InvalidDestinationException("Null destination.");
			
		// A missing subscription name fails with JMSClientException, not
		// InvalidDestinationException.
		if( subscriptionName == null )
			throw new JMSClientException("Subscriber name can not be null.");
			
		boolean hierarchical = false;
		String name = null ;	
		
		try
		{
			name = destination.getTopicName();
			int hierarchyStart = name.indexOf(".*");
			
			if( hierarchyStart != -1	)
			{
				if(hierarchyStart != name.length() - 2)
				{
					throw new InvalidDestinationException(
						   ".* must be the last characters if subscriber is subscribed to hierarchical topic.") ; 
				}
				else
				{
					destination = new JMSTopic(name.substring(0, name.length() - 2)); 
					
					hierarchical = true;
				}
			}
		}
		catch(JMSException jmsEx)
		{
			throw new InvalidDestinationException(
				"Could not obtain Topic name from the topic provided.");
		}
		
		// Durable subscriptions cannot target temporary topics, whatever connection the topic
		// belongs to.
		if( destination instanceof TemporaryTopic )
			throw new InvalidDestinationException("Can not create durable subscription to temporary topics.") ;		
		else
		{
			// Will throw JMSSecurityException
			checkDurableSubscriberAccess((JMSDestination)destination);						
		}
		
		JMSConnectionConsumer connectionConsumer = new JMSConnectionConsumer(
												this,
												destination, 
												messageSelector, 
												sessionPool,
												maxMessages,
												subscriptionName,
												this.clusterName,
												hierarchical) ;

		registerDurableConnectionConsumer(
			connectionConsumer.getConnectionConsumerData(),
			destination
			);
		
		// This connection has at least one ConnectionConsumer. Let server know.
		setForAppServer(true);
		
		// Throws IllegalStateException if this connection already holds a durable connection
		// consumer under the same subscription name.
		updateDataStructures(subscriptionName, connectionConsumer);
		
		return connectionConsumer;	
	}
	
	
	/**
	 * Registers a durable subscriber.
	 * 
	 * @param consumerData the consumer data for the new Subscriber.
	 * @param dest the destination.
	 * @param session the session the subscriber belongs to.
	 */
	protected void registerDurableTopicSubscriber(
		ConsumerData consumerData,Topic dest,JMSSession session)
		throws javax.jms.IllegalStateException, JMSServerException,InvalidDestinationException,InvalidSelectorException,InvalidConnectionException
	{
			// The description carries client ID, subscription name, topic name, selector, cluster
			// name and hierarchical flag. Its fifth argument is false here and true in
			// registerDurableConnectionConsumer, which tells session subscribers apart from
			// connection consumers.
			DurableSubscriberInfo durableSubsInfo = new DurableSubscriberInfo(
				clientInfo.getClientID(),
				consumerData.getSubscriberName(),
				((JMSTopic)dest).getName(),
				consumerData.getMessageSelector(),
				false, 
				clusterName,
				consumerData.isHierarchical()) ;
		try{
			// An InvalidConnectionException from the server invalidates this connection before it
			// is rethrown, and the session mapping below is then skipped.
			rSvrImpl.registerDurableTopicSubscriber(consumerData, durableSubsInfo);
		}catch(InvalidConnectionException iex){
		    tracer.severe("Could not register the duarble topic subscriber "+consumerData.getSubscriberName()
				+" as "+this.clientID+" is invalid" );
			tracer.throwing(Level.SEVERE,iex);
			isValid = false;
			invalidationString = "registerDurableTopicSubscriber(ConsumerData consumerData,"+iex.getMessage() ;
			throw iex;
		}
		// The session is mapped only after the server accepts the registration; a repeated name
		// replaces the earlier session, and a null name makes Hashtable throw
		// NullPointerException.
		subscriberNameVsSession.put(consumerData.getSubscriberName(),session);
	}


	/**
	 * Convenience function to register connection consumers as those
	 * will need a slightly different structure on the server side.
	 * @param ccData
	 * @param dest
	 */
	 protected void registerDurableConnectionConsumer(
				ConnectionConsumerData ccData, Topic dest)
		throws javax.jms.IllegalStateException, JMSServerException, 
			   InvalidDestinationException, InvalidSelectorException, InvalidConnectionException
	{
			DurableSubscriberInfo durableSubsInfo = new DurableSubscriberInfo(
				ccData.getClientID(),
				ccData.getSubscriberName(),
				((JMSTopic)dest).getName(),
				ccData.getMsgSelector(),
				true, 
				clusterName,
				ccData.isHierarchicalSubscriber()) ;
		
		try{
			// Only the server is updated here; the caller records the consumer locally through
			// updateDataStructures.
			rSvrImpl.registerDurableConnectionConsumer(ccData,durableSubsInfo);
		}catch(InvalidConnectionException ex){
			tracer.severe("Could not register the duarble connection consumer "+ccData.getSubscriberName() +
				" as  "+ this.clientID+" is invalid" );
			tracer.throwing(Level.SEVERE,ex);
			invalidationString = "registerDurableConnectionConsumer(ConnectionConsumerData ccData::"+ex.getMessage();
			isValid = false;
			throw ex;
		}
	}	

	/**
	 * msgs maps each Destination to its List of messages. When the connection is stopped or
	 * closed, the method returns without delivering or counting anything.
	 */
	protected void receiveMessage(Map msgs)
	{
		// connection stopped or closed. Don't receive any more messages.
		if( ( ! started ) || closed)
		{
		if( tracer.isLoggable(Level.INFO) )
		tracer.log(Level.INFO, 
				this.getClass().getName(), "receiveMessage(map)", 
				"Connection is closed. Returning all messages to server."); 	
			return;
		}
		else
		{
			Iterator dests = msgs.keySet().iterator();
			while(dests.hasNext())
			{
				Destination dest = (Destination)dests.next();
				List aDestMsgs = (List)msgs.get(dest);
				_receiveMessages(dest, aDestMsgs);
				// The in-flight counter is shared, so it is raised under lockObject by the list
				// size after each destination's batch is handed off. For example, lists of 3 and 2
				// messages add 5.
				synchronized(this.lockObject)
				{
					numMsgsBeingProcessed = numMsgsBeingProcessed + 
										aDestMsgs.size();
				}
			}
		}		
	}


	
	private void _receiveMessages(Destination dest, List messages)
	{
			// Creating any connection consumer sets forAppServer, and after that every non-durable
			// batch goes to connection consumers and none to sessions.
			if( getForAppServer() )
			{
				_receiveMessagesForConnConsumers(dest, messages);
			}
			else
			{
				_receiveMessagesForSessions(dest, messages);
			}
	}
	

	private void _receiveMessagesForSessions(Destination dest, List messages)
	{
		if( tracer.isLoggable(Level.INFO) )
		
				tracer.log(Level.INFO, 
				this.getClass().getName(), "_receiveMessagesForSessions()", 
				"Receing messages for: " + dest + ". No of msgs: " + messages.size() ); 	
				
		// A destination with no entry gives null, and synchronizing on null throws
		// NullPointerException, so batches must only arrive for destinations some session
		// registered.
		List aDestSessions = (List)destinationVsSessions.get(dest);
		
		// Holding the list's lock while iterating keeps sessions from being added or removed
		// during delivery; each session receives the same message list.
		synchronized(aDestSessions)
		{
			Iterator sessions = aDestSessions.iterator();
			while( sessions.hasNext() )
			{
				JMSTopicSession session = (JMSTopicSession)sessions.next();
				try
				{
					// A delivery failure in one session is ignored, so the remaining sessions
					// still get the batch.
					session.receiveMessages(dest, messages, false);
				}
				catch(JMSMessageNotDelieveredException messageNotDelieveredEx)
				{}
			}
		}
	}
	
	private void _receiveMessagesForConnConsumers(Destination dest, List messages)
	{
		// As with sessions, a destination with no consumer list gives null and fails at the
		// synchronized block below.
		List aDestConnConsumers = (List)destinationVsConnConsumers.get(dest);
		
		if( tracer.isLoggable(Level.INFO) )
				tracer.log(Level.INFO, 
				this.getClass().getName(), "_receiveMessagesForConnConsumers()", 
				"Receing messages for: " + dest + ". No of msgs: " + messages.size() + 
				", No of connection consumers: " + aDestConnConsumers ); 	
				
		// This is the same lock updateDataStructures takes when adding a consumer, so an add
		// cannot break an iteration in progress.
		synchronized(aDestConnConsumers)
		{
			Iterator cConsumers = aDestConnConsumers.iterator();
			while( cConsumers.hasNext() )
			{
				JMSConnectionConsumer connectionConsumer = (JMSConnectionConsumer)cConsumers.next();
				try
				{
					connectionConsumer.receiveMessages(messages);
				}
				catch(JMSMessageNotDelieveredException messageNotDelieveredEx)
				{}
			}
		}
	}
		
	/**
	 * This is the durable counterpart of receiveMessage: msgs is keyed by subscription name, and
	 * the same stopped/closed guard and counter update apply.
	 */
	protected void receiveDurableMessage(Map msgs) throws InvalidConnectionException
	{	
		if ( (!started)||(this.closed)	)  
		{
		  if( tracer.isLoggable(Level.INFO) )
		  	tracer.log(Level.INFO, 
				this.getClass().getName(), "receiveDurableMessage()", 
				"The connection is closed. Returning..."); 	
			return;
		}
		else
		{
			Iterator names = msgs.keySet().iterator();
			while(names.hasNext())
			{
				String name = (String)names.next();
				List aNamedMgs = (List)msgs.get(name);
				
				_receiveDurableMessage(name, aNamedMgs);
				synchronized(this.lockObject)
				{
					numMsgsBeingProcessed = numMsgsBeingProcessed + 
										aNamedMgs.size();
				}
			}
		}		
	}


	private void _receiveDurableMessage(String subsName, List messages) throws InvalidConnectionException
	{
		// The same forAppServer switch chooses durable connection consumers over session
		// subscribers.
		if( getForAppServer() )
		{
			_receiveDurableMessagesForConnConsumers(subsName, messages);
		}
		else
		{
			_receiveDurableMessagesForSessions(subsName, messages);
		}
	}
	

	private void _receiveDurableMessagesForSessions(String subsName, List messages)
	{			
		JMSTopicSession aSession = (JMSTopicSession) subscriberNameVsSession.get(subsName);
		if( tracer.isLoggable(Level.INFO) )
		tracer.log(Level.INFO, 
			getClass().getName(), 
			"_receiveDurableMessagesForSessions()", 
			"The session is " + aSession ); 	
					
		// Messages for a subscription name with no mapped session are dropped without error.
		if(aSession == null)
			return ;
		
		try
		{
			aSession.receiveDurableMessage(subsName, messages, false);
		}
		catch (JMSMessageNotDelieveredException e)
		{
			tracer.throwing(Level.INFO,e);
		}
	}
	
	
	private void _receiveDurableMessagesForConnConsumers(String subsName, List messages) throws InvalidConnectionException
	{
		JMSConnectionConsumer aConsumer = (JMSConnectionConsumer) durableConnConsumers.get(subsName);

	 	if( tracer.isLoggable(Level.INFO) )		
		tracer.log(Level.INFO, 
				this.getClass().getName(), "_receiveDurableMessagesForConnConsumers()", 
				"The connection consumer is " + aConsumer ); 	
					
		// Messages for an unknown subscription name are dropped in the same way.
		if(aConsumer == null)
			return ;
		
		try
		{
			aConsumer.receiveMessages(messages);
		}
		catch (JMSMessageNotDelieveredException e)
		{
			tracer.throwing(Level.INFO, e);
		}
	}
		
	/**
	 * The server is told first; the local session mapping is removed only if that call succeeds,
	 * and an invalid connection keeps the mapping and marks the connection invalid.
	 */
	protected void closeDurableSubscriber(String subsName) throws InvalidConnectionException
	{
		String clientID = getClientInfo().getClientID();
		
		try
		{
			rSvrImpl.closeDurableSubscriber(clientID, subsName , clusterName);
		}catch(InvalidConnectionException ex){
			tracer.severe("Could not durable topic subscriber "+subsName +
				" as  "+ clientID+ " is invalid" );
			tracer.throwing(Level.SEVERE,ex);
			isValid = false;
			invalidationString = "closeDurableSubscriber(String name)::"+ex.getMessage() ;
			throw ex;
		}
	
		subscriberNameVsSession.remove(subsName);
	}


	/**
	 * Only local mappings are removed here; no server call is made. The size is read once before
	 * the loop.
	 */
	protected void closeDurableSubscribers()
	{		
		String clientID = getClientInfo().getClientID();
		int count = this.durableSubscriberNames.size();
		String subName = null ;
		for( int i=0; i<count ; i++ )
		{
			subName = (String)durableSubscriberNames.get(i);
				
			subscriberNameVsSession.remove(subName);
		}
	}


	/**
	 * Acknowledges or, when rollback is true, rolls back one durable message for this client.
	 * Server exceptions propagate without invalidating the connection.
	 */
	protected void acknowledgeDurable(
			String name, 
			String msgID, 
			boolean rollback, 
			Destination destination)
		throws JMSServerException
	{
		String clientID = getClientInfo().getClientID();
		rSvrImpl.acknowledgeDurable(clientID, name, msgID, rollback, destination);
	}


	/**
	 * This is the batch form: all acknowledgement details go to the server in one call under this
	 * client's ID.
	 */
	protected void acknowledgeDurable(Map ackDetails) throws JMSServerException
	{
		String clientID = getClientInfo().getClientID();
		rSvrImpl.acknowledgeDurable(clientID, ackDetails);
	}
		

	/**
	 * Removes the durable subscription on the server within this connection's cluster; no local
	 * map is changed here.
	 */
	protected void unsubscribe(String name)  throws javax.jms.IllegalStateException, JMSServerException,InvalidConnectionException
	{	
	if( tracer.isLoggable(Level.INFO) )	
	 tracer.log(Level.INFO, 
			this.getClass().getName(), "unsubscribe(name)", 
			"The unsubscriber call for subscriber: "+name) ; 				
			rSvrImpl.unsubscribe(getClientInfo().getClientID(),name, this.clusterName);
	}

	
	/**
	 * Throws JMSSecurityException when the client may not subscribe durably to dest; a lost
	 * connection invalidates this one before rethrowing.
	 */
	protected void checkDurableSubscriberAccess(JMSDestination dest)
		throws JMSSecurityException,InvalidConnectionException
	{
		
		try{
			rSvrImpl.checkDurableSubscriberAccess(getClientInfo().getClientID(), dest);
		}catch(InvalidConnectionException ex){
			tracer.severe("Could not check durable subscriber access as "+ this.clientID+" is Invalid");
			tracer.throwing(Level.SEVERE,ex);
			isValid=false;
			invalidationString = "checkDurableSubscriberAccess("+ex.getMessage();
			throw ex;
		}
	}


	/**
	 * Same invalidation handling as the durable access check, for the right to unsubscribe
	 * subsName.
	 */
	protected void checkUnsubscribeAccess(String subsName)
		throws InvalidDestinationException, JMSSecurityException, InvalidConnectionException
	{
	   
		try{
		        rSvrImpl.checkUnsubscribeAccess(getClientInfo().getClientID(), subsName);
	        }catch(InvalidConnectionException ex){ 
			tracer.severe("Could not check unsubscribe access for "+subsName +" as "+this.clientID+" is Invalid");
			tracer.throwing(Level.SEVERE,ex);
			isValid = false;
			invalidationString = "checkUnsubscribeAccess(::" + ex.getMessage();
			throw ex;
		}
	}

	/**
	 * If the inherited destinationVsConnConsumers map is null, the consumer is not recorded and no
	 * batch will be routed to it.
	 */
	private void updateDataStructures(
					Topic topic, 
					JMSConnectionConsumer connectionConsumer)
	{

		if( destinationVsConnConsumers != null )
		{
			List aDestCC = (List)destinationVsConnConsumers.get(topic);
	
			// The per-destination list is created on first use, so several consumers on one topic
			// share a single list.
			if( aDestCC == null )
			{
				aDestCC = new LinkedList();
				destinationVsConnConsumers.put(topic, aDestCC);
			}
	
			synchronized(aDestCC)
			{
				aDestCC.add(connectionConsumer);
			}
		}
	}

	private void updateDataStructures(
					String subscriberName,
					JMSConnectionConsumer conConsumer)
		throws javax.jms.IllegalStateException
	{
		// The map is created lazily on the first durable connection consumer.
		if( durableConnConsumers == null )
			durableConnConsumers = new Hashtable();

		if( durableConnConsumers.containsKey(subscriberName) )
			throw new javax.jms.IllegalStateException("Subscriber name already Exists");

		durableConnConsumers.put(subscriberName, conConsumer);
	}

	// JMS 1.1 Connection members, served by the topic ones.

	public javax.jms.Session createSession(boolean transacted, int acknowledgeMode) throws JMSException
	{
		// A JMS 1.1 generic session is always a topic session from this connection.
		return createTopicSession(transacted, acknowledgeMode);
	}

	public ConnectionConsumer createConnectionConsumer(
			Destination destination,
			String messageSelector,
			ServerSessionPool sessionPool,
			int maxMessages)
		throws JMSException
	{
		// Non-topic destinations are rejected here; null passes through and fails in the topic
		// overload with "Null destination."
		if( destination != null && !(destination instanceof Topic) )
			throw new InvalidDestinationException("Not a topic: " + destination);
		return createConnectionConsumer((Topic)destination, messageSelector, sessionPool, maxMessages);
	}

}
