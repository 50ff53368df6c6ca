/*
 * Managed object that returns a java.lang.reflect.Proxy for a registered MBean, loads classes by
 * name, and lists readable numeric attributes either for a class name or for a registered MBean.
 */
package com.melnotec.services.admin.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;

import java.lang.reflect.Proxy;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public interface ProxyProviderMBean extends J2EEManagedObject {

	public Proxy getProxy(ObjectName objname) throws InstanceNotFoundException, ClassNotFoundException;

	public Class loadClass(String classname) throws ClassNotFoundException;

	/**
	 * Unlike loadClass, this takes a ClassLoader as well as the class name.
	 */
	public Class loadClassWithout(ClassLoader loader1, String classname) throws ClassNotFoundException;

	public Set getReadableNumericalAttributes(String classname) throws ClassNotFoundException;
	
	/**
	 * Unlike the class-name overload, this one also declares InstanceNotFoundException,
	 * IntrospectionException and ReflectionException, so callers must handle failures in the JMX
	 * lookup.
	 */
	public Set getReadableNumericalAttributes(ObjectName name)
	throws ClassNotFoundException,
	InstanceNotFoundException,
	IntrospectionException,
	ReflectionException;

}
