/*
 * Holds one physical JDBC connection and an XAResource built around this object, and returns that
 * same connection from every getConnection call. When close runs, each registered
 * ConnectionEventListener is notified of connectionClosed before the physical connection is
 * touched. Close then either closes the connection or, when the database product name contains
 * "cloudscape", requests a shutdown through DriverManager using the stored user, password and url.
 * Statement listeners are accepted but ignored.
 */
package com.melnotec.resource.njdbc.xa;

import com.melnotec.util.messages.PLogger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

public class MelnotecXAConnection implements XAConnection {

	private Connection conn;

	private XAResource xaRes;

	private String user;

	private String password;

	private String url;

	/**
	 * Notified in registration order by close(); a listener added twice is notified twice.
	 */
	private List listeners;

	static PLogger logger = PLogger.getLogger(MelnotecXAConnection.class
			.getName());

	public MelnotecXAConnection(final Connection conn, final String user,
			final String password, final String givenUrl) {
		listeners = new ArrayList();
		logger.debug("Connection for MelnotecXAConnection [{0}]", conn);

		this.conn = conn;
		this.user = user;
		this.password = password;
		this.url = givenUrl;
		// The resource keeps a reference back to this object and reaches the physical connection
		// through getConnection for start, commit and rollback.
		this.xaRes = new MelnotecXAResource(this);

		logger.debug("XA Resource in constructor [{0}]", xaRes);
	}

	/**
	 * @see javax.sql.XAConnection#getXAResource()
	 */
	public XAResource getXAResource() throws SQLException {
		return xaRes;
	}

	/**
	 * @see javax.sql.XAConnection#getConnection()
	 */
	public Connection getConnection() throws SQLException {
		// Returns the physical connection itself, not a handle, so closing it directly does not
		// notify listeners.
		return conn;
	}

	/**
	 * @see javax.sql.XAConnection#close()
	 */
	public void close() throws SQLException {
		logger.debug("Call for close()");
		// The size is read once before the loop, and each listener receives its own new
		// ConnectionEvent.
		int tot = listeners.size();

		for (int i = 0; i < tot; i++) {
			ConnectionEventListener x = (ConnectionEventListener) listeners
					.get(i);
			x.connectionClosed(new ConnectionEvent(this));
		}

		// Listeners have already been told of the close even when the connection was closed
		// earlier; only the physical close is skipped.
		if (conn.isClosed())
			return;
		try {
			// The match is case-sensitive on lowercase "cloudscape"; for example, a product name
			// of "Apache Derby" takes the conn.close() branch.
			if (conn.getMetaData().getDatabaseProductName().indexOf(
					"cloudscape") < 0)
				conn.close();
			else {
				// if a cloud scape db, shut down the db
				Properties p = new Properties();
				p.put("user", user);
				p.put("password", password);
				p.put("shutdown", "true");
				// The connection returned by this shutdown request is not kept; any SQLException
				// from it or from conn.close() is caught below, so close() never reports a
				// failure.
				DriverManager.getConnection(url, p);
			}
		} catch (SQLException e) {
			// ignored
		}

	}

	/**
	 * @see javax.sql.PooledConnection#addConnectionEventListener(javax.sql.ConnectionEventListener)
	 */
	public void addConnectionEventListener(ConnectionEventListener evt) {
		logger.debug("Adding connection event listener [{0}]", evt);
		listeners.add(evt);

	}

	/**
	 * @see javax.sql.PooledConnection#removeConnectionEventListener(javax.sql.ConnectionEventListener)
	 */
	public void removeConnectionEventListener(ConnectionEventListener evt) {
		logger.debug("Removing connection event listener [{0}]", evt);
		listeners.remove(evt);
	}

	/**
	 * Statement events are never raised: statements on this connection are not pooled by it.
	 * 
	 * @see javax.sql.PooledConnection#addStatementEventListener(javax.sql.StatementEventListener)
	 */
	public void addStatementEventListener(StatementEventListener listener) {
	}

	/**
	 * @see javax.sql.PooledConnection#removeStatementEventListener(javax.sql.StatementEventListener)
	 */
	public void removeStatementEventListener(StatementEventListener listener) {
	}

}
