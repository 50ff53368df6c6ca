package com.melnotec.services.resource.spi.admin;

import com.melnotec.services.admin.base.J2EEResource;
import com.melnotec.services.admin.base.StateManageable;
import com.melnotec.services.resource.DataSourceProperty;
import com.melnotec.services.resource.ResourceException;

import javax.management.NotificationBroadcaster;
import javax.management.ObjectName;

/**
 * Because this is also a JMX NotificationBroadcaster, listeners can be attached through
 * addNotificationListener. In the createDataSource overloads, the second String is a driver class
 * name in one overload and a connection factory name in the others. Integer and Boolean parameters
 * accept null, unlike their primitive counterparts. A bare null passed to deleteDataSource,
 * deleteConnectionFactory or deleteClusteredDataSource does not compile, since it matches both the
 * MBean and the ObjectName overload.
 */
public interface JDBCResourceMBean extends J2EEResource, StateManageable,
		NotificationBroadcaster {

	/**
	 * These are property key strings. DESCRIPTION, PASSWORD, USER and URL have the same names and
	 * values as constants in JDBCConnectionFactoryMBean.
	 */
	public static final String DATABASE_NAME = "databaseName";

	public static final String DATASOURCE_NAME = "dataSourceName";

	public static final String DESCRIPTION = "description";

	public static final String NETWORK_PROTOCOL = "networkProtocol";

	public static final String PASSWORD = "password";

	public static final String PORT_NUMBER = "portNumber";

	public static final String ROLE_NAME = "roleName";

	public static final String SERVER_NAME = "serverName";

	public static final String USER = "user";

	public static final String URL = "url";
	
	/**
	 * The key is "loginTimeoutPeriod", which differs from the "loginTimeout" used by
	 * JDBCConnectionFactoryMBean.LOGIN_TIMEOUT.
	 */
	public static final String LOGIN_TIMEOUT_PERIOD = "loginTimeoutPeriod";
	
	public static final String NON_TX_MODE = "nonTxMode";

	/**
	 * Returns the list of SelfManaged DataSource objects
	 * 
	 * @return The list of SelfManaged DataSource objects
	 */
	public JDBCSelfManagedDataSourceMBean[] getJDBCSelfManagedDataSources();

	/**
	 * Returns all the ObjectNames of the SelfManaged DataSource
	 * 
	 * @return The ObjectNames of the SelfManaged DataSources
	 */
	public ObjectName[] getJDBCDataSourcesObjectNames();

	/**
	 * Gets the JDBC SelfManaged DataSource MBeanObject for the given name
	 * 
	 * @param name
	 *            Name associated with the retrieved JDBC datasource mbean
	 * @return The JDBCDataSourceMBean
	 */
	public JDBCSelfManagedDataSourceMBean getJDBCSelfManagedDataSource(
			String name);

	/**
	 * Returns the JDBC Data source Object Name for the given datasource
	 * 
	 * @param dateSourceName
	 *            the name of the data source
	 * @return ObjectName of the JDBC Datasource.
	 */
	public ObjectName getJDBCDataSourceObjectName(String dateSourceName);

	/**
	 * Returns the list of JDBCConnectionFactory MBeans
	 * 
	 * @return The list of JDBCConnectionFactory MBeans
	 */
	public JDBCConnectionFactoryMBean[] getJDBCConnectionFactories();

	/**
	 * Returns the list of JDBCConnectionFactory MBeans ObjectNames
	 * 
	 * @return The list of JDBCConnectionFactory MBeans ObjectNames
	 */
	public ObjectName[] getJDBCConnectionFactoriesObjectNames();

	/**
	 * Returns the JDBC Connection Factory for the given connection factory
	 * name.
	 * 
	 * @param jdbcConnectionFactoryName
	 *            the name of the connection factory
	 * @return JDBCConnectionFactory
	 */
	public JDBCConnectionFactoryMBean getJDBCConnectionFactory(
			String jdbcConnectionFactoryName);

	/**
	 * Returns the ObjectName for the JDBC Connection Factory.
	 * 
	 * @param jdbcConnectionFactoryName
	 *            the name of the connection factory.
	 * @return ObjectName of the JDBC connection factory
	 */
	public ObjectName getJDBCConnectionFactoryObjectName(
			String jdbcConnectionFactoryName);

	/**
	 * Gets the JDBC ClusteredDataSource MBeans
	 */
	public JDBCClusteredDataSourceMBean[] getJDBCClusteredDataSources();

	/**
	 * Returns the list of JDBCClusteredDataSource MBeans ObjectNames
	 * 
	 * @return The list of JDBCClusteredDataSource MBeans ObjectNames
	 */
	public ObjectName[] getJDBCClusteredDataSourcesObjectNames();

	/**
	 * Looks up by data source name, whereas getJDBCClusteredDataSourceObjectName takes a cluster
	 * name.
	 */
	public JDBCClusteredDataSourceMBean getJDBCClusteredDataSource(
			String dataSourceName);

	/**
	 * Gets JDBC ClusterDataSourceMBean ObjectName for the corresponding cluster
	 * name
	 * 
	 * @param clusterName
	 */
	public ObjectName getJDBCClusteredDataSourceObjectName(String clusterName);

	/**
	 * Create a new DataSource
	 * 
	 * @param dataSourceName
	 * @param driverClassName
	 * @param driverProperties
	 * @param isXA
	 * @param authByServer
	 * @param timeout
	 * @param initialSize 
	 * @param minPool
	 * @param maxPool
	 */

	public void createDataSource(String dataSourceName, String driverClassName,
			DataSourceProperty[] driverProperties, boolean isXA,
			boolean authByServer, int timeout, int initialSize, int minPool, int maxPool) throws ResourceException; 

	/**
	 * Create a new ConnectionFactory
	 * 
	 * @param connectionfactoryName
	 * @param driverClassName
	 * @param classpath
	 * @param driverProperties the url, user and password and any driver property
	 * @param authByServer
	 * @param test whether a test connection is made on creation
	 */
	public void createConnectionFactory(String connectionfactoryName,
			String driverClassName, String classpath,
			DataSourceProperty[] driverProperties, boolean authByServer, Boolean test)throws ResourceException;

	/**
	 * Create a new SelfManaged DataSource for the connectionFactoryName
	 * 
	 * @param dataSourceName
	 * @param connectionFactoryName
	 *            JDBCConnectionFactory name
	 * @param minPoolSize
	 * @param maxPoolSize
	 */
	public void createDataSource(String dataSourceName,
			String connectionFactoryName, int minPoolSize, int maxPoolSize) throws ResourceException; 

	/**
	 * Create a new SelfManaged DataSource for the connectionFactoryName
	 * 
	 * @param dataSourceName
	 * @param connectionFactoryName
	 * @param intialSize
	 * @param minSize
	 * @param maxSize
	 * @param preparedStatementCacheSize
	 * @param transactionParticipation
	 * @param transactionIsolation
	 * @param validationSQL
	 * @param validatorClass
	 * @throws ResourceException
	 */
	public void createDataSource(String dataSourceName,
			String connectionFactoryName, int intialSize, int minSize,
			int maxSize, Integer preparedStatementCacheSize, Boolean transactionParticipation,
			String transactionIsolation, String validationSQL,
			String validatorClass) throws ResourceException;

	/**
	 * Create Clustered DataSource
	 * 
	 * @param clusterDatasourceName
	 * @param isLoadBalancing
	 * @param dataSources
	 * @param weights
	 * @param mainDataSource
	 */
	public void createClusteredDataSource(String clusterDatasourceName,
			boolean isLoadBalancing, String[] dataSources, int[] weights,
			String mainDataSource)throws ResourceException;

	/**
	 * Deletes the DataSource for the given JDBC DataSourceMBean
	 * 
	 * @param jdbcSMDataSourceMBean
	 */
	public void deleteDataSource(
			JDBCSelfManagedDataSourceMBean jdbcSMDataSourceMBean)throws ResourceException;

	/**
	 * Deletes the DataSource for the given ObjectName
	 * 
	 * @param oName
	 *            ObjectName of the JDBCDataSourceMBean
	 */
	public void deleteDataSource(ObjectName oName)throws ResourceException;

	/**
	 * Deletes the given ConnectionFactory
	 * 
	 * @param jdbcConnectionFactoryMBean
	 */
	public void deleteConnectionFactory(
			JDBCConnectionFactoryMBean jdbcConnectionFactoryMBean) throws ResourceException;

	/**
	 * Deletes the ConnectionFactory for the given ObjectName
	 * 
	 * @param jdbcConnFactoryObjName
	 *            ObjectName of the JDBCConnectionFactoryMBean
	 */
	public void deleteConnectionFactory(ObjectName jdbcConnFactoryObjName)throws ResourceException;

	/**
	 * Removes the JDBCClusteredDataSourceMBean
	 * 
	 * @param jdbcClusteredDataSourceMBean
	 * @throws ResourceException
	 */
	public void deleteClusteredDataSource(
			JDBCClusteredDataSourceMBean jdbcClusteredDataSourceMBean)
			throws ResourceException;

	/**
	 * Removes the JDBCClusteredDataSourceMBean
	 * 
	 * @param oName
	 *            ObjectName
	 * @throws ResourceException
	 */
	public void deleteClusteredDataSource(ObjectName oName)
			throws ResourceException;

	/**
	 * Returns the MBean itself; getDataBaseConnectorObjectName returns its JMX name.
	 */
	public DatabaseConnectorMBean getDataBaseConnector();

	/**
	 * Returns ObjectName for DatabaseConnectorMBean
	 * 
	 * @return ObjectName of the DatabaseConnectorMBean
	 */
	public ObjectName getDataBaseConnectorObjectName();

	/**
	 * These are defaults reported by the resource. This interface fixes neither their units nor
	 * where they are applied.
	 */
	public int getDefaultMinPoolSize();

	public int getDefaultMaxPoolSize();

	public int getDefaultInitialSize();

	public int getDefaultRefreshInterval();

	public int getDefaultIdleTimeout();

	public int getDefaultConnectionRequestTimeout();

}
