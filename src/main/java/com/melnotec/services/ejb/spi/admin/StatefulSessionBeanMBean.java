package com.melnotec.services.ejb.spi.admin;

/**
 * Interface which defines the administrative features of framework that are
 * related to Stateful Session Beans.
 * 
 */
public interface StatefulSessionBeanMBean extends SessionBean {

	/**
	 * Used for getting the Interval time for which the bean can be idle ins ideal
	 * container before passivating the bean
	 * 
	 * @return the Interval time for which the bean can be idle ins ideal
	 *         container before passivating the bean
	 */
	public int getSessionTimeoutMinutes();

	/**
	 * Used for setting the Interval time for which the bean can be idle ins ideal
	 * container before passivating the bean
	 * 
	 * @param newValue
	 *            the Interval time for which the bean can be idle ins ideal
	 *            container before passivating the bean
	 */
	public void setSessionTimeoutMinutes(int newValue);
}
