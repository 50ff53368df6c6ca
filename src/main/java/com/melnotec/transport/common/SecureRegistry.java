package com.melnotec.transport.common;

import com.melnotec.services.transport.exception.InsufficientPermissionException;
import com.melnotec.services.transport.exception.NameAlreadyExistsException;
import com.melnotec.util.collections.OrderedMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SecureRegistry {
	
	private Map registeredObjectMap = new OrderedMap(11);
	private Map secureKeyMap = Collections.synchronizedMap(new HashMap(11));	
	
	public SecureRegistry() {
		
	}
	
	/**
	 * Registers an object under a secure key. Only a caller holding the SecureKey
	 * returned by this method can de-register or re-register the name.<br><br> 
	 * @param name name to be registered
	 * @param object object to be registered
	 * @return the secure key, that holds the "right" to de-register or re-register.
	 * @exception NameAlreadyExistsException if the name already exists.
	 */
	public SecureKey register(String name, Object object) throws NameAlreadyExistsException {
		synchronized(registeredObjectMap) {
		    Object value = registeredObjectMap.get(name);
		    if(value == null) {
		        registeredObjectMap.put(name, object);
		        SecureKey key = new SecureKey();
		        secureKeyMap.put(name, key);
		        return key;
		    } else {
		        throw new NameAlreadyExistsException("", "The name is already used by an existing object.");
		    }
		}
	}
	
	/**
	 * Registers an object without a secure key.
	 * @param name name of the object
	 * @param object that needs to be registered.
	 * @exception NameAlreadyExistsException if the name is secured by some other object.
	 */
	public void registerInsecure(String name, Object object) throws NameAlreadyExistsException {
		synchronized(registeredObjectMap) {
			SecureKey key = (SecureKey)secureKeyMap.get(name);

			if(key == null) {
				registeredObjectMap.put(name, object);
			} else {
				throw new NameAlreadyExistsException("", "A secure object is registered with this name already.");
			}
		}
	}
	
	/**
	 * The secure key returned in the previous call should be submitted for re-registering in this case. 
	 * 
	 * @param name name of the object
	 * @param object object that needs to be registered.
	 * @param key secure Key (required, if the name is secured) 
	 * @return SecureKey Key that will allow further changes. (de-registration or re-registration) 
	 * @exception InsufficientPermissionException If the name is secured and the incorrect key is specified.
	 */
	public SecureKey reregister(String name, Object object, SecureKey key) throws InsufficientPermissionException {
		synchronized(registeredObjectMap) {
		    SecureKey existingKey = (SecureKey)secureKeyMap.get(name);

			if(existingKey == null) {
				// No secure key is held for this name.
				if(key == null) {
			            	key = new SecureKey();
				}
			} else if(existingKey == key){ 
					// The name is secure and the key provided matches the existing key.
			}  else {
				throw new InsufficientPermissionException("", "No permission to re-register [" + name + "]");
			}
			
			registeredObjectMap.put(name, object);
			key = new SecureKey();
			secureKeyMap.put(name, key);
			
			return key;
		}
	}
	
	/**
	 * This method de-registers the object.
	 * @param name name of the object
	 * @param key the secure key that was returned by the previous call.
	 * @throws InsufficientPermissionException if the key mismatches.
	 */
	public void deRegister(String name, SecureKey key) throws InsufficientPermissionException {
		synchronized(registeredObjectMap) {
			SecureKey existingKey = (SecureKey)secureKeyMap.get(name);
			
			if(existingKey == null) {
				registeredObjectMap.remove(name);
			} else if(existingKey != key) {
				throw new InsufficientPermissionException("", "No permission to de-register[" + name + "]");
			} else {
				registeredObjectMap.remove(name);
				secureKeyMap.remove(name);
			}
		}
	}

	/**
	 * Returns the names of all the registered objects.
	 * @return the names that are registered.
	 */
	public String[] getRegisteredObjectNames() {
		return (String[])registeredObjectMap.keySet().toArray(new String[0]);
	}

	/**
	 * Returns the registered object.
	 * @param name name of the object
	 * @param key secure key
	 * @return the object, if the object does not have a secure key or if the key matches with the
	 * object's key. If key did not match, null will be returned.
	 */
	public Object getRegisteredObject(String name, SecureKey key) {
		synchronized(registeredObjectMap) {
			SecureKey existingKey = (SecureKey)secureKeyMap.get(name);
			
			if(existingKey == null) {
				return registeredObjectMap.get(name);
			} else if(existingKey == key) {
				return registeredObjectMap.get(name);
		        }
			return null;
		}		
	}
	
	/**
	 * Returns whether this name is registered or not.
	 * @param name name
	 */
	public boolean isObjectRegistered(String name) {
	    return registeredObjectMap.get(name) != null;
	}
	
	public String toString() {
	    	return registeredObjectMap.toString();
	}
}
