package com.melnotec.services.admin.base;

import javax.management.ObjectName;

/**
 * J2EE server provides MBeans of this type to models a deployable grouping of one or more Java classes.
 * These modules are J2EE modules standardized in the J2EE specification.
 */
public interface J2EEModule extends J2EEDeployedObjectMBean {
	
	
	public J2EEApplicationMBean[] getApplications ();
	
	public ObjectName[] getApplicationsObjectNames ();
	
	
	public String getDeploymentName ();
	
	
	
	/**
	 * returns description of this object. It can be empty.
	 * @return the description
	 */
	public String getDescription();
	
	
	/**
	 * Display name of the module. It can be empty.
	 * @return the display name
	 */
	public String getDisplayName();
	
	/**
	 * Raw icon bytes. Whether a missing icon gives null or an empty array is left to the
	 * implementation.
	 */
	public byte[] getSmallIcon();

	
	public byte[] getLargeIcon();
	
}
