package com.melnotec.services.resource.spi.admin;

import com.melnotec.services.admin.base.J2EEResource;
import com.melnotec.services.resource.ResourceException;

import javax.management.ObjectName;

/**
 * deleteURL accepts a URLMBean, a JNDI name or an ObjectName. A bare null matches all three
 * overloads and does not compile without a cast.
 */
public interface URLResourceMBean extends J2EEResource {

	/**
	 * Adds the given URL details to the current URL object list.
	 * 
	 * @param urlName
	 * @param spec
	 */
	public void createURL(String urlName, String spec)throws ResourceException;

	/**
	 * Deletes the given URLMBean from the List of URLs present
	 * 
	 * @param urlMBean
	 */
	public void deleteURL(URLMBean urlMBean) throws ResourceException; 

	/**
	 * Deletes the URL for the given JNDI name
	 * 
	 * @param urlJNDI
	 */
	public void deleteURL(String urlJNDI)throws ResourceException;

	/**
	 * Deletes the URL for the given ObjectName
	 * 
	 * @param objectName
	 */
	public void deleteURL(ObjectName objectName) throws ResourceException;

	/**
	 * Returns the list of URL objects configured in the current server
	 * 
	 * @return URLMBean[]
	 */
	public URLMBean[] getAllURLs();

	/**
	 * Returns the list of URL object names configured in the current server
	 * 
	 * @return ObjectName[]
	 */
	public ObjectName[] getAllURLsObjectNames();

}
