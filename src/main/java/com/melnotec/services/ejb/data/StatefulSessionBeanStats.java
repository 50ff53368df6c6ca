/*
 * Extends the session statistics with stateful-only figures: a timeout counter and activation,
 * passivation and alive timings. The shared and transaction statistics go up through
 * SessionBeanStats to EJBStats, and the four extras stay in fields here.
 */
package com.melnotec.services.ejb.data;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.MultipleStatistic;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.TimeStatistic;

public class StatefulSessionBeanStats extends SessionBeanStats {
		
	//names of statistics
	public final static String TIMEOUT_BEAN_COUNT = "timeoutBeanCount";
	/**
	 * These keys carry a "session" prefix, which keeps them apart from the "entity" activation
	 * keys in EntityBeanStats.
	 */
	public final static String ACTIVATION_TIME = "sessionActivationTime";
	public final static String PASSIVATION_TIME = "sessionPassivationTime";
    /**
     * This key has the same value as EntityBeanStats.ACTIVE_BEAN_POOL_SIZE.
     */
    public final static String ACTIVE_BEAN_POOL_SIZE = "activeBeanPoolSize";
    public final static String ALIVE_TIME = "aliveTime";
	
    //Description of the stats
	public final static String TIMEOUT_BEAN_COUNT_DESCRIPTION = "Number of beans timeout";
	public final static String ACTIVATION_TIME_DESCRIPTION = "Time statistics for activation";
	public final static String PASSIVATION_TIME_DESCRIPTION = "Time statistics for passivation";
	public final static String ACTIVE_BEAN_POOL_SIZE_DESCRIPTION = "Number of bean that are active (Inuse + ready)";
	public final static String ALIVE_TIME_DESCRIPTION = "Time Statistics for Bean Being Alive";
	
	//Stats for Stateful Session Bean
	private CountStatistic timeoutBeanCount;
	private TimeStatistic activationTime;
	private TimeStatistic passivationTime;
	private TimeStatistic aliveTime;
    
	/**
	 * The stateful extras come between methodStatistic and the transaction timings. The parameter
	 * aliveStats fills the aliveTime field.
	 */
	public StatefulSessionBeanStats(										
														CountStatistic instantiationCount, 
														CountStatistic destroyCount, 
														CountStatistic exceptionEmissionCount, 
														RangeStatistic poolSize, 
														RangeStatistic freePoolSize, 
														RangeStatistic inUsePoolSize, 
														RangeStatistic readyPoolSize, 
														RangeStatistic waitingThreadCount, 
														MultipleStatistic methodStatistic,
														CountStatistic timeOutBeanCount,
														TimeStatistic activationTime,
														TimeStatistic passivationTime,
														TimeStatistic aliveStats,
														TimeStatistic startedTransaction,
														TimeStatistic committedTransaction,
														TimeStatistic rolledbackTransaction){
		
		super(	instantiationCount, destroyCount, exceptionEmissionCount,
				poolSize, freePoolSize, inUsePoolSize, readyPoolSize, waitingThreadCount, methodStatistic, startedTransaction, committedTransaction, rolledbackTransaction);
		// The parameter timeOutBeanCount fills the field timeoutBeanCount, which
		// getTimeoutBeanCount returns.
		this.timeoutBeanCount = timeOutBeanCount;
		this.activationTime = activationTime;
		this.passivationTime = passivationTime;
		this.aliveTime = aliveStats;
	}
	
	/**
	 * Each getter returns the reference given to the constructor, with no copy.
	 */
	public CountStatistic getTimeoutBeanCount(){ return this.timeoutBeanCount; }
	public TimeStatistic getActivationTime() { return this.activationTime; }
	public TimeStatistic getPassivationTime() { return this.passivationTime; }
	public TimeStatistic getAliveTime() { return this.aliveTime; }
}
