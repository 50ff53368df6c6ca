package com.melnotec.jms.client;

import com.melnotec.jms.core.data.ProducerData;
import com.melnotec.util.logging.Tracer;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;

/**
 * Implements JMS message producer. 
 */

public abstract class JMSMessageProducer implements MessageProducer {

  /**
   * Set through setDisableMessageID; no code shown here reads it.
   */
  protected boolean disableMessageID;

  protected boolean disableMessageTimeStamp = false;

  /**
   * 0 means no expiry: setHeader then writes expiration 0 (timestamps on) or leaves the expiration
   * untouched (timestamps off).
   */
  protected long defaultTimeToLive = 0;

  protected int defaultDeliveryMode = DeliveryMode.PERSISTENT;

  protected int defaultPriority = Message.DEFAULT_PRIORITY;

  protected boolean closed = false;

  /**
   * Subtracted from the local clock in setHeader so stamped times follow the server's clock. For
   * example, local 10000 with a difference of 250 gives timestamp 9750.
   */
  protected long timeDiffClientServer = 0;

  private static Tracer tracer;

  protected ProducerData producerData = null;
  
  protected String producerID = null;

  /**
   * Protected, so only subclasses or classes in this package can create instances.
   */
  protected JMSMessageProducer()
  {
    tracer = Tracer.getLogger("com.melnotec.jms.client.JMSMessageProducer");
  }

  /**
   * Sets whether or not message IDs are disabled.
   * 
   * @param value
   *          If true, message IDs are disabled
   * 
   * @exception JMSException
   *              If MessageProducer has been closed
   */

  public void setDisableMessageID(boolean value) throws JMSException {
    // Every setter and getter here throws IllegalStateException, a JMSException subtype, once the
    // producer is marked closed.
    if (closed) throw new javax.jms.IllegalStateException("Closed.");
    disableMessageID = value;
  }

  /**
   * Returns true if message IDs are disabled.
   * 
   * @return true if message IDs are disabled.
   * 
   * @exception JMSException
   *              If MessageProducer has been closed
   */

  public boolean getDisableMessageID() throws JMSException {
    if (closed) throw new javax.jms.IllegalStateException("Closed.");
    return disableMessageID;
  }

  /**
   * Sets whether or not message timestamps are disabled.
   * 
   * @param value
   *          If true, message timestamps are disabled
   * 
   * @exception JMSException
   *              If MessageProducer has been closed
   */

  public void setDisableMessageTimestamp(boolean value) throws JMSException {
    if (closed) throw new javax.jms.IllegalStateException("Closed.");
    disableMessageTimeStamp = value;
  }

  /**
   * Returns true if message timestamps are disabled.
   * 
   * @return true if message timestamps are disabled.
   * 
   * @exception JMSException
   *              If MessageProducer has been closed
   */

  public boolean getDisableMessageTimestamp() throws JMSException {
    if (closed) throw new javax.jms.IllegalStateException("Closed.");
    return disableMessageTimeStamp;
  }

  /**
   * Sets the default delivery mode used by the JMS MessageProducer when sending
   * messages.
   * 
   * @param value
   *          DeliveryMode.PERSISTENT or DeliveryMode.NON_PERSISTENT
   * 
   * @exception JMSException
   *              If MessageProducer has been closed or the value is invalid
   */

  public void setDeliveryMode(int value) throws JMSException {
    if (closed) throw new javax.jms.IllegalStateException("Closed.");
    // Only the two DeliveryMode constants are accepted; any other int is rejected before the
    // default changes.
    if (value != DeliveryMode.PERSISTENT && value != DeliveryMode.NON_PERSISTENT)
        throw new JMSException("Bad DeliveryMode value");
    defaultDeliveryMode = value;
  }

  /**
   * Gets the delivery mode used as the default of the JMS MessageProducer.
   * 
   * @return DeliveryMode.PERSISTENT or DeliveryMode.NON_PERSISTENT
   * 
   * @exception JMSException
   *              If MessageProducer has been closed
   */

  public int getDeliveryMode() throws JMSException {
    if (closed) throw new javax.jms.IllegalStateException("Closed.");
    return defaultDeliveryMode;
  }

  /**
   * Sets the default priority used by JMS MessageProducer for sending messages.
   * Priority is a value from 0 to 9. The default priority value is 4.
   * The priority value 0 is the lowest priority.
   * 
   * @param value
   *          Default priority
   * 
   * @exception JMSException
   *              If MessageProducer has been closed or the value is invalid
   */

  public void setPriority(int value) throws JMSException {
    if (closed) throw new javax.jms.IllegalStateException("Closed.");
    // The range is 0 to 9 inclusive; an out-of-range value leaves the current default in place.
    if (value < 0 || value > 9) throw new JMSException("Bad priority value");
    defaultPriority = value;
  }

  /**
   * Returns the default priority used as the default priority of the
   * MessageProducer.
   * 
   * @return Default priority
   * 
   * @exception JMSException
   *              If MessageProducer has been closed
   */

  public int getPriority() throws JMSException {
    if (closed) throw new javax.jms.IllegalStateException("Closed.");
    return defaultPriority;
  }

  /**
   * Sets the default Time To Live used by the JMS MessageProducer for sending
   * messages. The default value is 0, which corresponds to no timeout.
   * 
   * @exception JMSException
   *              If MessageProducer closed
   */

  public void setTimeToLive(long value) throws JMSException {
    if (closed) throw new javax.jms.IllegalStateException("Closed.");
    // 0 is accepted and means no expiry; only negatives are rejected.
    if (value < 0) throw new JMSException("Bad TimeToLive value");
    defaultTimeToLive = value;
  }

  /**
   * Unlike the long overload, -1 is accepted here and does not throw.
   */
  public void setTimeToLive(int value) throws JMSException {
    if (closed) throw new javax.jms.IllegalStateException("Closed.");
    if (value == -1) {
      // -1 leaves the current default unchanged
    } else if (value < 0) throw new JMSException("Bad TimeToLive value");
    else defaultTimeToLive = (long) value;
  }

  /**
   * Gets the default Time To Live used by the JMS MessageProducer for sending
   * messages.
   * 
   * @return Default Time To Live
   * 
   * @exception JMSException
   *              If MessageProducer closed
   */

  public long getTimeToLive() throws JMSException {
    if (closed) throw new javax.jms.IllegalStateException("Closed.");
    return defaultTimeToLive;
  }

  /**
   * Closes the JMS MessageProducer; returns at once if it is already closed.
   */

  public synchronized void close() throws JMSException {
    if (closed) return;
  }

  /**
   * Timestamp 9750 with timeToLive 5000 gives expiration 14750. With timestamps disabled the
   * message's JMSTimestamp is left as it was.
   */
  protected void setHeader(Message message, int priority, int deliveryMode, long timeToLive)
      throws JMSException {
    if (!disableMessageTimeStamp) {
      long time = System.currentTimeMillis() - timeDiffClientServer;
      message.setJMSTimestamp(time);
      if (timeToLive == 0) {
        message.setJMSExpiration(0);
      } else {
        message.setJMSExpiration(time + timeToLive);
      }
    } else {
      // With timestamps off and timeToLive 0, the message keeps whatever expiration it already
      // had.
      if (timeToLive != 0) {
        message.setJMSExpiration(System.currentTimeMillis() - timeDiffClientServer + timeToLive);
      }
    }
    message.setJMSPriority(priority);
    message.setJMSDeliveryMode(deliveryMode);
  }
  
  protected String getProducerID() {
    return producerID;
  }

  protected ProducerData getProducerData() {
    return producerData;
  }
}
