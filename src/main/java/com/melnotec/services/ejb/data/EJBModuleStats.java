/*
 * Holds the statistics reported for an EJB module: one access count plus transaction timings split
 * into container-managed, bean-managed and module-wide groups. The constructor takes sixteen
 * statistic objects in a fixed positional order and stores the references, and each getter returns
 * one of them unchanged. A single static metadata array publishes a name and description for each
 * of the sixteen statistics, with the access count first, then six CMT entries, six BMT entries
 * and three module-wide transaction entries. In the CMT and BMT groups the three rollback-cause
 * timings are kept as separate statistics beside the overall rollback timing, not inside it.
 */
package com.melnotec.services.ejb.data;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.admin.stat.TimeStatistic;

/**
 * This class represents the statistics at the EJBModule level.
 * 
 */
public class EJBModuleStats extends Stats {
    /**
     * ACCESS_COUNT and the three TRANSACTION_TM_ constants without a CMT or BMT suffix name the
     * module-wide statistics, while the _CMT and _BMT constants come in matching sets of six.
     */
    public static final String ACCESS_COUNT = "accessCount";
    public static final String TRANSACTION_TM_STARTED = "transactionStarted";

    public static final String TRANSACTION_TM_COMMITTED = "transactionCommitted";

    public static final String TRANSACTION_TM_ROLLEDBACK = "transactionRolledback";
    public static final String TRANSACTION_TM_STARTED_CMT = "CMTransactionStartedByTM";

    public static final String TRANSACTION_TM_COMMITTED_CMT = "CMTransactionCommittedByTM";

    public static final String TRANSACTION_TM_ROLLEDBACK_CMT = "CMTransactionRolledbackByTM";

    public static final String TRANSACTION_HEURISTICMIXEDEXCEPTION_CMT = "CMtotalHeuristicMixedTx";

    public static final String TRANSACTION_SETROLLBACKONLY_CMT = "CMtotalSetRollbackOnlyTx";

    public static final String TRANSACTION_HEURISTICROLLBACKEXCEPTION_CMT = "CMtotalHeuristicRollbackTx";

    public static final String TRANSACTION_TM_STARTED_BMT = "BMTransactionStartedByTM";

    public static final String TRANSACTION_TM_COMMITTED_BMT = "BMTransactionCommittedByTM";

    public static final String TRANSACTION_TM_ROLLEDBACK_BMT = "BMTransactionRolledbackByTM";

    public static final String TRANSACTION_HEURISTICMIXEDEXCEPTION_BMT = "BMtotalHeuristicMixedTx";

    public static final String TRANSACTION_SETROLLBACKONLY_BMT = "BMtotalSetRollbackOnlyTx";

    public static final String TRANSACTION_HEURISTICROLLBACKEXCEPTION_BMT = "BMtotalHeuristicRollbackTx";
  

    /**
     * Each description is paired in metadataArray with the name constant of the same prefix, so
     * editing a description changes only the text published beside that name.
     */
    public static final String ACCESS_COUNT_DESCRIPTION = "Number of times beans in this jar were accessed";

    public static final String TRANSACTION_TM_STARTED_CMT_DESCRIPTION = "Time Statistics about CM tranasction started by Transaction Manager";

    public static final String TRANSACTION_TM_COMMITTED_CMT_DESCRIPTION = "Time Statistics about CM transactions committed by Transaction Manager";

    public static final String TRANSACTION_TM_ROLLEDBACK_CMT_DESCRIPTION = "Time Statistics about CM transactions rolledback by Transaction manager containg three different time statistics each for a different cause for rollback";
    public static final String TRANSACTION_HEURISTICMIXEDEXCEPTION_CMT_DESCRIPTION = "TimeStatistic for CM transactions rollback due to heuristic mixed Exception";

    public static final String TRANSACTION_SETROLLBACKONLY_CMT_DESCRIPTION = "TimeStatistic for CM transactions rollback due to setRollback only";

    public static final String TRANSACTION_HEURISTICROLLBACKEXCEPTION_CMT_DESCRIPTION = "TimeStatistic for CM transactions rollback due to heuristic Exception";
    public static final String TRANSACTION_TM_STARTED_DESCRIPTION = "Time Statistics about tranasction started by the module";

    public static final String TRANSACTION_TM_COMMITTED_DESCRIPTION = "Time Statistics about transactions committed by the module";

    public static final String TRANSACTION_TM_ROLLEDBACK_DESCRIPTION = "Time Statistics about transactions committed by the module";
    

    public static final String TRANSACTION_TM_STARTED_BMT_DESCRIPTION = "Time Statistics about BM tranasction started by Transaction Manager";

    public static final String TRANSACTION_TM_COMMITTED_BMT_DESCRIPTION = "Time Statistics about BM transactions committed by Transaction Manager";

    public static final String TRANSACTION_TM_ROLLEDBACK_BMT_DESCRIPTION = "Time Statistics about BM transactions rolledback by Transaction manager containg three different time statistics each for a different cause for rollback";

    public static final String TRANSACTION_HEURISTICMIXEDEXCEPTION_BMT_DESCRIPTION = "TimeStatistic for BM transactions rollback due to heuristic mixed Exception";

    public static final String TRANSACTION_SETROLLBACKONLY_BMT_DESCRIPTION = "TimeStatistic for BM transactions rollback due to setRollback only";

    public static final String TRANSACTION_HEURISTICROLLBACKEXCEPTION_BMT_DESCRIPTION = "TimeStatistic for BM transactions rollback due to heuristic Exception";

    /**
     * Fields hold the references passed to the constructor; none is null-checked, so a null
     * argument is returned unchanged by its getter.
     */
    private CountStatistic accessCount;

    private TimeStatistic startedCMT;

    private TimeStatistic committedCMTTiming;

    private TimeStatistic rolledbackCMTTiming;

    private TimeStatistic mixedExceptionRollbackCMTTiming;

    private TimeStatistic setRollBackCMTTiming;

    private TimeStatistic heuristicExceptionRollBackCMTTiming;

    private TimeStatistic startedBMT;

    private TimeStatistic committedBMTTiming;

    private TimeStatistic rolledbackBMTTiming;

    private TimeStatistic mixedExceptionRollbackBMTTiming;

    private TimeStatistic setRollBackBMTTiming;

    private TimeStatistic heuristicExceptionRollBackBMTTiming;
    
    /**
     * Module-wide timings, separate from the CMT and BMT groups and filled from the last three
     * constructor arguments.
     */
    private TimeStatistic startedTransaction;
    
    private TimeStatistic committedTransaction;
    
    private TimeStatistic rolledbackTransaction;

    /**
     * Sixteen entries, one per field: access count, six CMT, six BMT, three module-wide. Within
     * each CMT and BMT set the order is start, commit, rollback, heuristic mixed, set rollback
     * only, heuristic rollback, which differs from the constructor's parameter order.
     */
    public static StatisticMetadata[] metadataArray = {
            new StatisticMetadata(ACCESS_COUNT, ACCESS_COUNT_DESCRIPTION),
            new StatisticMetadata(TRANSACTION_TM_STARTED_CMT, TRANSACTION_TM_STARTED_CMT_DESCRIPTION),
            new StatisticMetadata(TRANSACTION_TM_COMMITTED_CMT,
                    TRANSACTION_TM_COMMITTED_CMT_DESCRIPTION),
            new StatisticMetadata(TRANSACTION_TM_ROLLEDBACK_CMT,
                    TRANSACTION_TM_ROLLEDBACK_CMT_DESCRIPTION),
            new StatisticMetadata(TRANSACTION_HEURISTICMIXEDEXCEPTION_CMT,
                    TRANSACTION_HEURISTICMIXEDEXCEPTION_CMT_DESCRIPTION),
            new StatisticMetadata(TRANSACTION_SETROLLBACKONLY_CMT,
                    TRANSACTION_SETROLLBACKONLY_CMT_DESCRIPTION),
            new StatisticMetadata(TRANSACTION_HEURISTICROLLBACKEXCEPTION_CMT,
                    TRANSACTION_HEURISTICROLLBACKEXCEPTION_CMT_DESCRIPTION),
            new StatisticMetadata(TRANSACTION_TM_STARTED_BMT, TRANSACTION_TM_STARTED_BMT_DESCRIPTION),
            new StatisticMetadata(TRANSACTION_TM_COMMITTED_BMT,
                    TRANSACTION_TM_COMMITTED_BMT_DESCRIPTION),
            new StatisticMetadata(TRANSACTION_TM_ROLLEDBACK_BMT,
                    TRANSACTION_TM_ROLLEDBACK_BMT_DESCRIPTION),
            new StatisticMetadata(TRANSACTION_HEURISTICMIXEDEXCEPTION_BMT,
                    TRANSACTION_HEURISTICMIXEDEXCEPTION_BMT_DESCRIPTION),
            new StatisticMetadata(TRANSACTION_SETROLLBACKONLY_BMT,
                    TRANSACTION_SETROLLBACKONLY_BMT_DESCRIPTION),
            new StatisticMetadata(TRANSACTION_HEURISTICROLLBACKEXCEPTION_BMT,
                    TRANSACTION_HEURISTICROLLBACKEXCEPTION_BMT_DESCRIPTION),
            new StatisticMetadata(TRANSACTION_TM_STARTED,
                            TRANSACTION_TM_STARTED_DESCRIPTION),
            new StatisticMetadata(TRANSACTION_TM_COMMITTED,
                                    TRANSACTION_TM_COMMITTED_DESCRIPTION),
             new StatisticMetadata(TRANSACTION_TM_ROLLEDBACK,
                                     TRANSACTION_TM_ROLLEDBACK_DESCRIPTION) };

    /**
     * After start, commit and rollback, each group takes set-rollback-only, heuristic rollback and
     * then mixed exception, the reverse of how metadataArray lists those three causes. All fifteen
     * timing parameters are TimeStatistic, so following the metadata order instead still compiles
     * but stores, for example, the set-rollback-only timing under the mixed-exception getter.
     */
    public EJBModuleStats(CountStatistic accessCount, TimeStatistic startedCMT,
            TimeStatistic committedCMT, TimeStatistic rolledbackCMT, TimeStatistic setRollbackCMT,
            TimeStatistic heuristicRollbackCMT, TimeStatistic mixedExceptionCMT,
            TimeStatistic startedBMT, TimeStatistic committedBMT, TimeStatistic rolledbackBMT,
            TimeStatistic setRollbackBMT, TimeStatistic heuristicRollbackBMT,
            TimeStatistic mixedExceptionBMT,
            TimeStatistic transactionStarted,
            TimeStatistic committedTransaction,
            TimeStatistic rolledbackTransaction
            
            ) {
        this.accessCount = accessCount;
        this.startedCMT = startedCMT;
        this.committedCMTTiming = committedCMT;
        this.rolledbackCMTTiming = rolledbackCMT;
        this.setRollBackCMTTiming = setRollbackCMT;
        this.heuristicExceptionRollBackCMTTiming = heuristicRollbackCMT;
        this.mixedExceptionRollbackCMTTiming = mixedExceptionCMT;

        // BMT arguments mirror the CMT ones position for position, and the final three go to the
        // module-wide fields.
        this.startedBMT = startedBMT;
        this.committedBMTTiming = committedBMT;
        this.rolledbackBMTTiming = rolledbackBMT;
        this.setRollBackBMTTiming = setRollbackBMT;
        this.heuristicExceptionRollBackBMTTiming = heuristicRollbackBMT;
        this.mixedExceptionRollbackBMTTiming = mixedExceptionBMT;
        this.startedTransaction = transactionStarted;
        this.committedTransaction = committedTransaction;
        this.rolledbackTransaction = rolledbackTransaction;
        
    }

    /**
     * Returns the shared public static array itself, not a copy; since the field is not final, a
     * reassignment or an element changed by any caller is seen by all later callers.
     */
    public static StatisticMetadata[] getStatisticMetadata() {

        return metadataArray;
    }

    public CountStatistic getAccessCount() {

        return this.accessCount;
    }

    /**
     * Returns the TimeStatistic for CMT starts, the second constructor argument, even though the
     * name says Count.
     */
    public TimeStatistic getCMTStartedCount() {

        return this.startedCMT;
    }

    public TimeStatistic getCMTCommitedTiming() {
        return this.committedCMTTiming;
    }

    public TimeStatistic getCMTRolledBackTiming() {
        return this.rolledbackCMTTiming;
    }

    /**
     * The three CMT rollback-cause getters return the fifth, sixth and seventh constructor
     * arguments: set rollback only, heuristic rollback and mixed exception.
     */
    public TimeStatistic getCMTSetRolledBackTiming() {
        return this.setRollBackCMTTiming;
    }

    public TimeStatistic getCMTHeuristicExceptionRolledBackTiming() {
        return this.heuristicExceptionRollBackCMTTiming;
    }

    public TimeStatistic getCMTMixedExceptionRolledBackTiming() {
        return this.mixedExceptionRollbackCMTTiming;
    }

    /**
     * Returns the TimeStatistic for BMT starts, the eighth constructor argument, again despite the
     * Count in its name.
     */
    public TimeStatistic getBMTStartedCount() {

        return this.startedBMT;
    }

    public TimeStatistic getBMTCommitedTiming() {
        return this.committedBMTTiming;
    }

    public TimeStatistic getBMTRolledBackTiming() {
        return this.rolledbackBMTTiming;
    }

    /**
     * The three BMT rollback-cause getters return the eleventh, twelfth and thirteenth constructor
     * arguments, in the same cause order as the CMT ones.
     */
    public TimeStatistic getBMTSetRolledBackTiming() {
        return this.setRollBackBMTTiming;
    }

    public TimeStatistic getBMTHeuristicExceptionRolledBackTiming() {
        return this.heuristicExceptionRollBackBMTTiming;
    }

    public TimeStatistic getBMTMixedExceptionRolledBackTiming() {
        return this.mixedExceptionRollbackBMTTiming;
    }
    /**
     * The module-wide getters return the fourteenth, fifteenth and sixteenth constructor arguments
     * respectively.
     */
    public TimeStatistic getTransactionStarted(){
        return this.startedTransaction;
    }
    public TimeStatistic getTransactionCommitted(){
        return this.committedTransaction;
    }
    public TimeStatistic getTransactionRolledback(){
        return this.rolledbackTransaction;
    }

}
