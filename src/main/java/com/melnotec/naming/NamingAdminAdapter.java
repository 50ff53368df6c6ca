package com.melnotec.naming;

import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.admin.spi.MBeanServerAgent;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * This is the base implementation of the Naming Admin interface
 * 
 */
public abstract class NamingAdminAdapter extends J2EEManagedObjectImpl {

	protected ObjectName myObjName;
	
	protected int sequenceNumber = 0;
	
    protected MBeanServerAgent agent;
    
    protected MBeanServer mBeanServer;
    
    /**
     * Set to 2 (running) by the constructor and returned unchanged by getState.
     */
    protected int currentState;
    
    /**
     * Milliseconds since the epoch, taken when the adapter is constructed.
     */
    protected long startTime;
    
    protected long stopTime;
    
    public NamingAdminAdapter(){
    	startTime = System.currentTimeMillis();
        // running state
        currentState = 2;
    }

    public void setObjectName(ObjectName objectName){
    	myObjName = objectName;
    }
    
    /**
    * Sets the agent and the MBeanServer it holds.
    */
    public void setMBeanServerAgent(MBeanServerAgent agent){
		this.agent = agent;
		// The agent must not be null. Its MBeanServer is read once here and is not refreshed
		// later.
		mBeanServer = agent.getMBeanServer();
    }
    
   /**
    * Returns the current state.
    */
    public int  getState(){
    	return currentState;
    }

    /**
	 * Returns the time at which this resource was started. Time is represented
	 * in milliseconds since January 1, 1970.
	 */
	public long getStartTime(){
		return startTime;
	}
    
}
