/*
 * Wraps EJB remote objects in dynamic proxies whose handlers carry the connection details of a
 * given StubWrapper, so that each wrapped object can rebuild its own stub. makeWrapper accepts a
 * single object, a Collection or an Enumeration, and passes each element to makeWrapperObject.
 * makeWrapperObject picks a handler by the remote object's type, copies the wrapper's settings
 * into it, and builds a proxy that exposes StubWrapper plus the object's own interfaces. Objects
 * that are not EJB remote objects pass through unchanged.
 */
package com.melnotec.naming.cluster.wrappers;

import com.melnotec.services.ejb.spi.EJBRemoteObject;
import com.melnotec.services.ejb.spi.SFSB20RemoteObject;
import com.melnotec.services.ejb.spi.SLSB20RemoteObject;
import com.melnotec.util.naming.StubWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class  WrapperUtility {

		
	public static Object makeWrapper(Object obj,StubWrapper wrapper) throws Throwable{
		
		if (obj == null) {
			return obj;
		}

		if (Collection.class.isAssignableFrom(obj.getClass())) {
			Collection col = (Collection) obj;
			// The result has the same class as the input, so that class needs an accessible
			// no-argument constructor, or newInstance throws.
			Collection objects = (Collection) obj.getClass().newInstance();

			for (Iterator iter = col.iterator(); iter.hasNext();) {
				objects.add(WrapperUtility.makeWrapperObject(iter.next(), wrapper));
			}
			return objects;
		} else if (Enumeration.class.isAssignableFrom(obj.getClass())) {
			Enumeration enumeration = null;
			enumeration = (Enumeration) obj;
			Vector vector = new Vector();
			// The caller's enumeration is read to the end here; a new one over a Vector is
			// returned.
			while (enumeration.hasMoreElements()) {
				vector.add(WrapperUtility.makeWrapperObject(enumeration.nextElement(), wrapper));
			}
			return vector.elements();
		} else {
			return WrapperUtility.makeWrapperObject(obj, wrapper);
		}

	}
	private static Object makeWrapperObject(
			Object obj,StubWrapper wrapper) throws Throwable {
		
		StubWrapper handler;
		Class c = obj.getClass();

		if (EJBRemoteObject.class.isAssignableFrom(c)) {

			
			// Stateless is tested before stateful, so a class that implements both gets the
			// stateless handler. Any other EJBRemoteObject gets the entity handler.
			if (SLSB20RemoteObject.class.isAssignableFrom(c))

                handler = new SLSBRemoteObjectWrapperInvocationHandler();

          else if (SFSB20RemoteObject.class.isAssignableFrom(c))
                handler = new SFSB20RemoteObjectWrapperInvocationHandler();

            else {
                handler= new EntityRemoteObjectWrapperInvocationHandler();
            }

		 // The handler copies the ip, JNDI name, subject and context properties from the wrapper,
		 // so it can rebuild its stub the same way the wrapper would.
		 handler.setIp(wrapper.getIp());
		 handler.setJndiName(wrapper.getJndiName());
		 handler.setStub((Remote) obj);
		 handler.setLookupSubject(wrapper.getLookupSubject());
		 handler.setICProperties(wrapper.getIcProps());
            
            // getInterfaces lists only the interfaces declared directly by c, not those of its
            // superclasses. With two of them, interfacesPlus has three slots, with StubWrapper in
            // slot 0.
            Class[] interfaces = c.getInterfaces();
            Class[] interfacesPlus = new Class[interfaces.length + 1];

            // the proxy also exposes StubWrapper besides the remote object's interfaces
            interfacesPlus[0] = StubWrapper.class;

            for (int i = 0; i < interfaces.length; i++) {
                interfacesPlus[i + 1] = interfaces[i];
            }

            // The context class loader must be able to see every listed interface, and the handler
            // must implement InvocationHandler or the cast fails.
            return Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), interfacesPlus,(InvocationHandler) handler);

		} else {
			return obj;
		}
	}
    
}
