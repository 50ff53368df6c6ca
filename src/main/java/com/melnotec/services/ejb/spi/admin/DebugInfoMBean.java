package com.melnotec.services.ejb.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;

import java.util.Map;

/**
 * Interface used for accessing administartive data of Debugging operations performed by EJB Container
 */
public interface DebugInfoMBean extends J2EEManagedObject {

	/**
	 * Used for getting the Map of the interfaces which are generated
	 * 
	 * @return the Map of interfaces generated.
	 */
	public Map getGeneratedImplVsIntfMap();

	/**
	 * Used for getting the Interface name which is associated with the Class
	 * 
	 * @param className
	 *          the name of the class 
	 * @return the Interface name which is associated with the Class
	 */
	public String getIntfForClass(String className);
}
