/*
 * Bundles the statistics reported for one EJB: three counters, five range figures, a per-method
 * statistic and three transaction timings. The name and description constants form pairs that
 * share a prefix, for example POOL_SIZE with POOL_SIZE_DESCRIPTION. The constructor stores each
 * statistic object once, and each getter hands back that same object. The bean-type classes below
 * extend this class, and they feed the shared set to it through super.
 */
package com.melnotec.services.ejb.data;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.MultipleStatistic;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.admin.stat.TimeStatistic;

/**
 * The constructor makes no explicit super call, so Java runs the no-argument constructor of Stats
 * before the fields below are assigned.
 */
public class EJBStats extends Stats{

	//Names of the Stats
	public final static String POOL_SIZE = "poolSize";
	/**
	 * Each name is a plain string key, and the description constant with the same prefix gives its
	 * text; a new statistic needs both constants added together.
	 */
	public final static String FREE_POOL_SIZE = "freePoolSize";
	public final static String IN_USE_POOL_SIZE = "inUsePoolSize";
	public final static String WAITING_THREAD_COUNT = "waitingThreadCount";
	public final static String INSTANTIATION_COUNT = "instantiationCount";
	public final static String DESTROY_COUNT = "destroyCount";
	public final static String EXCEPTION_EMISSION_COUNT = "exceptionEmissionCount"; 
	/**
	 * The key for the per-method MultipleStatistic; its getter is getEJBMethodStatistic, not a
	 * name built from this constant.
	 */
	public final static String METHOD_STAT = "methodStatistics";
	public final static String READY_POOL_SIZE = "readyPoolSize";
	/**
	 * These three keys match the TimeStatistic fields startedTransaction, committedTransaction and
	 * rolledbackTransaction, in that order.
	 */
	public final static String TRANSACTION_TM_STARTED = "transactionStarted";
	public final static String TRANSACTION_TM_COMMITTED = "transactionCommitted";
	public final static String TRANSACTION_TM_ROLLEDBACK = "transactionRolledback";

	//Description of the Stats
	public final static String POOL_SIZE_DESCRIPTION =  "Number of (in-memory) beans in pool";
	/**
	 * The description strings are human-readable text; no code in this class reads or checks them.
	 */
	public final static String FREE_POOL_SIZE_DESCRIPTION = "Number of free beans in pool";
	public final static String IN_USE_POOL_SIZE_DESCRIPTION = "Number of beans in use";
	public final static String READY_POOL_SIZE_DESCRIPTION = "Number of beans in readyPool";
	public final static String WAITING_THREAD_COUNT_DESCRIPTION = "Number of threads waiting for a bean from pool";
	public final static String INSTANTIATION_COUNT_DESCRIPTION = "Number of times bean is instantiated";
	public final static String DESTROY_COUNT_DESCRIPTION = "Number of times bean is destroyed";
	public final static String EXCEPTION_EMISSION_COUNT_DESCRIPTION = "Number of times beans is destroyed because of any exception"; 
	public final static String METHOD_STAT_DESCRIPTION = "Bean Methods Statistics";
	public final static String TRANSACTION_TM_STARTED_DESCRIPTION = "Time Statistics about tranasction started by the ejb";
	public final static String TRANSACTION_TM_COMMITTED_DESCRIPTION = "Time Statistics about transactions committed by the ejb";
	public final static String TRANSACTION_TM_ROLLEDBACK_DESCRIPTION = "Time Statistics about transactions committed by the ejb";
		
	/**
	 * The counter fields are private and have no setters, so after construction they change only
	 * if the objects they point to change.
	 */
	private CountStatistic instantiationCount;
	private CountStatistic destroyCount;
	private CountStatistic exceptionEmissionCount;
	/**
	 * Five range statistics share one type, so their relative order in the constructor is what
	 * keeps them apart.
	 */
	private RangeStatistic poolSize;
	private RangeStatistic freePoolSize;
	private RangeStatistic inUsePoolSize;
	private RangeStatistic readyPoolSize;
	private RangeStatistic waitingThreadCount;
	private MultipleStatistic methodStatistic;
	//transaction statastics
	private TimeStatistic startedTransaction;
	private TimeStatistic committedTransaction;
	private TimeStatistic rolledbackTransaction;
	
	/**
	 * Each argument is stored as given, with no null check and no copy, so a null argument comes
	 * back as null from its getter. Many parameters share a type, so swapping poolSize and
	 * freePoolSize still compiles but reports wrong figures.
	 */
	public EJBStats(CountStatistic instantiationCount,
							   CountStatistic destroyCount,
							   CountStatistic exceptionEmissionCount, 
							   RangeStatistic poolSize,
							   RangeStatistic freePoolSize,
							   RangeStatistic inUsePoolSize,
							   RangeStatistic readyPoolSize,
							   RangeStatistic waitingThreadCount,
							   MultipleStatistic methodStatistic,
							   TimeStatistic startedTransaction,
							   TimeStatistic committedTransaction,
							   TimeStatistic rolledbackTransaction){
		this.instantiationCount = instantiationCount;
		this.destroyCount = destroyCount;
		this.exceptionEmissionCount = exceptionEmissionCount;
		this.poolSize = poolSize;
		this.freePoolSize = freePoolSize;
		this.inUsePoolSize = inUsePoolSize;
		this.readyPoolSize = readyPoolSize;
		this.waitingThreadCount = waitingThreadCount;
		this.methodStatistic = methodStatistic;
		this.startedTransaction = startedTransaction;
		this.committedTransaction = committedTransaction;
		this.rolledbackTransaction = rolledbackTransaction;
		
	}
	
	/**
	 * Every getter returns the exact reference passed to the constructor, so callers see later
	 * changes made to that statistic object.
	 */
	public CountStatistic getInstantiationCount() { return this.instantiationCount; }	
	public CountStatistic getDestroyCount() { return this.destroyCount; }
	public CountStatistic getExceptionEmissionCount() { return this.exceptionEmissionCount; }
	public RangeStatistic getPoolSize() { return this.poolSize; }
	public RangeStatistic getFreePoolSize() { return this.freePoolSize; }
	public RangeStatistic getReadyPoolSize() { return this.readyPoolSize;}
	public RangeStatistic getInUsePoolSize() { return this.inUsePoolSize; }
	public RangeStatistic getWaitingThreadCount() { return this.waitingThreadCount; }
	/**
	 * The name differs from the field methodStatistic; it returns the statistic keyed by
	 * METHOD_STAT.
	 */
	public MultipleStatistic getEJBMethodStatistic() { return this.methodStatistic; }
	public TimeStatistic getTransactionStarted() { return this.startedTransaction; }
	public TimeStatistic getTransactionCommitted() { return this.committedTransaction; }
	public TimeStatistic getTransactionRolledback() { return this.rolledbackTransaction; }
}
