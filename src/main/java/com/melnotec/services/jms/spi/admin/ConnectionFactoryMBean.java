package com.melnotec.services.jms.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.jms.MelnotecJMSException;

/**
 * This MBeans represents connection factory entities derived  from the  J2EEManagedObject interface.
 * The connection factories can be of any type: Queue,Topic, XAQueue or XATopic.
 *
 */

public interface ConnectionFactoryMBean extends J2EEManagedObject{
	
    /** 
     * The type of this connection factory is Queue. 
     */
    public static final String TYPE_QUEUE = "QueueConnectionFactory";

    /** 
     * The type of this connection factory is XAQueue. 
     */
    public static final String TYPE_XA_QUEUE = "XAQueueConnectionFactory";

    /** 
     * The type of this connection factory is Topic. 
     */
    public static final String TYPE_TOPIC = "TopicConnectionFactory";

    /** 
     * The type of this connection factory is XATopic. 
     */
    public static final String TYPE_XA_TOPIC = "XATopicConnectionFactory";

    /** This is used in getting the type of the bulk send property of a factory. */
    public static final String BULK_SEND = "bulk_send";

    /** This is used in getting the type of the Auto Acknowledge property of a factory. */
    public static final String AUTO_ACK_SERVER = "auto_ack_server";

    /** This is used in getting the type of the  bulk send rate property of a factory. */
    public static final String BULK_SEND_RATE = "bulk_send_rate";

    /** A bit that indicates if publish to JMS in a bulk send mode or not. */

    public static final String BULK_SEND_DEFAULT = "false";

    /** A bit indicates that if the message retrival from JMS is auto-acknowledged or not. */
    public static final String AUTO_ACK_SERVER_DEFAULT = "true";

    /** The default number of messages to send out at once. */
    public static final String BULK_SEND_RATE_DEFAULT = "7";

    /** This is used in getting the status of auto compression property of this factory. */
    public static final String ENABLE_COMPRESSION = "enable_compression";

    /** This is used in getting the lower limit of auto compression property of this factory. */
    public static final String MIN_COMPRESSION_SIZE = "min_compression_size";

    /** This is used in getting the message priority property of this factory. */
    public static final String MESSAGE_PRIORITY = "message-priority";

    /** This is used in getting the delivery mode for this factory. */
    public static final String DELIVERY_MODE = "delivery-mode";

    /** This is used in getting the default time-to-live property of this factory. */
    public static final String TIME_TO_LIVE = "time-to-live";

    /** This is used in getting the RMI transport property of this factory. */
    public static final String RMI_TRANSPORT = "rmi-transport";

    /** This is what we are using as Melnotec transport. */
    public static final String MELNOTEC_TRANSPORT = "melnotec-transport";

    /** This is used in checking if its a embedded JMS server or stand alone server. */
    public static final String IS_EMBEDDED_JMS_SERVER = "is-enbedded-jms-server";


    /**
     * This attribute tells us the JNDI name for the factory.
     *
     * @return the JNDI name for the factory.
     */
    public String getJNDIName();

    /**
     * This attribute tells us the type of the factory.
     *
     * @return the type of the factory.like Queue,Topic etc.
     */
    public String getType();

    /**
     * This attribute tells us the bulk send property of the factory.
     *
     * @return information regarding whether the factory uses bulk send or not.
     */
    public boolean isBulkSend();

    /**
     * This attribute sets the bulk send property.
     *
     * @param bitSet true or false.
     */
    public void setBulkSend(final boolean bitSet);

    /**
     * The attribute tells us bulk send rate of the factory.
     *
     * @return the bulk send rate at which it sends the messages.
     */
    public int getBulkSendRate();

    /**
     * This method sets the bulk send rate.
     *
     * @param bulkSendRate The bulk send rate which you want to set.
     */
    public void setBulkSendRate(final int bulkSendRate);

    /**
     * This attribute tells us about the auto acknowledge property of the factory.
     *
     * @return the status of auto acknowledge property of the factory.
     */
    public boolean isAutoAckAtServer();

    /**
     * This method sets the auto acknowledge property.
     *
     * @param bitSet true for setting auto acknowledge otherwise false.
     */
    public void setAutoAckAtServer(final boolean bitSet);

    /**
     * This attribute tells us the status of the factory.
     *
     * @return the status of the factory.
     */
    public String getStatus();

    /**
     * This attribute tells us the transport type the factory is using.
     *
     * @return the type of transport the factory is using.
     */
    public String getTransportType();

    /**
     * This method set the transport type.
     *
     * @param transportType the tranpsort type that the factory uses.
     * @exception MelnotecJMSException will be thrown.
     */
    public void setTransportType(final String transportType)
        throws MelnotecJMSException;

    /**
     * This attribute tells us the compression property of this factory.
     *
     * @return true if enabled otherwise false.
     */
    public boolean isCompressionEnabled();

    /**
     * This method sets the compression property of this factory.
     *
     * @param bitSet true for seting compression enabled otherwise false.
     */
    public void setCompressionEnabled(final boolean bitSet);

    /**
     * This attribut tells us the SSL security status of this factory.
     *
     * @return true if SSL security is enabled otherwise false.
     */
    public boolean isSecure();

    /**
     * This method sets the SSL secure property.
     *
     * @param bitSet true for setting SSL security.
     */
    public void setSecure(final boolean bitSet);

    /**
     * This attribute tells us about the limit of compression property of this factory.
     */
    public int getMinCompressionKb();

    /**
     * This method sets the limit of compression property of this factory.
     *
     * @param sizeKb The limit which you want to set.
     * @exception MelnotecJMSException will be thrown.
     */
    public void setMinCompressionKb(final int sizeKb)
        throws MelnotecJMSException;

    /**
     * This attribute tells us the default message priority of this factory.
     *
     * @return the default priority of the factory.
     */
    public int getDefaultMessagePriority();

    /**
     * This method sets the default message priority of this factory.
     *
     * @param priority the priority to set.
     * @exception MelnotecJMSException will be thrown.
     */
    public void setDefaultMessagePriority(final int priority)
        throws MelnotecJMSException;

    /**
     * This method tells us default time-to-live of this factory.
     *
     * @return default time-to-live of this factory.
     */
    public long getDefaultTimeToLive();

    /**
     * This method sets time-to-live property of this factory.
     *
     * @param timeToLive The time-to-live property you want to set.
     * @exception MelnotecJMSException will be thrown.
     */
    public void setDefaultTimeToLive(final long timeToLive)
        throws MelnotecJMSException;

    /**
     * This method tells us about Delivery mode of this factory.
     *
     * @return Delivery mode of this factory.
     */
    public int getDefaultDeliveryMode();

    /**
     * This method sets the Delivery mode of this factory.
     *
     * @param deliveryMode Delivery mode tht you want to set.
     * @exception MelnotecJMSException will be thrown.
     */
    public void setDefaultDeliveryMode(final int deliveryMode)
        throws MelnotecJMSException;
}
