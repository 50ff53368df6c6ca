package com.melnotec.services.transaction.spi.admin;

import com.melnotec.services.admin.base.J2EEResource;
import com.melnotec.services.admin.base.StateManageable;
import com.melnotec.services.admin.base.StatisticsProvider;

/**
 * Interface for TransactionManager,Specified by spec   
 */
public interface TransactionManagerMBean 
	extends J2EEResource, StatisticsProvider, StateManageable
{
	/**
	 * This is the maximum time an active transaction is unused. 
	 * If an attempt to use an active transaction is made after 
	 * maxTimeout seconds of inactivity, the transaction will 
	 * timeout.
	 *  
	 * @return
	 */
    public long getTxTimeoutPeriodSeconds();
    
    /**
     * Sets the maximum time an active transaction is unused. 
     * If an attempt to use an active transaction is made after 
     * maxTimeout seconds of inactivity, the transaction will 
     * timeout. 
     * 
     * @param timeoutSeconds time out period
     */
    public void setTxTimeoutPeriodSeconds(long timeoutSeconds);

    /**
     * Maximum number of concurrent threads allowed to carry out
     * transactions
     * @return
     */
    public int getMaxConcurrentTransactions();
    
    /**
     * Sets Maximum number of concurrent threads allowed to carry out
     * transactions
     * @param maxConcurrentTransactions
     */
    public void setMaxConcurrentTransactions(int maxConcurrentTransactions);
     
    /**
     * Returns the total number of transactions processed
     * @return
     */
    public int getTotalTxCount();
    
    /**
     * Total concurrent transactions processed
     * @return
     */
    public int getTotalConcurrentTransactions();
    
    /**
     * Returns currently active number of transasctions
     * @return
     */
    public int getActiveTxCount();

    /**
     * Returns currently suspended transaction
     * @return
     */
    public int getSuspendedTxCount();
    
}
