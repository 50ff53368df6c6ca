/*
 * Implements the JMX MBeanServerConnection interface on the client side by handing every call to a
 * ClientConnector that is held for the life of the object. Each public method follows the same
 * three steps. It installs the stored default class loader as the calling thread's context class
 * loader. It then forwards its arguments to the connector method of the same name and returns that
 * result. Finally it puts the previous context loader back in a finally block. A
 * ConnectionException from the connector is rethrown as IOException, the type the interface
 * declares for communication failures, and every other exception passes through unchanged.
 */
package com.melnotec.jmx.connector.rmi;

import com.melnotec.jmx.connector.ClientConnector;
import com.melnotec.jmx.connector.ConnectionException;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServerConnection;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.remote.JMXServiceURL;

/**
 * The class keeps no per-call state of its own. Each call changes only the context loader of the
 * thread that makes it, so threads do not overwrite one another's saved loaders.
 */
public class MelnotecMBeanServerConnection implements MBeanServerConnection {

	private JMXServiceURL url;
	private Map map;
	/**
	 * Every forwarded call goes through this field. If it is null, each method throws
	 * NullPointerException inside its try block; that exception is not converted, but the finally
	 * block still restores the thread's loader.
	 */
	private ClientConnector connector;
	/**
	 * Installed for the duration of each call. It may be null, in which case the forwarded call
	 * runs with no context loader set on the thread.
	 */
	private ClassLoader defaultClassLoader;

	/**
	 * Stores all four arguments by reference without checking them for null.
	 */
	public MelnotecMBeanServerConnection(JMXServiceURL url, Map map,
			ClientConnector connectorStub, ClassLoader defaultClassLoader) {
		this.url = url;
		this.map = map;
		this.connector = connectorStub;
		this.defaultClassLoader = defaultClassLoader;	}

	public static void main(String[] args) {

	}
	
	/*
	 * Set the default ClassLoader as the thread's context ClassLoader and
	 * return the previous one
	 */
	private ClassLoader setClassLoader() {
		// Reads the current loader before replacing it so the caller can restore it exactly. The
		// previous value is returned rather than kept in a field, so nested or concurrent calls
		// each restore their own saved loader.
		ClassLoader preDefinedClassLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(defaultClassLoader);
		return preDefinedClassLoader;
	}

	/*
	 * Restore the given ClassLoader as the thread's context ClassLoader
	 */
	private void resetClassLoader(ClassLoader classLoader) {
		// Passing null here clears the context loader again, matching the case where the thread
		// had none before the call.
		Thread.currentThread().setContextClassLoader(classLoader);
	}
	
	@Override
	public void unregisterMBean(ObjectName name)
			throws InstanceNotFoundException, MBeanRegistrationException,
			IOException {
		
		// Called before the try block, so the finally block runs only after the loader has
		// actually been swapped. It then returns the thread to the state the caller had.
		ClassLoader classLoader = setClassLoader();
		try {
			connector.unregisterMBean(name);
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		}
		finally {
			resetClassLoader(classLoader);
		}
	}

	@Override
	public AttributeList setAttributes(ObjectName name, AttributeList attributes)
			throws InstanceNotFoundException, ReflectionException, IOException {
		
		ClassLoader classLoader = setClassLoader();
		try {
			// The list is returned exactly as the connector produces it, with no copying or
			// checking against the attributes that were requested.
			return connector.setAttributes(name, attributes);
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		} finally {
			resetClassLoader(classLoader);
		}
	}

	@Override
	public void setAttribute(ObjectName name, Attribute attribute)
			throws InstanceNotFoundException, AttributeNotFoundException,
			InvalidAttributeValueException, MBeanException,
			ReflectionException, IOException {
		
		ClassLoader classLoader = setClassLoader();
		try {
			// No result comes back here. Success is signalled only by the absence of an exception,
			// whether that exception comes from the connector or is converted from a
			// ConnectionException.
			connector.setAttribute(name, attribute);
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		}
		finally {
			resetClassLoader(classLoader);
		}
		
	}

	/**
	 * Four removeNotificationListener overloads follow. They differ in whether the listener is a
	 * local object or an MBean name, and in whether a filter and handback are passed. Each calls
	 * the connector overload with the same parameter list.
	 */
	@Override
	public void removeNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter,
							Object handback) throws InstanceNotFoundException,
					ListenerNotFoundException, IOException      {
		
		ClassLoader classLoader = setClassLoader();
		try {
			connector.removeNotificationListener(name, listener, filter, handback);
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		}
		finally {
			resetClassLoader(classLoader);
		}
		
	}

	@Override
	public void removeNotificationListener(ObjectName name, ObjectName listenerName,
			NotificationFilter filter, Object handback)
			throws InstanceNotFoundException, ListenerNotFoundException,
			IOException {
		
		ClassLoader classLoader = setClassLoader();
		try {
			connector.removeNotificationListener(name, listenerName, filter, handback);
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		}
		finally {
			resetClassLoader(classLoader);
		}
		
	}

	/**
	 * This overload passes no filter or handback, so the connector receives only the target name
	 * and the listener.
	 */
	@Override
	public void removeNotificationListener(ObjectName name,
			                                 NotificationListener listener) 
			                    throws InstanceNotFoundException,
			                     ListenerNotFoundException, IOException {
		
		ClassLoader classLoader = setClassLoader();
		try {
			connector.removeNotificationListener(name, listener);
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		}
		finally {
			resetClassLoader(classLoader);
		}
	}

	@Override
	public void removeNotificationListener(ObjectName name, ObjectName listenerName)
			throws InstanceNotFoundException, ListenerNotFoundException,
			IOException {
		
		ClassLoader classLoader = setClassLoader();
		try {
			connector.removeNotificationListener(name, listenerName);
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		}
		finally {
			resetClassLoader(classLoader);
		}
		
	}

	@Override
	public Set queryNames(ObjectName name, QueryExp query) throws IOException {
		
		ClassLoader classLoader = setClassLoader();
		try {
			// The raw Set mirrors the interface signature as written here. Callers cast its
			// elements themselves: ObjectName for this method and ObjectInstance for queryMBeans.
			return connector.queryNames(name, query);
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		}
		finally {
			resetClassLoader(classLoader);
		}
		
	}

	@Override
	public Set queryMBeans(ObjectName name, QueryExp query) throws IOException {
		ClassLoader classLoader = setClassLoader();
		try {
			return connector.queryMBeans(name, query);
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		}
		finally {
			resetClassLoader(classLoader);
		}
		
	}

	@Override
	public boolean isRegistered(ObjectName name) throws IOException {
		ClassLoader classLoader = setClassLoader();
		try {
			// The boolean is returned as the connector gives it. A connection failure surfaces as
			// IOException, not as false.
			return connector.isRegistered(name);
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		}
		finally {
			resetClassLoader(classLoader);
		}
	}

	@Override
	public boolean isInstanceOf(ObjectName name, String className)
			throws InstanceNotFoundException, IOException {
		ClassLoader classLoader = setClassLoader();
		try {
			return connector.isInstanceOf(name, className);
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		}
		finally {
			resetClassLoader(classLoader);
		}
	}

	@Override
	public Object invoke(ObjectName name, String operationName, Object[] params,
			String[] signature) throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException {
		ClassLoader classLoader = setClassLoader();
		try {
			// The params and signature arrays are passed through unchanged, and the context loader
			// set above stays in place while the connector handles them.
			return connector.invoke(name, operationName, params, signature);
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		}
		finally {
			resetClassLoader(classLoader);
		}
	}

	@Override
	public ObjectInstance getObjectInstance(ObjectName name)
			throws InstanceNotFoundException, IOException {
		ClassLoader classLoader = setClassLoader();
		try {
			return connector.getObjectInstance(name);
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		}
		finally {
			resetClassLoader(classLoader);
		}
	}

	@Override
	public MBeanInfo getMBeanInfo(ObjectName name)
			throws InstanceNotFoundException, IntrospectionException,
			ReflectionException, IOException {
		ClassLoader classLoader = setClassLoader();
		try {
			return connector.getMBeanInfo(name);
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		}
		finally {
			resetClassLoader(classLoader);
		}
	}

	@Override
	public Integer getMBeanCount() throws IOException {
		ClassLoader classLoader = setClassLoader();
		try {
			// The connector's Integer is returned without unboxing, so a null from the connector
			// reaches the caller as null.
			return connector.getMBeanCount();
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		}
		finally {
			resetClassLoader(classLoader);
		}
	}

	@Override
	public String[] getDomains() throws IOException {
		ClassLoader classLoader = setClassLoader();
		try {
			// The array from the connector is handed to the caller directly, with no copy made
			// here.
			return connector.getDomains();
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		}
		finally {
			resetClassLoader(classLoader);
		}
	}

	@Override
	public String getDefaultDomain() throws IOException {
		ClassLoader classLoader = setClassLoader();
		try {
			return connector.getDefaultDomain();
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		}
		finally {
			resetClassLoader(classLoader);
		}
	}

	@Override
	public AttributeList getAttributes(ObjectName name, String[] attributes)
			throws InstanceNotFoundException, ReflectionException, IOException {
		ClassLoader classLoader = setClassLoader();
		try {
			return connector.getAttributes(name, attributes);
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		}
		finally {
			resetClassLoader(classLoader);
		}
	}

	@Override
	public Object getAttribute(ObjectName name, String attribute)
			throws MBeanException, AttributeNotFoundException,
			InstanceNotFoundException, ReflectionException, IOException {
		ClassLoader classLoader = setClassLoader();
		try {
			return connector.getAttribute(name, attribute);
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		}
		finally {
			resetClassLoader(classLoader);
		}
	}

	/**
	 * Four createMBean overloads follow, with and without a loader name and with and without
	 * constructor parameters. Each one differs only in which connector overload it calls; the
	 * loader swap and the exception conversion are the same in all of them.
	 */
	@Override
	public ObjectInstance createMBean(String className, ObjectName name,
			ObjectName loaderName, Object[] params, String[] signature)
			throws ReflectionException, InstanceAlreadyExistsException,
			MBeanRegistrationException, MBeanException,
			NotCompliantMBeanException, InstanceNotFoundException, IOException {
		ClassLoader classLoader = setClassLoader();
		try {
			return connector.createMBean(className, name, loaderName, params, signature);
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		}
		
		finally {
			resetClassLoader(classLoader);
		}
	}

	@Override
	public ObjectInstance createMBean(String className, ObjectName name,
			Object[] params, String[] signature) throws ReflectionException,
			InstanceAlreadyExistsException, MBeanRegistrationException,
			MBeanException, NotCompliantMBeanException, IOException {
		ClassLoader classLoader = setClassLoader();
		try {
			return connector.createMBean(className, name, params, signature);
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		}
		
		finally {
			resetClassLoader(classLoader);
		}
	}

	@Override
	public ObjectInstance createMBean(String className, ObjectName name,
			ObjectName loaderName) throws ReflectionException,
			InstanceAlreadyExistsException, MBeanRegistrationException,
			MBeanException, NotCompliantMBeanException,
			InstanceNotFoundException, IOException {
		
		ClassLoader classLoader = setClassLoader();
		try {
			return connector.createMBean(className, name, loaderName);
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		}
		finally {
			resetClassLoader(classLoader);
		}
	}

	@Override
	public ObjectInstance createMBean(String className, ObjectName name)
			throws ReflectionException, InstanceAlreadyExistsException,
			MBeanRegistrationException, MBeanException,
			NotCompliantMBeanException, IOException {
		ClassLoader classLoader = setClassLoader();
		try {
			return connector.createMBean(className, name);
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		}
		finally {
			resetClassLoader(classLoader);
		}
	}

	/**
	 * In this variant the listener is another MBean identified by listenerName, so only names, the
	 * filter and the handback are passed to the connector.
	 */
	@Override
	public void addNotificationListener(ObjectName name, ObjectName listenerName,
			NotificationFilter filter, Object handback)
			throws InstanceNotFoundException, IOException {
		ClassLoader classLoader = setClassLoader();
		try {
			connector.addNotificationListener(name, listenerName, filter, handback);
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		}
		finally {
			resetClassLoader(classLoader);
		}
		
	}
	
	/**
	 * In this variant the listener is a local object, handed to the connector together with the
	 * filter and handback.
	 */
	@Override
	public void addNotificationListener(ObjectName name,
			NotificationListener listener, NotificationFilter filter, Object handback)
			throws InstanceNotFoundException, IOException {
	
		// The context loader is set even for this registration call, so the connector runs under
		// the same loader as every other forwarded call.
		ClassLoader classLoader = setClassLoader();
		try {
			connector.addNotificationListener(name, listener, filter, handback);
		} catch (ConnectionException e) {
			throw new IOException(e.getMessage());
		}
		finally {
			resetClassLoader(classLoader);
		}
		
	}

}
