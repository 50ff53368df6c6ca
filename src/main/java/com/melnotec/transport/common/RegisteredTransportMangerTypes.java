package com.melnotec.transport.common;

import com.melnotec.services.transport.exception.InsufficientPermissionException;
import com.melnotec.services.transport.exception.NameAlreadyExistsException;
import com.melnotec.services.transport.spi.DefaultTransportManagerTypes;
import com.melnotec.services.transport.spi.TransportManager;

import java.util.List;

public class RegisteredTransportMangerTypes implements DefaultTransportManagerTypes {

    SecureRegistry secureRegistry = new SecureRegistry();
    private static RegisteredTransportMangerTypes registeredTransportManagerTypes = null;
    
    static {
        registeredTransportManagerTypes = new RegisteredTransportMangerTypes();
    }
    
    private RegisteredTransportMangerTypes() {
        
    }
    
    public static RegisteredTransportMangerTypes getRegisteredTranportManagerTypes() {
        return registeredTransportManagerTypes;
    }
    
    /**
     * Registers a transport manager under a secure key. Only a caller holding the SecureKey
     * returned by this method can de-register or re-register the name.<br><br> 
     * @param name name to be registered
     * @param object object to be registered
     * @return the secure key, that holds the "right" to de-register or re-register.
     * @exception NameAlreadyExistsException if the name already exists.
     */
    public SecureKey registerTransportManager(String name, TransportManager object) throws NameAlreadyExistsException {
        if(name == null || object == null) {
            throw new IllegalArgumentException("Transport Manager cannot be registered with a null name or value");
        }
        return secureRegistry.register(name, object);
    }
    
    /**
     * Registers a transport manager without a secure key.
     * @param name name of the object
     * @param object that needs to be registered.
     * @exception NameAlreadyExistsException if the name is secured by some other object.
     */
    public void registerInsecure(String name, TransportManager object) throws NameAlreadyExistsException {
        if(name == null || object == null) {
            throw new IllegalArgumentException("Transport Manager cannot be registered with a null name or value");
        }
        secureRegistry.registerInsecure(name, object);
    }
    
    /**
     * The secure key returned in the previous call should be submitted for re-registering in this case. 
     * 
     * @param name name of the object
     * @param value object that needs to be registered.
     * @param key secure Key (required, if the name is secured) 
     * @return SecureKey Key that will allow further changes. (de-registration or re-registration) 
     * @exception InsufficientPermissionException If the name is secured and the incorrect key is specified.
     */
    public SecureKey reregisterTransportManager(String name, TransportManager value, SecureKey key) throws InsufficientPermissionException {
        if(name == null || value == null) {
            throw new IllegalArgumentException("Transport Manager cannot be re-registered with a null name or value");
        }
        return secureRegistry.reregister(name, value, key);
    }
    
    /**
     * This method de-registers the transport manager.
     * @param name name of the object
     * @param key the secure key that was returned by the previous call.
     * @throws InsufficientPermissionException if the key mismatches.
     */
    public void deRegisterTansportManager(String name, SecureKey key) throws InsufficientPermissionException {
        secureRegistry.deRegister(name, key);
    }

    /**
     * Returns the names of all the registered transport managers.
     * @return the names that are registered.
     */
    public String[] getRegisteredTransportManagers() {
        return secureRegistry.getRegisteredObjectNames();
    }

    public TransportManager getRegisteredTransportManager(String name, SecureKey key) {
        return (TransportManager) secureRegistry.getRegisteredObject(name, key);
    }
    
    public boolean isTransportManagerRegistered(String name) {
        return secureRegistry.isObjectRegistered(name);
    }
	
	public List getDefaultTransportManagers() {
		return DEFAULT_TRANSPORT_LIST;
	}
	
}
