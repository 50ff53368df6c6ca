/*
 * Wraps a driver Statement so that each call is first described to the owning pooled connection
 * and, unless the wrapper is in non-transactional mode, first enlists that connection with the
 * current transaction. Nearly every method follows the same sequence: setActionBeingPerformed with
 * a short description, enlistWithCurrentTx, the call on the wrapped statement, and
 * lastActionComplete in a finally block so it runs even when the driver throws. close, isClosed,
 * isWrapperFor and unwrap skip enlistment, and close guards repeated calls with a local flag.
 * Enlistment failures are logged and surface to the caller as SQLException.
 */
package com.melnotec.resource.njdbc.xa;

import com.melnotec.util.messages.PLogger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

public class MelnotecStatement implements Statement {
	/**
	 * Driver statement that receives every delegated call; result sets and connections it returns
	 * are handed back unwrapped.
	 */
	protected Statement stmt;
	/**
	 * Told which action is running before each call and that it finished afterwards;
	 * enlistWithCurrentTx also asks it whether a transaction association already exists.
	 */
	protected MelnotecPooledConnection pooledConn;

	/**
	 * When true, enlistWithCurrentTx returns at once, so calls run on the connection without
	 * joining any transaction.
	 */
	protected boolean nonTxMode;

	private static PLogger logger = PLogger.getLogger(MelnotecStatement.class
			.getName());

	/**
	 * Set only by close(); the isClosed() method asks the wrapped statement instead of reading
	 * this flag.
	 */
	private boolean isClosed = false;

	/**
	 * Arguments are stored without checks; a null pooledConn fails on the first method call, since
	 * each one starts by calling it.
	 */
	public MelnotecStatement(Statement stmt, MelnotecPooledConnection pooledConn,
			boolean nonTxMode) {
		this.stmt = stmt;
		this.pooledConn = pooledConn;
		this.nonTxMode = nonTxMode;
	}

	/**
	 * @see java.sql.Statement#executeQuery(java.lang.String)
	 */
	public ResultSet executeQuery(String key) throws SQLException {
		// The description is set before the try block, so lastActionComplete is paired only with a
		// description that was set successfully; it includes the full query text.
		pooledConn.setActionBeingPerformed("Statement:executeQuery with key["
				+ key + "]");
		try {
			// Enlisting comes before execution, so the query runs inside the transaction the
			// connection joins; if enlistment throws, the query is never sent.
			enlistWithCurrentTx();
			return stmt.executeQuery(key);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#executeUpdate(java.lang.String)
	 */
	public int executeUpdate(String key) throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:executeUpdate with key["
				+ key + "]");
		try {
			enlistWithCurrentTx();
			return stmt.executeUpdate(key);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#close()
	 */
	public void close() throws SQLException {
		// A second close returns here without touching the pooled connection or the driver
		// statement.
		if (isClosed)
			return;
		pooledConn.setActionBeingPerformed("Statement:close");
		try {
			// The flag is set before the driver close, so even if stmt.close() throws, a later
			// close() call will not try again.
			isClosed = true;
			stmt.close();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#getMaxFieldSize()
	 */
	public int getMaxFieldSize() throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:getMaxFieldSize");
		try {
			// Even property getters enlist, so reading a setting can be the first call that ties
			// the connection to the current transaction.
			enlistWithCurrentTx();
			return stmt.getMaxFieldSize();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#setMaxFieldSize(int)
	 */
	public void setMaxFieldSize(int max) throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:setMaxFieldSize to["
				+ max + "]");
		try {
			enlistWithCurrentTx();
			stmt.setMaxFieldSize(max);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#getMaxRows()
	 */
	public int getMaxRows() throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:getMaxRows");
		try {
			enlistWithCurrentTx();
			return stmt.getMaxRows();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#setMaxRows(int)
	 */
	public void setMaxRows(int max) throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:setMaxRows to[" + max
				+ "]");
		try {
			enlistWithCurrentTx();
			stmt.setMaxRows(max);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#setEscapeProcessing(boolean)
	 */
	public void setEscapeProcessing(boolean escape) throws SQLException {
		pooledConn
				.setActionBeingPerformed("Statement:setEscapeProcessing with value["
						+ escape + "]");
		try {
			enlistWithCurrentTx();
			stmt.setEscapeProcessing(escape);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#getQueryTimeout()
	 */
	public int getQueryTimeout() throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:getQueryTimeout");
		try {
			enlistWithCurrentTx();
			return stmt.getQueryTimeout();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#setQueryTimeout(int)
	 */
	public void setQueryTimeout(int milis) throws SQLException {
		pooledConn
				.setActionBeingPerformed("Statement:setQueryTimeout with value["
						+ milis + "]");
		try {
			enlistWithCurrentTx();
			// The value goes to the driver unchanged; java.sql.Statement defines the query timeout
			// in seconds.
			stmt.setQueryTimeout(milis);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#cancel()
	 */
	public void cancel() throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:cancel");
		try {
			// Cancel also enlists first, so in transactional mode it can trigger enlistment if no
			// earlier call did.
			enlistWithCurrentTx();
			stmt.cancel();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#getWarnings()
	 */
	public SQLWarning getWarnings() throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:getWarning");
		try {
			enlistWithCurrentTx();
			return stmt.getWarnings();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#clearWarnings()
	 */
	public void clearWarnings() throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:clearWarning");
		try {
			enlistWithCurrentTx();
			stmt.clearWarnings();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#setCursorName(java.lang.String)
	 */
	public void setCursorName(String name) throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:setCursorName to ["
				+ name + "]");
		try {
			enlistWithCurrentTx();
			stmt.setCursorName(name);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#execute(java.lang.String)
	 */
	public boolean execute(String sql) throws SQLException {
		// The description embeds the whole SQL string, as the single-argument executeQuery and
		// executeUpdate do.
		pooledConn.setActionBeingPerformed("Statement:execute with sql [" + sql
				+ "]");
		try {
			enlistWithCurrentTx();
			return stmt.execute(sql);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#getResultSet()
	 */
	public ResultSet getResultSet() throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:getResultSet");
		try {
			enlistWithCurrentTx();
			// The driver's own ResultSet is returned, so calls made on it bypass action tracking
			// and enlistment.
			return stmt.getResultSet();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#getUpdateCount()
	 */
	public int getUpdateCount() throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:getUpdateCount");
		try {
			enlistWithCurrentTx();
			return stmt.getUpdateCount();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#getMoreResults()
	 */
	public boolean getMoreResults() throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:getMoreResults");
		try {
			enlistWithCurrentTx();
			return stmt.getMoreResults();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#setFetchDirection(int)
	 */
	public void setFetchDirection(int direction) throws SQLException {
		pooledConn
				.setActionBeingPerformed("Statement:setFetchDirection to direction["
						+ direction + "]");
		try {
			enlistWithCurrentTx();
			stmt.setFetchDirection(direction);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#getFetchDirection()
	 */
	public int getFetchDirection() throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:getFetchDirection");
		try {
			enlistWithCurrentTx();
			return stmt.getFetchDirection();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#setFetchSize(int)
	 */
	public void setFetchSize(int size) throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:setFetchSize with value["
				+ size + "]");
		try {
			enlistWithCurrentTx();
			stmt.setFetchSize(size);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#getFetchSize()
	 */
	public int getFetchSize() throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:getFetchSize");
		try {
			enlistWithCurrentTx();
			return stmt.getFetchSize();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#getResultSetConcurrency()
	 */
	public int getResultSetConcurrency() throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:getResultSetConcurrency");
		try {
			enlistWithCurrentTx();
			return stmt.getResultSetConcurrency();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#getResultSetType()
	 */
	public int getResultSetType() throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:getResultSetType");
		try {
			enlistWithCurrentTx();
			return stmt.getResultSetType();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#addBatch(java.lang.String)
	 */
	public void addBatch(String sql) throws SQLException {
		// Enlistment happens when a statement is added to the batch, before executeBatch is ever
		// called.
		pooledConn
				.setActionBeingPerformed("Statement:adding the sql [" + sql
						+ "] to the batch");
		try {
			enlistWithCurrentTx();
			stmt.addBatch(sql);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#clearBatch()
	 */
	public void clearBatch() throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:clearBatch");
		try {
			enlistWithCurrentTx();
			stmt.clearBatch();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#executeBatch()
	 */
	public int[] executeBatch() throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:executeBatch");
		try {
			enlistWithCurrentTx();
			// All batched statements run inside whatever transaction the connection is enlisted in
			// at this point.
			return stmt.executeBatch();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#getConnection()
	 */
	public Connection getConnection() throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:getConnection");
		try {
			enlistWithCurrentTx();
			// Returns the wrapped statement's connection, not a wrapper, so work done through it
			// is not tracked here.
			return stmt.getConnection();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#closeOnCompletion()
	 */
	public void closeOnCompletion() throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:closeOnCompletion");
		try {
			enlistWithCurrentTx();
			stmt.closeOnCompletion();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#execute(java.lang.String, int)
	 */
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		// Unlike the single-argument execute, these overloads record only the method name, not the
		// SQL text.
		pooledConn.setActionBeingPerformed("Statement:execute");
		try {
			enlistWithCurrentTx();
			return stmt.execute(sql, autoGeneratedKeys);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#execute(java.lang.String, java.lang.String[])
	 */
	public boolean execute(String sql, String[] columnNames) throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:execute");
		try {
			enlistWithCurrentTx();
			return stmt.execute(sql, columnNames);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#execute(java.lang.String, int[])
	 */
	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:execute");
		try {
			enlistWithCurrentTx();
			return stmt.execute(sql, columnIndexes);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#executeUpdate(java.lang.String, java.lang.String[])
	 */
	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:executeUpdate");
		try {
			enlistWithCurrentTx();
			return stmt.executeUpdate(sql, columnNames);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#executeUpdate(java.lang.String, int[])
	 */
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:executeUpdate");
		try {
			enlistWithCurrentTx();
			return stmt.executeUpdate(sql, columnIndexes);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#executeUpdate(java.lang.String, int)
	 */
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:executeUpdate");
		try {
			enlistWithCurrentTx();
			return stmt.executeUpdate(sql, autoGeneratedKeys);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#getGeneratedKeys()
	 */
	public ResultSet getGeneratedKeys() throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:getGeneratedKeys");
		try {
			enlistWithCurrentTx();
			// Generated keys come back as the driver's ResultSet without any wrapping.
			return stmt.getGeneratedKeys();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#getMoreResults(int)
	 */
	public boolean getMoreResults(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:getMoreResults");
		try {
			enlistWithCurrentTx();
			return stmt.getMoreResults(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#getResultSetHoldability()
	 */
	public int getResultSetHoldability() throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:getResultSetHoldability");
		try {
			enlistWithCurrentTx();
			return stmt.getResultSetHoldability();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#isCloseOnCompletion()
	 */
	public boolean isCloseOnCompletion() throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:isCloseOnCompletion");
		try {
			enlistWithCurrentTx();
			return stmt.isCloseOnCompletion();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#isClosed()
	 */
	public boolean isClosed() throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:isClosed");
		try {
			// Checking closure never enlists, so it can be called on a closed statement without
			// trying to join a transaction.
			return stmt.isClosed();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#isPoolable()
	 */
	public boolean isPoolable() throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:isPoolable");
		try {
			enlistWithCurrentTx();
			return stmt.isPoolable();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Statement#setPoolable(boolean)
	 */
	public void setPoolable(boolean parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:setPoolable");
		try {
			enlistWithCurrentTx();
			stmt.setPoolable(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:isWrapperFor");
		try {
			// Wrapper queries go straight to the driver statement without enlisting; the answer
			// describes the driver statement, not this wrapper.
			return stmt.isWrapperFor(iface);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.Wrapper#unwrap(java.lang.Class)
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		pooledConn.setActionBeingPerformed("Statement:unwrap");
		try {
			return stmt.unwrap(iface);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * Does nothing in non-transactional mode; otherwise it asks TxnConnHolder to enlist the pooled
	 * connection only while getTransactionAssociation reports false, so later calls on an already
	 * associated connection skip it.
	 */
	protected void enlistWithCurrentTx() throws SQLException {
		if (nonTxMode)
			return;
		try {
			if (!pooledConn.getTransactionAssociation()) {
				TxnConnHolder
						.enlistConnWithCurrentTransaction(pooledConn);
			}
		} catch (Exception e) {
			logger.logMessage("RES50016", e);
			// Any exception, checked or runtime, is turned into an SQLException carrying only the
			// localized message text.
			throw new SQLException(e.getLocalizedMessage());
		}
	}

}
