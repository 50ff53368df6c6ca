package com.melnotec.jms.client;

import com.melnotec.jms.core.JMSTopic;
import com.melnotec.jms.message.JMSMessage;
import com.melnotec.jms.message.JMSMessageNotDelieveredException;
import com.melnotec.util.logging.Tracer;

import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

/**
 * Implementation of TopicSubscriber 
 */
public class JMSTopicSubscriber extends JMSMessageConsumer implements TopicSubscriber {

    /**
	 * reference to the particular topic to which it subscribes	 
	 */
    private JMSTopic jmsTopic;
    
    /**
	 * flag to indicate whether messages published by this client have to be ignored
	 */
	private boolean noLocal;

    /**
     *	name of the subscriber.
     *	is not null only if the subscriber is a durable subscriber	 
     */
	private String name = null;
	
	/**
	 * Passed in at construction and only reported through isHierarchical(); this class does not
	 * act on it otherwise.
	 */
	private boolean isHierarchical = false;
	
	private static Tracer tracer;
	
	/**
	 * creates a new JMSTopicSubscriber
	 * @param jmsSession
	 * @param topic
	 * @param selector
	 * @param noLocal if true, messages published by this client are ignored
	 * @param isHierarchical
	 */
	protected JMSTopicSubscriber(JMSTopicSession jmsSession, Topic topic,
								 String selector, boolean noLocal, boolean isHierarchical)
						throws InvalidSelectorException{
		super(jmsSession, selector); 
		// The tracer is static, so each new subscriber sets the shared field again and all
		// instances log through the same named logger.
		tracer = Tracer.getLogger(JMSTopicSubscriber.class.getName());
	    this.jmsSession = jmsSession; 
		this.jmsTopic = (JMSTopic) topic;
		this.noLocal = noLocal;
		// Both constructors go through here, so every subscriber starts as non-durable; the
		// durable constructor switches this afterwards.
		this.isDurable = false;
		this.isHierarchical = isHierarchical;
	}

    /**
     * creates a new JMSTopicSubscriber for a durable subscriber	 
     * @param session
     * @param topic
     * @param selector
     * @param name
     * @param noLocal
     * @param isHierarchical
     * @throws InvalidSelectorException
     */
	protected JMSTopicSubscriber(JMSTopicSession session, Topic topic,String selector, String name, boolean noLocal, boolean isHierarchical)
		throws InvalidSelectorException{
		// Topic, selector and noLocal are set first, and isDurable is reset to false there, so
		// setting it to true must come after this call.
		this(session,topic,selector,noLocal,isHierarchical);
		isDurable = true;
		this.name = name;
	}

	/**
	 * Gets the <CODE>Topic</CODE> associated with this subscriber.
	 *
	 * @return this subscriber's <CODE>Topic</CODE>
	 *
	 * @exception JMSException if the subscriber is closed.
	 */
	public Topic getTopic() throws JMSException {
		if (closed)
			throw new javax.jms.IllegalStateException("Closed");
		return jmsTopic;
	}

	/**
	 * Gets the <CODE>NoLocal</CODE> attribute for this subscriber.
	 * The default value of this attribute is false.
	 *
	 * @return true if locally published messages are being ignored.
	 *
	 * @exception JMSException if the subscriber is closed.
	 */
	public boolean getNoLocal() throws JMSException {
		if (closed)
			throw new javax.jms.IllegalStateException("Closed");
		return noLocal;
	}

	/**
	 * Closes the subscriber and removes it from its session.
	 * Does nothing if the subscriber is already closed.
	 *
	 * @exception JMSException if JMS Connection fails to close the
	 *                         subscriber due to internal error.
	 */
	public synchronized void close() throws JMSException {

		if (closed)
			return;

		// This method sets closed only after both the consumer close and the session removal; if
		// either throws, closed stays false and close can be called again.
		super.close();

		// Durable and non-durable subscribers are released through different session calls, chosen
		// by which constructor was used.
		if (isDurable) 
		  ((JMSTopicSession)jmsSession).closeDurableSubscriber(this, 
																   jmsTopic);
		else 
			((JMSTopicSession)jmsSession).closeSubscriber(this, 
												   jmsTopic);
		closed = true;
	}	
	/**
	 * returns the name of the subscriber. It is not null only if it
	 * is a durable subscription.
	 * @return
	 */
	public String getName() {
	  return name;
	}
	
	public boolean isHierarchical() {
		return isHierarchical;
	}
	
	/**
		 * called by JMSConnecion when message has been received for this connection.
		 * If noLocal is set and the message's client id is identical to the current
		 * connection's client id, nothing will be done; otherwise the message is delivered.
		 * @see JMSMessageConsumer#receiveMessage(Message, boolean)
		 * @param msg message received from JMSConnection.
	 	*/
		public void receiveMessage(Message msg,boolean isRemote)throws JMSMessageNotDelieveredException {
			// With noLocal set, a message whose client id equals this session's client id is
			// dropped without delivery. The message must be a JMSMessage or the cast fails, and a
			// null session client id makes equals throw.
			if(noLocal) {
				String clientID = getClientID();
				if(clientID.equals(((JMSMessage)msg).getClientID()))
					return;
			}
			super.receiveMessage(msg,isRemote);
		}
		
	/**
		 * Checks whether the Topic is Durable or not
		 * If it is Durable It will acknowledge the JMSSession for Durablity of Topic
		 * @see JMSMessageConsumer#acknowledge(Message, boolean)
		 */
		protected void acknowledge(Message msg, boolean isRemote) throws JMSException {
			// Non-durable subscribers acknowledge nothing here; only durable ones report the
			// acknowledgement to the session, keyed by subscription name.
			if(isDurable()){
				((JMSTopicSession)getJMSSession()).acknowledgeDurable(getName(),
																				msg, isRemote);
			}
		}
		
		private String getClientID() {
			return jmsSession.getClientID();
		}
}
