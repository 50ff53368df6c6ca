/*
 * Maps the XA calls onto one connection's local JDBC transaction: start turns auto-commit off,
 * commit or rollback call the connection's own commit or rollback, and both then turn auto-commit
 * back on. prepare always votes XA_OK, end and forget do nothing, no transaction timeout can be
 * set, and recover throws. The Xid and flag arguments are never read, so all work pending on the
 * connection is committed or rolled back as one unit. The pooled connection must be set separately
 * through setPooledConnection; commit uses it to record errors.
 */
package com.melnotec.resource.njdbc.xa;

import com.melnotec.util.messages.PLogger;

import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class MelnotecXAResource implements XAResource {

	/**
	 * Set after construction; commit calls setErrorStatus on it when the database commit fails.
	 */
	private MelnotecPooledConnection pooledConn;

	private MelnotecXAConnection conn;

	static PLogger logger = PLogger.getLogger(MelnotecXAResource.class.getName());

	public MelnotecXAResource(MelnotecXAConnection conn) {
		this.conn = conn;
	}

	public void setPooledConnection(MelnotecPooledConnection pooledConn) {
		this.pooledConn = pooledConn;
	}

	public MelnotecPooledConnection getPooledConnection() {
		return pooledConn;
	}

	/**
	 * @see javax.transaction.xa.XAResource#commit(javax.transaction.xa.Xid,
	 *      boolean)
	 */
	public void commit(Xid id, boolean flag) throws XAException {
		try {
			// The one-phase flag is ignored: committing always means a plain commit of the
			// connection's current work.
			conn.getConnection().commit();
		} catch (SQLException ex) {
			logger.logMessage("RES50016", ex);
			// Only commit failures are recorded on the pooled connection; rollback failures are
			// just logged and rethrown.
			pooledConn.setErrorStatus(ex.getMessage());
			throw new XAException(ex.getMessage());
		} finally {
			restoreAutoCommit();
		}

	}

	/**
	 * Auto-commit is restored whether or not the commit or rollback succeeded. A failure here is
	 * only logged, so it cannot replace the commit's or rollback's own outcome.
	 */
	private void restoreAutoCommit() {
		try {
			conn.getConnection().setAutoCommit(true);
		} catch (SQLException ex2) {
			logger.logMessage("RES50016", ex2);
		}
	}

	/**
	 * @see javax.transaction.xa.XAResource#end(javax.transaction.xa.Xid, int)
	 */
	public void end(Xid id, int param) throws XAException {
	}

	/**
	 * @see javax.transaction.xa.XAResource#isSameRM(javax.transaction.xa.XAResource)
	 */
	public boolean isSameRM(XAResource c) throws XAException {
		// The class does not override equals, so this is true only for the very same resource
		// object.
		return this.equals(c);
	}

	/**
	 * @see javax.transaction.xa.XAResource#prepare(javax.transaction.xa.Xid)
	 */
	public int prepare(Xid id) throws XAException {
		// No work is done here, so the real outcome is decided only when commit runs.
		return XAResource.XA_OK;
	}

	/**
	 * @see javax.transaction.xa.XAResource#rollback(javax.transaction.xa.Xid)
	 */
	public void rollback(Xid id) throws XAException {
		try {
			conn.getConnection().rollback();
		} catch (SQLException ex) {
			// Rollback failures are logged and reported to the caller.
			logger.logMessage("RES50016", ex);
			throw new XAException(ex.getMessage());
		} finally {
			restoreAutoCommit();
		}
	}

	/**
	 * @see javax.transaction.xa.XAResource#setTransactionTimeout(int)
	 */
	public boolean setTransactionTimeout(int parm) throws XAException {
		// Returning false tells the transaction manager that the timeout was not set.
		return false;
	}

	/**
	 * @see javax.transaction.xa.XAResource#forget(javax.transaction.xa.Xid)
	 */
	public void forget(Xid xid) throws XAException {
	}

	/**
	 * @see javax.transaction.xa.XAResource#getTransactionTimeout()
	 */
	public int getTransactionTimeout() throws XAException {
		return -1;
	}

	/**
	 * @see javax.transaction.xa.XAResource#recover(int)
	 */
	public Xid[] recover(int i) throws XAException {
		logger.logMessage("RES50016");
		// Fails with a RuntimeException rather than an XAException, so callers that catch only
		// XAException will not catch it.
		throw new RuntimeException("Recovery not supported");
	}

	/**
	 * @see javax.transaction.xa.XAResource#start(javax.transaction.xa.Xid, int)
	 */
	public void start(Xid id, int param) throws XAException {
		try {
			// Auto-commit is switched off only if it is on, so a second start leaves the
			// connection as it is.
			if (conn.getConnection().getAutoCommit())
				conn.getConnection().setAutoCommit(false);
		} catch (SQLException ex) {
			logger.logMessage("RES50016", ex);
			throw new XAException(ex.getMessage());
		}
	}

}
