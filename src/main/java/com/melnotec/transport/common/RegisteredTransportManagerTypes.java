/*
 * Single, eagerly created registry of transport managers by name, with storage and key checks
 * handed to SecureRegistry. registerTransportManager returns a SecureKey, which
 * reregisterTransportManager and deRegisterTansportManager take back. registerInsecure returns no
 * key. A null name or manager is rejected with IllegalArgumentException before reaching the
 * registry. Deregistration and lookups pass their arguments straight through.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.exception.InsufficientPermissionException;
import com.melnotec.services.transport.exception.NameAlreadyExistsException;
import com.melnotec.services.transport.spi.DefaultTransportManagerTypes;
import com.melnotec.services.transport.spi.TransportManager;
import com.melnotec.util.messages.PLogger;

import java.util.List;

public class RegisteredTransportManagerTypes implements DefaultTransportManagerTypes {
	SecureRegistry secureRegistry = new SecureRegistry ();
	private static RegisteredTransportManagerTypes registeredTransportManagerTypes = null;
	private static PLogger logger = PLogger.getLogger(RegisteredTransportManagerTypes.class.getName());
	
	static {
		// Built when the class loads, so the getter needs no locking and never returns null.
		registeredTransportManagerTypes = new RegisteredTransportManagerTypes ();
	}
	private RegisteredTransportManagerTypes () {
	}
	
	public static RegisteredTransportManagerTypes getRegisteredTranportManagerTypes () {
		// Logs the instance on every call.
		logger.debug("returning the registery ["+registeredTransportManagerTypes+"]");
		return registeredTransportManagerTypes;
	}
	
	public SecureKey registerTransportManager (String name, TransportManager transportManager) throws NameAlreadyExistsException {
		if (name == null || transportManager == null) throw new IllegalArgumentException ("Transport Manager cannot be registered with a null name or value");  
		return secureRegistry.register(name, transportManager);
	}
	
	public void registerInsecure (String name, TransportManager transportManager) throws NameAlreadyExistsException {
		if (name == null || transportManager == null) throw new IllegalArgumentException ("Transport Manager cannot be registered with a null name or value");  
		secureRegistry.registerInsecure(name, transportManager);
	}
	
	public SecureKey reregisterTransportManager (String name, TransportManager transportManager, SecureKey secureKey) throws InsufficientPermissionException {
		if (name == null || transportManager == null) throw new IllegalArgumentException ("Transport Manager cannot be re-registered with a null name or value");  
		return secureRegistry.reregister(name, transportManager, secureKey);
	}
	
	public void deRegisterTansportManager (String name, SecureKey secureKey) throws InsufficientPermissionException {
		secureRegistry.deRegister(name, secureKey);
	}
	
	public String[] getRegisteredTransportManagers () {
		return secureRegistry.getRegisteredObjectNames();	
	}
	
	/**
	 * The exporter calls this with a null key; what that yields is up to SecureRegistry.
	 */
	public TransportManager getRegisteredTransportManager (String name, SecureKey secureKey) {
		return (TransportManager)secureRegistry.getRegisteredObject (name, secureKey);
	}
	
	public boolean isTransportManagerRegistered (String name) {
		return secureRegistry.isObjectRegistered (name);
	}
	
	public List getDefaultTransportManagers () {
		// Returns the constant DEFAULT_TRANSPORT_LIST from the DefaultTransportManagerTypes
		// interface.
		return DEFAULT_TRANSPORT_LIST;
	}
}
