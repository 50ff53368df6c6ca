/*
 * Singleton holding one socket pool per destination address; each pool is created on demand from
 * the given properties and destroyed on close. Every access to the map is synchronized on the map
 * itself.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.Address;
import com.melnotec.transport.util.net.ConnectionPool;
import com.melnotec.transport.util.net.SocketPool;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PoolManager {
	
	private Map destinationToPoolMap = new HashMap ();
	private static PoolManager manager= new PoolManager();
	
	public static PoolManager getPoolManager() {
		return manager;
	}
	
	private PoolManager() {
	}
	
	public void openConnectionPoolForDestination (Address address, Properties props) {
		// An existing pool is kept as it is, and the given properties are then ignored.
		if (this.poolExists(address)) return;
		ConnectionPool pool = new SocketPool (props);
		synchronized (destinationToPoolMap) {
			destinationToPoolMap.put (address, pool);
		}
	}
	
	public ConnectionPool getConnectionPoolForDestination (Address address) {
		synchronized (destinationToPoolMap) {
			return (ConnectionPool)destinationToPoolMap.get(address);
		}
	}
	
	public boolean poolExists (Address address) {
		synchronized (destinationToPoolMap) {
			return destinationToPoolMap.get (address) != null;
		}
	}
	
	/**
	 * Returns false when no pool is registered; otherwise the pool is destroyed first and its
	 * entry removed afterwards.
	 */
	public boolean closeConnectionPoolForDestination (Address address) {
		ConnectionPool pool = getConnectionPoolForDestination (address);
		if (pool == null) return false;
		pool.destroyPool();
		synchronized (destinationToPoolMap) {
			destinationToPoolMap.remove (address);
		}		
		return true;
	}
}
