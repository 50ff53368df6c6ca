package com.melnotec.transport.common;

import com.melnotec.services.transport.exception.InsufficientPermissionException;
import com.melnotec.services.transport.exception.NameAlreadyExistsException;
import com.melnotec.services.transport.spi.TransportManager;
import com.melnotec.util.messages.PLogger;

public class TransportManagerFactory {
	
	PLogger logger=PLogger.getLogger((transportManagerFactoryClass==null?(transportManagerFactoryClass=classForName("com.melnotec.transport.common.TransportManagerFactory")):transportManagerFactoryClass).getName());
	
	public TransportManager getTransportManager(String name,SecureKey key){
		return RegisteredTransportManagerTypes.getRegisteredTranportManagerTypes().getRegisteredTransportManager(name,key);
	}
	
	public boolean isTransportManagerRegistered(String name){
		
		return RegisteredTransportManagerTypes.getRegisteredTranportManagerTypes().isTransportManagerRegistered(name);
	}
	
	public SecureKey registerTransportManager(String transportManagerName,TransportManager transportManager) throws NameAlreadyExistsException{
		return RegisteredTransportManagerTypes.getRegisteredTranportManagerTypes().registerTransportManager(transportManagerName,transportManager);
	}
	
	public void registerInsecure(String transportManagerName,TransportManager transportManager) throws NameAlreadyExistsException{
		RegisteredTransportManagerTypes.getRegisteredTranportManagerTypes().registerInsecure(transportManagerName,transportManager);
	}
	
	public SecureKey reregisterTransportManager(String name,TransportManager transportManager,SecureKey securekey)throws InsufficientPermissionException{
		return RegisteredTransportManagerTypes.getRegisteredTranportManagerTypes().reregisterTransportManager(name,transportManager,securekey);
	}
	
	public void deRegisterTransportManager(String transportManagerName,SecureKey key) throws InsufficientPermissionException{
		RegisteredTransportManagerTypes.getRegisteredTranportManagerTypes().deRegisterTansportManager(transportManagerName,key);
	}
	static Class transportManagerFactoryClass;
	
	 static Class classForName(String name) {
	        try {
	            return Class.forName(name);
	        } catch (ClassNotFoundException ce) {
	            throw new NoClassDefFoundError(ce.getMessage());
	        }
	    }
	
	
}
