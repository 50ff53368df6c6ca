/*
 * Keeps a single JMSClientConnectionData record describing one client connection and updates it as
 * sessions, producers, consumers, durable subscriptions, unacknowledged messages, temporary
 * destinations, login details and XA transaction ids change. addJMSConnection or
 * startJMSConnection must run first: until the record exists, the public mutators do nothing,
 * lookups return null or an empty list, and acknowledgeCommit dereferences it directly. Producer
 * and consumer calls find their SessionData by session id and have no effect, apart from a warning
 * trace, when it is absent. Each public method except acknowledgeCommit and
 * getJMSClientConnectionData logs any RuntimeException at SEVERE and rethrows it unchanged.
 */
package com.melnotec.jms.client;

import com.melnotec.jms.core.DurableSubscriberInfo;
import com.melnotec.jms.core.JMSClientConnectionData;
import com.melnotec.jms.core.JMSClientInfo;
import com.melnotec.jms.core.JMSDestination;
import com.melnotec.jms.core.TxInfo;
import com.melnotec.jms.core.data.ConnectionConsumerData;
import com.melnotec.jms.core.data.ConsumerData;
import com.melnotec.jms.core.data.ProducerData;
import com.melnotec.jms.core.data.SessionData;
import com.melnotec.jms.util.LoginInfo;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.Destination;
import javax.transaction.xa.Xid;

/**
 * Collects the connection, session, consumer and subscription state of a
 * client connection for use in a clustering environment.
 */

public class JMSClusterClientDataCollector {
	 
	
	// local field to get the tracer.
	private Tracer tracer = Tracer.getLogger("com.melnotec.jms.server.cluster.JMSClusterSynchupManager");
	/**
	 * Replaced wholesale by addJMSConnection, which startJMSConnection and changeClientId also
	 * call; null until the first of those runs.
	 */
	private JMSClientConnectionData connData;
	
	/**
	 * Shared text for the SEVERE trace written before each rethrow; the logged exception itself
	 * carries the detail.
	 */
	private static String runTimeExceptionMessage = "Runtime Exception captured in Server VM. Please see client tracing log for details.";
	/**
	 * Overwrites any existing record, so sessions, subscriptions and other state gathered in the
	 * previous record are no longer reachable through this collector.
	 */
	public void addJMSConnection(JMSClientInfo JMSClientInfo, String clusterName, String nodeName, boolean started){
		try {
			connData = new JMSClientConnectionData(JMSClientInfo, clusterName, nodeName, started );
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}
			
	public void startJMSConnection(JMSClientInfo JMSClientInfo){
		try {
			// With no record yet, a new one is created already started and with null cluster and
			// node names; otherwise only the started flag changes.
			if(connData == null){
				addJMSConnection(JMSClientInfo, null, null, true);
			}else{
				connData.setStarted(true);			
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}
	
	public void stopJMSConnection(){
		try {
			if(connData != null){
				connData.setStarted(false);
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}
	
	public void removeJMSConnection(){
		try {
			if(connData != null){
				List xids = connData.getXids();
				// Only a connection that still has pending XA ids is marked for close and stopped;
				// with a null or empty id list the record is left unchanged.
				if(xids != null && xids.size() > 0){
					connData.setMarkedForClose(true);
					connData.setStarted(false);
				}
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}
	
	public void changeClientId(String oldClientId, JMSClientInfo JMSClientInfo){
		try {
			if(connData != null){
				// Rebuilds the record under the new client info, keeping cluster name, node name
				// and started flag; this method copies nothing else from the old record.
				addJMSConnection(JMSClientInfo, connData.getClusterName(), connData.getNodeName(), connData.isStarted());
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}

	public void addSession(SessionData sessionData){
		try {
			if(connData != null){
				connData.addSessionData(sessionData);
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}

	public void removeSession(String sessionId){
		try {
			if(connData != null){
				connData.removeSessionData(sessionId);
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}
	
	public void addProducer(ProducerData producerData){
		try {
			// Producers and consumers need their session registered first through addSession;
			// otherwise getSessionData logs a warning and the call has no effect.
			SessionData sd = getSessionData(producerData.getSessionID());
			if(sd != null){
				sd.addProducerData(producerData);
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}
	public void removeProducer(ProducerData producerData){
		try {
			SessionData sd = getSessionData(producerData.getSessionID());
			if(sd != null){
				sd.removeProducerData(producerData);
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}

	public void addConsumer(ConsumerData consumerData){
		try {
			SessionData sd = getSessionData(consumerData.getSessionID());
			if(sd != null){
				sd.addConsumerData(consumerData);
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}
	
	public void removeConsumer(ConsumerData consumerData){
		try {
			SessionData sd = getSessionData(consumerData.getSessionID());
			if(sd != null){	
				sd.removeConsumerData(consumerData);
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}

	public void addConnectionConsumer(ConnectionConsumerData conConsumerData){
		try {
			if(connData != null){
				connData.addConnectionConsumerData(conConsumerData);
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}
	
	public void removeConnectionConsumer(ConnectionConsumerData conConsumerData){
		try {
			if(connData != null){
				connData.removeConnectionConsumerData(conConsumerData);
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}
	
	public void setMessageListener(ConsumerData consumerData){
		try {
			SessionData sd = getSessionData(consumerData.getSessionID());
			if(sd != null){
				List consumers = sd.getConsumerDataList();
				// Every consumer in the session whose ID equals the given one is flagged, not only
				// the first; the passed ConsumerData object itself is not changed.
				for (Iterator iterator = consumers.iterator(); iterator.hasNext();) {
					ConsumerData cd = (ConsumerData) iterator.next();
					if(cd.getConsumerID().equals(consumerData.getConsumerID())){
						cd.setHasMsgListener(true);
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}
	
	public void addUnacknowledgedMessage(String messageID, Destination destination){
		try {
			if(connData !=null ){
				// Ignored until a connection record exists, like the other unacknowledged-message
				// calls below.
				connData.addUnacknowledgedMessage(messageID, destination);			
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}

	public void addUnacknowledgedMessages(Map unAckMsgs){
		try {
			if(connData !=null){
				connData.addUnacknowledgedMessages(unAckMsgs);
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}

	
	public void removeUnacknowledgedMessage(String messageID){
		try {
			if (connData !=null){
				connData.removeUnacknowledgedMessage(messageID);
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}
	
	public void removeUnacknowledgedMessages(Set messageIds) {
		try {
			if (connData != null) {
				connData.removeUnacknowledgedMessages(messageIds);
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
		
	}
	
	public void addDurableSubscriber(ConsumerData consumerData, DurableSubscriberInfo dsi){
		try {
			if (connData !=null){
				// The subscription is recorded with an empty set of pending message ids before the
				// consumer is attached to its session; if that session is unknown the subscription
				// stays recorded without a consumer.
				connData.addDurableSubscriber(dsi, new HashSet());
				addConsumer(consumerData);
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}
	
	public void addDurableConnectionConsumer(ConnectionConsumerData conConsumerData, DurableSubscriberInfo dsi){
		try {
			if (connData !=null){
				// Same sequence as addDurableSubscriber, but the consumer is attached to the
				// connection rather than to a session.
				connData.addDurableSubscriber(dsi, new HashSet());
				addConnectionConsumer(conConsumerData);
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}

	public void closeDurableSubscriber(String subscriberName){
		try {
			DurableSubscriberInfo dsi = getDSI(subscriberName);
			if(dsi != null){
				// Closing only marks the subscription inactive; its entry stays in the record
				// until unsubscribe removes it.
				dsi.setActive(false);
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}
	
	public void unsubscribe(String subscriberName){
		try {
			if (connData !=null){
				connData.removeDurableSubscriber(subscriberName);
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}

	public void acknowledgeDurable(String subscriberName, String messageId){
		try {
			if (connData !=null){
				connData.deleteMessageForSubscriber(subscriberName, messageId);
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}

	public void acknowledgeDurable(Map subscribersVsMessageIds){
		try {
			if(connData != null){
				Set set = subscribersVsMessageIds.keySet();
				for (Iterator iterator = set.iterator(); iterator.hasNext();) {
					String subscriberName = (String) iterator.next();
					// Each value is copied into a new HashSet, so the call resolves to the private
					// Set overload and duplicate ids collapse; a value that is not a Collection
					// throws ClassCastException, which is logged and rethrown.
					acknowledgeDurable(subscriberName, new HashSet((Collection)subscribersVsMessageIds.get(subscriberName)));				
				}
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}

	public void addUnacknowledgedMessagesForDurable(String subscriberName, String messageId){
		try {
			if(connData != null ){
				connData.addMessageForSubscriber(subscriberName, messageId);
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}
	
	public void addUnacknowledgedMessagesForDurable(Map subscribersVsMessageIds){
		try {
			if(connData != null ){
				Set set = subscribersVsMessageIds.keySet();
				for (Iterator iterator = set.iterator(); iterator.hasNext();) {
					String subscriberName = (String) iterator.next();
					// Unlike acknowledgeDurable(Map), values are cast straight to Set without
					// copying, so each map value must already be a Set.
					addUnacknowledgedMessagesForDurable(subscriberName, (Set)subscribersVsMessageIds.get(subscriberName));				
				}
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}
	
	public void createTemporaryDestination(JMSDestination destination){
		try {
			if (connData !=null){
				List temporaryDestinations = connData.getTemporaryDestinations();
				temporaryDestinations.add(destination);
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}

	public void deleteTemporaryDestinations(){
		try {
			if (connData !=null){
				List temporaryDestinations = connData.getTemporaryDestinations();
				temporaryDestinations.clear();
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}
	
	public void deleteTemporaryDestination(JMSDestination destination){
		try {
			if(connData !=null){
				List temporaryDestinations = connData.getTemporaryDestinations();
				// List.remove(Object) drops only the first equal entry, so a destination added
				// twice leaves one entry behind.
				if(temporaryDestinations.contains(destination)){
					temporaryDestinations.remove(destination);
				}
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}
	
	public void login(String userName, String password, String domain){
		try {
			if (connData !=null){
				connData.setLoginInfo(new LoginInfo(userName,password,domain));
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}
	
	public void logout(){
		try {
			if (connData !=null){
				// Logging out clears the stored credentials by setting them to null rather than
				// removing the record.
				connData.setLoginInfo(null);
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}

	public void setAssociatedXIDs(List xids){
		try {
			if (connData !=null){
				connData.setXids(xids);
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}
	
	public void removeXid(Xid xid){
		try {
			if (connData !=null){
				List xids = connData.getXids();
				if(xids != null){
					xids.remove(xid);
					// Removing the last pending id clears the close mark and then hands over to
					// removeJMSConnection.
					if(xids.size() == 0){
						connData.setMarkedForClose(false);
						removeJMSConnection();
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}
	
	public List getXids() {
		try {
			if (connData != null) {
				return connData.getXids();
			}
			// With no record a new empty list is returned, so callers can iterate without a null
			// check; changes to that list affect no stored state.
			return new ArrayList();
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
	}

	public DurableSubscriberInfo getDSIInfo(String subscriberName){
		try {
			if(connData != null){
				// Reads the name-to-subscriber map directly, so unlike getDSI a missing name
				// returns null without a warning trace.
				return (DurableSubscriberInfo)(connData.getMapSubscriberNameVsDsi().get(subscriberName));
			}
		} catch (RuntimeException runtimeexception) {
			tracer.log(Level.SEVERE,runTimeExceptionMessage,runtimeexception);
			throw runtimeexception;
		}
		// Reached only when there is no connection record.
		return null;
	}
	
	public JMSClientConnectionData getJMSClientConnectionData(){
		return connData;
	}
	
	/**
	 * Private helpers have no try/catch of their own; their exceptions reach the public caller's
	 * handler, which logs and rethrows them.
	 */
	private SessionData getSessionData(String sessionID){
		if(connData == null){
			return null;
		}
		SessionData sd = connData.getSessionData(sessionID);
		if(sd == null){
			logTraces( "Could not obtain SessionData for clientID :"+ connData.getClientInfo().getClientID()
					   +" and sessionId :"+ sessionID, null, Level.WARNING);
		}
		return sd;
	}
	
	private DurableSubscriberInfo getDSI(String subscriberName){
		if(connData == null){
			return null;
		}
		DurableSubscriberInfo dsi = connData.getDSI(subscriberName);
		if(dsi == null){
			logTraces( "Could not obtain Durable Subscriber Information for clientID :"+ connData.getClientInfo().getClientID()
					   +" and subscriberName :"+ subscriberName, null, Level.WARNING);
		}
		return dsi;
	}
	
	/**
	 * Assumes connData is non-null; both callers check it before looping over their map.
	 */
	private void acknowledgeDurable(String SubscriberName, Set messageIds){
		connData.deleteMessagesForSubscriber(SubscriberName, messageIds);
	}
	
	private void addUnacknowledgedMessagesForDurable(String SubscriberName, Set messageIds){
		connData.addMessagesForSubscriber(SubscriberName, messageIds);		
	}

	 private void logTraces(String errorMsg, Throwable exception, Level level) {
	        // Writes only when the tracer accepts the level; callers still build the message
	        // string either way.
	        if (tracer.isLoggable(level)) {
	            tracer.log(level, errorMsg, exception);
	        }   
	    }

	public void acknowledgeCommit(TxInfo ackDetails) {
		// Requires a connection record: unlike the other public methods there is no null check and
		// no SEVERE trace wrapper here.
		String mVMClientID = connData.getClientInfo().getClientID();
		Set messageIDs = ackDetails.getAcknowledgedMessages();
		final Iterator iterator = messageIDs.iterator();
		while (iterator.hasNext()) {
			final String messageID = (String) iterator.next();
			String clientID = ackDetails.getClientID(messageID);
			// A message whose recorded client ID is null also fails this equals test and is
			// skipped.
			if(!mVMClientID.equals(clientID)){
				// skip messages acknowledged by other clients
				continue;
			}
			String subscriberName = ackDetails.getSubscriberName(messageID);
			// Example: message m1 from this client with no subscriber name leaves the plain
			// unacknowledged set, while m2 with subscriber s1 is removed from s1's pending ids
			// instead.
			if(subscriberName == null){
				// non-durable subscriber  - normal cases
				removeUnacknowledgedMessage(messageID);
				continue;
			}
			acknowledgeDurable(subscriberName, messageID);
		}

		final Xid xid = ackDetails.getXid();
		List xids = getXids();
		// The transaction id is removed only after every acknowledged message has been handled;
		// the contains check skips an id that was never registered or is already gone.
		if((xids != null) && (xids.contains(xid))){
			removeXid(xid);
		}
	}
}
