package com.melnotec.services.ejb.spi.admin;

import com.melnotec.services.admin.base.J2EEContainer;
import com.melnotec.services.admin.base.StateManageable;
import com.melnotec.services.admin.base.StatisticsProvider;

import javax.management.NotificationBroadcaster;

/**
 * This interface is defined for implementing the administrative features of
 * framework for EJB Container . <br>
 * This interface <b>includes</b> the notification mechanism for notifying the
 * information about components present at one level of the heirarchy to the
 * listener registered on the above(parent) level of the heirarchy.
 * <p>
 * For Example: Listener(JMX Agent) can be registered at the level of
 * EJBContainerMBean(parent) TO listen for the notifications generated at the
 * EJBModule.
 * 
 */
public interface EJBContainerMBean extends J2EEContainer, StateManageable,
		NotificationBroadcaster, StatisticsProvider {

	/**
	 * Used for getting the version information about the EJB Container.
	 * 
	 * @return the version information about the EJB Container.
	 */
	public String getEJBVersion();

	/**
	 * Used for getting the Debugging information of the components of EJB
	 * Container.
	 * 
	 * @return the debugging information of the components for EJB Container.
	 */
	public DebugInfoMBean getDebugInfoMBean();

	// Default attribute getters/setters

	/**
	 * Used for getting the default minimum size of the EJBs pool
	 * 
	 * @return the default minimum size of the EJBs pool
	 */
	public int getDefaultEntityBeanMinPoolSize();

	/**
	 * Used for setting the default minimum size of the EJBs pool
	 * 
	 * @param poolSize
	 *            the default minimum size of the EJBs pool
	 */
	public void setDefaultEntityBeanMinPoolSize(int poolSize);

	/**
	 * Used for getting the default maximum size of the EJBs pool
	 * 
	 * @return the default maximum size of the EJBs pool
	 */
	public int getDefaultEntityBeanMaxPoolSize();

	/**
	 * Used for setting the default maximum size of the EJBs pool
	 * 
	 * @param poolSize
	 *            the default maximum size of the EJBs pool
	 */
	public void setDefaultEntityBeanMaxPoolSize(int poolSize);

	/**
	 * Used for getting the default minimum size of the Stateless Session Beans
	 * pool
	 * 
	 * @return the default minimum size of the Stateless Session Beans pool
	 */
	public int getDefaultSessionBeanMinPoolSize();

	/**
	 * Used for setting the default minimum size of the Stateless Session Beans
	 * pool
	 * 
	 * @param poolSize
	 *            the default minimum size of the Stateless Session Beans pool
	 */
	public void setDefaultSessionBeanMinPoolSize(int poolSize);

	/**
	 * Used for getting the default maximum size of the Stateless Session Beans
	 * pool
	 * 
	 * @return the default maximum size of the Stateless Session Beans pool
	 */
	public int getDefaultSessionBeanMaxPoolSize();

	/**
	 * Used for setting the default maximum size of the Stateless Session Beans
	 * pool
	 * 
	 * @param poolSize
	 *            the default maximum size of the Stateless Session Beans pool
	 */
	public void setDefaultSessionBeanMaxPoolSize(int poolSize);

	/**
	 * Used for getting the default minimum size of the Message Driven Beans pool
	 * 
	 * @return the default minimum size of the Message Driven Beans pool
	 */
	public int getDefaultMDBMinPoolSize();

	/**
	 * Used for setting the default minimum size of the Message Driven Beans pool
	 * 
	 * @param poolSize
	 *            the default minimum size of the Message Driven Beans pool
	 */
	public void setDefaultMDBMinPoolSize(int poolSize);

	/**
	 * Used for getting the default maximum size of the Message Driven Beans pool
	 * 
	 * @return the default maximum size of the Message Driven Beans pool
	 */
	public int getDefaultMDBMaxPoolSize();

	/**
	 * Used for setting the default maximum size of the Message Driven Beans pool
	 * 
	 * @param poolSize
	 *            the default maximum size of the Message Driven Beans pool
	 */
	public void setDefaultMDBMaxPoolSize(int poolSize);

	/**
	 * Used for getting the default Low activity interval minutes between two
	 * beans.
	 * 
	 * @return the default Low activity interval minutes between two beans.
	 */
	public int getDefaultLowActivityIntervalMinutes();

	/**
	 * Used for setting the default Low activity interval minutes between two
	 * beans.
	 * 
	 * @param newValue
	 *            the default Low activity interval minutes between two beans.
	 */
	public void setDefaultLowActivityIntervalMinutes(int newValue);

	/**
	 * Used for getting the session time out interval default in minutes for the
	 * session beans.
	 * 
	 * @return the session time out interval default in minutes for the session
	 *         beans.
	 */
	public int getDefaultSessionTimeoutMinutes();

	/**
	 * Used for setting the session time out interval default in minutes for the
	 * session beans.
	 * 
	 * @param newValue
	 *            the session time out interval default in minutes for the session
	 *            beans.
	 */
	public void setDefaultSessionTimeoutMinutes(int newValue);

	/**
	 * Used for getting the time out value for the transacated lock of beans
	 * 
	 * @return the time out value for the transacated lock of beans
	 */
	public long getTransactedLockTimeout();

	/**
	 * Used for setting the time out value for the transacated lock of beans
	 * 
	 * @param value
	 *            the time out value for the transacated lock of beans
	 */
	public void setTransactedLockTimeout(long value);

	/**
	 * Used for getting the time out value for the non-transacated lock of beans
	 * 
	 * @return the time out value for the non-transacated lock of beans
	 */
	public long getNonTransactedLockTimeout();

	/**
	 * Used for setting the time out value for the non-transacated lock of beans
	 * 
	 * @param value
	 *            the time out value for the non-transacated lock of beans
	 */
	public void setNonTransactedLockTimeout(long value);

}
