/*
 * Mirrors the MBean server operations one for one, each declaring ConnectionException in addition
 * to the exceptions of its server counterpart. Besides these it has connector-level calls:
 * getConnectorInfo, the listeners for lost connections, and getObjectName, which names the
 * server-side connector rather than any managed MBean. Unlike AbstractConnector, whose listener
 * methods take only ObjectName listeners, it also has forms that take NotificationListener
 * objects.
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
import javax.management.MBeanRegistrationException;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;

/**
 * The client's view of an MBean server: the operations of javax.management.MBeanServer, reached
 * through a connector. Every operation throws ConnectionException when the connector cannot reach
 * the server; the connector then tells its ClientConnectorStateListeners.
 */
public interface ClientConnector {

	/**
	 * Tells where the connector runs and which protocol it uses.
	 */
	public ConnectorInfo getConnectorInfo();

	/**
	 * Registers a listener told when the connector can no longer reach the MBean server.
	 */
	public void addClientConnectorStateListener(ClientConnectorStateListener aListener);

	/**
	 * Removes a listener added with addClientConnectorStateListener.
	 */
	public void removeClientConnectorStateListener(ClientConnectorStateListener aListener);

	/**
	 * @return the name the server side connector is registered under
	 */
	public ObjectName getObjectName() throws ConnectionException;

	/**
	 * Creates an object of the class with its no-argument constructor, using the server's default
	 * loader repository; the object is not registered.
	 */
	public Object instantiate(String aClassName) throws ReflectionException, MBeanException, ConnectionException;

	/**
	 * Loads the class through the class loader registered under aLoaderName;
	 * InstanceNotFoundException if no such MBean exists.
	 */
	public Object instantiate(String aClassName, ObjectName aLoaderName) throws ReflectionException, MBeanException, InstanceNotFoundException, ConnectionException;

	/**
	 * someParams and someSignatures run in parallel: the class name at position i picks the
	 * constructor parameter type for the value at position i.
	 */
	public Object instantiate(String aClassName, Object[] someParams, String[] someSignatures) throws ReflectionException, MBeanException, ConnectionException;

	public Object instantiate(String aClassName, ObjectName aLoaderName, Object[] someParams, String[] someSignatures) throws ReflectionException, MBeanException, InstanceNotFoundException, ConnectionException;

	/**
	 * Instantiates and registers in one call; aName may be null only if the MBean returns its own
	 * name from MBeanRegistration.preRegister.
	 */
	public ObjectInstance createMBean(String aClassName, ObjectName aName) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, ConnectionException;

	public ObjectInstance createMBean(String aClassName, ObjectName aName, ObjectName aLoaderName) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException, ConnectionException;

	public ObjectInstance createMBean(String aClassName, ObjectName aName, Object[] someParams, String[] someSignatures) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, ConnectionException;

	public ObjectInstance createMBean(String aClassName, ObjectName aName, ObjectName aLoaderName, Object[] someParams, String[] someSignatures) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException, ConnectionException;

	/**
	 * Fails with InstanceAlreadyExistsException when aName is already taken in the server.
	 */
	public ObjectInstance registerMBean(Object aMBean, ObjectName aName) throws InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException, ConnectionException;

	public void unregisterMBean(ObjectName aName) throws InstanceNotFoundException, MBeanRegistrationException, ConnectionException;

	public ObjectInstance getObjectInstance(ObjectName aName) throws InstanceNotFoundException, ConnectionException;

	/**
	 * In this method and in queryNames, a null aName or a null aQuery adds no restriction, so both
	 * null match every MBean; queryMBeans returns ObjectInstances, queryNames only ObjectNames.
	 */
	public Set queryMBeans(ObjectName aName, QueryExp aQuery) throws ConnectionException;

	public Set queryNames(ObjectName aName, QueryExp aQuery) throws ConnectionException;

	public boolean isRegistered(ObjectName aName) throws ConnectionException;

	public Integer getMBeanCount() throws ConnectionException;

	public Object getAttribute(ObjectName aName, String anAttribute) throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException, ConnectionException;

	/**
	 * Attributes that cannot be read are left out of the returned list rather than throwing.
	 */
	public AttributeList getAttributes(ObjectName aName, String[] theAttributes) throws InstanceNotFoundException, ReflectionException, ConnectionException;

	public void setAttribute(ObjectName aName, Attribute anAttribute) throws InstanceNotFoundException, AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException, ConnectionException;

	/**
	 * The returned list holds only the attributes actually set; unlike setAttribute, a failure on
	 * one attribute throws nothing.
	 */
	public AttributeList setAttributes(ObjectName aName, AttributeList theAttributes) throws InstanceNotFoundException, ReflectionException, ConnectionException;

	/**
	 * An exception thrown by the operation itself arrives wrapped in MBeanException.
	 */
	public Object invoke(ObjectName aName, String anOperationName, Object[] someParams, String[] someSignatures) throws InstanceNotFoundException, MBeanException, ReflectionException, ConnectionException;

	public String getDefaultDomain() throws ConnectionException;

	/**
	 * The listener object is called for notifications of aName, with anObj passed back to it
	 * unchanged as the handback.
	 */
	public void addNotificationListener(ObjectName aName, NotificationListener aListener, NotificationFilter aFilter, Object anObj) throws InstanceNotFoundException, ConnectionException;

	/**
	 * The listener named here must itself be an MBean registered in the same server.
	 */
	public void addNotificationListener(ObjectName aName, ObjectName aListenerName, NotificationFilter aFilter, Object anObj) throws InstanceNotFoundException, ConnectionException;

	/**
	 * Removes every registration of that listener, whatever filter and handback it was added with.
	 */
	public void removeNotificationListener(ObjectName aName, NotificationListener aListener) throws InstanceNotFoundException, ListenerNotFoundException, ConnectionException;

	public void removeNotificationListener(ObjectName aName, ObjectName aListenerName) throws InstanceNotFoundException, ListenerNotFoundException, ConnectionException;

	public MBeanInfo getMBeanInfo(ObjectName aName) throws InstanceNotFoundException, IntrospectionException, ReflectionException, ConnectionException;

	public boolean isInstanceOf(ObjectName aName, String aClassName) throws InstanceNotFoundException, ConnectionException;

	/**
	 * Domains of all registered MBeans, which may differ from getDefaultDomain.
	 */
	public String[] getDomains() throws ConnectionException;

	/**
	 * Removes only the registration added with this filter and handback; ListenerNotFoundException
	 * if there is no such match.
	 */
	public void removeNotificationListener(ObjectName aName, ObjectName aListenerName, NotificationFilter aFilter, Object anObj) throws InstanceNotFoundException, ListenerNotFoundException, ConnectionException;

	/**
	 * Same exact-match rule as the ObjectName form above, for a listener object.
	 */
	public void removeNotificationListener(ObjectName aName, NotificationListener aListener, NotificationFilter aFilter, Object anObj) throws InstanceNotFoundException, ListenerNotFoundException, ConnectionException;
}
