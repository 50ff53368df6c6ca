package com.melnotec.util.j2ee.xml;

/**
 *
 * Describes the container transaction type of a bean method.
 */


public interface ContainerTxIntf
{
	/**
	 * This method returns the name of the bean
	 */

	public String getBeanName();
	/**
	 * This method returns the bean method
	 */
	public MethodObject getMethod();
	
	/**
	 * This method returns the transaction type of the bean
	 */
	public String getTransactionType();
	
}
