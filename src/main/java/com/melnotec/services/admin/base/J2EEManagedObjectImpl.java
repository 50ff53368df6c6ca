/*
 * Base MBean that learns its ObjectName and creation time from the JMX registration callbacks and
 * answers capability queries by checking which interfaces the runtime object implements. The
 * server calls preRegister and then postRegister; only after a successful postRegister does
 * getObjectName return the stored name.
 */
package com.melnotec.services.admin.base;

import java.util.Date;

import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.NotificationBroadcaster;
import javax.management.ObjectName;

/**
 * This is the parent class of all the MBeans in the J2ee specification for the forseable future.
 */

public class J2EEManagedObjectImpl implements J2EEManagedObject, MBeanRegistration {

	private  ObjectName myObjectName = null;
	protected boolean isRegistered = false;
	
	// creation time of the MBean, set on registration
	private Date creationTime = null;
	
	
	
	public J2EEManagedObjectImpl() {
	}

	public ObjectName preRegister(MBeanServer server, ObjectName name) {
		// Keeps the name the server proposes; returning it unchanged registers the MBean under
		// that name.
		myObjectName = name;
		return (myObjectName);
	}

	public void postRegister(Boolean isReg) {
		// A failed registration passes false, so the name stays stored, but getObjectName keeps
		// returning null.
		isRegistered = isReg.booleanValue();
		this.creationTime = new Date();
	}	

	public void preDeregister() {
	}

	public void postDeregister() {
		isRegistered = false;
		myObjectName = null;
		creationTime = null;
	}
	
	public Date getMBeanCreationTime() {
		return creationTime;
	}

	public ObjectName getObjectName() {
		if (isRegistered)
			return myObjectName;
		else
			return null;
	}
	
	public boolean isStateManageable() {
		// Tests the runtime class, so a subclass that implements StateManageable turns this true
		// without overriding.
		if (this instanceof StateManageable)
			return true;
		else
			return false;
	}
	
	
	public boolean isStatisticsProvider() {
		if (this instanceof StatisticsProvider)
			return true;
		else
			return false;
	}
	
	
	public boolean isEventProvider() {
		if (this instanceof NotificationBroadcaster)
			return true;
		else
			return false;
		}
	
}
