package com.melnotec.services.ejb.spi.admin;

import com.melnotec.services.admin.base.J2EEModule;
import com.melnotec.services.admin.base.StatisticsProvider;

import javax.management.ObjectName;

/**
 * This interface is defined for implementing the administrative  layer
 * features of JNDI Service framework for Ejb modules. <br>
 * This interface <b>extends</b> the notification mechanism for notifying
 * the information about components present at one level of the heirarchy
 * to the listener registered on the above(parent) level of the heirarchy.
 * <p>For Example: Listener(JMX Agent) can be registered at this level(EJBModuleMBean) 
 * TO listen for the notifications generated at the EJBs.
 * 
 */
public interface EJBModuleMBean extends J2EEModule, StatisticsProvider {
	
	/**
	 * Used for getting the version information about the EJB Module.
	 * 
	 * @return the version information about the EJB Module.
	 */
    public String getVersion();
    
    /**
     * Used for getting the Object that holds the administrative information of all the EJBs present in the current EJB Module.
     * 
     * @return the Object that holds the administrative information of all the EJBs present in the current EJB Module.
     */
    public  EJB[] getEJBs();
    
    /**
     * Used for getting the JMXObjectName of all the EJBs present in the current EJB Module.
     * 
     * @return the JMXObjectName of all the EJBs present in the current EJB Module.
     */
    public  ObjectName[] getEJBsObjectNames();
    
}
