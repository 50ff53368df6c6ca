/*
 * Hands a pooled connection to application code as a java.sql.Connection that joins the caller's
 * current global transaction before doing work. Unless nonTxMode is set, most methods first call
 * enlistWithCurrentTx(). That method throws once the wrapper is closed, and otherwise asks
 * TxnConnHolder to enlist the pooled connection when it reports no transaction association. While
 * that association holds, commit, rollback and turning auto-commit on are refused. Uncached
 * statements are recorded and closed by close(), which then swaps in shared objects whose methods
 * throw, and a finalizer closes wrappers left open, optionally logging their creation trace.
 */
package com.melnotec.resource.njdbc.wrapper;

import com.melnotec.resource.njdbc.xa.MelnotecPooledConnection;
import com.melnotec.resource.njdbc.xa.TxnConnHolder;
import com.melnotec.util.exception.ThrowableHandler;
import com.melnotec.util.messages.PLogger;
import java.sql.Array;
import java.sql.Blob;

import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Every statement factory, including the holdability and generated-key overloads, enlists before
 * creating its statement. A few methods forward without enlisting: getAutoCommit, the client-info,
 * holdability, network-timeout and schema getters, abort, isValid, isWrapperFor and unwrap.
 */
public class XAClientConnectionWrapper implements Connection {

	/**
	 * The pooledConnection obtained from the pooling layer
	 */
	protected MelnotecPooledConnection pooledConnection;

	/**
	 * The physical JDBC Connection
	 */
	protected Connection jdbcConnection;

	/**
	 * flag indicating whether this connection is closed or not
	 */
	protected boolean closed;

	/**
	 * When set, the connection is not enlisted with the current transaction
	 */
	protected boolean nonTxMode;

	/**
	 * Flag indicating if prepared statement caching is enabled or not
	 */
	protected boolean enableCaching;

	/**
	 * List of statements created on this connection
	 */
	protected List statementList;

	/**
	 * closedConnection & closedPooledConn is used to hide implementation of
	 * Connection & PooledConnection during closure
	 */
	protected static final Connection closedConnection = (Connection) new ClosedConnection();

	/**
	 * Assigned to pooledConnection by close(). Its statement factories throw, while every other
	 * method keeps the inherited behaviour.
	 */
	protected static final ClosedPooledConnection closedPooledConn = new ClosedPooledConnection();

	/**
	 * Logs debug lines on creation and close, the RES50015 refusals in commit() and rollback(),
	 * and leak reports from finalize().
	 */
	private static PLogger pLogger = PLogger
			.getLogger(XAClientConnectionWrapper.class.getName());

	/**
	 * Read once at class load with Boolean.getBoolean, so only the value "true" (any case) turns
	 * leak tracing on.
	 */
	private static boolean DEBUG_LEAK = Boolean
			.getBoolean("com.melnotec.resource.njdbc.debugconnectionleak");

	/**
	 * Holds an exception created but never thrown when leak tracing is on. Its stack shows the
	 * code that built this wrapper.
	 */
	protected Exception source = null;

	/**
	 * This constructor does not do anything
	 */
	public XAClientConnectionWrapper() {

	}

	/**
	 * nonTxMode is fixed for the wrapper's lifetime; when it is true, enlistWithCurrentTx() only
	 * checks closed. No enlistment happens during construction; it waits for the first call that
	 * enlists.
	 */
	public XAClientConnectionWrapper(MelnotecPooledConnection pooledConnection,
			boolean nonTxMode, boolean enableCaching) throws SQLException {
		this.pooledConnection = pooledConnection;
		this.nonTxMode = nonTxMode;
		this.enableCaching = enableCaching;
		// A failure here propagates as SQLException, and the wrapper is never handed out.
		this.jdbcConnection = pooledConnection.getConnection();
		this.statementList = new ArrayList();
		pLogger.debug("Connection obtained from pooledConnection is [{0}] ",
				jdbcConnection);
		if (DEBUG_LEAK)
			source = new Exception(
					"Possible Connection Leakage : see this trace to determine the source");
	}

	/**
	 * obtain the associated pooledconnection
	 * 
	 * @return pooledConnection
	 */
	public MelnotecPooledConnection getPooledConnection() {
		// After close(), this returns the shared ClosedPooledConnection rather than the pooled
		// connection the wrapper was built with.
		return pooledConnection;
	}

	/**
	 * clear all elments stored in cache
	 */
	public void clearPreparedStatementCache() {
		// Does not enlist. After close(), it runs the clearCache() inherited by
		// ClosedPooledConnection.
		pooledConnection.clearCache();
	}

	/**
	 * close the connection
	 */
	public void close() throws SQLException {
		// Logged on every call, including repeated calls after closing, because it comes before
		// the closed check.
		pLogger.debug("connection being closed");
		if (!closed) {
			Statement st = null;
			// Each recorded statement is closed first, and any exception from one is ignored so
			// that the rest are still closed. Cached prepared statements were never recorded and
			// are not closed here.
			ListIterator lIterator = statementList.listIterator();
			while (lIterator.hasNext()) {
				st = (Statement) lIterator.next();
				try {
					st.close();
				} catch (Exception e) {
					// ignore this exception if occurs while closing the stmt.
				}
			}
			// If this throws, closed stays false and the references are not swapped, so a later
			// close() runs the whole sequence again.
			pooledConnection.close();

			// After the swap, enlisting methods throw from enlistWithCurrentTx() because closed is
			// true, and the rest reach ClosedConnection.
			jdbcConnection = closedConnection;
			pooledConnection = closedPooledConn;
			statementList.clear();
			closed = true;
		}
	}

	public void commit() throws SQLException {
		// While the pooled connection reports a global transaction association, a local commit is
		// refused and logged under message key RES50015.
		if (pooledConnection.getTransactionAssociation()) {
			pLogger.logMessage("RES50015");
			throw new SQLException(
					"Connection part of a global transaction. Cannot commit");
		}

		// commit() does not enlist, so a commit issued before any enlisting call is a purely local
		// commit on the physical connection.
		jdbcConnection.commit();
	}

	/**
	 * Enlisting comes before statement creation, so when a transaction is active the statement is
	 * made on a connection already joined to it.
	 */
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		enlistWithCurrentTx();
		// With caching on, the cached statement is returned unrecorded; otherwise a fresh
		// statement is made and recorded for close().
		if (enableCaching) {
			return pooledConnection.getPreparedStatement(sql);
		} else {
			PreparedStatement ps = jdbcConnection.prepareStatement(sql);
			statementList.add(ps);
			return ps;
		}
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		enlistWithCurrentTx();
		CallableStatement cb = pooledConnection.getCallableStatement(sql);
		statementList.add(cb);
		return cb;
	}

	public Statement createStatement() throws SQLException {
		enlistWithCurrentTx();
		// The statement comes from the pooled connection and is recorded for close(); enlistment
		// has already happened above.
		Statement st = pooledConnection.getStatement();
		statementList.add(st);
		return st;
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws SQLException {
		enlistWithCurrentTx();
		Statement st = pooledConnection.getStatement(resultSetType,
				resultSetConcurrency);
		statementList.add(st);
		return st;
	}

	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		enlistWithCurrentTx();
		CallableStatement cb = pooledConnection.getCallableStatement(sql,
				resultSetType, resultSetConcurrency);
		statementList.add(cb);
		return cb;
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		enlistWithCurrentTx();
		if (enableCaching) {
			return pooledConnection.getPreparedStatement(sql, resultSetType,
					resultSetConcurrency);
		} else {
			PreparedStatement ps = jdbcConnection.prepareStatement(sql,
					resultSetType, resultSetConcurrency);
			statementList.add(ps);
			return ps;
		}
	}

	/**
	 * Even this text-only translation enlists first, so calling it can join the connection to the
	 * current transaction.
	 */
	public String nativeSQL(String sql) throws SQLException {
		enlistWithCurrentTx();
		return jdbcConnection.nativeSQL(sql);
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		// Only turning auto-commit on is refused inside a global transaction. For example,
		// associated with autoCommit=false passes straight through, as does any call when no
		// association exists. Nothing is logged here, unlike in commit() and rollback().
		if (pooledConnection.getTransactionAssociation() && autoCommit) {
			throw new SQLException(
					"Connection part of a global transaction. Cannot setAutoCommit");
		}
		jdbcConnection.setAutoCommit(autoCommit);
	}

	public boolean getAutoCommit() throws SQLException {
		// Neither enlists nor checks closed; after close(), ClosedConnection throws.
		return jdbcConnection.getAutoCommit();
	}

	public void rollback() throws SQLException {
		// Same guard as commit(): a global association blocks a local rollback, which is logged
		// under RES50015 before the exception is thrown.
		if (pooledConnection.getTransactionAssociation()) {
			pLogger.logMessage("RES50015");
			throw new SQLException(
					"Connection part of a global transaction. Cannot rollback");
		}
		jdbcConnection.rollback();
	}

	public boolean isClosed() throws SQLException {
		// Answers from the wrapper's flag, not the physical connection, and does not enlist.
		return closed;
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		// Metadata, read-only, catalog, isolation, warning and type-map calls all enlist first.
		// After close(), they throw from enlistWithCurrentTx() before reaching the physical
		// connection.
		enlistWithCurrentTx();
		return jdbcConnection.getMetaData();
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		enlistWithCurrentTx();
		jdbcConnection.setReadOnly(readOnly);
	}

	public boolean isReadOnly() throws SQLException {
		enlistWithCurrentTx();
		return jdbcConnection.isReadOnly();
	}

	public void setCatalog(String catalog) throws SQLException {
		enlistWithCurrentTx();
		jdbcConnection.setCatalog(catalog);
	}

	public String getCatalog() throws SQLException {
		enlistWithCurrentTx();
		return jdbcConnection.getCatalog();
	}

	public void setTransactionIsolation(int level) throws SQLException {
		enlistWithCurrentTx();
		jdbcConnection.setTransactionIsolation(level);
	}

	public int getTransactionIsolation() throws SQLException {
		enlistWithCurrentTx();
		return jdbcConnection.getTransactionIsolation();
	}

	public SQLWarning getWarnings() throws SQLException {
		enlistWithCurrentTx();
		return jdbcConnection.getWarnings();
	}

	public void clearWarnings() throws SQLException {
		enlistWithCurrentTx();
		jdbcConnection.clearWarnings();
	}

	public Map getTypeMap() throws SQLException {
		enlistWithCurrentTx();
		return jdbcConnection.getTypeMap();
	}

	public void setTypeMap(Map map) throws SQLException {
		enlistWithCurrentTx();
		jdbcConnection.setTypeMap(map);
	}

	/**
	 * @see java.sql.Connection#abort(java.util.concurrent.Executor)
	 */
	public void abort(Executor executor) throws SQLException {
		// abort does not enlist and leaves closed and statementList unchanged, so close() still
		// runs its full sequence later.
		jdbcConnection.abort(executor);
	}

	/**
	 * @see java.sql.Connection#createArrayOf(java.lang.String, java.lang.Object[])
	 */
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		enlistWithCurrentTx();
		return jdbcConnection.createArrayOf(typeName, elements);
	}

	/**
	 * @see java.sql.Connection#createBlob()
	 */
	public Blob createBlob() throws SQLException {
		enlistWithCurrentTx();
		return jdbcConnection.createBlob();
	}

	/**
	 * @see java.sql.Connection#createClob()
	 */
	public Clob createClob() throws SQLException {
		enlistWithCurrentTx();
		return jdbcConnection.createClob();
	}

	/**
	 * @see java.sql.Connection#createNClob()
	 */
	public NClob createNClob() throws SQLException {
		enlistWithCurrentTx();
		return jdbcConnection.createNClob();
	}

	/**
	 * @see java.sql.Connection#createSQLXML()
	 */
	public SQLXML createSQLXML() throws SQLException {
		enlistWithCurrentTx();
		return jdbcConnection.createSQLXML();
	}

	/**
	 * @see java.sql.Connection#createStatement(int, int, int)
	 */
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		enlistWithCurrentTx();
		// Holdability and generated-key overloads bypass the pooled connection's cache and use the
		// physical connection directly, but still enlist and record the statement.
		Statement st = jdbcConnection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
		statementList.add(st);
		return st;
	}

	/**
	 * @see java.sql.Connection#createStruct(java.lang.String, java.lang.Object[])
	 */
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		enlistWithCurrentTx();
		return jdbcConnection.createStruct(typeName, attributes);
	}

	/**
	 * @see java.sql.Connection#getClientInfo()
	 */
	public Properties getClientInfo() throws SQLException {
		// Client-info and the other plain getters below do not enlist, so reading them never joins
		// a transaction.
		return jdbcConnection.getClientInfo();
	}

	/**
	 * @see java.sql.Connection#getClientInfo(java.lang.String)
	 */
	public String getClientInfo(String name) throws SQLException {
		return jdbcConnection.getClientInfo(name);
	}

	/**
	 * @see java.sql.Connection#getHoldability()
	 */
	public int getHoldability() throws SQLException {
		return jdbcConnection.getHoldability();
	}

	/**
	 * @see java.sql.Connection#getNetworkTimeout()
	 */
	public int getNetworkTimeout() throws SQLException {
		return jdbcConnection.getNetworkTimeout();
	}

	/**
	 * @see java.sql.Connection#getSchema()
	 */
	public String getSchema() throws SQLException {
		return jdbcConnection.getSchema();
	}

	/**
	 * @see java.sql.Connection#isValid(int)
	 */
	public boolean isValid(int timeout) throws SQLException {
		// Does not enlist. After close(), ClosedConnection answers false instead of throwing.
		return jdbcConnection.isValid(timeout);
	}

	/**
	 * @see java.sql.Connection#prepareCall(java.lang.String, int, int, int)
	 */
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		enlistWithCurrentTx();
		CallableStatement cb = jdbcConnection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
		statementList.add(cb);
		return cb;
	}

	/**
	 * @see java.sql.Connection#prepareStatement(java.lang.String, java.lang.String[])
	 */
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		enlistWithCurrentTx();
		PreparedStatement ps = jdbcConnection.prepareStatement(sql, columnNames);
		statementList.add(ps);
		return ps;
	}

	/**
	 * @see java.sql.Connection#prepareStatement(java.lang.String, int[])
	 */
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		enlistWithCurrentTx();
		PreparedStatement ps = jdbcConnection.prepareStatement(sql, columnIndexes);
		statementList.add(ps);
		return ps;
	}

	/**
	 * @see java.sql.Connection#prepareStatement(java.lang.String, int)
	 */
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		enlistWithCurrentTx();
		PreparedStatement ps = jdbcConnection.prepareStatement(sql, autoGeneratedKeys);
		statementList.add(ps);
		return ps;
	}

	/**
	 * @see java.sql.Connection#prepareStatement(java.lang.String, int, int, int)
	 */
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		enlistWithCurrentTx();
		PreparedStatement ps = jdbcConnection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
		statementList.add(ps);
		return ps;
	}

	/**
	 * @see java.sql.Connection#releaseSavepoint(java.sql.Savepoint)
	 */
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		// Savepoint calls enlist first, and none of them checks the global transaction
		// association.
		enlistWithCurrentTx();
		jdbcConnection.releaseSavepoint(savepoint);
	}

	/**
	 * @see java.sql.Connection#rollback(java.sql.Savepoint)
	 */
	public void rollback(Savepoint savepoint) throws SQLException {
		// Unlike rollback(), this overload has no association guard, so a rollback to a savepoint
		// reaches the physical connection even inside a global transaction.
		enlistWithCurrentTx();
		jdbcConnection.rollback(savepoint);
	}

	/**
	 * @see java.sql.Connection#setClientInfo(java.util.Properties)
	 */
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		// enlistWithCurrentTx() cannot be called here, because it throws SQLException and this
		// signature declares only SQLClientInfoException.
		jdbcConnection.setClientInfo(properties);
	}

	/**
	 * @see java.sql.Connection#setClientInfo(java.lang.String, java.lang.String)
	 */
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		jdbcConnection.setClientInfo(name, value);
	}

	/**
	 * @see java.sql.Connection#setHoldability(int)
	 */
	public void setHoldability(int holdability) throws SQLException {
		enlistWithCurrentTx();
		jdbcConnection.setHoldability(holdability);
	}

	/**
	 * @see java.sql.Connection#setNetworkTimeout(java.util.concurrent.Executor, int)
	 */
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		enlistWithCurrentTx();
		jdbcConnection.setNetworkTimeout(executor, milliseconds);
	}

	/**
	 * @see java.sql.Connection#setSavepoint()
	 */
	public Savepoint setSavepoint() throws SQLException {
		enlistWithCurrentTx();
		return jdbcConnection.setSavepoint();
	}

	/**
	 * @see java.sql.Connection#setSavepoint(java.lang.String)
	 */
	public Savepoint setSavepoint(String name) throws SQLException {
		enlistWithCurrentTx();
		return jdbcConnection.setSavepoint(name);
	}

	/**
	 * @see java.sql.Connection#setSchema(java.lang.String)
	 */
	public void setSchema(String schema) throws SQLException {
		enlistWithCurrentTx();
		jdbcConnection.setSchema(schema);
	}

	/**
	 * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Unwrapping answers for the physical connection, does not enlist, and throws after
		// close().
		return jdbcConnection.isWrapperFor(iface);
	}

	/**
	 * @see java.sql.Wrapper#unwrap(java.lang.Class)
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return jdbcConnection.unwrap(iface);
	}

	/**
	 * For a wrapper still open when it is finalized, this logs the creation trace if leak
	 * debugging was on and then runs the normal close(), including the statement and
	 * pooled-connection closes.
	 */
	public void finalize() throws Throwable {
		if (!closed) {
			if (DEBUG_LEAK)
				pLogger.logMessage("RES9999", "Possible Connection Leakage",
						source);
			this.close();
		}
	}

	/**
	 * Replaces pooledConnection after close(). Its six statement factories throw, while every
	 * other method keeps the inherited MelnotecPooledConnection behaviour, including
	 * getTransactionAssociation(), which commit(), rollback() and setAutoCommit() still call.
	 */
	static class ClosedPooledConnection extends MelnotecPooledConnection {

		public PreparedStatement getPreparedStatement(String sql)
				throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public Statement getStatement() throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public Statement getStatement(int resultSetType,
				int resultSetConcurrency) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public PreparedStatement getPreparedStatement(String sql,
				int resultSetType, int resultSetConcurrency)
				throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public CallableStatement getCallableStatement(String sql)
				throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public CallableStatement getCallableStatement(String sql,
				int resultSetType, int resultSetConcurrency)
				throws SQLException {
			throw new SQLException("Connection already closed");
		}
	}

	/**
	 * Throws SQLException for every method called after the connection has
	 * been closed.
	 */
	static class ClosedConnection implements Connection {
		public void commit() throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public void rollback() throws SQLException {
			throw new SQLException("Connection already closed");
		}

		/**
		 * Reached only by code holding closedConnection directly; the wrapper's own close() never
		 * calls close() on jdbcConnection.
		 */
		public void close() throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public void clearWarnings() throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public Statement createStatement() throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public boolean getAutoCommit() throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public String getCatalog() throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public DatabaseMetaData getMetaData() throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public int getTransactionIsolation() throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public SQLWarning getWarnings() throws SQLException {
			throw new SQLException("Connection already closed");
		}

		/**
		 * Returns true rather than throwing, so a state query on a closed wrapper's connection
		 * does not fail.
		 */
		public boolean isClosed() throws SQLException {
			return true;
		}

		public boolean isReadOnly() throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public String nativeSQL(String sql) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public CallableStatement prepareCall(String sql) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public PreparedStatement prepareStatement(String sql)
				throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public void setAutoCommit(boolean autoCommit) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public void setCatalog(String catalog) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public void setReadOnly(boolean readOnly) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public void setTransactionIsolation(int level) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public Statement createStatement(int resultSetType,
				int resultSetConcurrency) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public CallableStatement prepareCall(String sql, int resultSetType,
				int resultSetConcurrency) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public PreparedStatement prepareStatement(String sql,
				int resultSetType, int resultSetConcurrency)
				throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public Map getTypeMap() throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public void setTypeMap(Map typeMap) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public void abort(Executor executor) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public Blob createBlob() throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public Clob createClob() throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public NClob createNClob() throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public SQLXML createSQLXML() throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public Properties getClientInfo() throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public String getClientInfo(String name) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public int getHoldability() throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public int getNetworkTimeout() throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public String getSchema() throws SQLException {
			throw new SQLException("Connection already closed");
		}

		/**
		 * Returns false, matching the java.sql.Connection contract for a closed connection,
		 * instead of throwing.
		 */
		public boolean isValid(int timeout) throws SQLException {
			return false;
		}

		public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public void releaseSavepoint(Savepoint savepoint) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public void rollback(Savepoint savepoint) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		/**
		 * SQLClientInfoException, with no message, is the only checked exception this signature
		 * allows.
		 */
		public void setClientInfo(Properties properties) throws SQLClientInfoException {
			throw new SQLClientInfoException();
		}

		public void setClientInfo(String name, String value) throws SQLClientInfoException {
			throw new SQLClientInfoException();
		}

		public void setHoldability(int holdability) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public Savepoint setSavepoint() throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public Savepoint setSavepoint(String name) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public void setSchema(String schema) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public boolean isWrapperFor(Class<?> iface) throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public <T> T unwrap(Class<T> iface) throws SQLException {
			throw new SQLException("Connection already closed");
		}
	}

	/**
	 * If the connection is not yet associated with a global transaction,
	 * enlist it with the current transaction.
	 * 
	 * @throws SQLException
	 */
	protected void enlistWithCurrentTx() throws SQLException {
		// Checked first, so a closed wrapper fails even in nonTxMode, before any transaction
		// lookup.
		if (closed)
			throw new SQLException("Connection already closed");
		// In nonTxMode no enlistment is attempted, and the wrapper's calls go to the physical
		// connection outside any global transaction.
		if (nonTxMode)
			return;
		try {
			// Enlisting is skipped when the pooled connection already reports an association, so
			// this wrapper does not enlist an associated connection again.
			if (!pooledConnection.getTransactionAssociation()) {
				TxnConnHolder.enlistConnWithCurrentTransaction(pooledConnection);
			}
		} catch (Exception e) {
			// Any exception, checked or runtime, becomes a new SQLException carrying only the
			// message from ThrowableHandler. The original is not attached as the cause, and its
			// SQL state and error code are not copied.
			throw new SQLException(ThrowableHandler.getMessage(e));
		}
	}
}
