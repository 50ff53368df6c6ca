package com.melnotec.services.transaction.spi.admin;

import com.melnotec.services.admin.base.J2EEResource;

import javax.transaction.xa.XAException;

/**
 * Management view of recovery: reports recovered and pending transaction counts, per resource or
 * without one, and starts recovery.
 */
public interface RecoveryServiceMBean extends J2EEResource {

	/**
	 * Returns the count of recovered transactions for the given Resource 
	 * @param resName
	 * @return long
	 */
	public long getTotalRecoveredTransactions(String resName);
	
	
	/**
	 * Returns the count of failed transactions for the given Resource
	 * @param resName 
	 * @return long
	 */
	public long getPendingTransactionCount(String resName);
	
	/**
	 * Recovered transaction count without a resource name.
	 */
	public long getTotalRecoveredTransactions();
	
	/**
	 * Pending transaction count without a resource name.
	 */
	public long getPendingTransactionCount();
	
	/**
	 * recover failed transactions for the given Resource
	 * @param resName 
	 * @throws XAException
	 */
	public void recover(String resName)  throws XAException;
	
	/**
	 * recover All failed transactions
	 * @throws XAException
	 */	
	public void recover() throws XAException;
	
}
