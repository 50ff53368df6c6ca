package com.melnotec.services.resource.spi.admin;

import com.melnotec.services.admin.base.StateManageable;
import com.melnotec.services.admin.base.StatisticsProvider;
import com.melnotec.services.admin.util.Pool;
import com.melnotec.services.resource.DataSourceProperty;

/**
 * The interface of the MBean for the JDBC DataSource
 */
public interface JDBCDataSourceMBean extends StateManageable, StatisticsProvider, Pool {

	/**
	 * Gets the JNDI name of this datasource, by which the datasource is looked
	 * up.
	 * 
	 * @return The JNDI name of the data source.
	 */
	public String getJNDIName();

	/**
	 * Gets the class name of this datasource
	 * @return The class name
	 */
	public String getClassName();

	/**
	 * Gets the properties of this datasource
	 * @return The datasource properties
	 */
	public DataSourceProperty[] getDataSourceProperties();

	/**
	 * Checks whether transactions are enabled on this data source.
	 * 
	 * @return true - if transactions are enabled on this data source. false-
	 *         otherwise.
	 */
	public boolean isXA();
	
	/**
	 * Tells whether Authentication is done by the Server
	 * 
	 * @return true if the authentication is done by the server
	 */
	public boolean isAuthByServer();

	/**
	 * Checks whether this datasource supports Connection sharing. If it is
	 * true, the multiple components of application can share the connection by
	 * associating with each other.
	 * 
	 * @return true - if the datasource is sharable. false- otherwise.
	 * 
	 */
	public boolean isSharable();

	/**
	 * Gets the loginTimeoutSeconds of this datasource.
	 * 
	 * @return The loginTimeoutSeconds in seconds.
	 */
	public int getLoginTimeoutSeconds();

	/**
	 * Sets the login timeout
	 * @param timeoutSeconds The timeout value in seconds
	 */
	public void setLoginTimeoutSeconds(int timeoutSeconds);

	/**
	 * Gets the connection refresh rate of the datasource. The datasource
	 * refreshes its connection pool by checking if a connection is valid or
	 * not, and how long it has been unused, or how long has it lived, depending
	 * upon the concrete implementation of the ManagedConnectionPool to be used.
	 * 
	 * @return The connection refresh rate in minute.
	 * 
	 */
	public int getConnectionRefreshRateMinutes();

	/**
	 * Sets the connection refresh rate for the datasource. The datasource
	 * refreshes its connection pool by checking if a connection is valid or
	 * not, and how long it has been unused, or how long has it lived, depending
	 * upon the concrete implementation of the ManagedConnectionPool used.
	 * @param connectionRefreshRate
	 *            refresh rate in minutes.
	 */
	public void setConnectionRefreshRateMinutes(int connectionRefreshRate);
}
