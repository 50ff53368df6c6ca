package com.melnotec.services.resource.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;

/**
 * Read-only: exposes the URL string and its JNDI name and has no setters.
 */
public interface URLMBean extends J2EEManagedObject {

	/**
	 * Gets URL
	 * 
	 * @return URLString
	 */
	public String getURL();

	/**
	 * Gets JNDIName
	 * 
	 * @return String JNDIName
	 */
	public String getJNDIName();
}
