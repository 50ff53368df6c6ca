package com.melnotec.services.resource;

import com.melnotec.services.admin.util.PoolStatus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.ResourceAllocationException;
import javax.security.auth.Subject;

/**
 * The ConnectionManager of a JCA connection factory: keeps the managed connections of its
 * ManagedConnectionFactory, at most maxPoolSize of them (any number when it is 0), and hands a
 * free one that the factory matches to the next request; a managed connection goes back to the
 * pool when the last connection handle on it is closed, and is destroyed on a connection error.
 */
public class PooledConnectionManager implements ConnectionManager, ConnectionEventListener {

	private static final long serialVersionUID = 4105383164318316207L;

	/**
	 * How long a request waits for a connection when all are in use.
	 */
	private static final long WAIT_MILLIS = 30000;

	private final transient ManagedConnectionFactory mcf;

	private final transient Subject subject;

	private int maxPoolSize;

	private final transient LinkedList free = new LinkedList();

	/**
	 * Every managed connection of the pool vs the number of its open handles.
	 */
	private final transient Map handles = new HashMap();

	private int waiting;

	private boolean shutdown;

	/**
	 * @param subject the container's sign-on, or null when the component signs on
	 */
	public PooledConnectionManager(ManagedConnectionFactory mcf, Subject subject, int maxPoolSize) {
		this.mcf = mcf;
		this.subject = subject;
		this.maxPoolSize = maxPoolSize;
	}

	public Object allocateConnection(ManagedConnectionFactory factory, ConnectionRequestInfo info)
			throws ResourceException {
		ManagedConnection mc = take(info);
		try {
			Object handle = mc.getConnection(subject, info);
			synchronized (this) {
				handles.put(mc, new Integer(((Integer) handles.get(mc)).intValue() + 1));
			}
			return handle;
		} catch (ResourceException e) {
			destroy(mc);
			throw e;
		}
	}

	private synchronized ManagedConnection take(ConnectionRequestInfo info) throws ResourceException {
		long deadline = System.currentTimeMillis() + WAIT_MILLIS;
		while (true) {
			if (shutdown)
				throw new ResourceException("The connection pool has been shut down");
			if (!free.isEmpty()) {
				ManagedConnection mc = mcf.matchManagedConnections(new HashSet(free), subject, info);
				if (mc != null && free.remove(mc))
					return mc;
			}
			if (maxPoolSize <= 0 || handles.size() < maxPoolSize) {
				ManagedConnection mc = mcf.createManagedConnection(subject, info);
				mc.addConnectionEventListener(this);
				handles.put(mc, new Integer(0));
				return mc;
			}
			if (!free.isEmpty()) {
				// full of free connections that do not match: make room for a new one
				destroy((ManagedConnection) free.getFirst());
				continue;
			}
			long left = deadline - System.currentTimeMillis();
			if (left <= 0)
				throw new ResourceAllocationException("No connection is free in the pool of at most "
						+ maxPoolSize + " connections");
			waiting++;
			try {
				wait(left);
			} catch (InterruptedException e) {
				throw new ResourceAllocationException("Interrupted while waiting for a connection");
			} finally {
				waiting--;
			}
		}
	}

	public void connectionClosed(ConnectionEvent event) {
		ManagedConnection mc = (ManagedConnection) event.getSource();
		synchronized (this) {
			Integer count = (Integer) handles.get(mc);
			if (count == null)
				return;
			if (count.intValue() > 1) {
				handles.put(mc, new Integer(count.intValue() - 1));
				return;
			}
			handles.put(mc, new Integer(0));
		}
		try {
			mc.cleanup();
		} catch (ResourceException e) {
			destroy(mc);
			return;
		}
		synchronized (this) {
			if (shutdown || handles.size() > maxPoolSize && maxPoolSize > 0) {
				destroy(mc);
			} else {
				free.add(mc);
				notifyAll();
			}
		}
	}

	public void connectionErrorOccurred(ConnectionEvent event) {
		destroy((ManagedConnection) event.getSource());
	}

	public void localTransactionStarted(ConnectionEvent event) {
	}

	public void localTransactionCommitted(ConnectionEvent event) {
	}

	public void localTransactionRolledback(ConnectionEvent event) {
	}

	private void destroy(ManagedConnection mc) {
		synchronized (this) {
			free.remove(mc);
			if (handles.remove(mc) == null)
				return;
			notifyAll();
		}
		mc.removeConnectionEventListener(this);
		try {
			mc.destroy();
		} catch (ResourceException e) {
			// the connection is left behind either way
		}
	}

	public synchronized int getMaxPoolSize() {
		return maxPoolSize;
	}

	public synchronized void setMaxPoolSize(int maxPoolSize) {
		this.maxPoolSize = maxPoolSize;
		notifyAll();
	}

	public synchronized PoolStatus getPoolStatus() {
		return new PoolStatus(handles.size(), free.size(), waiting, System.currentTimeMillis());
	}

	/**
	 * Destroys the free connections; those in use are destroyed as they are closed.
	 */
	public void shutdown() {
		LinkedList idle;
		synchronized (this) {
			shutdown = true;
			idle = new LinkedList(free);
			notifyAll();
		}
		for (Iterator i = idle.iterator(); i.hasNext();)
			destroy((ManagedConnection) i.next());
	}
}
