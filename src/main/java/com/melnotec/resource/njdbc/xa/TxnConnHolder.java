package com.melnotec.resource.njdbc.xa;

import com.melnotec.resource.util.ResourceUtil;
import com.melnotec.util.messages.PLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.transaction.RollbackException;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;

/**
 * Holds the pooled connections enlisted in each running transaction, so that a DataSource asked
 * again within the same transaction hands out the connection already enlisted. A connection leaves
 * its transaction, and goes back to the pool once closed, when the transaction completes.
 */
public class TxnConnHolder {

	/**
	 * Transaction vs the List of MelnotecPooledConnections enlisted in it.
	 */
	private static Map txVsConnections = new HashMap();

	private static PLogger pLogger = PLogger.getLogger(TxnConnHolder.class.getName());

	/**
	 * The transaction of the calling thread, or null when there is none or no transaction
	 * manager has been set.
	 */
	public static Transaction getTransaction() throws SystemException {
		return ResourceUtil.getTransaction();
	}

	/**
	 * Returns the connection of the current transaction that belongs to the pool with this key
	 * (connection factory name + user + password), or null.
	 */
	public static MelnotecPooledConnection getConnectionForCurrentTx(String key)
			throws SystemException {
		Transaction tx = getTransaction();
		if (tx == null)
			return null;
		synchronized (txVsConnections) {
			List conns = (List) txVsConnections.get(tx);
			if (conns == null)
				return null;
			for (Iterator i = conns.iterator(); i.hasNext();) {
				MelnotecPooledConnection pcon = (MelnotecPooledConnection) i.next();
				if (pcon.belongsToPool(key))
					return pcon;
			}
		}
		return null;
	}

	/**
	 * Enlists the XAResource of the connection with the current transaction. Without a
	 * transaction this does nothing.
	 */
	public static void enlistConnWithCurrentTransaction(final MelnotecPooledConnection pcon)
			throws SystemException, RollbackException, SQLException {
		final Transaction tx = getTransaction();
		if (tx == null)
			return;
		if (!tx.enlistResource(pcon.getXAResource()))
			throw new SQLException("Could not enlist the connection with the transaction [" + tx + "]");
		pcon.setTransactionAssociation(true);
		synchronized (txVsConnections) {
			List conns = (List) txVsConnections.get(tx);
			if (conns == null) {
				conns = new ArrayList();
				txVsConnections.put(tx, conns);
			}
			conns.add(pcon);
		}
		pLogger.debug("connection [{0}] enlisted with transaction [{1}]", pcon, tx);
		tx.registerSynchronization(new Synchronization() {
			public void beforeCompletion() {
			}

			public void afterCompletion(int status) {
				synchronized (txVsConnections) {
					List conns = (List) txVsConnections.get(tx);
					if (conns != null) {
						conns.remove(pcon);
						if (conns.isEmpty())
							txVsConnections.remove(tx);
					}
				}
				pcon.setTransactionAssociation(false);
			}
		});
	}
}
