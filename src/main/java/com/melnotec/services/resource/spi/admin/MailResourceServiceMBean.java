package com.melnotec.services.resource.spi.admin;

import com.melnotec.services.admin.base.J2EEResource;
import com.melnotec.services.resource.ResourceException;

import javax.management.ObjectName;

/**
 * The two createMailResource overloads set either a description or a debug flag, never both in one
 * call. A bare null passed to deleteMailResource does not compile, because it matches both the
 * MBean and the String overload. The ObjectName form has its own name,
 * deleteMailResourceObjectName.
 */
public interface MailResourceServiceMBean extends J2EEResource {

	/**
	 * Adds the given mail resource to the current server
	 * 
	 * @param jndiName
	 * @param mailHost
	 * @param mailID
	 * @param userName
	 * @param description
	 */
	public void createMailResource(String jndiName, String mailHost,
			String mailID, String userName,String description)throws ResourceException;

	/**
	 * Creates Mail Resource with the given debug parameter
	 * 
	 * @param jndiName
	 * @param mailHost
	 * @param mailID
	 * @param userName
	 * @param password
	 * @param isDebug
	 */
	public void createMailResource(String jndiName, String mailHost,
			String mailID, String userName, String password, boolean isDebug) throws ResourceException;

	/**
	 * Deletes the Mail Resource for the given MailResourceMBean object.
	 * 
	 * @param MailResourceMBeanObject
	 */
	public void deleteMailResource(MailResourceMBean MailResourceMBeanObject) throws ResourceException; 

	/**
	 * Deletes the MailResourceMBean corresponding to ObjectName passed
	 * 
	 * @param mailResourceOName
	 *            ObjectName
	 */
	public void deleteMailResourceObjectName(ObjectName mailResourceOName)throws ResourceException;

	/**
	 * Deletes the Mail Resource for the given name of the mailResource.
	 * 
	 * @param mailResourceName
	 * 
	 */
	public void deleteMailResource(String mailResourceName)throws ResourceException;

	/**
	 * Gets all the available Mail Resources
	 * 
	 * @return MailResourceMBean[]
	 */
	public MailResourceMBean[] getAllMailResources();

	/**
	 * Returns the list of ObjectNames for the all available Mail Resources
	 * 
	 * @return ObjectNames
	 */
	public ObjectName[] getAllMailResourcesObjectName();
}
