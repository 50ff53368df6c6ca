package com.melnotec.jms.client;

import com.melnotec.jms.core.JMSClientException;
import com.melnotec.jms.core.data.ConsumerData;
import com.melnotec.jms.message.JMSMessageNotDelieveredException;
import com.melnotec.util.collections.BoundaryEvent;
import com.melnotec.util.collections.ListBoundaryEventListener;
import com.melnotec.util.jms.selector.Parser;
import com.melnotec.util.jms.selector.Selector;
import com.melnotec.util.jms.selector.SelectorException;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.util.LinkedList;
import java.util.NoSuchElementException;

import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Session;

/**
 * <P>A client uses a message consumer to receive messages from a 
 * destination.
 * <p>A message consumer can specify a message selector to filter the messages
 * received by it.
 * <p>Messages are either delivered to a registered message listener or
 * returned by the receive methods. Expired messages are skipped by the
 * receive methods.
 * <p>In CLIENT_ACKNOWLEDGE and transacted mode a received message is added
 * to the session's acknowledge queue; otherwise it is acknowledged through
 * acknowledge(Message, boolean).
 * <p> This class is extended by concrete classes for various types of
 * message models like point-to-point and publish-subscribe models.
 *
 */
public abstract class 
	JMSMessageConsumer implements MessageConsumer,ListBoundaryEventListener {
	private static Tracer tracer;
	/**
	 * Static, so setMaximumUnacknowledgedMessages changes the value seen by every consumer.
	 */
	private static int maximumUnacknowledgedMessages = -1;
	/**
	 * Compared with the session's acknowledge mode; a session reporting this value is handled like
	 * CLIENT_ACKNOWLEDGE.
	 */
	protected final int TRANSACTED_ACKNOWLEDGE = Session.SESSION_TRANSACTED;
	protected String messageSelector;
	protected JMSSession jmsSession;

	protected LinkedList msgQ = null;
	protected boolean isMessageListenerOn;
	protected String consumerID = null;
	protected int count = 0;
	protected boolean closed = false;
	protected boolean isDurable = false;
	public MessageListener messageListener;
	protected boolean onReceive = false;
	protected Selector selector=null;
	boolean isNullSelector = false;
	
	 protected ConsumerData consumerData = null;


	/** create a JMSMessageConsumer with the message selector string.uses 
     * JMSSession to acess broker communication.
     * @param jmsSession a JMSSession from which the consumer is created. 
     * @param messageSelector string for selecting the messages based on a 
     * criteria.
	 */
	public JMSMessageConsumer (JMSSession jmsSession, String messageSelector)
		throws InvalidSelectorException {
		// The tracer is static and is reassigned on every construction.
		tracer=Tracer.getLogger("com.melnotec.jms.client.JMSMessageConsumer");
		msgQ = new LinkedList();
		this.jmsSession = jmsSession;
		closed = false;
		this.messageSelector = messageSelector;
		
		// With no selector, selector stays null and isNullSelector makes accept return true
		// without using it.
		if(messageSelector != null && messageSelector.length() != 0) {
						 
			// Validate and build the conditional expression.
			// An invalid selector raises an InvalidSelectorException.
			Parser parser = jmsSession.getParser();
			// The session's parser is shared, so parsing is serialized on it.
			synchronized(parser) {
    	 	    selector = parser.parse(messageSelector);
      		}
		} else isNullSelector = true; 
		messageListener = null;
		isMessageListenerOn = false;
	}//constructor

	/**
	 * get the message selector for this MessageConsumer.
	 * @return message selector string assoicated with this MessageConsumer.
	 * @throws JMSException when JMSMessageConsumer is closed.
	 */
	public String getMessageSelector() throws JMSException {
		if (closed) throw new javax.jms.IllegalStateException("Closed");
		return messageSelector;
	}//getMessageSelector

	/**
	 * get the MessageListener for this consumer.
	 * @return MessageListener registered for this consumer.
	 * @throws JMSException when JMSMessageConsumer is closed.
	 */
	public MessageListener getMessageListener() throws JMSException {
		if (closed) throw new javax.jms.IllegalStateException("Closed");
		return messageListener;
	}//getMessageListener

	/**
	 * register a message listener with this Consumer. A message listener
	 * will be called when broker delivers a message to this consumer.
	 * Overwrites any previous message listener set with this consumer.
	 * @throws JMSException when JMSMessageConsumer is closed.
	 */
	public void setMessageListener(MessageListener messageListener)
		throws  JMSException {
		if (closed) throw new javax.jms.IllegalStateException("Closed.");
		// Listener delivery and synchronous receive are exclusive; once any receive call has set
		// onReceive, a listener is refused.
		if (onReceive) 
			throw new JMSException("Simulataneously setting MessageListener and waiting on receive call");
		this.messageListener = messageListener;
		isMessageListenerOn = true;
		consumerData.setHasMsgListener(true);
		try {
			// The listener is recorded before the delivery thread starts, so it stays set if
			// starting throws. The RuntimeException is wrapped with the cause linked.
			jmsSession.startDeliveryThread();
		}	catch (RuntimeException ex) {
			JMSException e = new JMSException(ex.getMessage());
			e.setLinkedException(ex);
			throw e;
		}
	}//setMessageListener

	/**
	 * receive the next message produced for this message consumer.
	 * This call blocks indefinitely until a message is produced or until
	 * the session is closed.
	 * @return the next message for this consumer. returns null if the session
	 * is closed concurrently when the call is in progress.
	 * @throws JMSException on internal error or when session is closed.
	 */
	public Message receive() throws JMSException {
		if (closed) throw new javax.jms.IllegalStateException("Closed.");
		if (isMessageListenerOn) 
		throw new JMSException("Simultaneously setting MessageListener and waiting on receive call");
		try{
			onReceive = true;
			Message message = null;
			boolean expired;
			do{
				if(tracer.isLoggable(Level.INFO))
					 tracer.info("about to call getMessage with NO timeout. "); 

				// A timeout of 0 waits without limit. It still returns null if woken with an empty
				// queue, for example by close.
				message = getMessage(0);
				
				if(tracer.isLoggable(Level.INFO))
					tracer.info("Got a message in response to .receive() call: " +message);

				if( message == null)
					return message;
				
				//message expiration
				 expired = (message.getJMSExpiration() == 0)? false:
				 (message.getJMSExpiration() <= 
				 (System.currentTimeMillis() - jmsSession.getTimeDiffClientServer()));
				
				// Expired messages are still handed to acknowledgement, then the loop fetches the
				// next one.
				_acknowledgeMessage(message, expired);
				

		   }while(expired);
		   
			// Count and wait time are updated only for the unexpired message actually returned.
			incrementMsgCount();
			updateMsgWaitTime(message);
		   return message;
		} catch(NoSuchElementException e){
			return null;
		} catch (RuntimeException ex) {
			JMSException e = new JMSException(ex.getMessage());
			e.setLinkedException(ex);
			throw e;
		}
	}//receive
	/**
	 * receive the next message produced for this message consumer.
	 * This call, blocks until a message is available, or the optional
	 * timeout is reached or until the session is closed. A timeout of zero
	 * implies indefinite waiting for a message.
	 * @param timeout optional timeout to specify how long a consumer waits for a
	 * message.
	 * @return the next message for this consumer. returns null if the session
	 * is closed concurrently when the call is in progress.
	 * @throws JMSException on internal error or when session is closed.
	 */
	public Message receive(long timeout) throws JMSException{
		
		if (closed) throw new javax.jms.IllegalStateException("Closed.");
		if (isMessageListenerOn) throw new JMSClientException(
		"Simulataneously setting MessageListener and waiting on receive call");
		
		try{
			onReceive = true;
			Message message = null;
			boolean expired;
		  
		   do{
			   if(tracer.isLoggable(Level.INFO))
			   tracer.info("about to call getMessage with timeout: " + timeout);  

		   	// Positive timeouts wait at most that many milliseconds, once; an empty queue
		   	// afterwards returns null.
		   	message = getMessage(timeout);
			
			
			if(tracer.isLoggable(Level.INFO))  
			tracer.info("Got a message in response to .receive(long) call: " +message);

			if( message == null)
				return message;
					
			// message expiration
			 expired = (message.getJMSExpiration() == 0)? false:
			 (message.getJMSExpiration() <= 
			 (System.currentTimeMillis() - jmsSession.getTimeDiffClientServer()));
			
			_acknowledgeMessage(message, expired);


		  }while(expired);
		  
		  incrementMsgCount();
		  updateMsgWaitTime(message);
		  return message;
		}catch(NoSuchElementException e){
			return null;
		}catch (RuntimeException ex) {
			tracer.throwing(Level.SEVERE, ex);
			JMSException e = new JMSException(ex.getMessage());
			e.setLinkedException(ex);
			throw e;
		}
	}
		/**
		 * receive the next message produced for this message consumer.
		 * This call just returns a message, if available, without any waiting.
		 * @return the next message for this consumer. Returns null if no message
		 * is available.
		 * @throws JMSException on internal error or when session is closed.
		 */

	public Message receiveNoWait() throws JMSException{
		if (closed) throw new javax.jms.IllegalStateException("Closed.");
		if (isMessageListenerOn) 
		throw new JMSException("Simulataneously setting MessageListener and waiting on receive call");
		try{
				onReceive = true;
			Message message = null;
				boolean expired;
			do{
			  	if(tracer.isLoggable(Level.INFO))  
				tracer.info("about to call getMessage with NO WAIT"); 

				// -1 tells getMessage not to wait at all.
				message = getMessage(-1);
		    	
				
				
				if(tracer.isLoggable(Level.INFO))
					tracer.info("Got a message in response to .receiveNoWait() call: "+message);
					
				if( message == null)
					return message;
				
				// message expiration
				 expired = (message.getJMSExpiration() == 0)? false:
				 (message.getJMSExpiration() <= 
				 (System.currentTimeMillis() - jmsSession.getTimeDiffClientServer()));
			
					_acknowledgeMessage(message, expired);
					
			}while(expired);
			
		   incrementMsgCount();
		   updateMsgWaitTime(message);
		   return message;
		} catch(NoSuchElementException e){
			return null;
		}catch (RuntimeException ex) {
			JMSException e = new JMSException(ex.getMessage());
			e.setLinkedException(ex);
			throw e;
		}
	}//receiveNoWait
	/**
	 * close the message consumer. Wakes up a receive call waiting for a
	 * message and removes the consumer data from the session.
	 * @throws JMSException on internal error due to broker exceptions.
	 */
	
	public synchronized void close() throws JMSException {
		// A consumer already marked closed returns without touching the session.
		if(closed) {
			return;
		}
		// Wakes one receive blocked on msgQ. It then finds the queue empty and returns null. With
		// a listener nothing waits there.
		if ( !isMessageListenerOn) {
				synchronized(msgQ){
				 	msgQ.notify();
			  	}
	 	}	
		jmsSession.removeConsumerData(consumerData);
	}//close

	/**
	 * acknowledges the message directly, unless the session is in
	 * CLIENT_ACKNOWLEDGE or transacted mode; then a message that has not
	 * expired is added to the session's acknowledge queue.
	 */
	private void _acknowledgeMessage(Message message, boolean isExpired) throws JMSException {
		int acknowledgeMode = getJMSSession().getAcknowledgeMode();
		// In other modes every message, expired or not, is acknowledged at once with its expiry
		// flag. In client or transacted mode only unexpired messages are queued; expired ones are
		// neither queued nor acknowledged.
		if (acknowledgeMode != Session.CLIENT_ACKNOWLEDGE && acknowledgeMode != TRANSACTED_ACKNOWLEDGE) {
			acknowledge(message, isExpired);
		} else if (!isExpired) {
			if(tracer.isLoggable(Level.INFO))
				tracer.info("adding msg to ack queue of the session: calling addMessageToAcknowledgeQueue for msg " + message);
			addMessageToAcknowledgeQueue(message);
		}
	}//_acknowledgeMessage
		
	/**
	 * called by JMSConnection when broker sends messages to this consumer.
	 */
	public void receiveMessage(Message message, boolean recover) throws JMSMessageNotDelieveredException {
		// Throwing tells the caller the message was not taken, rather than silently dropping it.
		if (closed) {
			throw new JMSMessageNotDelieveredException();
		}
		if(tracer.isLoggable(Level.INFO))
			tracer.log(Level.INFO, getClass().getName(), "receiveMessage(Message, boolean)", "recover is: " +recover);
		
		if (isMessageListenerOn) {
			synchronized(msgQ) {
				msgQ.add(message);
			}
		  }
		  // if message listener is off then it might be waiting on a
		  // receive() call
		  else {
		  	// notify wakes a receive blocked in getMessage. Listener mode only queues the message.
		  	synchronized(msgQ) {
			  msgQ.add(message);
			  msgQ.notify();
		  	}
		  }
		  consumerData.setPendingMsgcount(msgQ.size());
	}//receiveMessage

	/**
	 * return the JMSSession which created this consumer
	 */
	public JMSSession getJMSSession() {
		return jmsSession;
	}//getJMSSession

	/**
	 * return the list messages for this message consumer.
	 */
	public LinkedList getMessageList() {
		return msgQ;
	}//getMessageList

	/**
	 * return the hash code based on consumerID.
	 */
	public int hashCode() {
		// consumerID is only set by setConsumerData, which must have been called before hashing.
		return consumerID.hashCode();
	}//hashCode

	/**
	 * return true if the subscriber is Durable
	 */
	public boolean isDurable() {
		return isDurable;
	}//isDurable

	/**
	 * set MaximumUnAcknowledgedMessages.
	 */
	public void setMaximumUnacknowledgedMessages(int max) {
		maximumUnacknowledgedMessages = max;
	}//setMaximumUnacknowledgedMessages

	/**
	 * for the interface ListBoundaryEventListener, this is not used.
	 */
	public void boundaryReached(BoundaryEvent e) {
	}//boundaryReached

	public boolean isMessageListenerOn(){
		return isMessageListenerOn;
	}//isMessageListenerOn 

	/**
	 * returns true if the message is accepted by this JMSMessageConsumer
	 * @param message whose acceptability is checked
	 * @return true if the message is accepted by this JMSMessageConsumer
	 */
	protected boolean accept(Message message){
		try{
			// isNullSelector guarantees that selector is non-null whenever it is used below.
			if(isNullSelector)
				return true;//If selector string is null, or of length zero, that means that we need
							//all messages in this destination. (i.e. null selector)
			return selector.accept(message);
		}catch(SelectorException e){
			if(tracer.isLoggable(Level.INFO)) 
			tracer.info("Error while accepting message : " +message +"\n" +e);
			return false;
		}
		
	}//accept
	 
	protected abstract void acknowledge(Message message,boolean isExpired) 
								throws JMSException;	 

		protected String getConsumerID() {
			return consumerID;
		}
	 
	/**
	 * sets the consumer data and takes the consumer ID from it.
	 */
	protected void setConsumerData(ConsumerData cd) {
		consumerData = cd;
		consumerID = consumerData.getConsumerID(); 	
	}  

	protected ConsumerData getConsumerData() {
		return consumerData;
	}

	/**
	 * used to increment message count
	 */
	protected void incrementMsgCount() {
		consumerData.incrementMsgCount(); 
	}  
	
	/**
	 * Updates amount of wait time taken by message from broker by client.
	 * @param msg message delivered to client
	 */
    protected void updateMsgWaitTime(Message msg) {
		long msgSentTime = 0;
		try {
			msgSentTime = msg.getJMSTimestamp();
		} catch (JMSException e) {
			tracer.info("Could not get JMSTimeStamp");
			return;
		}
		if(msgSentTime > 0) {
			long waitTime =
					System.currentTimeMillis() -
					jmsSession.getTimeDiffClientServer()
						- msgSentTime;
			consumerData.setMsgWaitTime(waitTime);
		}
	}    
	 
	protected void addMessageToAcknowledgeQueue(Message jmsMessage) {
		jmsSession.addMessageToAcknowledgeQueue(this,jmsMessage); 
	}

	/**
	 * Timeout -1 returns at once, 0 waits without limit, and a positive value waits up to that
	 * many ms. Every message removed here decrements the session's in-process count.
	 */
	protected Message getMessage(long timeout) throws JMSException {
		synchronized(msgQ) {
			if (timeout == -1){
			  	if (msgQ.size()!=0) {
				  jmsSession.decrementMsgsBeingProcessed();
			  	return (Message)msgQ.removeFirst();
				}
				else return null;
			}//non blocking call, return if it is immediately available
			else {
			  	if (msgQ.size()==0) {
				  	try {
						// wait releases the msgQ lock so receiveMessage can add and notify. An
						// interrupt simply ends the wait.
						msgQ.wait(timeout);
					}catch (InterruptedException ignore) {
						Thread.currentThread().interrupt();
					}//try
			  	}//if
			}//else
			if (msgQ.size()==0) return null;
			else {
			  	jmsSession.decrementMsgsBeingProcessed();
				return (Message)msgQ.removeFirst();
			}
		}
	
	}

}//JMSMessageConsumer
