package com.melnotec.services.ejb.spi.admin;

/**
 * Interface which defines the administrative features of framework that are
 * related to Message Driven Beans.
 * 
 */
public interface MessageDrivenBeanMBean extends EJB {

	/**
	 * Used for getting the <code>JNDI</code> name of the JMS destination
	 * this EJB listens on
	 * 
	 * @return the JNDI name of the JMS destination this EJB listens on
	 */
	public String getDestinationJNDIName();

	/**
	 * Used for getting the JMS Server name into which this EJB is deployed.
	 * 
	 * @return the JMS Server name into which this EJB is deployed.
	 */
	public String getJMSServerName();

	/**
	 * Used for getting the Interval during which there is 'No Message' to pick
	 * between two messages
	 * 
	 * @return the Interval during which there is 'No Message' to pick between two
	 *         messages.
	 */
	public int getLowActivityIntervalSeconds();

	/**
	 * Used for setting the Interval during which there is 'No Message' to pick
	 * between two messages
	 * 
	 * @param newValue
	 *            the Interval during which there is 'No Message' to pick between
	 *            two messages.
	 */
	public void setLowActivityIntervalSeconds(int newValue);
}
