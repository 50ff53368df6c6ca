/*
 * Wraps a JDBC connection taken from a pooled XA connection and records where each wrapper was
 * created and which call is running on it. The constructor asks the pooled connection for the
 * physical connection and creates an unthrown Exception whose stack trace shows the code that
 * built the wrapper; getRequestException returns it. Every overridden JDBC method calls
 * setActionBeingPerformed on the pooled connection, delegates to the superclass, then calls
 * lastActionComplete in a finally block, so the marker is cleared even when the call throws. close
 * releases tracked statements and the pooled connection, then points the fields at shared closed
 * placeholders.
 */
package com.melnotec.resource.njdbc.wrapper;

import com.melnotec.resource.njdbc.xa.DebugConnectionWrapper;
import com.melnotec.resource.njdbc.xa.MelnotecPooledConnection;
import com.melnotec.util.messages.PLogger;

import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Debug wrapper that records a stack trace when the
 * connection is obtained so that the user
 * can determine the connection leakage.
 */
public class DebugXAClientConnectionWrapper extends XAClientConnectionWrapper implements DebugConnectionWrapper {

	/**
	 * One static logger is shared by every instance of this class.
	 */
	private static PLogger pLogger = PLogger.getLogger(DebugXAClientConnectionWrapper.class.getName());
	
	/**
	 * Wraps the connection obtained from the given pooled connection.
	 */
	public DebugXAClientConnectionWrapper(MelnotecPooledConnection pooledConnection, boolean nonTxMode,
			boolean enableCaching) 
	throws SQLException{
		this.pooledConnection = pooledConnection;
		this.nonTxMode        = nonTxMode;
		this.enableCaching    = enableCaching;
		// The wrapper passes itself to the pooled connection and keeps the returned JDBC
		// connection as the target the superclass methods delegate to.
		this.jdbcConnection   = pooledConnection.getConnection(this); 
		// Starts empty; close later casts each entry to Statement and closes it, so only Statement
		// objects may be added.
		statementList         = new ArrayList();
		pLogger.debug("Connection obtained from pooledConnection is [{0}] ", jdbcConnection);
		// The exception is never thrown here; building it captures the current call stack, which
		// points back to the caller that obtained this connection when a leak is investigated.
		source                = new Exception("Possible Connection Leakage : see this trace to determine the source");
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.resource.njdbc.xa.DebugConnectionWrapper#getPooledConnection()
	 */
	public MelnotecPooledConnection getPooledConnection() {
		// After close this returns the shared closed placeholder, not the pooled connection the
		// wrapper was built with.
		return pooledConnection;
	}

	/*
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#clearPreparedStatementCache()
	 */
	public void clearPreparedStatementCache(){
		// Same bracket as every wrapped call: the label is set before delegating and cleared in
		// finally, so an exception from the superclass still clears it.
		pooledConnection.setActionBeingPerformed("clearing PreparedStatement Cache");
		try{
			super.clearPreparedStatementCache();
		}finally{
			pooledConnection.lastActionComplete();
		}
	}
	
	/*
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#close()
	 */

	public void close() throws SQLException {
		pLogger.debug("connection being closed");
		// The closed flag makes a second close, including one from finalize, do nothing.
		if (closed == false) {
			// Captured before the field is replaced further down.
			MelnotecPooledConnection activeConn = pooledConnection;
			try {
				pooledConnection.setActionBeingPerformed("Closing the wrapper");
				Iterator stmListIter = statementList.iterator();
				Statement tempStatement = null;
				while (stmListIter.hasNext()) {
					tempStatement = (Statement) stmListIter.next();
					try {
						// A failure on one statement is swallowed so the remaining statements are
						// still closed and the pooled connection is still released.
						tempStatement.close();
					} catch (Exception e) {
						// ignore
					}
				}
				// If this throws, the fields are not swapped and closed stays false, so a later
				// close or finalize repeats the whole sequence, statements included.
				pooledConnection.close(this);
				// From here on, delegated calls and action labels on this wrapper reach the shared
				// placeholders instead of the released connection and pool.
				jdbcConnection = XAClientConnectionWrapper.closedConnection;
				pooledConnection = XAClientConnectionWrapper.closedPooledConn;
				// Dropping the references lets the closed statements be collected even while the
				// wrapper is still reachable.
				statementList.clear();
				// Set last, so the wrapper counts as closed only after every earlier step has
				// succeeded.
				closed = true;
			} finally {
				// The pooled connection this close started on is told, even after the swap above.
				activeConn.lastActionComplete();
			}
		}
	}

	/*
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#commit()
	 */
	public void commit() throws SQLException {
		pooledConnection.setActionBeingPerformed("Commiting the Connection");
		try{
			super.commit();
		}finally{
			pooledConnection.lastActionComplete();
		}
	}

	/*
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#prepareStatement(java.lang.String)
	 */
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		// The label carries the SQL text, so anything reading the pooled connection's current
		// action can see which statement was being prepared, e.g. "Preparing PreparedStatement
		// with key[SELECT 1]".
		pooledConnection.setActionBeingPerformed("Preparing PreparedStatement with key[" + sql + "]");
		try{
			return super.prepareStatement(sql);
		}finally{
			pooledConnection.lastActionComplete();
		}
	}

	/*
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#prepareCall(java.lang.String)
	 */
	public CallableStatement prepareCall(String sql) throws SQLException {
		// Both prepareCall overloads use the same label, so the result-set type and concurrency
		// are not shown.
		pooledConnection.setActionBeingPerformed("Preparing CallableStatement with key[" + sql + "]");
		try{
			return super.prepareCall(sql);
		}finally{
			pooledConnection.lastActionComplete();
		}
	}

	/*
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#createStatement()
	 */
	public Statement createStatement() throws SQLException {
		// Both createStatement overloads record the same label, since no SQL is known yet.
		pooledConnection.setActionBeingPerformed("Preparing Statement");
		try{
			return super.createStatement();
		}finally{
			pooledConnection.lastActionComplete();
		}
	}

	/*
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#createStatement(int, int)
	 */
	public Statement createStatement(int resultSetType, int resultSetConcurrency) 
	throws SQLException	{
		pooledConnection.setActionBeingPerformed("Preparing Statement");
		try{
			return super.createStatement(resultSetType, resultSetConcurrency);
		}finally{
			pooledConnection.lastActionComplete();
		}
	}

	/*
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#prepareCall(java.lang.String, int, int)
	 */
	public CallableStatement prepareCall(String sql, int resultSetType,	int resultSetConcurrency) 
	throws SQLException {
		pooledConnection.setActionBeingPerformed("Preparing CallableStatement with key[" + sql + "]");
		try{
			return super.prepareCall(sql, resultSetType, resultSetConcurrency);
		}finally{
			pooledConnection.lastActionComplete();
		}
	}

	/*
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#prepareStatement(java.lang.String, int, int)
	 */
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) 
	throws SQLException {
		pooledConnection.setActionBeingPerformed("Preparing PreparedStatement with key[" + sql + "]");
		try{
			return super.prepareStatement(sql, resultSetType, resultSetConcurrency);
		}finally{
			pooledConnection.lastActionComplete();
		}
	}

	/* 
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#nativeSQL(java.lang.String)
	 */
	public String nativeSQL(String sql) throws SQLException {
		// Only the action label differs from the plain delegation; the translated SQL comes
		// straight from the superclass.
		pooledConnection.setActionBeingPerformed("nativeSQL with sql[" + sql + "]");
		try{
			return super.nativeSQL(sql);
		}finally{
			pooledConnection.lastActionComplete();
		}
	}

	/*
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#setAutoCommit(boolean)
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		// The requested value is embedded in the label, for example "setAutoCommit with
		// value[false]".
		pooledConnection.setActionBeingPerformed("setAutoCommit with value[" + autoCommit + "]");
		try{
			super.setAutoCommit(autoCommit);
		}finally{
			pooledConnection.lastActionComplete();
		}
	}

	/*
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#getAutoCommit()
	 */
	public boolean getAutoCommit() throws SQLException {
		pooledConnection.setActionBeingPerformed("getAutoCommit");
		try{
			return super.getAutoCommit();
		}finally{
			pooledConnection.lastActionComplete();
		}
	}

	/*
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#rollback()
	 */
	public void rollback() throws SQLException {
		// Rollback is bracketed like commit, so a failing rollback still clears the action marker.
		pooledConnection.setActionBeingPerformed("Rollingback the Connection");
		try{
			super.rollback();
		}finally{
			pooledConnection.lastActionComplete();
		}
	}

	/*
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#isClosed()
	 */
	public boolean isClosed() throws SQLException {
		// After close, pooledConnection is the placeholder, so these bracket calls reach it rather
		// than the released pool entry.
		pooledConnection.setActionBeingPerformed("isClosed");
		try{
			return super.isClosed();
		}finally{
			pooledConnection.lastActionComplete();
		}
	}

	/*
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#getMetaData()
	 */
	public DatabaseMetaData getMetaData() throws SQLException {
		pooledConnection.setActionBeingPerformed("getMetaData");
		try{
			return super.getMetaData();
		}finally{
			pooledConnection.lastActionComplete();
		}
	}

	/*
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#setReadOnly(boolean)
	 */
	public void setReadOnly(boolean readOnly) throws SQLException {
		// The boolean is written into the label, e.g. "setReadOnly with value[true]".
		pooledConnection.setActionBeingPerformed("setReadOnly with value[" + readOnly + "]");
		try{
			super.setReadOnly(readOnly);
		}finally{
			pooledConnection.lastActionComplete();
		}
	}

	/*
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#isReadOnly()
	 */
	public boolean isReadOnly() throws SQLException {
		pooledConnection.setActionBeingPerformed("isReadOnly");
		try{
			return super.isReadOnly();
		}finally{
			pooledConnection.lastActionComplete();
		}
	}

	/*
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#setCatalog(java.lang.String)
	 */
	public void setCatalog(String catalog) throws SQLException {
		// A null catalog is concatenated as the text "null" in the label before being passed on.
		pooledConnection.setActionBeingPerformed("setCatalog with catalog["+ catalog +"]");
		try{
			super.setCatalog(catalog);
		}finally{
			pooledConnection.lastActionComplete();
		}
	}

	/*
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#getCatalog()
	 */
	public String getCatalog() throws SQLException {
		pooledConnection.setActionBeingPerformed("getCatalog");
		try{
			return super.getCatalog();
		}finally{
			pooledConnection.lastActionComplete();
		}
	}

	/*
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#setTransactionIsolation(int)
	 */
	public void setTransactionIsolation(int level) throws SQLException {
		// The label holds the raw integer level, for example "setTransactionIsolation[2]" when
		// that constant is passed.
		pooledConnection.setActionBeingPerformed("setTransactionIsolation["
				+ level + "]");
		try {
			super.setTransactionIsolation(level);
		} finally {
			pooledConnection.lastActionComplete();
		}
	}

	/*
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#getTransactionIsolation()
	 */
	public int getTransactionIsolation() throws SQLException {
		// Read-only queries are bracketed too, so every wrapped call shows up as the current
		// action while it runs.
		pooledConnection.setActionBeingPerformed("getTransactionIsolation");
		try{
			return super.getTransactionIsolation();
		}finally{
			pooledConnection.lastActionComplete();
		}
	}

	/*
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#getWarnings()
	 */
	public SQLWarning getWarnings() throws SQLException {
		pooledConnection.setActionBeingPerformed("getWarning");
		try{
			return super.getWarnings();
		}finally{
			pooledConnection.lastActionComplete();
		}
	}

	/*
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#clearWarnings()
	 */
	public void clearWarnings() throws SQLException {
		pooledConnection.setActionBeingPerformed("clearWarning");
		try{
			super.clearWarnings();
		}finally{
			pooledConnection.lastActionComplete();
		}
	}

	/*
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#getTypeMap()
	 */
	public Map getTypeMap() throws SQLException {
		// The map comes straight from the superclass; only the bracket is added.
		pooledConnection.setActionBeingPerformed("getTypeMap");
		try{
			return super.getTypeMap();
		}finally{
			pooledConnection.lastActionComplete();
		}
	}

	/*
	 * @see com.melnotec.resource.njdbc.wrapper.XAClientConnectionWrapper#setTypeMap(java.util.Map)
	 */
	public void setTypeMap(Map map) throws SQLException {
		// The map's contents are not put in the label, only the call name.
		pooledConnection.setActionBeingPerformed("setTypeMap");
		try{
			super.setTypeMap(map);
		}finally{
			pooledConnection.lastActionComplete();
		}
	}

	/**
	 * called to close the connection if 
	 * the user fails to close the connection.
	 */
	public void finalize() throws Throwable {
		// Runs only if the object is collected without an explicit close; an exception thrown by
		// close propagates out of finalize, and the JVM ignores it during finalization.
		if (!closed) {
			close();
		}
	}

	/* (non-Javadoc)
	 * @see com.melnotec.resource.njdbc.xa.DebugConnectionWrapper#getRequestException()
	 */
	public Exception getRequestException() {
		// Returns the same exception object on every call, created by the constructor, so its
		// stack trace always shows where the wrapper was obtained.
		return source;
	}
}
