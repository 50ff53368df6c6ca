package com.melnotec.services.admin.base;

/**
 * Common base for applications and modules. Deployment time is in milliseconds.
 */
public interface J2EEDeployedObjectMBean extends J2EEManagedObject {
	
	String getDeploymentDescriptor ();

	
	/** 
	 * returns the time when this object was deployed on the server.
	 * @return time in milli-seconds.
	 */
	public long getDeploymentTime();
	
}
