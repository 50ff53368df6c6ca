package com.melnotec.services.admin.base;

import java.io.IOException;
import java.util.Map;

import javax.management.NotificationBroadcaster;
import javax.management.ObjectName;

/**
 * An application MBean that is also start/stop manageable and broadcasts notifications.
 */
public interface J2EEApplicationMBean extends J2EEDeployedObjectMBean, StateManageable, NotificationBroadcaster {

	/**
	 * Key for the map returned by getApplicationProps; that map may be null when no properties
	 * exist.
	 */
	public static final String AUTO_START = "auto-start";
	
	public J2EEModule[] getModules();
	public ObjectName[] getModulesObjectNames();
	
	public String getDeploymentName();
	
	
	/**
	 * returns application properties. Example: auto-start
	 * @return proeprties as Map, null if nothing.
	 */
	public Map getApplicationProps();

	/**
	 * sets the applicaton properties. 
	 * @param aProps applicaiton properties. 
	 */
	public void setApplicationProps(Map aProps) throws IOException;  

	
	public String[] getJNDINames();

	public int getType();
	
	/**
	 * Returns virtual host name
	 * @return the virtual host name
	 */
	public String getVirtualHostName();
	
}
