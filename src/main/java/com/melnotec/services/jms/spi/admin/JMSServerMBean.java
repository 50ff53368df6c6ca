package com.melnotec.services.jms.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.J2EEResource;
import com.melnotec.services.admin.base.JVMMBean;
import com.melnotec.services.admin.base.PortMBean;
import com.melnotec.services.admin.base.StateManageable;
import com.melnotec.services.admin.base.StatisticsProvider;
import com.melnotec.services.admin.spi.admin.LogManagerMBean;
import com.melnotec.services.jms.MelnotecJMSException;
import com.melnotec.services.resource.spi.admin.JDBCResourceMBean;
import com.melnotec.services.resource.spi.admin.MailResourceServiceMBean;
import com.melnotec.services.security.spi.admin.SecurityServiceMBean;
import com.melnotec.util.thread.ThreadPoolMBean;

import java.util.List;
import java.util.Properties;

import javax.jms.JMSException;
import javax.management.NotificationBroadcaster;
import javax.management.ObjectName;

/**
 * 
 * The MBean interface contains various operations and attributes to manage the
 * jms server. It provides methods to create and delete destinations, create and
 * delete connection factories, various stat attributes, setting server level
 * properties..
 * 
 */
public interface JMSServerMBean extends J2EEManagedObject, StateManageable,
		StatisticsProvider, NotificationBroadcaster {

	/**
	 * Plain string name constants. FILE_STORE and DB_STORE below carry the same values, 1 and 2,
	 * as the constants on PersistenceStoreMBean.
	 */
	public static final String RESOURCE_SERVICE = "RESOURCE_SERVICE";

	public static final String SECURITY_SERVICE = "SECURITY_SERVICE";

	public static final String NAMING_SERVICE = "NAMING_SERVICE";

	public static final int FILE_STORE = 1;

	public static final int DB_STORE = 2;

	/**
	 * Lookups come in pairs, one returning the MBean and one its ObjectName. A change to one side
	 * of a pair belongs on the other side as well.
	 */
	public J2EEResource[] getServiceManagers();

	public ObjectName[] getServiceManagerObjectNames();

	public J2EEResource getServiceManager(String name);

	public ObjectName getServiceManagerObjectName(String name);

	/** Returns the list of active connections on the server
	 * @return
	 */
	public ConnectionMBean[] getConnections();

	/** Returns the ObjectNames for list of active connections
	 * @return
	 */
	public ObjectName[] getConnectionObjectNames();

	/** Returns the total number of active connections on the server
	 * @return
	 */
	public int getActiveConnections();

	public BridgeManager getBridgeManager();

	/**
	 * Takes FILE_STORE or DB_STORE and returns the store MBean, which reports an int type back
	 * through getPersistenceType.
	 */
	public PersistenceStoreMBean setPersistenceType(int persistencestoretype);

	/** Returns true, if persistence is enabled on the jms server
	 * @return
	 */
	public boolean isPersistenceEnabled();

	/** If enabled is true, messages will be persisted on the jms server..
	 *  If enabled is false, messages will NOT be persisted on the server 
	 *  
	 * @param enabled
	 */
	public void enablePersistence(boolean enabled);

	/** Returns the Persistence store for the jms server 
	 * @return
	 */
	public PersistenceStoreMBean getPersistenceStore();

	public ObjectName getPersistenceStoreObjectName();

	/** Returns MBean for the Security service of the Jms server
	 * @return
	 */
	public SecurityServiceMBean getSecurityService();

	public ObjectName getSecurityServiceObjectName();

	/** This provides a hint of the number of bytes of heap memory available
	 * @return
	 */
	public long getFreeMemory();

	/**
	 * Read together with getFreeMemory. Both are longs, so heap sizes beyond the int range fit.
	 */
	public long getMaxMemory();

	/**
	 * Obtain an array of information for each port managed by this server.
	 * 
	 * @return an array of port information
	 * 
	 */
	public PortMBean[] getPorts();

	public ObjectName[] getPortObjectNames();

	/** Returns the list of destinations currently available on the jms server
	 * @return
	 */
	public DestinationMBean[] getDestinations();

	public ObjectName[] getDestinationObjectNames();

	/** Returns the list of topics currently available on the jms server
	 * @return
	 */
	public TopicMBean[] getTopicArray();

	/** Returns the Topic MBean with the given name. Null if no such
	 * topic exists
	 * 
	 * @param topicName
	 * @return
	 */
	public TopicMBean getTopic(String topicName);

	/** Returns the Queue MBean with the given name. Null if no such
	 * queue exists
	 * 
	 * @param queueName
	 * @return
	 */
	public QueueMBean getQueue(String queueName);

	public ObjectName[] getTopicObjectNames();

	public QueueMBean[] getQueueArray();

	public ObjectName[] getQueueObjectNames();

	/** Returns the vendor of the jms server
	 * @return
	 */
	public String getServerVendor();

	/** Returns the jms server version
	 * @return
	 */
	public String getServerVersion();

	/** Obtain information about the jvm of this server.
	 * 
	 * @return the JVM information
	 */
	public JVMMBean getJVM();

	public ObjectName getJVMObjectName();

	public LogManagerMBean getLogManager();

	public ObjectName getLogManagerObjectName();

	/** Returns the thread pool used for delivering topic messages
	 *
	 * @return
	 * @throws MelnotecJMSException
	 */
	public ThreadPoolMBean getTopicDeliveryThreadPoolMBean()
			throws MelnotecJMSException;

	/**
	 * Like getTopicDeliveryThreadPoolMBean, this may throw, while the ObjectName getters for both
	 * pools declare no checked exception.
	 */
	public ThreadPoolMBean getMsgQueueThreadPoolMBean()
			throws MelnotecJMSException;

	public ObjectName getTopicDeliveryThreadPoolObjectName();

	public ObjectName getMsgQueueThreadPoolObjectName();

	public String getHardwareType();

	public String getOSType();

	/**
	 * Returns an array because a host can have several addresses.
	 */
	public String[] getIPAddresses();

	/** If a topic according to the given name already exists,
	 *  it returns that topic. Otherwise it creates the topic and
	 *  returns it.
	 *  
	 * @param name
	 * @return
	 * @throws MelnotecJMSException
	 */
	public TopicMBean createTopic(String name) throws MelnotecJMSException;

	/** If a topic according to the given name already exists,
	 *  it returns that topic's object name. Otherwise it creates the topic and
	 *  returns its object name.
	 *  
	 * @param name
	 * @return
	 * @throws MelnotecJMSException
	 */
	public ObjectName createTopicObjectName(String name)
			throws MelnotecJMSException;

	/**
	 * The two-argument forms also take an int maximumSize, which can be changed later through
	 * setMaximumQueueSize or QueueMBean.setMaximumSize.
	 */
	public QueueMBean createQueue(String name) throws MelnotecJMSException;
	

	public QueueMBean createQueue(String name,int maximumSize) throws MelnotecJMSException;

	public ObjectName createQueueObjectName(String name)
			throws MelnotecJMSException;

	public ObjectName createQueueObjectName(String name, int maximumSize)
			throws MelnotecJMSException;

	/**
	 * Plain and XA topic and queue factories each have a create with and without Properties, and a
	 * delete that takes the same factory name.
	 */
	public void createTopicConnectionFactory(String connectionFactoryName)
			throws MelnotecJMSException;

	public void createQueueConnectionFactory(String connectionFactoryName)
			throws MelnotecJMSException;

	public void createTopicConnectionFactory(String connectionFactoryName,
			Properties props) throws MelnotecJMSException;

	public void createQueueConnectionFactory(String connectionFactoryName,
			Properties props) throws MelnotecJMSException;

	public void createXATopicConnectionFactory(String connectionFactoryName)
			throws MelnotecJMSException;

	public void createXAQueueConnectionFactory(String connectionFactoryName)
			throws MelnotecJMSException;

	public void createXATopicConnectionFactory(String connectionFactoryName,
			Properties props) throws MelnotecJMSException;

	public void createXAQueueConnectionFactory(String connectionFactoryName,
			Properties props) throws MelnotecJMSException;

	public String[] getQueueConnectionFactoryArray() throws MelnotecJMSException;

	public String[] getTopicConnectionFactoryArray() throws MelnotecJMSException;

	public String[] getXAQueueConnectionFactoryArray()
			throws MelnotecJMSException;

	public String[] getXATopicConnectionFactoryArray()
			throws MelnotecJMSException;

	// Connection Factories

	/** Returns a list of all the connection factories registered with the jms server
	 * @return
	 */
	public ConnectionFactoryMBean[] getConnectionFactories();

	/** Returns a list of all the object names for connection factories registered with the jms server
	 * @return
	 */
	public ObjectName[] getConnectionFactoriesObjectName();

	/** Returns the connection factory MBean for the given name
	 * @param connectionFactoryName
	 * @return
	 */
	public ConnectionFactoryMBean getConnectionFactory(
			String connectionFactoryName);

	/** Returns the connection factory MBean's object name for the given name
	 * @param connectionFactoryName
	 * @return
	 */
	public ObjectName getConnectionFactoryObjectName(
			String connectionFactoryName);

	/**
	 * Topics and queues can be deleted by MBean, ObjectName or name, and all three overloads
	 * declare MelnotecJMSException.
	 */
	public void deleteTopic(TopicMBean topic) throws MelnotecJMSException;

	public void deleteTopic(ObjectName topicObjectName)
			throws MelnotecJMSException;

	public void deleteTopic(String topicName) throws MelnotecJMSException;

	public void deleteQueue(QueueMBean queue) throws MelnotecJMSException;

	public void deleteQueue(ObjectName queueObjectName)
			throws MelnotecJMSException;

	public void deleteQueue(String queueName) throws MelnotecJMSException;

	public void deleteTopicConnectionFactory(String connectionFactoryName)
			throws MelnotecJMSException;

	public void deleteQueueConnectionFactory(String connectionFactoryName)
			throws MelnotecJMSException;

	public void deleteXATopicConnectionFactory(String connectionFactoryName)
			throws MelnotecJMSException;

	public void deleteXAQueueConnectionFactory(String connectionFactoryName)
			throws MelnotecJMSException;

	/**
	 * Overloads by name, ObjectName or MBean, matching the forms returned by getConnections and
	 * getConnectionObjectNames.
	 */
	public void deregisterConnection(java.lang.String clientID)
			throws MelnotecJMSException;

	public void deregisterConnection(javax.management.ObjectName connectionName)
			throws MelnotecJMSException;

	public void deregisterConnection(
			com.melnotec.services.jms.spi.admin.ConnectionMBean connection)
			throws MelnotecJMSException;

	/**
	 * These list getters return raw Lists and declare JMSException, unlike the array forms above,
	 * which declare MelnotecJMSException.
	 */
	public java.util.List getQueueConnectionFactories() throws JMSException;

	public java.util.List getTopicConnectionFactories() throws JMSException;

	public java.util.List getXAQueueConnectionFactories() throws JMSException;

	public java.util.List getXATopicConnectionFactories() throws JMSException;

	/**
	 * @return List of objectNames of the deployed topics 
	 * @throws JMSException
	 */
	public java.util.List getTopics() throws JMSException;

	/**
	 * @return List of objectNames of the deployed queues
	 * @throws JMSException
	 */
	public java.util.List getQueues() throws JMSException;

	public java.lang.String getServerName() throws MelnotecJMSException;

	public void shutdown() throws MelnotecJMSException;

	public java.lang.String status() throws MelnotecJMSException;

	/**
	 * maximumSize is a boxed Integer here, so a null can reach the implementation, and the result
	 * comes back as an int.
	 */
	public int setMaximumQueueSize(String queueName, Integer maximumSize)
			throws MelnotecJMSException;

	/**
	 * Unlike getQueue and getTopic, which are documented to return null when the destination is
	 * absent, these two declare MelnotecJMSException.
	 */
	public QueueMBean getQueueMBean(String queueName)
			throws MelnotecJMSException;

	public TopicMBean getTopicMBean(String topicName)
			throws MelnotecJMSException;

	public String[] getClientInfo() throws MelnotecJMSException;
	
	public void setDataSource(ObjectName resObjectName)
	 throws MelnotecJMSException;
	
	public ObjectName getDataSource()
	  throws MelnotecJMSException;

	  /**
	   * getDataSource and getCurrentDataSource both return an ObjectName, and setDataSource takes
	   * the ObjectName of a resource.
	   */
	  public ObjectName getCurrentDataSource()
	   throws MelnotecJMSException;
	  
	public JDBCResourceMBean getJDBCResourceService()
		throws MelnotecJMSException;
		  
	public ObjectName getJDBCResourceServiceObjectName();

	public MailResourceServiceMBean getMailResourceService()
		throws MelnotecJMSException;
					  
	public ObjectName getMailResourceServiceObjectName();


	/**
	 * The command string is passed as is and the result is an untyped Object, so callers must
	 * check its type.
	 */
	public Object executeCommand(String command)
		throws MelnotecJMSException;

	public boolean isActive();
	
	public String getDeadMessageQueueName();
}
