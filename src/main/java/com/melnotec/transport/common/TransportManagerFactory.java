/*
 * Gives instance-level access to a registry of named transport managers, forwarding every call to
 * the object returned by RegisteredTransportMangerTypes.getRegisteredTranportManagerTypes() and
 * holding no registry state of its own. A secure registration returns a SecureKey that is passed
 * back to look the manager up, replace it or remove it, while registerInsecure hands back no key.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.exception.InsufficientPermissionException;
import com.melnotec.services.transport.exception.NameAlreadyExistsException;
import com.melnotec.services.transport.spi.TransportManager;
import com.melnotec.util.messages.PLogger;

public class TransportManagerFactory {
	
	PLogger logger=PLogger.getLogger(TransportManagerFactory.class.getName());
	
	public TransportManager getTransportManager(String name,SecureKey key){
		return RegisteredTransportMangerTypes.getRegisteredTranportManagerTypes().getRegisteredTransportManager(name,key);
	}
	
	public boolean isTransportManagerRegistered(String name){
		
		return RegisteredTransportMangerTypes.getRegisteredTranportManagerTypes().isTransportManagerRegistered(name);
	}
	
	/**
	 * Declares NameAlreadyExistsException, as does registerInsecure below.
	 */
	public SecureKey registerTransportManager(String transportManagerName,TransportManager transportManager) throws NameAlreadyExistsException{
		return RegisteredTransportMangerTypes.getRegisteredTranportManagerTypes().registerTransportManager(transportManagerName,transportManager);
	}
	
	public void registerInsecure(String transportManagerName,TransportManager transportManager) throws NameAlreadyExistsException{
		RegisteredTransportMangerTypes.getRegisteredTranportManagerTypes().registerInsecure(transportManagerName,transportManager);
	}
	
	/**
	 * Takes the key from an earlier registration and returns a SecureKey for later calls; declares
	 * InsufficientPermissionException, as does deRegisterTransportManager.
	 */
	public SecureKey reregisterTransportManager(String name,TransportManager transportManager,SecureKey securekey)throws InsufficientPermissionException{
		return RegisteredTransportMangerTypes.getRegisteredTranportManagerTypes().reregisterTransportManager(name,transportManager,securekey);
	}
	
	public void deRegisterTransportManager(String transportManagerName,SecureKey key) throws InsufficientPermissionException{
		RegisteredTransportMangerTypes.getRegisteredTranportManagerTypes().deRegisterTansportManager(transportManagerName,key);
	}
	
	
}
