/*
 * Wraps a pooled JDBC connection so that each client call is bracketed. The wrapper first
 * announces the call to the owning pooled connection through setActionBeingPerformed, then marks
 * it done through lastActionComplete in a finally block, whether the inherited call returns or
 * throws. Each overridden JDBC method puts that bracket around the matching super method, and
 * close uses it around its own shutdown steps. The constructor records an exception whose stack
 * trace points at the code that obtained the wrapper. close hands the connection back and switches
 * the fields to the shared closedConnection and closedPooledConn objects.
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

public class DebugNonXAClientConnectionWrapper extends
		NonXAClientConnectionWrapper implements DebugConnectionWrapper {

	private static PLogger pLogger = PLogger
			.getLogger(DebugNonXAClientConnectionWrapper.class.getName());

	/**
	 * Calls the no-argument parent constructor, then fills the inherited fields itself. These are
	 * the pooled connection, the caching flag, the physical connection that
	 * pooledConn.getConnection(this) hands out for this wrapper, and a fresh statement list.
	 */
	public DebugNonXAClientConnectionWrapper(
			MelnotecPooledConnection pooledConn, boolean enableCaching)
			throws SQLException {
		super();
		pooledConnection = pooledConn;
		this.enableCaching = enableCaching;
		jdbcConnection = pooledConn.getConnection(this);
		statementList = new ArrayList();
		pLogger.debug("Connection obtained from pooledConnection is [{0}] ",
				jdbcConnection);
		// The exception is never thrown. It is kept so that its stack trace, captured at
		// construction, shows which caller obtained this connection.
		source = new Exception("Possible Connection Leakage : "
				+ "see this trace to determine the source");
	}

	/**
	 * The closed flag makes a second call do nothing. Each recorded statement is closed with its
	 * exception swallowed, so one failing statement stops neither the rest nor the release of the
	 * wrapper.
	 */
	public void close() throws SQLException {
		if (!closed) {
			// Saved because the field is switched to closedPooledConn before the finally block
			// runs. Without this copy, lastActionComplete would go to the closed object instead of
			// the pooled connection that was told about the action.
			MelnotecPooledConnection activeConn = pooledConnection;
			try {
				pooledConnection
						.setActionBeingPerformed("Closing the wrapper");
				pLogger.debug("Connection being closed");
				Iterator iterator = statementList.iterator();
				while (iterator.hasNext()) {
					Statement statement = (Statement) iterator.next();
					try {
						statement.close();
					} catch (Exception e) {
						// ignore
					}
				}
				pooledConnection.close(this);
				jdbcConnection = closedConnection;
				pooledConnection = NonXAClientConnectionWrapper.closedPooledConn;
				statementList.clear();
				// Set last, so if an earlier step throws, the wrapper stays open and close can run
				// again.
				closed = true;
			} finally {
				activeConn.lastActionComplete();
			}
		}
	}

	/**
	 * The description is set before the parent does the work, and the finally call ends the action
	 * even when the parent throws.
	 */
	public void clearPreparedStatementCache() {
		try {
			pooledConnection
					.setActionBeingPerformed("clearing the PreparedStatement Cache");
			super.clearPreparedStatementCache();
		} finally {
			pooledConnection.lastActionComplete();
		}
	}

	public void commit() throws SQLException {
		try {
			pooledConnection.setActionBeingPerformed("Commiting the connection");
			super.commit();
		} finally {
			pooledConnection.lastActionComplete();
		}
	}
	
	/**
	 * The SQL text goes into the description, so the recorded action shows which statement was
	 * being prepared.
	 */
	public PreparedStatement prepareStatement(String sql)
			throws SQLException {
		PreparedStatement statement = null;
		try {
			pooledConnection.setActionBeingPerformed("Preparing "
					+ " PreparedStatement with key["+sql+"]");
			// If the parent throws, the exception propagates after the finally block, so the null
			// initial value is never returned.
			statement = super.prepareStatement(sql);
		} finally {
			pooledConnection.lastActionComplete();
		}
		return statement;
	}

	public CallableStatement prepareCall(String sql)
			throws SQLException {
		CallableStatement statement = null;
		try {
			pooledConnection.setActionBeingPerformed("Preparing "
					+ " CallableStatement with key["+sql+"]");
			statement = super.prepareCall(sql);
		} finally {
			pooledConnection.lastActionComplete();
		}
		return statement;
	}
	
	/**
	 * Both createStatement overloads use the same description, so the recorded action does not
	 * tell them apart.
	 */
	public Statement createStatement() throws SQLException {
		Statement statement = null;
		try {
			pooledConnection.setActionBeingPerformed("Preparing "
					+ " Statement ");
			statement = super.createStatement();
		} finally {
			pooledConnection.lastActionComplete();
		}
		return statement;
	}

	public Statement createStatement(int rst,int rsc) throws SQLException {
		Statement statement = null;
		try {
			pooledConnection.setActionBeingPerformed("Preparing "
					+ " Statement ");
			statement = super.createStatement(rst,rsc);
		} finally {
			pooledConnection.lastActionComplete();
		}
		return statement;
	}

	public CallableStatement prepareCall(String sql,int resultSetType,int resultSetConcurrency)
			throws SQLException {
		CallableStatement statement = null;
		try {
			pooledConnection.setActionBeingPerformed("Preparing "
					+ " CallableStatement with key["+sql+"]");
			statement = super.prepareCall(sql,resultSetType,resultSetConcurrency);
		} finally {
			pooledConnection.lastActionComplete();
		}
		return statement;
	}

	public PreparedStatement prepareStatement(String sql,int resultSetType,int resultSetConcurrency)
			throws SQLException {
		PreparedStatement statement = null;
		try {
			pooledConnection.setActionBeingPerformed("Preparing "
					+ " PreparedStatement with key["+sql+"]");
			statement = super.prepareStatement(sql,resultSetType,resultSetConcurrency);
		} finally {
			pooledConnection.lastActionComplete();
		}
		return statement;
	}

	public String nativeSQL(String sql) throws SQLException {
		String returnValue = null;
		try {
			pooledConnection.setActionBeingPerformed("nativeSQL with sql["
					+sql+"]");
			returnValue =  super.nativeSQL(sql);
		} finally {
			pooledConnection.lastActionComplete();
		}
		return returnValue;
	}
	
	/**
	 * The new value is part of the description, so the recorded action shows which setting was
	 * being applied.
	 */
	public void setAutoCommit(boolean value) throws SQLException {
		try {
			pooledConnection.setActionBeingPerformed("setAutoCommit with "
					+ "value["+value+"]");
			super.setAutoCommit(value);
		} finally {
			pooledConnection.lastActionComplete();
		}
	}
	
	public boolean getAutoCommit() throws SQLException {
		boolean value = false;
		try {
			pooledConnection.setActionBeingPerformed("getAutoCommit");
			value = super.getAutoCommit();
		} finally {
			pooledConnection.lastActionComplete();
		}
		return value;
	}

	public void rollback() throws SQLException {
		try {
			pooledConnection.setActionBeingPerformed("RollingBack the connection");
			super.rollback();
		} finally {
			pooledConnection.lastActionComplete();
		}
	}
	
	
	/**
	 * After close, this bracket and every other one reach closedPooledConn, because the field was
	 * switched there.
	 */
	public boolean isClosed() throws SQLException {
		boolean is = false;
		try {
			pooledConnection.setActionBeingPerformed("isClosed");
			is = super.isClosed();
		} finally {
			pooledConnection.lastActionComplete();
		}
		return is;
	}
	
	public DatabaseMetaData getMetaData() throws SQLException {
		DatabaseMetaData data = null;
		try {
			pooledConnection.setActionBeingPerformed("getMetaData");
			data = super.getMetaData();
		} finally {
			pooledConnection.lastActionComplete();
		}
		return data;
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		try {
			pooledConnection.setActionBeingPerformed("setReadyOnly with "
					+ "value["+readOnly+"]");
			super.setReadOnly(readOnly);
		} finally {
			pooledConnection.lastActionComplete();
		}
	}
	
	public boolean isReadOnly() throws SQLException {
		boolean value = false;
		try {
			pooledConnection.setActionBeingPerformed("isReadOnly");
			value = super.isReadOnly();
		} finally {
			pooledConnection.lastActionComplete();
		}
		return value;
	}
	
	/**
	 * Unlike setAutoCommit, setReadOnly and setTransactionIsolation, this method leaves the
	 * catalog name out of the description.
	 */
	public void setCatalog(String catalog) throws SQLException {
		try {
			pooledConnection.setActionBeingPerformed("setCatalog");
			super.setCatalog(catalog);
		} finally {
			pooledConnection.lastActionComplete();
		}
	}
	
	public String getCatalog() throws SQLException {
		String value = null;
		try {
			pooledConnection.setActionBeingPerformed("getCatalog");
			value = super.getCatalog();
		} finally {
			pooledConnection.lastActionComplete();
		}
		return value;
	}

	public void setTransactionIsolation(int level) throws SQLException {
		try {
			pooledConnection.setActionBeingPerformed("setTransactionIsolation"
					+ " with level["+level+"]");
			super.setTransactionIsolation(level);
		} finally {
			pooledConnection.lastActionComplete();
		}
	}
	
	public int getTransactionIsolation() throws SQLException {
		int value = 0;
		try {
			pooledConnection.setActionBeingPerformed("getTransactionIsolation");
			value = super.getTransactionIsolation();
		} finally {
			pooledConnection.lastActionComplete();
		}
		return value;
	}
	
	public SQLWarning getWarnings() throws SQLException {
		SQLWarning value = null;
		try {
			pooledConnection.setActionBeingPerformed("getWarning");
			value = super.getWarnings();
		} finally {
			pooledConnection.lastActionComplete();
		}
		return value;
	}

	public void clearWarnings() throws SQLException {
		try {
			pooledConnection.setActionBeingPerformed("clearWarning");
			super.clearWarnings();
		} finally {
			pooledConnection.lastActionComplete();
		}
	}
	
	
	
	public Map getTypeMap () throws SQLException {
		Map value = null;
		try {
			pooledConnection.setActionBeingPerformed("getTypeMap");
			value = super.getTypeMap();
		} finally {
			pooledConnection.lastActionComplete();
		}
		return value;
	}
	
	public void setTypeMap (java.util.Map map) throws SQLException {
		try {
			pooledConnection.setActionBeingPerformed("setTypeMap");
			super.setTypeMap(map);
		} finally {
			pooledConnection.lastActionComplete();
		}
	}
	
	/**
	 * If the wrapper is collected while still open, close runs here, including the statement
	 * cleanup and the release to the pooled connection.
	 */
	public void finalize() throws Throwable {
		if (!closed)
			close();
	}
	
	/**
	 * The trace of this exception shows where the wrapper was created, not where it is being used.
	 */
	public Exception getRequestException() {
		return source;
	}
}
