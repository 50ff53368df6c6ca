package com.melnotec.services.resource.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StateManageable;
import com.melnotec.services.admin.base.StatisticsProvider;
import com.melnotec.services.admin.util.PoolStatus;
import com.melnotec.services.resource.DataSourceProperty;

import java.sql.SQLException;

/**
 * Unlike JDBCDataSourceMBean, several setters here declare the checked SQLException or the
 * unchecked IllegalArgumentException. The unchecked one does not force callers to catch it.
 */
public interface JDBCSelfManagedDataSourceMBean extends J2EEManagedObject,
		StateManageable, StatisticsProvider {
	
	
	/**
	 * These are property key strings. CONNECTION_FACTORY_NAME here is "connection-factory", not
	 * the "name" value held by JDBCConnectionFactoryMBean's constant of the same name.
	 */
	public static final String IS_DEFAULT = "default";
	public static final String DATA_SOURCE_NAME = "name";
	public static final String CONNECTION_FACTORY_NAME = "connection-factory";
	public static final String PREPARED_STATEMENT_CACHE_SIZE = "preparedStatementCacheSize";
	public static final String ENABLE_CACHE = "enableCache";
	public static final String INITIAL_SIZE = "initialSize";
	public static final String MIN_POOL_SIZE = "minPoolSize";
	public static final String MAX_POOL_SIZE = "maxPoolSize";
	public static final String IDLE_TIMEOUT = "idleTimeout";
	public static final String DESCRIPTION = "description";
	public static final String CONNECTION_REQUEST_TIMEOUT = "connectionRequestTimeout";
	public static final String REFRESH_INTERVAL = "refreshInterval";
	public static final String MIMIC_XA = "mimicXA";
	public static final String VALIDATOR_CLASS = "validatorClass";
	public static final String VALIDATION_SQL = "validationSQL";
	public static final String TRANSACTION_ISOLATION = "transactionIsolation";

	/**
	 * The jndi name by which this data source will be available in the jndi.
	 * 
	 * @return JNDI name
	 */
	public String getJNDIName();

	/**
	 * The class name of this data source.
	 * 
	 * @return class name
	 */
	public String getClassName();
    
	/**
	 * The name of ConnectionFactory used by this DataSource.
	 * 
	 * @return connection factory name
	 */
	public String getConnectionfactoryName();
    
	/**
	 * Set the Login TimeOut
	 * @param loginTimeoutSeconds TimeOut period
	 * @throws SQLException
	 */
	public void setLoginTimeoutSeconds(int loginTimeoutSeconds) throws SQLException ;

	public DataSourceProperty[] getDataSourceProperties();

	/**
	 * Any implementation for the tranaction isolation setting, to be used by
	 * the driver.
	 * 
	 * @return the transaction isolation property.
	 */
	public String getTransactionIsolation();

	/**
	 * The validation sql of this data source.
	 * 
	 * @return the validation sql.
	 */
	public String getValidationSQL();

	/**
	 * Name of the validator class name.
	 * 
	 * @return classname of the validator.
	 */
	public String getValidatorClass();

	/**
	 * Tells whether the transaction participation is enabled on this datasource
	 * or not.
	 * 
	 * @return true - if trasaction participation is enabled on this datasource.
	 *         false- otherwise.
	 */
	public boolean getTransactionParticipation();

	public boolean isXA();
    
	public boolean isAuthByServer();

	public int getIdleTimeout();

	public void setIdleTimeout(int idleTimeout);
	
	/**
	 * Return the maximum number of connections in the managed pool.
	 * @return maximum number of connections in the managed pool.
	 */
	public int getMaxPoolSize();
	
	/**
	 * Set the maximum number of connections in the managed pool.
	 * @param maxSize the maximum number of connections in the managed pool.
	 * @throws IllegalArgumentException if the maxSize is not valid.
	 */
	public void setMaxPoolSize(int maxSize) throws IllegalArgumentException;
	
	/**
	 * Return the minimum number of connections in the managed pool.
	 * @return minimum number of connections in the managed pool.
	 */
	public int getMinPoolSize();
	
	/**
	 * Set the minimum number of connections in the managed pool.
	 * @param minSize the minimum number of connections in the managed pool.
	 * @throws IllegalArgumentException if the minSize is not valid.
	 */
	public void setMinPoolSize(int minSize) throws IllegalArgumentException;
	
	
    /**
     * No unit is stated for this timeout.
     */
    public int getConnectionRequestTimeout();

    public void setConnectionRequestTimeout(int connectionRequestTimeout);
    
    /**
     * Two separate refresh settings exist: this interval and getConnectionRefreshRateMinutes. Only
     * the latter states its unit, minutes.
     */
    public int getRefreshInterval();

    public void setRefreshInterval(int refreshInterval);
    
	/**
	 * Return the initial number of connections in the managed pool.
	 * @return the initial number of connections in the managed pool.
	 */
	public int getInitialSize();

	/**
	 * Under JMX standard MBean naming, this setter defines an attribute InitialPoolSize. That is a
	 * different attribute from InitialSize, which getInitialSize reads.
	 */
	public void setInitialPoolSize(int initialSize) throws IllegalArgumentException;
	
	public int getPreparedStatementCacheSize();

    public void clearCache();

    public PoolStatus getCurrentPoolStatus();
    
   public void setDriverSpecificProperties(DataSourceProperty[] driverProperties);
   
   public int getConnectionRefreshRateMinutes();
   
   public void setConnectionRefreshRateMinutes(int connectionRefreshRateMinutes);
   
   /**
    * Sets Transaction participation supported on the this managed object.
    * Setting of this property to "false" would mean to break transaction capabilities on this
    * managed object.
    * @param transaction : "true" to participate in transactions. "false" to negate it.
    */
   public void setTransactionParticipation(boolean transaction);
   
   /**
    * Set whether connection tracking is required on this managed object.
    * @param tracking
    */
   public void setTracking(boolean tracking);
   
   /**
    * Tells if connection tracking is required or not.  
    * @return tracking
    */
   public boolean getTracking();
}
