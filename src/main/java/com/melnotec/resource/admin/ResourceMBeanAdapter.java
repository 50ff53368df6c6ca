/*
 * Base for resource MBeans that supplies JMX registration callbacks, notification broadcasting,
 * and start-time and state bookkeeping; subclasses implement start, stop and startRecursive.
 * Listener calls go to one NotificationBroadcasterSupport held per instance, which subclasses can
 * also reach through getNotificationBroadcaster. getNotificationInfo advertises two notification
 * types from a static array shared by all instances. preRegister records the name the MBean server
 * assigns, postRegister stamps the creation time when registration succeeded, and the MBeanServer
 * reference is taken from an agent given through setMBeanServerAgent.
 */
package com.melnotec.resource.admin;

import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.admin.base.J2EEResource;
import com.melnotec.services.admin.base.StateManageable;
import com.melnotec.services.admin.spi.MBeanServerAgent;

import java.util.Date;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.NotificationBroadcaster;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

public abstract class ResourceMBeanAdapter extends J2EEManagedObjectImpl
    implements J2EEResource,StateManageable,NotificationBroadcaster,MBeanRegistration{
    
	protected NotificationBroadcasterSupport broadcastHelper = new NotificationBroadcasterSupport();
    /**
     * Static, so every instance returns this same array from getNotificationInfo.
     */
    private static MBeanNotificationInfo[] notifsInfo = new MBeanNotificationInfo[1];
    static
    {
        String[] notifTypes = new String[] { "melnotec.resource.maxPoolSizeExceeded","melnotec.resource.connectionError"};      
        // One info entry covers both notification types.
        notifsInfo[0] = new MBeanNotificationInfo(notifTypes,"ResourceMBeanNotifications","Notifications sent by the Resource Mean");
    }
    
    
	/**
	 * Not assigned in this class, so it stays at 0 unless a subclass sets it.
	 */
	protected int currentState;
	protected long startTime, stopTime;
	/**
	 * Set back to 0 by reset and not incremented in this class.
	 */
	protected int sequenceNumber = 0;
	protected ObjectName myObjectName;
	protected Object parentObject;
	protected MBeanServerAgent agent;
	protected MBeanServer mBeanServer;
	protected Date creationTime;
	
	public ResourceMBeanAdapter() {
        startTime = System.currentTimeMillis();
        // agent has no value while the constructor runs, so mBeanServer is filled only by
        // setMBeanServerAgent, or by reset once an agent has been given.
        if(agent != null)
                mBeanServer = agent.getMBeanServer();
    }
	
    public void setMBeanServerAgent(MBeanServerAgent aagent) {
        agent = aagent;
        // A null agent throws NullPointerException here, after the field has already been set to
        // null.
        mBeanServer = agent.getMBeanServer();
        
    }
    
	protected void reset() {
        sequenceNumber = 0;
        // reset restarts the start time, so getStartTime then reports the time of the reset.
        startTime = System.currentTimeMillis();
        if(agent != null)
                mBeanServer = agent.getMBeanServer();
    	
	}
	/**
	 * Sets the object name of this MBean.
	 */
	public void setObjectName(ObjectName obName) {
		myObjectName = obName;
	}

	/**
	 * Sets the parent object of this MBean.
	 * 
	 * @param aparentObject
	 */
	public void setParentObject(Object aparentObject) {
		parentObject = aparentObject;
	}

	/**
	 * 
	 * @return MBean Name
	 */
	public String getName() {
		// Throws NullPointerException if no object name has been set or registered yet.
		return myObjectName.toString();
	}

	/**
	 * @return Object Name
	 */
	public javax.management.ObjectName getObjectName() {
		return myObjectName;
	}

	/**
	 * @return boolean whether Manageable or not
	 */
	public boolean isStateManageable() {
		return true;
	}

	/**
	 * @return boolean Whether Provides Statistics or not
	 * For ManagedObject component return false
	 */
	public boolean isStatisticsProvider() {
		return false;
	}

	/**
	 * @return whether ProvidedEvents, always true
	 */
	public boolean isEventProvider() {
		return true;
	}

	public int getState() {
		return currentState;
	}

	/**
	 * @return start time
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * @throws CouldNotStartException
	 */
	public abstract void start() throws CouldNotStartException;

	/**
	 * @throws CouldNotStopException
	 */
	public abstract void stop()throws CouldNotStopException;

	/**
	 * @throws CouldNotStartException
	 */
	public abstract void startRecursive() throws CouldNotStartException;

	/**
	 * @see javax.management.NotificationBroadcaster#addNotificationListener(javax.management.NotificationListener, javax.management.NotificationFilter, java.lang.Object)
	 */
	public void addNotificationListener(NotificationListener listener,
			NotificationFilter filter, Object handback) {
		broadcastHelper.addNotificationListener(listener, filter, handback);
	}

	/**
	 * @see javax.management.NotificationBroadcaster#getNotificationInfo()
	 */
	public MBeanNotificationInfo[] getNotificationInfo() {
		return notifsInfo;
	}

	/**
	 * @see javax.management.NotificationBroadcaster#removeNotificationListener(javax.management.NotificationListener)
	 */
	public void removeNotificationListener(NotificationListener listener) {
		try {
			// Removing a listener that was never added has no effect: the
			// ListenerNotFoundException is caught, and the call returns normally.
			broadcastHelper.removeNotificationListener(listener);
		} catch (ListenerNotFoundException e) {
			
		}
	}
	
	protected NotificationBroadcaster getNotificationBroadcaster() {
		return broadcastHelper;
	}

	

	/**
	 * MBeanRegistration interface
	 */
	public void postDeregister() {
		
	}

	/**
	 * MBeanRegistration interface
	 * @param registered
	 */
	public void postRegister(Boolean registered) {
		// If registration failed, creationTime stays null and getMBeanCreationTime returns null.
		if(registered.booleanValue())
			creationTime = new Date(System.currentTimeMillis());
	}

	/**
	 * MBeanRegistration interface
	 * @param server
	 * @param name
	 */
	public javax.management.ObjectName preRegister(
		javax.management.MBeanServer server,
		javax.management.ObjectName name)  {
			
			// The name offered by the server is kept and returned unchanged, and it replaces any
			// name set earlier through setObjectName.
			myObjectName = name;
			return name;
	}

	/**
	 * MBeanRegistration interface
	 */
	public void preDeregister() {
		
	}

	/**
	 * @return creationTime
	 */
	public Date getMBeanCreationTime() {
		return creationTime ;
	}
}
