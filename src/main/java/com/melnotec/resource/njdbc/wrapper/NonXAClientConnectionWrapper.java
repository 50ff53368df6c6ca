/*
 * Hands a pooled database connection to application code as a java.sql.Connection, forwarding
 * nearly every call to the physical connection taken from a MelnotecPooledConnection at
 * construction. Statement factories ask either the pooled connection, which serves prepared
 * statements from its cache when enableCaching is set, or the physical connection, and every
 * statement not taken from that cache is recorded in statementList. close() closes those recorded
 * statements and then the pooled connection. It then swaps both references for shared static
 * objects whose statement and connection methods throw, so later calls fail with "Connection
 * already closed". A finalizer closes wrappers that were never closed and, when the leak-debug
 * system property is set, logs where they were created.
 */
package com.melnotec.resource.njdbc.wrapper;

import com.melnotec.resource.njdbc.xa.MelnotecPooledConnection;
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
 * This is a simple wrapper which wraps the PooledConnection obtained by the
 * pooling logic. This connection is handed over to user.
 */
public class NonXAClientConnectionWrapper implements Connection {

	/**
	 * The pooledConnection obtained from the pooling layer
	 */
	protected MelnotecPooledConnection pooledConnection;

	/**
	 * The physical JDBC Connection
	 */
	protected Connection jdbcConnection;

	/**
	 * Flag indicating whether this connection is closed or not
	 */
	protected boolean closed;

	/**
	 * Flag indicating if prepared statement caching is enabled or not
	 */
	protected boolean enableCaching;

	/**
	 * List of statements created on this connection
	 */
	protected List statementList;

	/*
	 * closedConnection and closePooledConn are used to hide the actual
	 * methods of a Connection and a PooledConnection during closure
	 */
	protected final static Connection closedConnection = (Connection) new ClosedConnection();

	/**
	 * Shared by every closed wrapper of this class. close() assigns it to pooledConnection, so
	 * later statement requests throw here instead of reaching the pooled connection that was just
	 * closed.
	 */
	protected final static ClosedPooledConnection closedPooledConn = new ClosedPooledConnection();

	/**
	 * One logger for the class. It writes the debug lines on creation and close and the leak
	 * message in finalize().
	 */
	private static PLogger pLogger = PLogger
			.getLogger(NonXAClientConnectionWrapper.class.getName());

	/**
	 * Read once when the class loads. Boolean.getBoolean is true only when the system property
	 * holds "true", ignoring case, so setting the property later does not affect this class.
	 */
	private static boolean DEBUG_LEAK = Boolean
			.getBoolean("com.melnotec.resource.njdbc.debugconnectionleak");

	/**
	 * Stays null unless DEBUG_LEAK was true at construction. The exception is never thrown; it is
	 * kept only so that its stack trace records the code that created this wrapper, for finalize()
	 * to log.
	 */
	protected Exception source = null;

	/**
	 * This constructor does not do anything
	 */
	public NonXAClientConnectionWrapper() {

	}

	/**
	 * This constructor obtains a jdbcConnection from the pooledConnection
	 * 
	 * @param pooledConnection
	 * @param enableCaching
	 * @throws SQLException
	 */
	public NonXAClientConnectionWrapper(
			MelnotecPooledConnection pooledConnection, boolean enableCaching)
			throws SQLException {
		this.pooledConnection = pooledConnection;
		this.enableCaching = enableCaching;
		// The physical connection is fetched once here and reused by every forwarding method until
		// close() replaces it. A SQLException from getConnection() propagates out of the
		// constructor.
		this.jdbcConnection = pooledConnection.getConnection();
		// Statements are appended in creation order and removed only by close(), which empties the
		// list after closing each one. A statement the caller closes itself stays listed until
		// then.
		this.statementList = new ArrayList();
		pLogger.debug("Connection obtained from pooledConnection is [{0}] ",
				jdbcConnection);
		// Capturing the stack at creation lets finalize() point to the code that opened a wrapper
		// nobody closed; without this, the leak log has no trace to show.
		if (DEBUG_LEAK)
			source = new Exception(
					"Possible Connection Leakage : see this trace to determine the source");
	}

	/**
	 * Idempotent once it has completed: the closed flag is set only at the very end, after every
	 * step has succeeded.
	 */
	public void close() throws SQLException {
		if (!closed) {
			pLogger.debug("Connection being closed");
			Statement st = null;
			// Recorded statements are closed before the pooled connection is closed. A failure on
			// one statement is swallowed so that the remaining statements still get closed.
			ListIterator lIterator = statementList.listIterator();
			while (lIterator.hasNext()) {
				st = (Statement) lIterator.next();
				try {
					st.close();
				} catch (Exception e) {
					// ignore this exception if occurs while closing the stmt.
				}
			}
			// If this throws, the references below are not swapped and closed stays false. A later
			// close() then repeats the whole sequence, closing the listed statements again.
			pooledConnection.close();
			// From here on, forwarding methods reach ClosedConnection and throw. isClosed() still
			// answers from the flag rather than from the physical connection.
			jdbcConnection = closedConnection;
			pooledConnection = closedPooledConn;
			// Clearing drops the references to the statements that were just closed. The list
			// object itself is kept, not replaced.
			statementList.clear();
			closed = true;
		}
	}

	/**
	 * clear all elments stored in cache
	 */
	public void clearPreparedStatementCache() {
		// After close(), this calls the clearCache() that ClosedPooledConnection inherits, because
		// that class does not override it.
		pooledConnection.clearCache();
	}

	public void commit() throws SQLException {
		// Forwarded unchanged. This wrapper makes no transaction checks, and after close()
		// ClosedConnection throws instead.
		jdbcConnection.commit();
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		// With caching on, the statement comes from the pooled connection's cache and is not added
		// to statementList, so close() does not close it. With caching off, a new statement is
		// made on the physical connection and recorded.
		if (enableCaching) {
			return pooledConnection.getPreparedStatement(sql);
		} else {
			// Recording happens only after a successful prepare. If the driver throws, nothing is
			// added to the list.
			PreparedStatement ps = jdbcConnection.prepareStatement(sql);
			statementList.add(ps);
			return ps;
		}
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		// Callable statements come from the pooled connection whatever enableCaching says, and
		// they are recorded for close() in both cases.
		CallableStatement cb = pooledConnection.getCallableStatement(sql);
		statementList.add(cb);
		return cb;
	}

	public Statement createStatement() throws SQLException {
		// Plain statements are also obtained through the pooled connection and recorded. After
		// close(), ClosedPooledConnection throws here before anything is added to the list.
		Statement st = pooledConnection.getStatement();
		statementList.add(st);
		return st;
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws SQLException {
		// Type and concurrency are handed to the pooled connection unchanged; for example
		// TYPE_SCROLL_INSENSITIVE with CONCUR_READ_ONLY reaches getStatement(int, int) as given.
		Statement st = pooledConnection.getStatement(resultSetType,
				resultSetConcurrency);
		statementList.add(st);
		return st;
	}

	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		CallableStatement cb = pooledConnection.getCallableStatement(sql,
				resultSetType, resultSetConcurrency);
		statementList.add(cb);
		return cb;
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		// Uses the same caching split as prepareStatement(String), with the result set type and
		// concurrency passed along to whichever source is chosen.
		if (enableCaching) {
			return pooledConnection.getPreparedStatement(sql, resultSetType,
					resultSetConcurrency);
		} else {
			// Only the uncached branch records the statement; the cached branch above returns
			// without touching statementList.
			PreparedStatement ps = jdbcConnection.prepareStatement(sql,
					resultSetType, resultSetConcurrency);
			statementList.add(ps);
			return ps;
		}
	}

	public String nativeSQL(String sql) throws SQLException {
		return jdbcConnection.nativeSQL(sql);
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		// Auto-commit is changed on the physical connection directly, with no check of whether the
		// pooled connection takes part in a transaction.
		jdbcConnection.setAutoCommit(autoCommit);
	}

	public boolean getAutoCommit() throws SQLException {
		return jdbcConnection.getAutoCommit();
	}

	public void rollback() throws SQLException {
		jdbcConnection.rollback();
	}

	public boolean isClosed() throws SQLException {
		// Answers from the wrapper's own flag. It reports true only after this wrapper's close()
		// has finished, even if the physical connection was closed some other way.
		return closed;
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return jdbcConnection.getMetaData();
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		jdbcConnection.setReadOnly(readOnly);
	}

	public boolean isReadOnly() throws SQLException {
		return jdbcConnection.isReadOnly();
	}

	public void setCatalog(String catalog) throws SQLException {
		jdbcConnection.setCatalog(catalog);
	}

	public String getCatalog() throws SQLException {
		return jdbcConnection.getCatalog();
	}

	public void setTransactionIsolation(int level) throws SQLException {
		jdbcConnection.setTransactionIsolation(level);
	}

	public int getTransactionIsolation() throws SQLException {
		return jdbcConnection.getTransactionIsolation();
	}

	public SQLWarning getWarnings() throws SQLException {
		return jdbcConnection.getWarnings();
	}

	public void clearWarnings() throws SQLException {
		jdbcConnection.clearWarnings();
	}

	public Map getTypeMap() throws SQLException {
		return jdbcConnection.getTypeMap();
	}

	public void setTypeMap(Map map) throws SQLException {
		jdbcConnection.setTypeMap(map);
	}

	/**
	 * @see java.sql.Connection#abort(java.util.concurrent.Executor)
	 */
	public void abort(Executor executor) throws SQLException {
		// Forwarded without touching closed or statementList. The wrapper therefore still reports
		// itself open afterwards, and close() will still run its full sequence.
		jdbcConnection.abort(executor);
	}

	/**
	 * @see java.sql.Connection#createArrayOf(java.lang.String, java.lang.Object[])
	 */
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return jdbcConnection.createArrayOf(typeName, elements);
	}

	/**
	 * @see java.sql.Connection#createBlob()
	 */
	public Blob createBlob() throws SQLException {
		return jdbcConnection.createBlob();
	}

	/**
	 * @see java.sql.Connection#createClob()
	 */
	public Clob createClob() throws SQLException {
		return jdbcConnection.createClob();
	}

	/**
	 * @see java.sql.Connection#createNClob()
	 */
	public NClob createNClob() throws SQLException {
		return jdbcConnection.createNClob();
	}

	/**
	 * @see java.sql.Connection#createSQLXML()
	 */
	public SQLXML createSQLXML() throws SQLException {
		return jdbcConnection.createSQLXML();
	}

	/**
	 * @see java.sql.Connection#createStatement(int, int, int)
	 */
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		// This overload and the other holdability, generated-key and column overloads skip the
		// pooled connection and its cache and go straight to the physical connection. Each
		// statement is still recorded for close().
		Statement st = jdbcConnection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
		statementList.add(st);
		return st;
	}

	/**
	 * @see java.sql.Connection#createStruct(java.lang.String, java.lang.Object[])
	 */
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return jdbcConnection.createStruct(typeName, attributes);
	}

	/**
	 * @see java.sql.Connection#getClientInfo()
	 */
	public Properties getClientInfo() throws SQLException {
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
		// After close(), this returns false from ClosedConnection instead of throwing, unlike most
		// forwarding methods.
		return jdbcConnection.isValid(timeout);
	}

	/**
	 * @see java.sql.Connection#prepareCall(java.lang.String, int, int, int)
	 */
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		CallableStatement cb = jdbcConnection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
		statementList.add(cb);
		return cb;
	}

	/**
	 * @see java.sql.Connection#prepareStatement(java.lang.String, java.lang.String[])
	 */
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		// Column-name and column-index variants are never cached, even when enableCaching is true.
		PreparedStatement ps = jdbcConnection.prepareStatement(sql, columnNames);
		statementList.add(ps);
		return ps;
	}

	/**
	 * @see java.sql.Connection#prepareStatement(java.lang.String, int[])
	 */
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		PreparedStatement ps = jdbcConnection.prepareStatement(sql, columnIndexes);
		statementList.add(ps);
		return ps;
	}

	/**
	 * @see java.sql.Connection#prepareStatement(java.lang.String, int)
	 */
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		PreparedStatement ps = jdbcConnection.prepareStatement(sql, autoGeneratedKeys);
		statementList.add(ps);
		return ps;
	}

	/**
	 * @see java.sql.Connection#prepareStatement(java.lang.String, int, int, int)
	 */
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		PreparedStatement ps = jdbcConnection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
		statementList.add(ps);
		return ps;
	}

	/**
	 * @see java.sql.Connection#releaseSavepoint(java.sql.Savepoint)
	 */
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		jdbcConnection.releaseSavepoint(savepoint);
	}

	/**
	 * @see java.sql.Connection#rollback(java.sql.Savepoint)
	 */
	public void rollback(Savepoint savepoint) throws SQLException {
		jdbcConnection.rollback(savepoint);
	}

	/**
	 * @see java.sql.Connection#setClientInfo(java.util.Properties)
	 */
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		// After close(), ClosedConnection throws a SQLClientInfoException with no message, because
		// this signature declares only that exception type.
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
		jdbcConnection.setHoldability(holdability);
	}

	/**
	 * @see java.sql.Connection#setNetworkTimeout(java.util.concurrent.Executor, int)
	 */
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		jdbcConnection.setNetworkTimeout(executor, milliseconds);
	}

	/**
	 * @see java.sql.Connection#setSavepoint()
	 */
	public Savepoint setSavepoint() throws SQLException {
		// Savepoints come straight from the physical connection. They are not tracked, so close()
		// does not release them.
		return jdbcConnection.setSavepoint();
	}

	/**
	 * @see java.sql.Connection#setSavepoint(java.lang.String)
	 */
	public Savepoint setSavepoint(String name) throws SQLException {
		return jdbcConnection.setSavepoint(name);
	}

	/**
	 * @see java.sql.Connection#setSchema(java.lang.String)
	 */
	public void setSchema(String schema) throws SQLException {
		jdbcConnection.setSchema(schema);
	}

	/**
	 * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Answers for the physical connection rather than for this wrapper, and throws after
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
	 * Runs when the collector finalizes a wrapper that is still open. It logs the saved creation
	 * trace if leak debugging was on at construction, which guarantees that source is set, and
	 * then performs the normal close().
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
	 * Takes the place of pooledConnection after close(); the statement factories throw. Methods
	 * not overridden here keep the behaviour inherited from MelnotecPooledConnection.
	 */
	static class ClosedPooledConnection extends MelnotecPooledConnection {

		/**
		 * Each of the six statement factories that the wrapper calls on the pooled connection
		 * throws here. Statement creation after close() therefore fails even on paths that never
		 * touch jdbcConnection.
		 */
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
	 * This class is used to Throw SQLException when a method is called on
	 * closedConnection.
	 */
	static class ClosedConnection implements Connection {
		/**
		 * Every method of this class throws this same message except three cases: isClosed()
		 * returns true, isValid() returns false, and the two setClientInfo overloads throw
		 * SQLClientInfoException.
		 */
		public void commit() throws SQLException {
			throw new SQLException("Connection already closed");
		}

		public void rollback() throws SQLException {
			throw new SQLException("Connection already closed");
		}

		/**
		 * The wrapper never calls close() on jdbcConnection, so this is reached only by code that
		 * holds closedConnection directly.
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

		public boolean isClosed() throws SQLException {
			// Returns true rather than throwing, so a state check on a closed wrapper's connection
			// does not fail.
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

		public boolean isValid(int timeout) throws SQLException {
			// Returns false instead of throwing, which is the java.sql.Connection contract's
			// answer for a closed connection.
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

		public void setClientInfo(Properties properties) throws SQLClientInfoException {
			// SQLClientInfoException is used because setClientInfo cannot throw a plain
			// SQLException. The exception carries no message.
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
}
