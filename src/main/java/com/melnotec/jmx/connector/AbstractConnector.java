/*
 * Forwards the MBean server operations to the server it was given at registration, with the JMX
 * registration callbacks driving its state. preRegister stores the server and name, and
 * postRegister activates the connector only if registration succeeded. preDeregister deactivates
 * it, and postDeregister forgets the server and name. Each forwarding method calls checkIfActive
 * first, so calls are refused between preRegister and postRegister, and again from preDeregister
 * on, even though myServer is already or still set. Subclasses supply
 * setObjectToBindOnRegistration.
 */
package com.melnotec.jmx.connector;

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
import javax.management.MBeanRegistration;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationFilter;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;

/**
 * Base of the server side connectors. A connector is itself an MBean: it learns the MBean server
 * when it is registered, is active from then until it is deregistered, and passes the MBean server
 * operations on to that server. A call while it is inactive throws InactiveConnectorException.
 */
public abstract class AbstractConnector implements ServerConnector, MBeanRegistration {

	/** The MBean server the connector is registered with. */
	protected MBeanServer myServer;

	/** The name the connector is registered under. */
	protected ObjectName myName;

	/** True from registration until deregistration. */
	protected boolean isActive = false;

	/**
	 * Names an object to bind in the naming service when the connector is registered, so that
	 * clients can find the connector.
	 */
	public abstract void setObjectToBindOnRegistration(String aCompoundName, Object anObj);

	/**
	 * @throws InactiveConnectorException if the connector is not registered with an MBean server
	 */
	protected void checkIfActive() {
		// Both the flag and a server are required, because every forwarding method dereferences
		// myServer right after this check.
		if (isActive && myServer != null) {
			return;
		}
		// Unchecked, since checkIfActive declares nothing, so it leaves every forwarding method
		// even though their signatures do not list it.
		throw new InactiveConnectorException("Connector is not in an active state");
	}

	/**
	 * @see javax.management.MBeanRegistration#preRegister(MBeanServer,ObjectName)
	 */
	public ObjectName preRegister(MBeanServer svr, ObjectName anObjName) throws Exception {
		// Stored before registration is done but not yet usable: isActive stays false until
		// postRegister.
		myServer = svr;
		myName = anObjName;
		// Keeps the name the caller registered under; the connector picks no name of its own.
		return anObjName;
	}

	/**
	 * @see javax.management.MBeanRegistration#postRegister(Boolean)
	 */
	public void postRegister(Boolean registrationDone) {
		// A false result undoes preRegister, leaving the connector as it was before, inactive with
		// no server or name.
		isActive = registrationDone.booleanValue();
		if (!isActive) {
			myServer = null;
			myName = null;
		}
	}

	/**
	 * @see javax.management.MBeanRegistration#preDeregister()
	 */
	public void preDeregister() throws Exception {
		// Deactivated first so that nothing is forwarded while the server removes the connector.
		// Server and name stay until postDeregister; if that never runs, the connector stays
		// inactive with them still set.
		isActive = false;
	}

	/**
	 * @see javax.management.MBeanRegistration#postDeregister()
	 */
	public void postDeregister() {
		// isActive is already false from preDeregister, so this leaves the connector in its
		// unregistered state.
		myServer = null;
		myName = null;
	}

	/**
	 * Needs no active check: it returns null before registration and after deregistration.
	 */
	public ObjectName getObjectName() {
		return myName;
	}

	/**
	 * Here and below, each method checks for activity, then passes its arguments unchanged to the
	 * MBean server and returns its result; the server's own exceptions reach the caller as they
	 * are.
	 */
	public Object instantiate(String className) throws ReflectionException, MBeanException {
		checkIfActive();
		return myServer.instantiate(className);
	}

	public Object instantiate(String className, ObjectName loaderName) throws ReflectionException, MBeanException, InstanceNotFoundException {
		checkIfActive();
		return myServer.instantiate(className, loaderName);
	}

	public Object instantiate(String className, Object[] params, String[] signature) throws ReflectionException, MBeanException {
		checkIfActive();
		return myServer.instantiate(className, params, signature);
	}

	public Object instantiate(String className, ObjectName loaderName, Object[] params, String[] signature) throws ReflectionException, MBeanException, InstanceNotFoundException {
		checkIfActive();
		return myServer.instantiate(className, loaderName, params, signature);
	}

	public ObjectInstance createMBean(String className, ObjectName name) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException {
		checkIfActive();
		return myServer.createMBean(className, name);
	}

	public ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException {
		checkIfActive();
		return myServer.createMBean(className, name, loaderName);
	}

	public ObjectInstance createMBean(String className, ObjectName name, Object[] params, String[] signature) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException {
		checkIfActive();
		return myServer.createMBean(className, name, params, signature);
	}

	public ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName, Object[] params, String[] signature) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException {
		checkIfActive();
		return myServer.createMBean(className, name, loaderName, params, signature);
	}

	public ObjectInstance registerMBean(Object object, ObjectName name) throws InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException {
		checkIfActive();
		return myServer.registerMBean(object, name);
	}

	public void unregisterMBean(ObjectName name) throws InstanceNotFoundException, MBeanRegistrationException {
		checkIfActive();
		// Unregistering the connector's own name through itself runs its preDeregister, after
		// which every call fails the active check.
		myServer.unregisterMBean(name);
	}

	public ObjectInstance getObjectInstance(ObjectName name) throws InstanceNotFoundException {
		checkIfActive();
		return myServer.getObjectInstance(name);
	}

	public Set queryMBeans(ObjectName name, QueryExp query) {
		checkIfActive();
		return myServer.queryMBeans(name, query);
	}

	public Set queryNames(ObjectName name, QueryExp query) {
		checkIfActive();
		return myServer.queryNames(name, query);
	}

	public boolean isRegistered(ObjectName name) {
		checkIfActive();
		return myServer.isRegistered(name);
	}

	public Integer getMBeanCount() {
		checkIfActive();
		return myServer.getMBeanCount();
	}

	public Object getAttribute(ObjectName name, String attribute) throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
		checkIfActive();
		return myServer.getAttribute(name, attribute);
	}

	public AttributeList getAttributes(ObjectName name, String[] attributes) throws InstanceNotFoundException, ReflectionException {
		checkIfActive();
		return myServer.getAttributes(name, attributes);
	}

	public void setAttribute(ObjectName name, Attribute attribute) throws InstanceNotFoundException, AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
		checkIfActive();
		myServer.setAttribute(name, attribute);
	}

	public AttributeList setAttributes(ObjectName name, AttributeList attributes) throws InstanceNotFoundException, ReflectionException {
		checkIfActive();
		return myServer.setAttributes(name, attributes);
	}

	public Object invoke(ObjectName name, String operationName, Object[] params, String[] signature) throws InstanceNotFoundException, MBeanException, ReflectionException {
		checkIfActive();
		return myServer.invoke(name, operationName, params, signature);
	}

	public String getDefaultDomain() {
		checkIfActive();
		return myServer.getDefaultDomain();
	}

	/**
	 * Only forms taking the listener as an ObjectName are implemented here; that listener must be
	 * an MBean registered in the same server.
	 */
	public void addNotificationListener(ObjectName name, ObjectName listener, NotificationFilter filter, Object handback) throws InstanceNotFoundException {
		checkIfActive();
		myServer.addNotificationListener(name, listener, filter, handback);
	}

	public void removeNotificationListener(ObjectName name, ObjectName listener) throws InstanceNotFoundException, ListenerNotFoundException {
		checkIfActive();
		// Removes every registration of that listener on that MBean, whatever filter and handback
		// each was added with.
		myServer.removeNotificationListener(name, listener);
	}

	public MBeanInfo getMBeanInfo(ObjectName name) throws InstanceNotFoundException, IntrospectionException, ReflectionException {
		checkIfActive();
		return myServer.getMBeanInfo(name);
	}

	public boolean isInstanceOf(ObjectName name, String className) throws InstanceNotFoundException {
		checkIfActive();
		return myServer.isInstanceOf(name, className);
	}

	public String[] getDomains() {
		checkIfActive();
		return myServer.getDomains();
	}

	public void removeNotificationListener(ObjectName name, ObjectName listener, NotificationFilter filter, Object handback) throws InstanceNotFoundException, ListenerNotFoundException {
		checkIfActive();
		// Removes only the registration that matches this filter and handback as well, unlike the
		// two-argument form above.
		myServer.removeNotificationListener(name, listener, filter, handback);
	}
}
