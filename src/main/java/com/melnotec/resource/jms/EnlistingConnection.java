/*
 * Wraps an XA connection in a dynamic proxy that poses as the plain connection interface the
 * caller asked for. invoke intercepts just two calls: a no-argument close, which is held back
 * while any enlisted session's transaction is still open, and a two-argument session create, which
 * goes to enlist when the thread has an active transaction. enlist counts the session in enlisted
 * and registers a Synchronization whose afterCompletion calls completed. completed lowers the
 * count, closes the XA session and closes the connection if a close was asked meanwhile. Every
 * other call goes straight to the wrapped connection.
 */
package com.melnotec.resource.jms;

import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.transaction.spi.TransactionService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.XAQueueConnection;
import javax.jms.XASession;
import javax.jms.XATopicConnection;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * The connection an XA factory wrapper hands out: a session made while the thread has an active
 * transaction is an XA session whose XAResource is enlisted in that transaction; it (and the
 * connection) closes only once the transaction has completed. Outside a transaction a session
 * is the plain one of the XA connection.
 */
class EnlistingConnection implements InvocationHandler {

	private final Connection connection;

	/**
	 * Sessions enlisted whose transaction has not completed yet; read and changed only while
	 * holding the lock on this handler.
	 */
	private int enlisted;

	/**
	 * Set once the caller closed the proxy; the real close then waits until enlisted falls to
	 * zero.
	 */
	private boolean closeAsked;

	private EnlistingConnection(Connection connection) {
		this.connection = connection;
	}

	static Object wrap(Connection connection, Class iface) {
		return Proxy.newProxyInstance(EnlistingConnection.class.getClassLoader(), new Class[] { iface },
				new EnlistingConnection(connection));
	}

	static TransactionManager getTransactionManager() throws Exception {
		TransactionService ts = (TransactionService) ServerKernelImpl.getDefaultKernel().getServiceBus()
				.getService("TransactionService");
		// Null when the kernel has no TransactionService, so currentTransaction reports no
		// transaction and sessions stay plain.
		return ts == null ? null : ts.getTransactionManager();
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		if (name.equals("close") && method.getParameterTypes().length == 0) {
			synchronized (this) {
				closeAsked = true;
				// With sessions still enlisted the close is swallowed; with none it falls through
				// and closes the real connection.
				if (enlisted > 0)
					return null;
			}
		} else if ((name.equals("createQueueSession") || name.equals("createTopicSession") || name
				.equals("createSession")) && args != null && args.length == 2) {
			// The transacted flag and acknowledge mode are not passed to enlist; the XA session is
			// made without them.
			Transaction tx = currentTransaction();
			if (tx != null)
				return enlist(tx, method.getReturnType());
		}
		try {
			return method.invoke(connection, args);
		} catch (InvocationTargetException e) {
			// Unwraps so the caller sees the connection's own exception, not the reflection
			// wrapper.
			throw e.getTargetException();
		}
	}

	private static Transaction currentTransaction() throws JMSException {
		try {
			TransactionManager tm = getTransactionManager();
			Transaction tx = tm == null ? null : tm.getTransaction();
			// Only STATUS_ACTIVE counts, so a transaction marked for rollback or already
			// completing yields a plain session.
			return tx != null && tx.getStatus() == Status.STATUS_ACTIVE ? tx : null;
		} catch (Exception e) {
			throw failure("Could not get the current transaction", e);
		}
	}

	private Object enlist(Transaction tx, Class sessionType) throws JMSException {
		// Any connection that is not an XAQueueConnection is cast to XATopicConnection.
		final XASession xaSession = connection instanceof XAQueueConnection ? (XASession) ((XAQueueConnection) connection)
				.createXAQueueSession() : ((XATopicConnection) connection).createXATopicSession();
		// One-element array so the anonymous Synchronization can flag completion to the session
		// proxy built below.
		final boolean[] completed = new boolean[1];
		boolean counted = false;
		try {
			if (!tx.enlistResource(xaSession.getXAResource()))
				throw new JMSException("The transaction refused the XA resource of the session");
			synchronized (this) {
				enlisted++;
			}
			// Tells the failure path whether enlisted must be lowered again.
			counted = true;
			tx.registerSynchronization(new Synchronization() {
				public void beforeCompletion() {
				}

				public void afterCompletion(int status) {
					completed[0] = true;
					completed(xaSession);
				}
			});
		} catch (JMSException e) {
			xaSession.close();
			throw e;
		} catch (Exception e) {
			// Registration failed after counting: no afterCompletion will come, so the count is
			// undone here and, if close was already asked and this was the last session, the
			// connection is closed too.
			boolean closeConnection = false;
			if (counted)
				synchronized (this) {
					closeConnection = --enlisted == 0 && closeAsked;
				}
			xaSession.close();
			if (closeConnection)
				connection.close();
			throw failure("Could not enlist the session in the transaction", e);
		}
		final Session session = connection instanceof XAQueueConnection ? (Session) ((javax.jms.XAQueueSession) xaSession)
				.getQueueSession() : ((javax.jms.XATopicSession) xaSession).getTopicSession();
		return Proxy.newProxyInstance(EnlistingConnection.class.getClassLoader(), new Class[] { sessionType },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						// The caller's close is ignored until the transaction completes, because
						// completed closes the XA session itself; afterwards close is forwarded.
						if (method.getName().equals("close") && method.getParameterTypes().length == 0
								&& !completed[0])
							return null;
						try {
							return method.invoke(session, args);
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}
					}
				});
	}

	private void completed(XASession xaSession) {
		boolean closeConnection;
		synchronized (this) {
			// E.g. two enlisted sessions and close already asked: the first completion leaves
			// enlisted at 1 and the connection open, the second drops it to 0 and closes it.
			closeConnection = --enlisted == 0 && closeAsked;
		}
		try {
			xaSession.close();
			if (closeConnection)
				connection.close();
		} catch (JMSException e) {
			// the session is gone with its transaction; nothing is left to undo
		}
	}

	private static JMSException failure(String message, Exception e) {
		// The cause's message is appended and the cause kept as the linked exception.
		JMSException je = new JMSException(message + " : " + e.getMessage());
		je.setLinkedException(e);
		return je;
	}
}
