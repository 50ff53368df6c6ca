package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.Address;
import com.melnotec.services.transport.spi.ServiceRequestHandler;
import com.melnotec.services.transport.spi.UVMID;
import com.melnotec.util.common.Debug;

import java.util.HashMap;
import java.util.Map;

/**
 * This contains the mapping between addresses and the corresponding
 * {@link ConnectionManager}.
 * 
 * 
 * @see com.melnotec.services.transport.spi.Address
 * @see ConnectionManager
 * 
 */
public class ConnectionManagerFactory {
	private Map addressToConnectionManagerMap = new HashMap();

	private static ConnectionManagerFactory factory = new ConnectionManagerFactory();

	public static ConnectionManagerFactory getConnectionManagerFactory() {
		return factory;
	}

	/**
	 * Obtains the connection manager for the specfied address. If there is no
	 * {@link ConnectionManager} found a new instance is created and returned.
	 * The {@link ConnectionManager} is equivalent to the {@link Address}.The
	 * equal is decided based on the address and the VMID. Both have to be
	 * equal in order for the {@link ConnectionManager} to be considered equal.
	 * 
	 * @param address
	 *            The address for which the connection manager is required. This
	 *            cannot be null.
	 * @param handler
	 *            This would be used for registering the service requests obtained.Cannot be null.
	 * @return The corresponding connection manager. This can never be null.
	 * @throws NullPointerException
	 *             If the address is null.
	 * 
	 */
	public synchronized ConnectionManager createOrGetConnectionManager(
			Address address, ServiceRequestHandler handler) {
		ClientAddress clientAddress = new ClientAddress(address);

		ConnectionManager connectionManager = (ConnectionManager) addressToConnectionManagerMap
				.get(clientAddress);

		if (connectionManager == null) {
			synchronized (addressToConnectionManagerMap) {
				connectionManager = (ConnectionManager) addressToConnectionManagerMap
						.get(clientAddress);
				if (connectionManager == null) {
					Debug.debug(new StringBuffer()
							.append("creating new connection manager.The current map is  [")
							.append(addressToConnectionManagerMap)
							.append("]").append(" The vmid is [").append(
									address.getVMId()).append("]")
							.toString());
					connectionManager = new ConnectionManagerImpl(
							address, handler);
					addressToConnectionManagerMap.put(clientAddress,
							connectionManager);
				}
			}
		}

		return connectionManager;
	}

	public synchronized void removeConnectionManager(Address address) {
		// entries are keyed by ClientAddress
		addressToConnectionManagerMap.remove(address == null ? null : new ClientAddress(address));
	}

	/**
	 * Represents the address for client side.
	 */
	class ClientAddress {

		private Address address;
		private UVMID vmid;

		public ClientAddress(Address address) {
			this.address = address;
			this.vmid = address.getVMId();
		}

		/**
		 * @return Returns the address with the instance.
		 */
		private Address getAddress() {
			return address;
		}

		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			} else if (!(obj instanceof ClientAddress)) {
				return false;
			}

			ClientAddress clientAddress = (ClientAddress) obj;

			if (!this.address.equals(clientAddress.address)) {
				return false;
			} else {
				if (clientAddress.vmid == this.vmid) {
					return true;
				} else if ((this.vmid == null)
						|| (clientAddress.vmid == null)) {
					return false;
				} else {
					return this.vmid.equals(clientAddress.vmid);
				}
			}
		}
		
		public int hashCode() {
			int hashcode = address.hashCode();
			if(vmid != null)
			{
				hashcode = 29 * hashcode + vmid.hashCode();
			}
			return hashcode;
		}

		public String toString() {
			StringBuffer buffer = new StringBuffer();

			buffer.append(address.toString());
			buffer.append(" VMID[");
			buffer.append(vmid);
			buffer.append("]");

			return buffer.toString();
		}
	}

	/**
	 * @returns the String representation of the addressToConnectionManagerMap.
	 */
	public String toString() {
		return addressToConnectionManagerMap.toString();
	}
	
}
