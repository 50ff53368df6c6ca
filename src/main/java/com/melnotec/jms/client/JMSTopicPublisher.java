package com.melnotec.jms.client;

import com.melnotec.jms.core.JMSClientException;
import com.melnotec.jms.core.JMSDestination;
import com.melnotec.jms.core.JMSServerException;
import com.melnotec.jms.core.JMSTopic;
import com.melnotec.jms.core.data.ProducerData;
import com.melnotec.jms.message.JMSMessage;
import com.melnotec.jms.util.UniqueIDGenerator;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.io.IOException;

import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Topic;
import javax.jms.TopicPublisher;

/**
 * A client uses a <CODE>JMSTopicPublisher</CODE> for publishing messages on a 
 * particular topic. A <CODE>JMSTopicPublisher</CODE> obtains its provider-specific 
 * identity by a <CODE>JMSTopicSession</CODE>. 
 */
public class JMSTopicPublisher extends JMSMessageProducer implements TopicPublisher
{
	/**
	 * A reference to the jms session object from which the JMSTopicPublisher
	 * object was created.
	 */ 
	private JMSTopicSession jmsTopicSession;
	
	/**
	 * Null when the publisher was created without a topic. Then every publish must name its topic
	 * and passes a sender-access check.
	 */
	private JMSTopic jmsTopic;
	
	/**
	 * Static and shared. Every constructor reassigns it to the same logger name.
	 */
	private static Tracer tracer;	
	
	/**
	 * Constructor for JMSTopicPublisher.
	 * A message producer is assigned a new producer identifier from
	 * the corresponding session. It represents the producer at
	 * the JMS Server side.
	 * The default values of deliveryMode, priority, and timeToLive are set over here. 
	 */
	protected JMSTopicPublisher(JMSTopicSession jmsTopicSession, Topic destination)
	{
		super();
		tracer = Tracer.getLogger("com.melnotec.jms.client.JMSTopicPublisher");
		this.jmsTopicSession = jmsTopicSession;
		this.jmsTopic = (JMSTopic)destination;
		// The clock offset is copied once, at construction.
		this.timeDiffClientServer = jmsTopicSession.getTimeDiffClientServer();
		
		// The producer number is read before the increment at line 727, so the next publisher from
		// this session gets a different ID.
		producerID = 	UniqueIDGenerator.getProducerID( 
							jmsTopicSession.getSessionID(), 
							jmsTopicSession.getProducerNo() );
		producerData = 	new ProducerData( 
							producerID,
								jmsTopicSession.getSessionID(), 
								jmsTopicSession.getClientID(), 
								destination );
			    	    
		jmsTopicSession.incrementProducerNo();
		
		// Defaults are copied once. Later changes on the session do not affect this publisher.
		defaultDeliveryMode = jmsTopicSession.getDefaultDeliveryMode();
		defaultPriority = jmsTopicSession.getDefaultPriority();
		defaultTimeToLive = jmsTopicSession.getDefaultTimeToLive();
	}
	
	
	public Topic getTopic() throws JMSException
	{
		if(closed)
		{
			throw new javax.jms.IllegalStateException("Closed");
		}
		return jmsTopic;
	}

	/**
	 * Set the DeliveryMode, Priority, TimeToLive, JMSDestination, JMSMessageID, and JMSTimestamp
	 * on the message header using default values and then call _publish on the message.
	 * @param message a Message object to be sent.
	 * @see JMSTopicPublisher#_publish(Topic,javax.jms.Message)
	 */
	 
	public void publish(Message message)
		throws JMSException
	{
		try
		{
			// Runtime failures from header setting or sending reach the caller as a JMSException
			// with the cause linked.
			setHeader(message, defaultPriority, defaultDeliveryMode, defaultTimeToLive);
			_publish(jmsTopic, message); 
		}
		catch(RuntimeException ex)
		{
			JMSException je = new JMSException("Could not publish the message", ex.getMessage() );
			je.setLinkedException(ex);
			throw je ;		
		}
	}

	/**
	 * Set the DeliveryMode, Priority and TimeToLive on the message and then Send the message.
	 * It calls _publish on the message.
	 * @param message a Message object to be sent.
	 * @param deliveryMode Message persistance - Persistant or Non-Persistant
	 * @param priority Priority of the message.
	 * @param timeToLive Life time of the message on the JMS Server.
	 * @see JMSTopicPublisher#_publish(Topic,javax.jms.Message)
	 */

	public void publish(
		Message message, 
		int deliveryMode, 
		int priority, 
		long timeToLive)
		throws JMSException
	{
		try
		{
			setHeader(message, priority, deliveryMode, timeToLive);
			_publish(jmsTopic, message); 
		}
		catch(RuntimeException ex)
		{
			JMSException je = new JMSException("Could not publish message", ex.getMessage());
			je.setLinkedException(ex);
			throw je ;		
		}
	}

	/**
	 * Set the DeliveryMode, Priority, TimeToLive, JMSDestination, JMSMessageID and JMSTimestamp
	 * on the message header and then call _publish on the message
	 * @param topic
	 * @param message to be sent
	 * @throws JMSClientException
	 * @throws JMSException
	 * @see JMSTopicPublisher#_publish(Topic,Message)
	 */
	
	 public void publish(Topic topic, Message message)
		throws JMSClientException, JMSException
	{	 
	  /* If this publisher was created with a topic, the topic
	   * passed in must be the same one.
	   */
		if(jmsTopic != null)
		{
			// A topic-bound publisher accepts only its own topic.
			if (!(jmsTopic.equals(topic)) )
			{		      
				throw new JMSException (
					"Invalid override of Topic Name. Topic Name supplied is not same as the topic for which the publisher was created. ");
			}
		}
		
	  //Publish the message now.
	  try
		{
			/*
			* jmsTopic is null if this publisher was created without a topic,
			* so the sender access to the supplied topic is checked here.
			*/
			if(jmsTopic == null)
			{
				// Access is checked here only for publishers without a topic. Bound publishers
				// skip this check.
				jmsTopicSession.checkSenderAccess((JMSDestination)topic);
			}
	 
			setHeader(message, 
						 defaultPriority, 
						 defaultDeliveryMode, 
						 defaultTimeToLive);
			_publish(topic, message);
		}
		catch(RuntimeException ex)
		{
			JMSException je = new JMSException("Could not publish message", ex.getMessage());
			je.setLinkedException(ex);
			throw je ;		
		}
	}

	/**
	 * Set the DeliveryMode, Priority and TimeToLive on the message and then Send the message.
	 * It calls _publish on the message.
	 * @param topic
	 * @param message to be sent
	 * @param deliveryMode Message persistance - Persistant or Non-Persistant
	 * @param priority Priority of the message.
	 * @param timeToLive Life time of the message on the JMS Server.
	 * @throws JMSClientException
	 * @throws JMSException
	 * @see JMSTopicPublisher#_publish(Topic,Message)
	 */
		 
	public void publish(Topic topic, 
		Message message, 
		int deliveryMode, 
		int priority, 
		long timeToLive)
		throws JMSClientException, JMSException
	{
	  /* A publisher created without a topic accepts any topic;
	  otherwise the topic supplied must be the one it was created with.
	  */
		if( jmsTopic != null )
		{
			// Unlike the four-argument overload, a mismatch here throws JMSClientException.
			if (!jmsTopic.equals(topic) )
				throw new JMSClientException ("Invalid override of Topic. Topic supplied is not same as the topic for which the publisher was created. ");
		}
	  try
		{
	  
			if(jmsTopic == null)
			{
				jmsTopicSession.checkSenderAccess((JMSDestination)topic);
			}
			setHeader(message, priority, deliveryMode, timeToLive);
			_publish(topic, message);
		}
		catch(RuntimeException ex)
		{
			tracer.throwing(Level.SEVERE,ex);
			JMSException je = new JMSClientException("Could not publish message",ex.getMessage());

			je.setLinkedException(ex);

			throw je ;		
		}
	}
	
	/**
	 * Close the Message Producer and then inform the JMSTopicSession
	 * that this JMSMessageProducer has been closed.
	 */
	 
	public synchronized void close()
		throws JMSException
	{
		// Calling close again after a successful close does nothing.
		if(closed)
		{
			return;
		}
		
		try
		{
			super.close();
			jmsTopicSession.closePublisher(this);
		}
		catch( RuntimeException ex )
		{
			tracer.throwing(Level.SEVERE,ex);
			JMSException je = new JMSException(ex.getMessage());
			je.setLinkedException(ex);
			throw je;
		}
		// If super.close or closePublisher throws, removeProducerData is not reached.
		closed = true;
		
		jmsTopicSession.removeProducerData(producerData);
	}

	/**
	 * Internal implementation of public Message Send methods.
	 * This method sets the destination on the message. Sets
	 * redelivered to false. Then compresses the message if
	 * compression is enabled.
	 * After this, the producerID is set on the message. Then
	 * publish on the Session is called and at last the number
	 * of messages sent by the producer is incremented.
	 * @param dest
	 * @param message
	 * @throws JMSClientException
	 * @throws javax.jms.IllegalStateException
	 * @throws InvalidDestinationException
	 * @throws JMSServerException
	 */

	private void _publish(
		Topic dest, 
		Message message) 
		throws JMSClientException, 
			javax.jms.IllegalStateException,
			  InvalidDestinationException, 
			  JMSServerException, JMSException
	{
		if(closed)
		{
			throw new javax.jms.IllegalStateException("Closed");
		}
		if( dest == null )
			throw new InvalidDestinationException("Null Destination");
			
		// The destination is set on the caller's message before copying, so the copy carries it
		// too.
		message.setJMSDestination(dest);
		
		JMSMessage jmsMessage = null; 
		if (message instanceof JMSMessage) 
		{
			// The copy is what gets sent. The caller's message receives the copy's ID so both
			// report the same ID.
			jmsMessage = (JMSMessage)((JMSMessage)message).clone();
			((JMSMessage)message).setJMSMessageIDAsBytes(jmsMessage.getJMSMessageIDAsBytes());
		}
		else
		{
			// Messages from other providers are converted, and the resulting ID is written back to
			// the caller's message.
			jmsMessage = ForeignMessageConverter.getForeignMessageConverter().convert(message); 
			message.setJMSMessageID(jmsMessage.getJMSMessageID());
		}
		// Only the outgoing copy is reset to not redelivered.
		jmsMessage.setJMSRedelivered(false);

		// Compress the message if compression is enabled.
		// Send it via session only.
		try
		{
			if(jmsTopicSession.isEnableCompression())
			{
				// Compression uses the session's minimum size. An IOException is rethrown as
				// JMSClientException.
				jmsMessage.compress(jmsTopicSession.getMinCompressionSize());
			}
		}
		catch(IOException ioEx)
		{
			throw new JMSClientException(			
					"Compression of the message failed:"+ioEx.getMessage(),
					ioEx
					);
		}
		
		// The producer ID is set on the copy just before sending.
		jmsMessage.setProducerID(producerID);
			
		// The message count is incremented only if the session publish returns without throwing.
		jmsTopicSession.publish(dest, jmsMessage);
		
		// Tell the dataholder about this change.
		producerData.incrementMsgcount();
	}

	// JMS 1.1 MessageProducer members, served by the topic ones.

	public javax.jms.Destination getDestination() throws JMSException
	{
		return getTopic();
	}

	public void send(Message message) throws JMSException
	{
		publish(message);
	}

	public void send(Message message, int deliveryMode, int priority, long timeToLive)
		throws JMSException
	{
		publish(message, deliveryMode, priority, timeToLive);
	}

	public void send(javax.jms.Destination destination, Message message) throws JMSException
	{
		publish((Topic) destination, message);
	}

	public void send(javax.jms.Destination destination, Message message, int deliveryMode,
		int priority, long timeToLive) throws JMSException
	{
		publish((Topic) destination, message, deliveryMode, priority, timeToLive);
	}

}
