package com.melnotec.services.ejb.spi.admin;

/**
 * Interface which defines the administrative features of framework that are
 * related to Stateless Session Beans.
 * 
 */
public interface StatelessSessionBeanMBean extends SessionBean {

	/**
	 * Used for getting the Interval during which there is 'No Method Invoked
	 * 
	 * @return the Interval during which there is 'No Method Invoked
	 */
	public int getLowActivityIntervalSeconds();

	/**
	 * Used for setting the Interval during which there is 'No Method Invoked
	 * 
	 * @param newValue
	 *            the Interval during which there is 'No Method Invoked
	 */
	public void setLowActivityIntervalSeconds(int newValue);
}
