package com.melnotec.transport.util.net;

/**
 * A pool of connections to one destination, kept by the
 * {@link com.melnotec.transport.common.PoolManager}.
 */
public interface ConnectionPool {

	/**
	 * Closes the pooled connections; the pool is not used afterwards.
	 */
	public void destroyPool();
}
