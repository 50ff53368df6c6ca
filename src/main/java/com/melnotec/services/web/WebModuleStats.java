/*
 * Holds the statistic objects for one web module: hit and session counts, the active-session
 * range, the failed-response ratio, per-code response data, session replication counters and
 * timings, and transaction timings by outcome. Every object arrives through the single constructor
 * and is stored by reference. The class has no setters, so each getter returns exactly what the
 * caller passed in, and any updates happen through those objects rather than through this class.
 * The public NAME and DESC constants are descriptive label strings, paired by their shared prefix.
 */
package com.melnotec.services.web;

import com.melnotec.services.admin.stat.AverageStatistic;
import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.MultipleStatistic;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.RatioStatistic;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.admin.stat.TimeStatistic;

/**
 * The constructor never calls super explicitly, so Stats must offer an accessible no-argument
 * constructor for this class to compile.
 */
public class WebModuleStats extends Stats {

	/**
	 * These fields are assigned only in the constructor and read only by getters, so a null
	 * argument stays null and is returned as is.
	 */
	private CountStatistic hitCount;
	private CountStatistic sessionsCreated;
	private RangeStatistic activeSessionData;
	private CountStatistic backupSessionCount;
	/**
	 * Bytes replicated is the one replication figure kept as an AverageStatistic, which matches
	 * BYTES_REPLICATED_DESC describing an average per session.
	 */
	private AverageStatistic bytesReplicatedCount;
	private CountStatistic sessAttrReplicatedCount;
	private CountStatistic bkupSessionUpdatedCount;
	private RatioStatistic failureResponseRate;
	private MultipleStatistic responseCodeData;
	private TimeStatistic sessionCreatedTimeStat;
	private TimeStatistic sessionAttrReplcationTimeStat;
	
	/**
	 * Started transactions are held as a TimeStatistic, like the five outcome timings below, even
	 * though their getter names them a count.
	 */
	private TimeStatistic startedTransactions;
	private TimeStatistic committedTransactionTiming;
	private TimeStatistic rolledbackTransactionTiming;
	private TimeStatistic setRollBackTransactionTiming;
	private TimeStatistic heuristicExceptionRollBackTransactionTiming;
	private TimeStatistic mixedExceptionRollbackTransactionTiming;
	

	

	/**
	 * Each NAME constant is a short label, and the DESC constant with the same prefix is its
	 * longer description; for example, HIT_COUNT_NAME pairs with HIT_COUNT_DESC further down.
	 */
	public static final String HIT_COUNT_NAME = "Hits";
	public static final String FAILED_RESPONSES_NAME = "Failed responses rate";
	public static final String FAILED_RESPONSES_DESC = "Ratio of responses failed";
	public static final String RESPONSE_CODES_NAME = "Response codes";
	public static final String RESPONSE_CODES_DESC = "Number of times each type of error response code was sent";
	public static final String BACKUP_SESSION_NAME = "Number of back-up sessions";
	public static final String BYTES_REPLICATED_NAME = "Number of bytes replicated";
	public static final String SESSION_REPLICATED_NAME = "Number of times session attributes are replicated";
	public static final String BKUPSESSION_UPDATED_NAME = "Number of times backup sessions are updated";

	public static final String BACKUP_SESSION_DESC = "Number of back-up sessions in cluster per application";
	public static final String BYTES_REPLICATED_DESC = "Number of bytes replicated to backup cluster nodes in cluster communication (avg count per session for an application) ";
	public static final String SESSION_REPLICATED_DESC = "Number of times session attributes are replicated to other nodes(avg count per session for an application) ";
	public static final String BKUPSESSION_UPDATED_DESC = "Number of times backup session is updated on this nodes(avg count per session for an application) ";

	public static final String HIT_COUNT_DESC = "Number of times this application has been accessed";

	public static final String SESS_CREATED_NAME = "Sessions created";
	public static final String SESS_CREATED_DESC = "Number of sessions created for this web module";

	public static final String SESS_ACTIVE_NAME = "Active Sessions";
	public static final String SESS_ACTIVE_DESC = "Number of sessions active for this web module";

	public static final String SESSION_REPLICATE_TIME_NAME = "Sessions Creation";
	public static final String SESSION_REPLICATE_TIME_DESC = "Time taken to replicate a session creation on backUp node";
	
	public static final String SESSION_ATTR_REPLICATE_TIME_NAME = "Sessions Updation";
	public static final String SESSION_ATTR_REPLICATE_TIME_DESC = "Time taken to replicate a session update on backUp node"; 

	public static final String RESPONSE_CODES_PER_APP_NAME = "Response codes data per application";
	public static final String RESPONSE_CODES_PER_APP_DESC = "Number of times each type of error response code was sent per application";
	
	public static final String TRANSACTION_COUNT_NAME = "Total Transaction";
	public static final String TRANSACTION_COUNT_DESC = "Total Transactions Started by TM";
	
	public static final String COMMITTED_TRANSACTION_COUNT_NAME = "Committed Transactions";
	public static final String COMMITTED_TRANSACTION_COUNT_DESC = "Total Transaction Committed by TM";
	
	public static final String ROLLEDBACK_TRANSACTION_COUNT_NAME = "Rolledback Transactions";
	public static final String ROLLEDBACK_TRANSACTION_COUNT_DESC = "Total Transaction Rolledback by TM";

	public static final String SETROLLBACKONLY_TRANSACTION_COUNT_NAME = "SetRollbackOnly Transactions";
	public static final String SETROLLBACKONLY_TRANSACTION_COUNT_DESC = "Total Transaction Marked for SetRollbackOnly by TM";
	
	public static final String HEURISTICROLLBACK_TRANSACTION_COUNT_NAME = "Heuristic Rollback Transactions";
	public static final String HEURISTICROLLBACK_TRANSACTION_COUNT_DESC = "Total Transaction Marked for Heuristic Rollback by TM";
	
	public static final String HEURISTICMIXED_TRANSACTION_COUNT_NAME = "HeuristicMixed Transactions";
	public static final String HEURISTICMIXED_TRANSACTION_COUNT_DESC = "Total Transaction Marked for Heuristic Mixed by TM";

	/**
	 * Arguments are bound by position, not by field order: after the committed and rolled-back
	 * timings come the mixed-exception, set-rollback-only and heuristic-exception timings, in that
	 * order. All of them are TimeStatistic, so swapping two still compiles and silently reports
	 * one outcome under another's getter.
	 */
	public WebModuleStats(CountStatistic hitCount,
			CountStatistic sessionsCreated,
			RangeStatistic activeSessionData,
			TimeStatistic startedTransactions, 
			TimeStatistic committedTransactionTiming,
			TimeStatistic rolledbackTransactionTiming,
			TimeStatistic mixedExceptionRollbackTransactionTiming ,
			TimeStatistic setRollBackTransactionTiming, 
			TimeStatistic heuristicExceptionRollBackTransactionTiming,
			CountStatistic backupSessionCount,
			AverageStatistic bytesReplicatedCount,
			CountStatistic sessAttrReplicatedCount,
			CountStatistic bkupSessionUpdatedCount,
			RatioStatistic failureResponseRate,
			MultipleStatistic responseCodeData,
			TimeStatistic sessionCreatedTimeStat,
			TimeStatistic sessionAttrReplcationTimeStat) {

		// Each argument is stored without a null check or copy, so later changes made through the
		// caller's reference show up in the getters.
		this.hitCount = hitCount;
		this.sessionsCreated = sessionsCreated;
		this.activeSessionData = activeSessionData;
		this.failureResponseRate = failureResponseRate;
		this.responseCodeData = responseCodeData;
		
		this.sessionCreatedTimeStat = sessionCreatedTimeStat;
		this.sessionAttrReplcationTimeStat = sessionAttrReplcationTimeStat;
		
		this.startedTransactions = startedTransactions; 
		this.committedTransactionTiming = committedTransactionTiming;
		this.rolledbackTransactionTiming = rolledbackTransactionTiming;
		this.mixedExceptionRollbackTransactionTiming =mixedExceptionRollbackTransactionTiming;
		this.setRollBackTransactionTiming = setRollBackTransactionTiming;
		this.heuristicExceptionRollBackTransactionTiming = heuristicExceptionRollBackTransactionTiming;
		
		this.backupSessionCount = backupSessionCount;
		this.bytesReplicatedCount = bytesReplicatedCount;
		this.sessAttrReplicatedCount = sessAttrReplicatedCount;
		this.bkupSessionUpdatedCount = bkupSessionUpdatedCount;

		
	
	}

	public CountStatistic getHitCount() {
		return this.hitCount;
	}
	
	public CountStatistic getBackUpSessionCount() {
		
		return this.backupSessionCount;
	}

	public MultipleStatistic getResponseCodeData() {
		return responseCodeData;
	}

	public RatioStatistic getFailureResponseRate() {
		return this.failureResponseRate;
	}
	
	/**
	 * Returns the AverageStatistic for bytes replicated; the Avg prefix reflects the field's type,
	 * not a separately computed value.
	 */
	public AverageStatistic getAvgBytesReplicatedCount(){
		return bytesReplicatedCount;
	}
	
	public CountStatistic getSessAttrReplicatedCount(){
		return sessAttrReplicatedCount;
	}
	
	public CountStatistic getBkupSessionUpdatedCount(){
		return bkupSessionUpdatedCount;
	}
	
	public CountStatistic getSessionsCreated() {
		return this.sessionsCreated;
	}

	public RangeStatistic getActiveSessionsData() {
		return this.activeSessionData;
	}

	
	/**
	 * Despite the Count suffix, this returns the started-transactions TimeStatistic itself, not a
	 * number.
	 */
	public TimeStatistic getTransactionsStartedCount(){
		return startedTransactions;
	}
	
	public TimeStatistic getTransactionCommitedTiming(){
		return committedTransactionTiming;
	}

	public TimeStatistic getTransactionRolledBackTiming(){
		return rolledbackTransactionTiming ;
	}
	/**
	 * Backed by heuristicExceptionRollBackTransactionTiming, the third of the three rollback-cause
	 * timings in the constructor.
	 */
	public TimeStatistic getTransactionRolledBackTimingForCollisions(){
		return heuristicExceptionRollBackTransactionTiming ;
	}
	/**
	 * Backed by setRollBackTransactionTiming, the second of those three constructor arguments.
	 */
	public TimeStatistic getTransactionRolledBackTimingForSetRollBackOnly(){
		return setRollBackTransactionTiming ;
	}
	/**
	 * Backed by mixedExceptionRollbackTransactionTiming, the first of those three constructor
	 * arguments.
	 */
	public TimeStatistic getTransactionRolledBackTimingForResourceFailure(){
		return mixedExceptionRollbackTransactionTiming ;
	}

	
	/**
	 * Returns the timing passed as sessionCreatedTimeStat, the second-to-last constructor
	 * argument.
	 */
	public TimeStatistic getSessionCreatedTimeStat() {
		return sessionCreatedTimeStat;
	}

	
	/**
	 * Returns the attribute-replication timing passed as the last constructor argument; the getter
	 * says updated where the field says replication.
	 */
	public TimeStatistic getSessionUpdatedTimeStat() {
		return sessionAttrReplcationTimeStat;
	}
	

}
