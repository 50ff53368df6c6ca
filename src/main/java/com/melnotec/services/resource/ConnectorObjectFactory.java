package com.melnotec.services.resource;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * Gives back the JCA connection factory a Reference of ResourceConnectionFactory names: the
 * factory lives in the server, with its pool, so it is found only in the server's JVM.
 */
public class ConnectorObjectFactory implements ObjectFactory {

	public static final String JNDI_NAME = "jca-connection-factory";

	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment)
			throws NamingException {
		if (!(obj instanceof Reference))
			return null;
		RefAddr addr = ((Reference) obj).get(JNDI_NAME);
		if (addr == null)
			return null;
		Object factory = ConnectorResource.getStarted((String) addr.getContent());
		if (factory == null)
			throw new NamingException("The JCA connection factory [" + addr.getContent()
					+ "] is not started in this JVM; it is looked up in the server that runs it");
		return factory;
	}
}
