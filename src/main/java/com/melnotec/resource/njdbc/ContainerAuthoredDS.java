package com.melnotec.resource.njdbc;

import com.melnotec.resource.njdbc.xa.MelnotecPooledConnection;
import com.melnotec.services.admin.util.PoolStatus;
import com.melnotec.services.resource.DataSourceDetails;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.pool.PoolException;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.management.Notification;

/**
 * DataSource served by one default pool built from the configured user and password. Credentials
 * passed by callers are ignored.
 */
public class ContainerAuthoredDS extends MelnotecDataSource {

	/** If no username/password is specified while getting a connection from a datasource,
	 * then it is fetched from this pool.
	 */
	private JDBCShrinkingPool defaultPool = null;
	
	private static PLogger logger = PLogger.getLogger(ContainerAuthoredDS.class.getName());
	

	/**
	 * Creates the datasource along with its default pool.
	 */
	public ContainerAuthoredDS(DataSourceDetails dsdet, ConnectionFactory cf) throws InstantiationException {
		super(dsdet, cf);
		// The pool has to exist before populatePoolValues reads its sizes. No pool is created
		// unless both default credentials are set.
		createDefaultPool();
		if(defaultPool != null) populatePoolValues();
	}


	/**
	 * Fields take their sizes from the pool, so they show what the pool actually uses.
	 */
	private void populatePoolValues() {
		this.initialSize = defaultPool.getInitialSize();
		this.minPoolSize = defaultPool.getMinPoolSize();
		this.maxPoolSize = defaultPool.getMaxPoolSize();
	}
	
	/**
	 * Borrows one pooled connection to apply the configured isolation level, or to record the
	 * driver default when none was given. Failures abort creation with InstantiationException.
	 * Does nothing when there is no default pool.
	 */
	public void checkTransactionIsolation() throws InstantiationException {
		if(defaultPool != null) {
			try {
				MelnotecPooledConnection pc = (MelnotecPooledConnection) defaultPool.getObject();
				Connection con = null;
				try {
					con = pc.getPhysicalConnection();
				} catch (SQLException e) {
					logger.debug("Could not get the connection from the PooledConnection for the DataSource["+ dataSourceName +"]", e);
					defaultPool.release(pc);
					throw new InstantiationException("Could not get the connection from the PooledConnection for the DataSource["+ dataSourceName +"]:\n" + e.getMessage());
				}
				
				// set the transaction isolation that is being passed; -1000 means none was given.
				if(isolationLevel != -1000) {
					
					try {
						// A level the driver rejects fails datasource creation rather than leaving
						// connections at another level.
						con.setTransactionIsolation(isolationLevel);
					} catch (SQLException e) {
						logger.logMessage("RES50033", transactionIsolation, dataSourceName, e);
						defaultPool.release(pc);
						throw new InstantiationException("Cannot set the Transaction Isolation level to ["+ transactionIsolation +"] for the DataSource [" + dataSourceName + "]:\n" + e.getMessage());
					}
					
				} else {
					try {
						// Keeps the driver default so later reads report the effective level. If
						// this fails, isolationLevel stays -1000 and later borrows leave isolation
						// untouched.
						isolationLevel = con.getTransactionIsolation();
					} catch(SQLException e) {
						logger.logMessage("RES9999", "Cannot get the Transaction Isolation level from the DataSource [" + dataSourceName + "]");
					}
				}
				// The prepared statement cache size is read from the pool's connection only while
				// firstTime is set.
				if(firstTime) psCacheSize = pc.getCacheSize();

				// returns the connection to the "object factory code", which in this case is the pool.
				defaultPool.release(pc);
			} catch (PoolException e) {
				logger.debug("could not get an object from the pool", e);
				throw new InstantiationException("could not get an object from the pool for the DataSource["+dataSourceName+"] to test the given TransactionIsolation level:\n" + e.getMessage());
			}
		}
	}
	
    /**
	 * Returns a connection from the default pool of this datasource.
	 * 
	 * @see javax.sql.DataSource#getConnection()
	 */
	public Connection getConnection() throws SQLException {
		Connection con = null;
		
		try {
			con = _getConnection();
		} catch(SQLException e) {
			// Notifications go out only once the datasource has an object name. A failure with the
			// pool at its maximum size is reported as maxPoolSizeExceeded, any other failure as
			// connectionError. The original exception is rethrown in both cases.
			if(myObjectName != null) {
				PLogger.setActionFailure();
				if(defaultPool.size() == defaultPool.getMaxPoolSize())
					this.broadcastHelper.sendNotification(new Notification("melnotec.resource.maxPoolSizeExceeded", myObjectName, 0L));
				else
					this.broadcastHelper.sendNotification(new Notification("melnotec.resource.connectionError", myObjectName, 0L));
			}
			throw e;
		}
		return con;
	}
	
	/**
	 * @see javax.sql.DataSource#getConnection(java.lang.String, java.lang.String)
	 */
	public Connection getConnection(String username, String password) throws SQLException {
		// the Container Authored DS only uses the internal default pool.
		return getConnection();
	}

	
	// Config Methods
	
	/**
	 * Method used by the management operation to set the idle timeout.
	 */
	public void setIdleTimeout(int seconds) {
		// Order in every setter is pool, field, details, persist. If the pool throws, for example
		// IllegalArgumentException on a bad size, the field and stored configuration are left
		// unchanged.
		defaultPool.setIdleTimeOut(seconds);
		idleTimeout = seconds;
		dataSourceDetails.idleTimeout = idleTimeout;
		persistModifications();
	}

	/**
	 * Method used by the management operation to set the connection request timeout.
	 */
	public void setConnectionRequestTimeout(int seconds) {
		defaultPool.setObjRequestTimeOut(seconds);
		connectionRequestTimeout = seconds;
		dataSourceDetails.connectionRequestTimeout = connectionRequestTimeout;
		persistModifications();
	}
	
	/**
	 * Method used by the management operation to set the refresh interval in seconds of the pool.
	 */
	public void setRefreshInterval(int seconds) {
		defaultPool.setRefreshInterval(seconds);
		refreshInterval = seconds;
		dataSourceDetails.refreshInterval = refreshInterval;
		persistModifications();
	}
	
	/**
	 * Method used by the management operation to set the refresh interval in minutes of the pool.
	 */
	public void setConnectionRefreshRateMinutes(int minutes) {
		// Stored in seconds: 5 minutes becomes 300.
		setRefreshInterval(minutes * 60);
	}

	/**
	 * Returns a snapshot of the default pool's status.
	 */
	public PoolStatus getCurrentPoolStatus() {
		com.melnotec.util.pool.PoolStatus ps = defaultPool.getStatus();
		// The timestamp is taken when the snapshot is built, not when the pool collected its
		// counts.
		return new PoolStatus(ps.poolSize(), ps.freePoolSize(), ps.getWaitingThreadCount(), System.currentTimeMillis());
	}
	
	/**
	 * Method used by the management operation to set the maximum pool size of the datasource.
	 */
	public void setMaxPoolSize(int maxSize) throws IllegalArgumentException {
		defaultPool.setMaxPoolSize(maxSize);
		maxPoolSize = maxSize;
		dataSourceDetails.maxPoolSize = maxPoolSize;
		persistModifications();
	}
	
	public void setTransactionParticipation(boolean flag) {
		// Setting the current value neither rebuilds the pool nor persists.
		if(transactionParticipation == flag) {
			return;
		}
		transactionParticipation = flag;
		
		dataSourceDetails.transactionParticipation = transactionParticipation;

		// to change, we need to recreate the pool, and this may happen during
		// an active transaction on a pooled connection, but we will let that
		// happen.
		if(defaultPool != null) defaultPool.destroyPool();
		
		// The flag is passed to the pool constructor, so the pool must be rebuilt. A failed
		// rebuild is logged, leaves no default pool, and restores the previous flag unpersisted.
		try {
			createDefaultPool();
		} catch (InstantiationException e) {
			logger.logMessage("RES0420", e);
			defaultPool = null;
			transactionParticipation = !flag;
			dataSourceDetails.transactionParticipation = transactionParticipation;
			return;
		}
		persistModifications();
	}
	
	/**
	 * Method used by the management operation to set the minimum pool size of the datasource.
	 */
	public void setMinPoolSize(int minSize) throws IllegalArgumentException {
		defaultPool.setMinPoolSize(minSize);
		minPoolSize = minSize;
		dataSourceDetails.minPoolSize = minPoolSize;
		persistModifications();
	}
	
	/**
	 * Method used by the management operation to set the initial pool size of the datasource.
	 */
	public void setInitialPoolSize(int initSize) throws IllegalArgumentException {
		defaultPool.setInitialPoolSize(initSize);
		initialSize = initSize;
		dataSourceDetails.defaultPoolSize = initialSize;
		persistModifications();
	}
	
	
	/**
	 * Method used internally by the datasurce to initially create the default pool.
	 */
	protected void createDefaultPool() throws InstantiationException {
		// With either credential null, defaultPool stays null, and getConnectionFromPool reports
		// that no default username/password was provided.
		if((userName != null) && (passWord != null)) {
			logger.debug("trying to create default pool with connection factory [{0}] with user [{1}] password [{2}]", connFactoryName, userName, "****");
			defaultPool = new JDBCShrinkingPool(dataSourceName, connectionFactory, poolProps, objectValidator, dataSourceDetails, psCacheSize, transactionParticipation, enableCache);
			// The key combines factory name, user and password; shutdown(String) compares against
			// it.
			defaultPool.setKey(connFactoryName + userName + passWord);
		}
	}
	
	/**
	 * Method used to check and adjust the pool size (of default pool, if created) to the initial size without waiting for the Regular maintenance thread to execute.
	 */
	public void checkIfPoolOfInitialPoolSize() {
		defaultPool.checkIfPoolIsOfInitialPoolSize();
	}

	/**
	 * Returns the size of the default pool.
	 */
	public int getPoolSize() {
		return defaultPool.size();
	}
	
	/**
	 * Unlike checkTransactionIsolation, a rejected isolation level here is only logged (and only
	 * while firstTime is set). The connection is returned anyway.
	 */
	protected MelnotecPooledConnection getConnectionFromPool() throws SQLException {
		MelnotecPooledConnection pc = null;
		if(defaultPool != null) {
			try {
				pc = (MelnotecPooledConnection) defaultPool.getObject();
				
				// set the transaction isolation that is being passed; -1000 means none was given.
				if(isolationLevel != -1000) {
						
					try {
						pc.getPhysicalConnection().setTransactionIsolation(isolationLevel);
					} catch (SQLException e) {
						if(firstTime) logger.logMessage("RES50033", transactionIsolation, dataSourceName, e);
					}
					
				}

				if(firstTime) psCacheSize = pc.getCacheSize();
				return pc;
			} catch( PoolException e) {
				logger.debug("could not get an object from the pool", e);
				throw new SQLException("could not get an object from the pool for the DataSource["+dataSourceName+"] :\n" + e.getMessage());
			}
		} else {
			throw new SQLException("getConnection():No default username/password provided.");
		}
	}
	

	/**
	 * getConnection(String, String) never reaches this; it routes to the default pool.
	 */
	protected MelnotecPooledConnection getConnectionFromPool(String userName, String password) throws Exception {
		return null;
	}
	
	/**
	 * @see com.melnotec.resource.njdbc.MelnotecDataSource#shutdown()
	 */
	public void shutdown() {
		// The datasource is marked inactive before its pool is shut down.
		active = false;
		defaultPool.shutdown(false);
	}

	/**
	 * @see com.melnotec.resource.njdbc.MelnotecDataSource#shutdown(java.lang.String)
	 */
	public void shutdown(String poolName) {
		// Only the default pool's key matches; any other pool name is ignored.
		if(poolName.equals(defaultPool.key()))
			shutdown();
	}
	
	/**
	 * Returns the status of the default pool as a single-element list.
	 */
	public List getPoolStatus() {
		com.melnotec.util.pool.PoolStatus ps = defaultPool.getStatus();
		// A single element, since this datasource has only the default pool.
		List ll = new LinkedList();
		ll.add(ps);
		return ll;
	}

	
	/**
	 * Clears the cache of the default pool.
	 */
	public void clearCache() {
		defaultPool.clearCache();
	}
	
	// Monitoring methods
	
	/**
	 * Method that prints the current status of the DataSource to the PrintWriter.
	 */
	public void printStatus(PrintWriter writer) {
		writer.println("\n\nData Source Name       :[" + dataSourceName + "] ");
		writer.println("Connection Factory Name:[" + connFactoryName + "]");
		writer.println("\nConfiguration details:");
		writer.println("Initial Pool Size         = " + defaultPool.getInitialSize());
		writer.println("Minimum Pool Size         = " + defaultPool.getMinPoolSize() );
		writer.println("Maximum Pool Size         = " + defaultPool.getMaxPoolSize() );
		writer.println("Idle Timeout              = " + defaultPool.getIdleTimeOut()+ " seconds" );
		writer.println("Conn. Request Timeout     = " + defaultPool.getConnRequestTimeOut()+ " seconds" );
		writer.println("Refresh Interval          = " + defaultPool.getRefreshInterval()+ " seconds" );
		writer.println("Validation Mode           = " + this.validationMode);
		writer.println("Prepared Stmt Cache Size  = " + this.psCacheSize);
		writer.println("\nCurrent Status:");
		writer.println("Total requests on the pool= " + defaultPool.getcumulativeGetRequests());
		writer.println("Total connections in pool = " + defaultPool.size() );
		writer.println("Free connections in pool  = " + defaultPool.freeSize() );
		writer.println("Connections in use        = " + defaultPool.inUseSize());
		writer.println("Number of waiting threads = " + defaultPool.getWaitingThreadCount());
		writer.println("Number of validations done= " + defaultPool.getValidations());
		writer.println("Cumulative conn destroyed = " + defaultPool.getCumulativeDestroyedObjects());
		
	}
	
	
	/**
	 * @see com.melnotec.resource.njdbc.MelnotecDataSource#printStatus(java.io.PrintWriter, java.util.Properties)
	 */
	public void printStatus(PrintWriter writer, Properties props) {
		// print the basics
		printStatus(writer);
		
		// Verbose output only when the "all" property equals "true", ignoring case. A missing
		// property counts as false.
		if(new Boolean(props.getProperty("all")).booleanValue()) {
			try {
				if(this.trackConnection) {
					writer.println("\nConnection Details:" + this.defaultPool.getConnectionDetails()); 
				} else {
					writer.println("\n Please turn on connection tracking to get verbose output");
				}
				writer.println("\n type 'start_tracking' <dataSourceName> in the resource shell (ressh)");
			} catch(Exception e) {}
		}
	}
}
