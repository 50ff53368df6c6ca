package com.melnotec.resource.njdbc;

import com.melnotec.resource.njdbc.xa.MelnotecPooledConnection;
import com.melnotec.services.admin.util.PoolStatus;
import com.melnotec.services.resource.DataSourceDetails;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.pool.PoolException;
import com.melnotec.util.pool.ShrinkingPool;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.management.Notification;

/**
 * This Class is used to handle the ApplicationAuthoredDS. This ApplicationAuthoredDS is used to make
 * the pool with the specified username and password alone. 
 * This class also provides the methods to perform some management operations. 
 * 
 */
public class ApplicationAuthoredDS extends MelnotecDataSource { 
  
  /**
   * Pools keyed by connection factory name + username + password.
   */
  private Hashtable userPwdVsPool = new Hashtable();

  private static PLogger logger = PLogger.getLogger(ApplicationAuthoredDS.class.getName());
  
	/**
	 * 	Constructs a object of this datasource
	 */
	public ApplicationAuthoredDS(DataSourceDetails dd, ConnectionFactory cf) throws InstantiationException {
		super(dd, cf);
		// Runs after the superclass constructor because it reads the poolProps that constructor
		// prepared; any InstantiationException from ShrinkingPool aborts construction of this data
		// source.
		checkPoolProperties();
	}

	/**
	 * to check the initial,min and maxsize of the pool
	 */
	private void checkPoolProperties() throws InstantiationException {
		// just creating a temporary instance to check the
		// properties set. Then I get the values of initial,min and max sizes
		ShrinkingPool tempPool = new ShrinkingPool(poolProps);
		// The sizes are taken as ShrinkingPool reports them from poolProps, not read raw from the
		// properties; the temporary pool is never stored in userPwdVsPool.
		this.initialSize = tempPool.getInitialSize();
		this.minPoolSize = tempPool.getMinPoolSize();
		this.maxPoolSize = tempPool.getMaxPoolSize();
	}

	/**
	 * Return a Database connection from the pool.
	 * 
	 * @param password -
	 *            password to connect to the database.
	 */
	public java.sql.Connection getConnection(String username, String password) throws
	    java.sql.SQLException {

		// On failure the SQLException is rethrown unchanged; the action-failure flag and the
		// notification happen only once this data source has an object name.
		Connection con = null;
		try {
			con = _getConnection(username, password);

		} catch (SQLException sqle) {
			// notify the exception
			if (myObjectName != null) {
				PLogger.setActionFailure();
				broadcastHelper.sendNotification(new Notification
				    ("melnotec.resource.connectionError", myObjectName, 0));
			}
			throw sqle;
		}

		return con;
	}

	/**
	 * This method is used to get a connection from the ApplicationAuthoredDS. 
	 * But the user should use the getConnection(String username, String password) 
	 * instead of this method. 
	 */
	public Connection getConnection() throws SQLException {
		// Always throws, because every pool here belongs to one set of credentials and there is no
		// credential-less pool to draw from.
		throw new
		    SQLException("Cannot use getConnection() method. Use getConnection(String user,String password) method for the DataSource [" +
		
		    dataSourceName + "]");
	}

	/*
	 * (non-Javadoc)
	 * @see com.melnotec.resource.njdbc.MelnotecDataSource#getConnectionFromPool(java.lang.String,
	 * java.lang.String)
	 */
	protected MelnotecPooledConnection getConnectionFromPool(String username, String password)
	    throws SQLException {
		ShrinkingPool pool = null;
		JDBCShrinkingPool jdbcpool = null;
		MelnotecPooledConnection conn;
		// username and password is used as key only when the ApplicationAuthoredDS is used.
		String key = credentialsKey(username, password);

		// Lookup, creation and the first getObject all run under the map lock, so two threads with
		// the same credentials never create two pools for one key.
		synchronized (userPwdVsPool) {
			if (userPwdVsPool.containsKey(key)) {
				// get the real connection
				try {
					conn = (MelnotecPooledConnection) ( (JDBCShrinkingPool)
					    userPwdVsPool.get(key)).getObject();
				} catch (PoolException pe) {
					// Only the PoolException message reaches the caller; the PoolException itself
					// goes only to the debug log.
					logger.debug("could not get an object from the pool", pe);
					// notify the exception
					if (myObjectName != null) {

						ShrinkingPool p = (ShrinkingPool) userPwdVsPool.get(key);
						// A pool that has reached its maximum size gets its own notification, so a
						// full pool can be told apart from a driver or connection error.
						if (p.size() == p.getMaxPoolSize()) {
							// a special notification just for
							// max pool size exceeding.
							broadcastHelper.sendNotification(new Notification
							    ("melnotec.resource.maxPoolSizeExceeded", myObjectName, 0));
						} else {
							broadcastHelper.sendNotification(new Notification
							    ("melnotec.resource.connectionError", myObjectName, 0));
						}
					}
					// throw a SQLException.
					throw new SQLException(new StringBuffer().append(
					    "Could not get an object from the pool for the DataSource [").append(
					    dataSourceName).append("] :\n").append(pe.getMessage()).toString());
				}
			} else {
				// could not get a pool instance for username,pwd.
				// hence create one.

				try {
					// The new pool takes the data source's current shared settings from poolProps
					// and the other fields, plus this caller's username and password.
					pool = new JDBCShrinkingPool(dataSourceName, connectionFactory, poolProps,
					    objectValidator, dataSourceDetails, username, password, psCacheSize,
					    transactionParticipation, enableCache);
					jdbcpool = (JDBCShrinkingPool) pool;
				} catch (InstantiationException ie) {
					logger.debug("could not create a pool for the requested connection", ie);
					throw new SQLException(new StringBuffer().append(
					    "Could not create a pool for the DataSource [").append(dataSourceName).
					    append("]").toString());
				}
				// The pool is given the same key it is stored under in userPwdVsPool, which is
				// also the form shutdown(String) expects.
				jdbcpool.setKey(key);

				// The pool is registered before its first getObject, so if that call fails the
				// pool stays in the map and later requests with the same credentials reuse it
				// instead of building another.
				userPwdVsPool.put(key, jdbcpool);
				// get the real connection
				try {
					conn = (MelnotecPooledConnection) pool.getObject();
				} catch (PoolException pe) {
					logger.debug("could not get an object from the pool", pe);
					// notify the exception
					if (myObjectName != null) {

						// Same split as for an existing pool: a full pool and other failures send
						// different notifications.
						if (pool.size() == pool.getMaxPoolSize()) {
							broadcastHelper.sendNotification(new Notification
							    ("melnotec.resource.maxPoolSizeExceeded", myObjectName, 0));
						} else {
							// some other error, sql exception of some sort.
							broadcastHelper.sendNotification(new Notification
							    ("melnotec.resource.connectionError", myObjectName, 0));
						}
					}
					// throw a SQLException.
					throw new SQLException(new StringBuffer().append(
					    "Could not get an object from the pool for the DataSource [").append(
					    dataSourceName).append("] :\n").append(pe.getMessage()).toString());
				}
			}

			// Apply the configured isolation level, or record the driver's default
			// when none has been configured (-1000 means uninitialized).
			Connection c = conn.getPhysicalConnection();

			// isolationLevel is one field shared by all pools. Once the first connection's driver
			// default has been read into it, every later connection in every pool gets
			// setTransactionIsolation with that value.
			if (isolationLevel != -1000) {
				try {
					c.setTransactionIsolation(isolationLevel);
				} catch (SQLException se) {
					// A failure to set the level is logged only while firstTime is set, and the
					// connection is still returned.
					if (firstTime) {
						logger.logMessage("RES50033", transactionIsolation, dataSourceName, se);
					}
				}
			} else {
				try {
					isolationLevel = c.getTransactionIsolation();
				} catch (SQLException sqle) {
					// If the read fails, isolationLevel stays -1000, so the next connection tries
					// to read it again.
					logger.logMessage("RES9999",
					    new StringBuffer().append(
					        "Cannot get the Transaction Isolation level from the DataSource [").append(
					        dataSourceName).append("]").toString());
				}
			}

			// The cache size is taken from the connection only while firstTime is set, and it is
			// stored on this data source, not per pool.
			if (firstTime)
				this.psCacheSize = conn.getCacheSize();
			return conn;
		}
	}

	/**
	 * to shutdown the pool.
	 * 
	 */
	public void shutdown() {

		// Cleared before the pools are shut down. Each pool is told shutdown(false), and its entry
		// stays in userPwdVsPool.
		active = false;

		Enumeration enumeration = userPwdVsPool.keys();
		JDBCShrinkingPool jdbcpool = null;
		String key = null;

		while (enumeration.hasMoreElements()) {
			key = (String) enumeration.nextElement();
			jdbcpool = (JDBCShrinkingPool) userPwdVsPool.get(key);
			jdbcpool.shutdown(false);
		}
	}

	/**
	 * To shutdown a existing pool.
	 * @param key - the key of the pool.
	 */
	public void shutdown(String key) {

		JDBCShrinkingPool jdbcpool = null;

		synchronized (userPwdVsPool) {
			if (userPwdVsPool.containsKey(key)) {
				jdbcpool = (JDBCShrinkingPool) userPwdVsPool.get(key);
				jdbcpool.shutdown(false);
				userPwdVsPool.remove(key);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.melnotec.resource.njdbc.MelnotecDataSource#getConnectionFromPool()
	 */
	protected MelnotecPooledConnection getConnectionFromPool() throws Exception {
		// Always null; connections here come only from the overload that takes a username and
		// password.
		return null;
	}

	// //////////////////////////////////////////////////////////////////
	/////// Dynamic Pool Management
	/**
	 * Sets the idle time out for all the pools.
	 * All the running pools are dynamically modified.
	 * @param idleTimeout - the new timeout in seconds.
	 */
	public void setIdleTimeout(int idleTimeout) {
		Enumeration enumeration = userPwdVsPool.keys();
		JDBCShrinkingPool jdbcpool = null;
		String key = null;

		while (enumeration.hasMoreElements()) {
			key = (String) enumeration.nextElement();
			jdbcpool = (JDBCShrinkingPool) userPwdVsPool.get(key);
			jdbcpool.setIdleTimeOut(idleTimeout);
		}

		// The running pools are changed first. poolProps is then updated so pools created later
		// for new credentials start with the new value, and dataSourceDetails is updated so the
		// change is persisted.
		this.idleTimeout = idleTimeout;
		poolProps.setProperty("IDLE_TIME_OUT", "" + this.idleTimeout);
		dataSourceDetails.idleTimeout = this.idleTimeout;
		persistModifications();
	}

	/**
	 * Sets the connection time out for all the pools.
	 * All the running pools are dynamically modified.
	 * @param connectionRequestTimeout - the new timeout in seconds.
	 */
	public void setConnectionRequestTimeout(int connectionRequestTimeout) {
		Enumeration enumeration = userPwdVsPool.keys();
		JDBCShrinkingPool jdbcpool = null;
		String key = null;

		while (enumeration.hasMoreElements()) {
			key = (String) enumeration.nextElement();
			jdbcpool = (JDBCShrinkingPool) userPwdVsPool.get(key);
			jdbcpool.setObjRequestTimeOut(connectionRequestTimeout);
		}

		this.connectionRequestTimeout = connectionRequestTimeout;
		// poolProps is updated as well so that pools created later use the new request timeout.
		poolProps.setProperty("OBJ_REQUEST_TIME_OUT", "" + this.connectionRequestTimeout);
		dataSourceDetails.connectionRequestTimeout = this.connectionRequestTimeout;
		persistModifications();
	}

	/**
	 * Sets the refresh timeout for all the pools.
	 * All the running pools are dynamically modified.
	 * @param refreshInterval - the new timeout in seconds.
	 */
	public void setRefreshInterval(int refreshInterval) {
		Enumeration enumeration = userPwdVsPool.keys();
		JDBCShrinkingPool jdbcpool = null;
		String key = null;

		while (enumeration.hasMoreElements()) {
			key = (String) enumeration.nextElement();
			jdbcpool = (JDBCShrinkingPool) userPwdVsPool.get(key);
			jdbcpool.setRefreshInterval(refreshInterval);
		}

		this.refreshInterval = refreshInterval;
		// poolProps is updated as well so that pools created later use the new refresh interval.
		poolProps.setProperty("REFRESH_INTERVAL", "" + this.refreshInterval);
		dataSourceDetails.refreshInterval = this.refreshInterval;
		persistModifications();
	}

	/**
	 * Sets the refresh timeout for all the pools.
	 * All the running pools are dynamically modified.
	 * @param connectionRefreshRateMinutes - the new timeout in minutes.
	 */
	public void setConnectionRefreshRateMinutes(int connectionRefreshRateMinutes) {
		// Converts minutes to seconds, for example 5 minutes becomes setRefreshInterval(300).
		setRefreshInterval(connectionRefreshRateMinutes * 60);
	}

	/**
	 * get the current pool status of the first pool.
	 * @return PoolStatus, or null if there is no pool
	 */
	public PoolStatus getCurrentPoolStatus() {

		Enumeration enumeration = userPwdVsPool.keys();

		String key = null;
		JDBCShrinkingPool jdbcpool = null;

		// The "first" pool is whichever key the Hashtable enumerates first, which is not creation
		// order; with several credential pools this reports on any one of them.
		if (enumeration.hasMoreElements()) {
			key = (String) enumeration.nextElement();
			jdbcpool = (JDBCShrinkingPool) userPwdVsPool.get(key);
		} else {
			return null;
		}
		com.melnotec.util.pool.PoolStatus status = jdbcpool.getStatus();
		// Converts the pool's own status into the admin PoolStatus and stamps it with the current
		// time.
		return new PoolStatus(status.poolSize(), status.freePoolSize(),
		    status.getWaitingThreadCount(), System.currentTimeMillis());
	}

	/**
	 * sets the maximum pool size.
	 * All the running pools are dynamically modified.
	 * @param size - the new maxsize.
	 */
	public void setMaxPoolSize(int size) throws IllegalArgumentException {
		Enumeration enumeration = userPwdVsPool.keys();
		JDBCShrinkingPool jdbcpool = null;
		String key = null;

		while (enumeration.hasMoreElements()) {
			key = (String) enumeration.nextElement();
			jdbcpool = (JDBCShrinkingPool) userPwdVsPool.get(key);
			jdbcpool.setMaxPoolSize(size);
		}
		this.maxPoolSize = size;
		poolProps.setProperty("MAX_SIZE", "" + size);
		dataSourceDetails.maxPoolSize = size;
		persistModifications();
	}

	/**
	 * Sets the Tx Participation.
	 * @param transactionParticipation
	 */
	public void setTransactionParticipation(boolean transactionParticipation) {
		// An unchanged value returns early, so nothing is persisted.
		if (this.transactionParticipation == transactionParticipation) {
			return;
		}
		this.transactionParticipation = transactionParticipation;
		//Persist the change
		dataSourceDetails.transactionParticipation = transactionParticipation;
		persistModifications();
	}

	/**
	 * sets the initial pool size.
	 * All the running pools are dynamically modified.
	 * @param size - the new initialsize.
	 */
	public void setInitialPoolSize(int size) throws IllegalArgumentException {
		Enumeration enumeration = userPwdVsPool.keys();
		JDBCShrinkingPool jdbcpool = null;
		String key = null;

		while (enumeration.hasMoreElements()) {
			key = (String) enumeration.nextElement();
			jdbcpool = (JDBCShrinkingPool) userPwdVsPool.get(key);
			jdbcpool.setInitialPoolSize(maxPoolSize); // even though this is a dummy thing in the
			                                          // pool, so that there is no exceptions getting
			                                          // thrown.
		}
		// The stored initial size and poolProps decide what pools created from now on start with.
		this.initialSize = size;
		poolProps.setProperty("INITIAL_SIZE", "" + size);
		dataSourceDetails.defaultPoolSize = size;
		persistModifications();
	}

	/**
	 * sets the minimum Pool size.
	 * All the running pools are dynamically modified.
	 * @param size - the new minsize.
	 */
	public void setMinPoolSize(int size) throws IllegalArgumentException {
		Enumeration enumeration = userPwdVsPool.keys();
		JDBCShrinkingPool jdbcpool = null;
		String key = null;

		while (enumeration.hasMoreElements()) {
			key = (String) enumeration.nextElement();
			jdbcpool = (JDBCShrinkingPool) userPwdVsPool.get(key);
			jdbcpool.setMinPoolSize(size);
		}

		// poolProps is updated as well so that pools created later use the new minimum size.
		this.minPoolSize = size;
		poolProps.setProperty("MIN_SIZE", "" + size);
		dataSourceDetails.minPoolSize = size;
		persistModifications();
	}

	/**
	 * get the pool status information
	 * @return List of PoolStatus Information
	 */
	public List getPoolStatus() {

		List statusList = new LinkedList();
		Enumeration enumeration = userPwdVsPool.keys();
		JDBCShrinkingPool jdbcpool = null;
		String key = null;

		while (enumeration.hasMoreElements()) {
			key = (String) enumeration.nextElement();
			jdbcpool = (JDBCShrinkingPool) userPwdVsPool.get(key);
			// The list holds one pool-level status per credential pool, in Hashtable order, and is
			// empty when no pool has been created yet.
			statusList.add(jdbcpool.getStatus());
		}
		return statusList;
	}

	/**
	 * Clears the statement cache for all the pools.
	 */
	public void clearCache() {
		Enumeration enumeration = userPwdVsPool.keys();
		JDBCShrinkingPool jdbcpool = null;
		String key = null;

		while (enumeration.hasMoreElements()) {
			key = (String) enumeration.nextElement();
			jdbcpool = (JDBCShrinkingPool) userPwdVsPool.get(key);
			jdbcpool.clearCache();
		}
	}

	/**
	 * A method to print the status of all the pools present in this DataSource.
	 * @param out - the PrintWriter into which the output needs to be written
	 */
	public void printStatus(PrintWriter out) {

		out.println(new StringBuffer().append("Data Source Name       :[")
		    .append(dataSourceName).append("] ").toString());
		out.println(new StringBuffer().append("Connection Factory Name:[").append(connFactoryName)
		    .append("]").toString());
		JDBCShrinkingPool jdbcpool = null;
		String poolkey = null;

		// The configuration section is printed once, using the first pool enumerated. With no
		// pools, only the two name lines are written.
		boolean firsttime = true;
		// Pools are numbered from 1 in enumeration order; the numbers are not stable between
		// calls.
		int i = 1;
		for (Iterator iter = userPwdVsPool.keySet().iterator(); iter.hasNext();) {
			poolkey = (String) iter.next();
			jdbcpool = (JDBCShrinkingPool) userPwdVsPool.get(poolkey);
			if (firsttime) {
				out.println(new StringBuffer().append("\n\nData Source Name       :[").append(
				    dataSourceName).append("] ").toString());
				out.println(new StringBuffer().append("Connection Factory Name:[").append(
				    connFactoryName).append("]").toString());

				out.println("\nConfiguration details:");
				out.println(new StringBuffer().append("Initial Pool Size         = ").append(
				    jdbcpool.getInitialSize()).toString());
				out.println(new StringBuffer().append("Minimum Pool Size         = ").append(
				    jdbcpool.getMinPoolSize()).toString());
				out.println(new StringBuffer().append("Maximum Pool Size         = ").append(
				    jdbcpool.getMaxPoolSize()).toString());
				out.println(new StringBuffer().append("Idle Timeout              = ").append(
				    jdbcpool.getIdleTimeOut()).append(" seconds").toString());
				out.println(new StringBuffer().append("Conn. Request Timeout     = ").append(
				    jdbcpool.getConnRequestTimeOut()).append(" seconds").toString());
				out.println(new StringBuffer().append("Refresh Interval          = ").append(
				    jdbcpool.getRefreshInterval()).append(" seconds").toString());
				out.println(new StringBuffer().append("Validation Mode           = ").append(
				    validationMode).toString());
				out.println(new StringBuffer().append("Prepared Stmt Cache Size  = ").append(
				    psCacheSize).toString());

				firsttime = false;
			}
			out.println(new StringBuffer().append("\nCurrent status:Pool [").append(i).append("]")
			    .toString());
			out.println(new StringBuffer().append("Total requests on the pool    = ").append(
			    jdbcpool.getcumulativeGetRequests()).toString());
			out.println(new StringBuffer().append("Total connections in pool     = ").append(
			    jdbcpool.size()).toString());
			out.println(new StringBuffer().append("Free connections in pool      = ").append(
			    jdbcpool.freeSize()).toString());
			out.println(new StringBuffer().append("Connections in use            = ").append(
			    jdbcpool.inUseSize()).toString());
			out.println(new StringBuffer().append("Number of waiting threads     = ").append(
			    jdbcpool.getWaitingThreadCount()).toString());
			out.println(new StringBuffer().append("Number of validations done    = ").append(
			    jdbcpool.getValidations()).toString());
			out.println(new StringBuffer().append("Cumulative conn destroyed     = ").append(
			    jdbcpool.getCumulativeDestroyedObjects()).toString());

			// Errors while collecting connection details are swallowed so the remaining pools are
			// still printed.
			if (trackConnection)
				try {
					out.println(new StringBuffer().append("\nConnection Details:").append(
					    jdbcpool.getConnectionDetails()).toString());
				} catch (Exception e) {
					//do nothing
				}

			i++;
		}

	}

	/**
	 * A method to print the status of all the pools present in this dataSource.
	 * The verbose option can also be send as part of the property list. 
	 * This is not yet in effect.
	 * 
	 * @param out        - the PrintWriter into which the output needs to be written
	 * @param properties - A list of properties for the printStatus function.
	 * ie. the verbose option.
	 */
	public void printStatus(PrintWriter out, Properties properties) {

		// Boolean parses only "true", ignoring case, so a missing or different "all" value yields
		// false.
		boolean verbose = (new Boolean(properties.getProperty("all"))).booleanValue();

		out.println(new StringBuffer().append("Data Source Name       :[")
		    .append(dataSourceName).append("] ").toString());
		out.println(new StringBuffer().append("Connection Factory Name:[").append(connFactoryName)
		    .append("]").toString());

		JDBCShrinkingPool jdbcpool = null;
		String poolkey = null;

		boolean firsttime = true;
		int i = 1;
		for (Iterator iter = userPwdVsPool.keySet().iterator(); iter.hasNext();) {
			poolkey = (String) iter.next();
			jdbcpool = (JDBCShrinkingPool) userPwdVsPool.get(poolkey);
			if (firsttime) {
				out.println(new StringBuffer().append("\n\nData Source Name       :[").append(
				    dataSourceName).append("] ").toString());
				out.println(new StringBuffer().append("Connection Factory Name:[").append(
				    connFactoryName).append("]").toString());

				out.println("\nConfiguration details:");
				out.println(new StringBuffer().append("Initial Pool Size         = ").append(
				    jdbcpool.getInitialSize()).toString());
				out.println(new StringBuffer().append("Minimum Pool Size         = ").append(
				    jdbcpool.getMinPoolSize()).toString());
				out.println(new StringBuffer().append("Maximum Pool Size         = ").append(
				    jdbcpool.getMaxPoolSize()).toString());
				out.println(new StringBuffer().append("Idle Timeout              = ").append(
				    jdbcpool.getIdleTimeOut()).append(" seconds").toString());
				out.println(new StringBuffer().append("Conn. Request Timeout     = ").append(
				    jdbcpool.getConnRequestTimeOut()).append(" seconds").toString());
				out.println(new StringBuffer().append("Refresh Interval          = ").append(
				    jdbcpool.getRefreshInterval()).append(" seconds").toString());
				out.println(new StringBuffer().append("Validation Mode           = ").append(
				    validationMode).toString());
				out.println(new StringBuffer().append("Prepared Stmt Cache Size  = ").append(
				    psCacheSize).toString());
				firsttime = false;
			}

			out.println(new StringBuffer().append("\nCurrent status:Pool [").append(i).append("]")
			    .toString());
			out.println(new StringBuffer().append("Total requests on the pool    = ").append(
			    jdbcpool.getcumulativeGetRequests()).toString());
			out.println(new StringBuffer().append("Total connections in pool     = ").append(
			    jdbcpool.size()).toString());
			out.println(new StringBuffer().append("Free connections in pool      = ").append(
			    jdbcpool.freeSize()).toString());
			out.println(new StringBuffer().append("Connections in use            = ").append(
			    jdbcpool.inUseSize()).toString());
			out.println(new StringBuffer().append("Number of threads waiting     = ").append(
			    jdbcpool.getWaitingThreadCount()).toString());
			out.println(new StringBuffer().append("Number of validations done    = ").append(
			    jdbcpool.getValidations()).toString());
			out.println(new StringBuffer().append("Cumulative conn destroyed     = ").append(
			    jdbcpool.getCumulativeDestroyedObjects()).toString());

			// Failures here are swallowed so one pool's details cannot stop the report for the
			// rest.
			try {
				if (trackConnection) {
					out.println(new StringBuffer().append("\nConnection Details:").append(
					    jdbcpool.getConnectionDetails()).toString());
				} else {
					// give hints on what to do here?
					out.println("\n Please turn on connection tracking to get verbose output");
					out.println("\n type 'start_tracking' <dataSourceName> in the resource shell (ressh)");
				}
			} catch (Exception e) {
				//do nothing
			}

			i++;
		}

	}

}
