/*
 * Contract for plugging a JMS provider into the resource layer. It is initialized from connection
 * properties, then lists the provider's connection factories and destinations, looks up
 * administered objects by name and describes its configurable properties. It also opens topic
 * connections aimed at a named cluster. List results are raw Lists whose element types are left to
 * the implementation.
 */
package com.melnotec.services.resource.spi;

import com.melnotec.services.resource.ConfigPropertyMetaData;

import java.util.List;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.XATopicConnection;
import javax.jms.XATopicConnectionFactory;

public interface JMSProvider {
    /**
     * Fully qualified JMS interface names, usable as type keys to tell factory and destination
     * kinds apart.
     */
    public static final String TOPIC_CONN_FACTORY = "javax.jms.TopicConnectionFactory";
    public static final String QUEUE_CONN_FACTORY = "javax.jms.QueueConnectionFactory";
    public static final String XA_TOPIC_CONN_FACTORY = "javax.jms.XATopicConnectionFactory";
    public static final String XA_QUEUE_CONN_FACTORY = "javax.jms.XAQueueConnectionFactory";

    public static final String QUEUE = "javax.jms.Queue";
    public static final String TOPIC = "javax.jms.Topic";

    public static final String LOOKUP_FROM_MDB = "lookup_from_mdb";

    public void initialize(Properties connectionInfo) throws JMSException;

    /**
     * Declared separately from initialize and takes no arguments, so the provider's lists can be
     * reloaded without passing the connection properties again.
     */
    public void refresh() throws JMSException;

    public List getTopicConnectionFactories() throws JMSException;

    public List getQueueConnectionFactories() throws JMSException;

    public List getXAQueueConnectionFactories() throws JMSException;

    public List getXATopicConnectionFactories() throws JMSException;

    public List getTopics() throws JMSException;

    public List getQueues() throws JMSException;

    public Object getAdministeredObject(String destinationName) throws JMSException;

    /**
     * This second form adds a connection factory name alongside the destination name.
     */
    public Object getAdministeredObject(String destinationName, String connectionFctName) throws JMSException;

    public ConfigPropertyMetaData[] getPropertiesInfo();

    /**
     * Takes an existing factory plus credentials, a cluster name and a cluster URL, and returns a
     * plain or XA topic connection respectively.
     */
    public TopicConnection getTopicConnectionForCluster(TopicConnectionFactory cf,
                                                        String userName,
                                                        String password,
                                                        String clusterName,
                                                        String clusterURL) throws JMSException;

    public XATopicConnection getXATopicConnectionForCluster(XATopicConnectionFactory cf,
                                                            String userName,
                                                            String password,
                                                            String clusterName,
                                                            String clusterURL) throws JMSException;

}
