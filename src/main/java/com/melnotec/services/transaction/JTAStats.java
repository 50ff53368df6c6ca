/*
 * Groups the transaction manager's statistics in one holder: a total transaction count, a range
 * statistic for concurrent transactions, commit and rollback counts, and timing statistics for
 * three rollback causes. String constants give each statistic a name and a description, and the
 * static metadataArray pairs them so callers can list the statistics through getStatisticMetadata
 * without an instance. An instance only keeps the seven statistic objects passed to its
 * constructor and returns them from getters; it computes nothing itself.
 */
package com.melnotec.services.transaction;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.admin.stat.TimeStatistic;

public class JTAStats extends Stats {
	/**
	 * Statistic names; these seven, each with its description below, make up metadataArray.
	 */
	public static final String TOTAL_TRANSACTION_COUNT = "totalTxCount";
	public static final String CONCURRENT_TRANSACTION = "concurrentTransaction";	
	public static final String TRANSACTION_TM_COMMITTED = "TransactionCommittedByTM";
	public static final String TRANSACTION_TM_ROLLEDBACK = "TransactionRolledbackByTM";
	public static final String TRANSACTION_HEURISTICMIXEDEXCEPTION= "totalHeuristicMixedTx" ;
	public static final String TRANSACTION_SETROLLBACKONLY= "totalSetRollbackOnlyTx" ;
	public static final String TRANSACTION_HEURISTICROLLBACKEXCEPTION = "totalHeuristicRollbackTx";
	
	/**
	 * Names for per-application transaction counts.
	 */
	public static final String TOTAL_APP_LEVEL_TX_COUNT = "totalTransactionsAtAppLevel";
	public static final String TOTAL_COMMITTED_APP_LEVEL_TX_COUNT = "totalCommittedTransactionsAtAppLevel";
	public static final String TOTAL_ROLLEDBACK_APP_LEVEL_TX_COUNT = "totalRolledBackTransactionsAtAppLevel";
		
	//Descriptions for the statistics
	public static final String TOTAL_TRANSACTION_COUNT_DESCRIPTION = "Number of total transactions";
	public static final String CONCURRENT_TRANSACTION_DESCRIPTION = "Range Statistics about concurrent transactions by Transaction Manager";	
	public static final String TRANSACTION_TM_COMMITTED_DESCRIPTION = "Time Statistics about transactions committed by Transaction Manager";
	public static final String TRANSACTION_TM_ROLLEDBACK_DESCRIPTION = "Time Statistics about transactions rolledback by Transaction manager containg four different time statistics each for a different cause for rollback";
	public static final String TRANSACTION_HEURISTICMIXEDEXCEPTION_DESCRIPTION= "TimeStatistic for transactions rollback due to heuristic mixed Exception" ;
	public static final String TRANSACTION_SETROLLBACKONLY_DESCRIPTION= "TimeStatistic for transactions rollback due to setRollback only" ;
	public static final String TRANSACTION_HEURISTICROLLBACKEXCEPTION_DESCRIPTION = "TimeStatistic for transactions rollback due to heuristic Exception";
	
    public static final String  TOTAL_APP_LEVEL_TX_COUNT_DESCRIPTION="This statistic contains the appname:modulename:componentname as key to time statistic data"; 
    public static final String  TOTAL_COMMITTED_APP_LEVEL_TX_COUNT_DESCRIPTION="This statistic contains the appname:modulename:componentname as key to time statistic data";
    public static final String  TOTAL_ROLLEDBACK_APP_LEVEL_TX_COUNT_DESCRIPTION="This statistic contains the appname:modulename:componentname as key to time statistic data"; 
    
	/**
	 * Set once by the constructor; with no setters, these references never change after
	 * construction.
	 */
	private CountStatistic totalTxCount;
	private RangeStatistic tmConcurrentTransaction;
	private CountStatistic tmTransactionCommitted;
	private CountStatistic tmTransactionRolledback;
	private TimeStatistic heuristicMixedExceptionTransactionTiming;
	private TimeStatistic setRollBackTransactionTiming;
	private TimeStatistic heuristicExceptionRollBackTransactionTiming;
	
	/**
	 * Built once when the class loads, with entries in the same order as the constant declarations
	 * above. The array is public and static and is returned as is by getStatisticMetadata, so
	 * every caller sees the same instance.
	 */
	public static StatisticMetadata[] metadataArray= new StatisticMetadata[]{		  			
					new StatisticMetadata(TOTAL_TRANSACTION_COUNT, TOTAL_TRANSACTION_COUNT_DESCRIPTION),
					new StatisticMetadata(CONCURRENT_TRANSACTION, CONCURRENT_TRANSACTION_DESCRIPTION),
					new StatisticMetadata(TRANSACTION_TM_COMMITTED, TRANSACTION_TM_COMMITTED_DESCRIPTION),	
					new StatisticMetadata(TRANSACTION_TM_ROLLEDBACK, TRANSACTION_TM_ROLLEDBACK_DESCRIPTION),
					new StatisticMetadata(TRANSACTION_HEURISTICMIXEDEXCEPTION, TRANSACTION_HEURISTICMIXEDEXCEPTION_DESCRIPTION),
					new StatisticMetadata(TRANSACTION_SETROLLBACKONLY, TRANSACTION_SETROLLBACKONLY_DESCRIPTION),
					new StatisticMetadata(TRANSACTION_HEURISTICROLLBACKEXCEPTION, TRANSACTION_HEURISTICROLLBACKEXCEPTION_DESCRIPTION)
				   												
				};
	
	
	 
	/**
	 * Stores each argument directly, in field order; nothing is checked or copied, so a null
	 * argument comes back as null from its getter, and later changes to a passed statistic show
	 * through this object.
	 */
	public JTAStats(CountStatistic totalTxCount, RangeStatistic tmConcurrentTransaction,CountStatistic tmTransactionCommitted, CountStatistic tmTransactionRolledback, TimeStatistic heuristicMixedExceptionTransactionTiming, TimeStatistic setRollBackTransactionTiming, TimeStatistic heuristicExceptionRollBackTransactionTiming ) {
		this.totalTxCount = totalTxCount;
		this.tmConcurrentTransaction= tmConcurrentTransaction;
		this.tmTransactionCommitted=tmTransactionCommitted;
		this.tmTransactionRolledback=tmTransactionRolledback;
		this.heuristicMixedExceptionTransactionTiming=heuristicMixedExceptionTransactionTiming;
		this.setRollBackTransactionTiming=setRollBackTransactionTiming;
		this.heuristicExceptionRollBackTransactionTiming=heuristicExceptionRollBackTransactionTiming;
	}

	/**
	 * Static, so the statistic names and descriptions can be read before any JTAStats is built.
	 */
	public static StatisticMetadata[] getStatisticMetadata() {
		return metadataArray;
	}

	public CountStatistic getTotalTransactionCount() {
		return totalTxCount;
	}
	
	public RangeStatistic getTMConcurrentTransaction(){
		return tmConcurrentTransaction;
	}

	public CountStatistic getTMTransactionCommitted(){
		return tmTransactionCommitted;
	}
	public CountStatistic getTMTransactionRolledBack(){
		return tmTransactionRolledback;
	}
	/**
	 * Each of the three timing getters returns the TimeStatistic for one rollback cause, exactly
	 * as passed to the constructor.
	 */
	public TimeStatistic getTransactionHeuristicMixedExceptionTiming() {
		return heuristicMixedExceptionTransactionTiming;
	}

	public TimeStatistic getTransactionSetRolledBackTiming(){
		return setRollBackTransactionTiming;
	}
	public TimeStatistic getTransactionHeuristicExceptionRolledBackTiming() {
		return heuristicExceptionRollBackTransactionTiming;
	}

	
}
