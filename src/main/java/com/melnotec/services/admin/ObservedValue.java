package com.melnotec.services.admin;

import java.io.Serializable;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * This interface is used to identify the correct attribute/method/property whose value is
 * to be fetched for comparing it to a baseline value. 
 */
public interface ObservedValue extends Serializable {
	public void init(String info);
	/**
	 * Reads the observed quantity from the origin MBean as a double so it can be compared with a
	 * baseline. Lookup failures surface as the JMX exceptions declared here.
	 */
	public double getValue(MBeanServer s, ObjectName origin) throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException;
	public String getDescription();
	public String toXML();
}
