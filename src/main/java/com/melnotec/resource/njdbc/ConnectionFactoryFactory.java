package com.melnotec.resource.njdbc;

import com.melnotec.services.resource.ConnectionFactoryDetails;
import com.melnotec.util.messages.PLogger;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * JNDI object factory that rebuilds a ConnectionFactory from a Reference. The Reference carries a
 * "name" address holding the JNDI name and a "details" address holding the serialized
 * ConnectionFactoryDetails.
 */
public class ConnectionFactoryFactory implements ObjectFactory {

	/** Contains mapping between strings(jndi names which are received as Reference
	 * objects) and ConnectionFactory objects
	 */
	protected static Map jndiVsCFObject = Collections.synchronizedMap(new HashMap());
	
	private static PLogger pLogger = PLogger.getLogger(ConnectionFactoryFactory.class.getName());
	

	/**
	 * Before creating the connection factory object the method looks up the cache
	 * and if found returns that object else creates and returns a new
	 * connection factory object.
	 *  
	 * @see javax.naming.spi.ObjectFactory#getObjectInstance(java.lang.Object, javax.naming.Name, javax.naming.Context, java.util.Hashtable)
	 *  
	 */
	public Object getObjectInstance(
		Object obj,
		Name name,
		Context nameCtx,
		Hashtable environment)
		throws Exception {
		
		Reference ref = (Reference) obj;
		// The "name" address is required; its string content is the cache key.
		String jndiName = (String) ref.get("name").getContent();

		Object objectToReturn = null;

		// check if an object with given jndi name exists in the jndiVsCFObject Map
		ConnectionFactory connectionFactoryObj = (ConnectionFactory) jndiVsCFObject.get(jndiName);
		
		// connectionFactoryObj not present in the map then create it
		if (connectionFactoryObj == null) {
			
			ConnectionFactoryDetails cfd = getConnectionFactoryDetails(ref);
			
			// Class names are compared exactly and must be fully qualified. Any class other than
			// these two makes the lookup fail with an exception.
			if (ref.getClassName().equals("com.melnotec.resource.njdbc.NonXAConnectionFactory")) {
				connectionFactoryObj = new NonXAConnectionFactory(cfd);
			} else if (ref.getClassName().equals("com.melnotec.resource.njdbc.XAConnectionFactory")) {
				connectionFactoryObj = new XAConnectionFactory(cfd);
			} else {
				pLogger.debug("The class name mentioned in the Reference Object with jndiName[{0}] cannot be made by this factory", jndiName);
				throw new Exception("The class name mentioned in the Reference Object cannot be made by this factory");
			}
		}
		if (connectionFactoryObj != null)
			objectToReturn = connectionFactoryObj;
	
		return objectToReturn;
	}

	
	/**
	 * The "details" content must be a byte array that deserializes to ConnectionFactoryDetails. A
	 * different type fails with ClassCastException.
	 */
	private ConnectionFactoryDetails getConnectionFactoryDetails(Reference ref) throws Exception {
		byte [] by = (byte[]) ref.get("details").getContent();
		ByteArrayInputStream bis = new ByteArrayInputStream(by);
		ObjectInputStream ois = new ObjectInputStream(bis);
		ConnectionFactoryDetails cfd = (ConnectionFactoryDetails) ois.readObject();
		bis.close();
		ois.close();
		return cfd;
	}

	/**
	 * A factory cached under a JNDI name is returned by getObjectInstance instead of being rebuilt
	 * from the Reference.
	 */
	public static void putInCache(String jndiName, ConnectionFactory connObj) {
		jndiVsCFObject.put(jndiName , connObj);
	}
	
	/**
	 * After removal, the next lookup for this name deserializes the details and builds a new
	 * factory.
	 */
	public static void removeConnectionFactoryFromCache(String jndiName) {
		jndiVsCFObject.remove(jndiName);
	}
	
	public void destroyObject(Object obj) {
	}
}
