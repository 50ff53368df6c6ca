package com.melnotec.services.admin.base;

/**
 * This MBean can be optionally implemented by a deployment factory in order to provide
 * notifications about the progress of an ongoing deployment or undeployment operation.
 * The actual mechanics for sending out the progress notification's is upto the individual 
 * deployment factory, that means nothing is dictated abt the numbers that will be sent out 
 * thru the progress notifications. 
 * Ideally a server vendor should write its own implementation of this MBean and implement a meaningful
 * getMBeanInfo() giving meaningful description of every number in the progress notification.
 *
 */
public interface ProgressListenerMBean {

	
	
}
