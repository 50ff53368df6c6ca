/*
 * Declares a remote interface through which an RMI client reaches an MBean server, listing the
 * usual MBean server operations (instantiation, creation and registration, queries, attribute
 * access, invocation, notification listeners, metadata) with RemoteException added to every
 * method. Because it extends Remote, an exported implementation is reached through a stub, so
 * arguments and results that are not remote objects themselves travel by serialization and must be
 * serializable.
 */
package com.melnotec.jmx.connector.rmi;

import com.melnotec.jmx.connector.ServerConnector;

import java.rmi.Remote;
import java.rmi.RemoteException;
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
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;

public interface RMIConnectorMBean extends Remote, ServerConnector  {
	public ObjectName getObjectName() throws RemoteException ;
	/**
	 * The instantiate overloads differ only in whether a class-loader MBean is named by loaderName
	 * and whether constructor arguments are given; only the loaderName forms declare
	 * InstanceNotFoundException, for a loader that is not registered.
	 */
	public Object instantiate(String className) throws ReflectionException, MBeanException, RemoteException ;
	public  Object instantiate(String className, ObjectName loaderName) throws ReflectionException, MBeanException, InstanceNotFoundException, RemoteException ;
	/**
	 * By the JMX convention params and signature are parallel arrays: signature[i] is the class
	 * name of params[i], and together they select the constructor.
	 */
	public  Object instantiate(String className, Object[] params,  String[] signature) throws ReflectionException, MBeanException, RemoteException ;
	public  Object instantiate(String className, ObjectName loaderName,  Object[] params, String[] signature) throws ReflectionException, MBeanException, InstanceNotFoundException, RemoteException ;
	/**
	 * Like instantiate, but the new object is also registered under name, and the returned
	 * ObjectInstance carries the name actually used; the loaderName variants again add
	 * InstanceNotFoundException.
	 */
	public ObjectInstance createMBean(String className, ObjectName name) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, RemoteException ;
	public  ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException, RemoteException ;
	public  ObjectInstance createMBean(String className, ObjectName name, Object[] params, String[] signature) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, RemoteException ;
	public  ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName, Object[] params, String[] signature) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException, RemoteException ;
	/**
	 * The object crosses the RMI boundary, so unless it is an exported remote object the server
	 * registers a deserialized copy, and later changes made on the client side do not reach it.
	 */
	public ObjectInstance registerMBean(Object object, ObjectName name) throws InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException, RemoteException ;
	public  void unregisterMBean(ObjectName name) throws InstanceNotFoundException, MBeanRegistrationException, RemoteException ;
	public  ObjectInstance getObjectInstance(ObjectName name) throws InstanceNotFoundException, RemoteException ;
	/**
	 * Raw Set: by the JMX contract queryMBeans yields ObjectInstance elements and queryNames
	 * yields ObjectName elements, and a null name or query matches every MBean.
	 */
	public  Set queryMBeans(ObjectName name, QueryExp query) throws  RemoteException;
	public Set queryNames(ObjectName name, QueryExp query)throws  RemoteException;
	public boolean isRegistered(ObjectName name) throws RemoteException ;
	public Integer getMBeanCount() throws RemoteException; 
	public Object getAttribute(ObjectName name, String attribute ) throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException, RemoteException;
	/**
	 * Per JMX, attributes that cannot be read are left out of the returned list instead of raising
	 * an exception, so callers should compare its size with the request.
	 */
	public  AttributeList getAttributes(ObjectName name, String[] attributes) throws InstanceNotFoundException, ReflectionException, RemoteException;
	public  void setAttribute(ObjectName name, Attribute attribute) throws InstanceNotFoundException, AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException, RemoteException;
	/**
	 * Likewise, the returned list holds only the attributes that were actually set.
	 */
	public AttributeList setAttributes(ObjectName name, AttributeList attributes)throws InstanceNotFoundException, ReflectionException, RemoteException ;
	public Object invoke(ObjectName name, String operationName, Object[] params, String[] signature) throws InstanceNotFoundException, MBeanException, ReflectionException,RemoteException ;
	public String getDefaultDomain() throws RemoteException ;
	/**
	 * Takes the RMI listener type instead of NotificationListener, so the server can call back to
	 * the client through its stub; WrapperNotificationListener in this package adapts such a
	 * listener to NotificationListener and keeps one wrapper per listener in a static map, so
	 * repeated adds of one remote listener reuse one wrapper.
	 */
	public void addNotificationListener(ObjectName name,RMINotificationListener listener,NotificationFilter filter,Object handback)throws InstanceNotFoundException,RemoteException ;
	/**
	 * Here the listener is itself an MBean named by listener, so no remote callback object is
	 * involved.
	 */
	public void addNotificationListener(ObjectName name, ObjectName listener, NotificationFilter filter, Object handback)throws InstanceNotFoundException,RemoteException ;
	/**
	 * Per JMX these two-argument removals drop every registration of the listener on name,
	 * whatever filter and handback were used.
	 */
	public void removeNotificationListener(ObjectName name, RMINotificationListener listener) throws InstanceNotFoundException, ListenerNotFoundException,RemoteException ;
	public void removeNotificationListener(ObjectName name, ObjectName listener) throws InstanceNotFoundException, ListenerNotFoundException,RemoteException ;
	public MBeanInfo getMBeanInfo(ObjectName name)throws InstanceNotFoundException, IntrospectionException, ReflectionException,RemoteException ;
	public boolean isInstanceOf(ObjectName name, String className) throws InstanceNotFoundException,RemoteException ;
	public String[] getDomains() throws RemoteException;
	/**
	 * The four-argument removals match one registration exactly by listener, filter and handback,
	 * so values differing from the add lead to ListenerNotFoundException.
	 */
	public void removeNotificationListener(ObjectName name, ObjectName listener, NotificationFilter filter, Object handback)throws InstanceNotFoundException,ListenerNotFoundException, RemoteException ;
	public void removeNotificationListener(ObjectName name, RMINotificationListener listener, NotificationFilter filter, Object handback)throws InstanceNotFoundException,ListenerNotFoundException, RemoteException ;
}
