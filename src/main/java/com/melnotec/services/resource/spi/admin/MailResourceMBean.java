package com.melnotec.services.resource.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StatisticsProvider;

/**
 * Offers only getters; there are no setters for the host, mail id or user name.
 */
public interface MailResourceMBean extends J2EEManagedObject,
		StatisticsProvider {

	/**
	 * The JNDI name of this mail resource.
	 * 
	 * @return String - the JNDI name
	 */
	public String getJNDIName();

	/**
	 * Gets the mail host for this mail data source.
	 * 
	 * @return String - Mail host name
	 */
	public String getMailHost();

	/**
	 * Get the mailId
	 * 
	 * @return String - the mail id
	 */
	public String getMailID();

	/**
	 * Get the user name
	 * 
	 * @return String - The user name.
	 */
	public String getUserName();
}
