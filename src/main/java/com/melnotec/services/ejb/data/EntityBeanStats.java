/*
 * Extends the shared EJB statistics with figures for entity beans. These are load, store,
 * activation, passivation and locking timings, the active pool size, and the number of threads
 * waiting on a primary-key lock. The constructor sends the shared statistics and the three
 * transaction timings up to EJBStats and keeps the entity-only ones in its own fields.
 */
package com.melnotec.services.ejb.data;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.MultipleStatistic;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.TimeStatistic;

public class EntityBeanStats extends EJBStats {
	
	//names of statistics
	public final static  String ACTIVATION_TIME = "entityActivationTime";
	/**
	 * The activation and passivation keys carry an "entity" prefix, which keeps them apart from
	 * the "session" keys in StatefulSessionBeanStats.
	 */
	public final static  String PASSIVATION_TIME = "entityPassivationTime";	
	/**
	 * This key has the same value as StatefulSessionBeanStats.ACTIVE_BEAN_POOL_SIZE, so a name
	 * alone does not tell which bean kind it came from.
	 */
	public final static  String ACTIVE_BEAN_POOL_SIZE = "activeBeanPoolSize";
	public final static  String LOAD_TIME = "loadTime";
	public final static  String STORE_TIME = "storeTime";
	public final static  String LOCKING_TIME = "lockingTime";
	/**
	 * This key pairs with the pkwaitingThreads field, which getWaitingThreadsOnPKLock returns.
	 */
	public final static  String PK_WAITINGTHREAD_COUNT = "pkWaitingThreadCount";


	//description of the stats
	public final static String ACTIVATION_TIME_DESCRIPTION = "Time statistics for activation";
	public final static String PASSIVATION_TIME_DESCRIPTION = "Time statistics for passivation";
	public final static String ACTIVE_BEAN_POOL_SIZE_DESCRIPTION = "Number of bean that are active (Inuse + ready)";
	public final static String LOAD_TIME_DESCRIPTION =  "Time statistics for loading the data";
	public final static String STORE_TIME_DESCRIPTION = "Time statistics for storing the data";
	public final static String LOCKING_TIME_DESCRIPTION = "Time statistics for locking the entity beans";
	public final static String PK_WAITINGTHREAD_COUNT_DESCRIPTION = "Number of threads waiting on PK";

	//Stats for Entity Bean
	private TimeStatistic loadTime;
	private TimeStatistic storeTime;
	private TimeStatistic activationTime;
	private TimeStatistic passivationTime;
	private TimeStatistic lockingTime;
	private RangeStatistic activeBeanPoolSize;
	private RangeStatistic pkwaitingThreads;
	
	/**
	 * The parameter order differs from EJBStats. The entity statistics come between
	 * methodStatistic and the transaction timings, and the three transaction timings still close
	 * the list.
	 */
	public EntityBeanStats(CountStatistic instantiationCount, CountStatistic destroyCount, CountStatistic exceptionEmissionCount, RangeStatistic poolSize, RangeStatistic freePoolSize, RangeStatistic inUsePoolSize, 
							RangeStatistic readyPoolSize, RangeStatistic waitingThreadCount, MultipleStatistic methodStatistic,		
							TimeStatistic loadTime,
							TimeStatistic storeTime, 
							TimeStatistic activationTime,
							TimeStatistic passivationTime,
							TimeStatistic lockingTime,
							RangeStatistic activeBeanPoolSize,
							RangeStatistic pkwaitingThreads,
							TimeStatistic startedTransaction,
							TimeStatistic committedTransaction,
							TimeStatistic rolledbackTransaction) {
		// The transaction timings are passed last to super, matching the EJBStats constructor
		// order.
		super(instantiationCount, destroyCount, exceptionEmissionCount, poolSize, freePoolSize, inUsePoolSize, readyPoolSize, waitingThreadCount, methodStatistic, startedTransaction, committedTransaction, rolledbackTransaction);
		this.loadTime = loadTime;
		this.storeTime = storeTime;
		this.activationTime = activationTime;
		this.passivationTime = passivationTime;
		this.lockingTime = lockingTime;	
		this.activeBeanPoolSize = activeBeanPoolSize;
		this.pkwaitingThreads = pkwaitingThreads;
	}

	public TimeStatistic getLoadTime(){ return this.loadTime; }
	public TimeStatistic getStoreTime(){ return this.storeTime; }
	public TimeStatistic getActivationTime(){ return this.activationTime;}
	public TimeStatistic getPassivationTime() { return this.passivationTime; }
	public TimeStatistic getLockingTime(){ return this.lockingTime; }
	public RangeStatistic getActiveBeanPoolSize(){ return this.activeBeanPoolSize; }

	/**
	 * The getter name does not follow the field name pkwaitingThreads; it returns the range stored
	 * for PK_WAITINGTHREAD_COUNT.
	 */
	public RangeStatistic getWaitingThreadsOnPKLock() { return this.pkwaitingThreads; }


}
