/*
 * Snapshot of a connection pool's statistics, built in one step from ten statistic objects and
 * read back through getters. Each statistic is paired with a public display name and a description
 * constant, so callers can label the values without hard-coded text. Lifetime event totals use
 * count statistics, pool sizes use bounded ranges and waiting threads use a range. Connection hold
 * time uses a time statistic, prepared statement execution uses a multiple statistic and statement
 * caching uses a ratio.
 */
package com.melnotec.services.resource;

import com.melnotec.services.admin.stat.BoundedRangeStatistic;
import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.MultipleStatistic;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.RatioStatistic;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.admin.stat.TimeStatistic;

public class ResourceConnectionPoolStats extends Stats {
    /**
     * Display names for the four count statistics; each has a matching DESCRIPTION constant below.
     */
    public static final String CREATE_COUNT = "Create Count";
    public static final String CLOSE_COUNT = "Close Count";
    public static final String INSTANTIATION_COUNT = "Instantiation Count";
    public static final String DISCARDED_COUNT = "Discarded Count";

    /**
     * Display names for the size, waiting, timing and cache statistics, each matched by prefix to
     * a description below.
     */
    public static final String POOL_SIZE = "Total Pool Size";
    public static final String FREE_POOL_SIZE = "Free Pool Size";
    public static final String WAITING_THREAD_COUNT = "Waiting Thread Count";
    public static final String CONNECTION_USE_TIME = "Avg Connection UseTime";
    public static final String PREPARED_STMT_EXEC_TIME = "Prepared Stmt ExecTime";
    public static final String CACHE_HIT_RATIO = "Cache Hit Ratio";


    /**
     * Descriptions pair with the display names by prefix; for example, CREATE_COUNT pairs with
     * CREATE_COUNT_DESCRIPTION.
     */
    public static final String CREATE_COUNT_DESCRIPTION = "Number of connections created";
    public static final String CLOSE_COUNT_DESCRIPTION = "Number of connections closed";
    public static final String INSTANTIATION_COUNT_DESCRIPTION = "Number of connection instance created";
    public static final String DISCARDED_COUNT_DESCRIPTION = "Number of connections discarded";

    public static final String POOL_SIZE_DESCRIPTION = "Number of connections in pool";
    public static final String FREE_POOL_SIZE_DESCRIPTION = "Number of free connections in pool";
    public static final String WAITING_THREAD_COUNT_DESCRIPTION = "Number of threads waiting for a connection from pool";
    public static final String CONNECTION_USE_TIME_DESCRIPTION = "How long connection is held by applications";
    public static final String PREPARED_STMT_EXEC_TIME_DESCRIPTION = "Time taken for execution of Prepared Statements";

    /**
     * The ratio compares prepared statements served from cache against ones created afresh, so a
     * higher value means more reuse.
     */
    public static final String CACHE_HIT_RATIO_DESCRIPTION = "no of preparedstmts returned from cache to the no of preparedstmts created afresh";

    /**
     * Stores each argument by reference with no null check. A null statistic comes back as null
     * from its getter, and later changes to a passed object show through this instance.
     */
    public ResourceConnectionPoolStats(CountStatistic createCount, CountStatistic closeCount,
                                       CountStatistic instantiationCount, CountStatistic discardedCount,
                                       BoundedRangeStatistic poolSize, BoundedRangeStatistic freePoolSize,
                                       RangeStatistic waitingThreadCount, TimeStatistic connectionUseTime,
                                       MultipleStatistic preparedStmtExecTime, RatioStatistic cacheHitRatio) {
        this.createCount = createCount;
        this.closeCount = closeCount;
        this.instantiationCount = instantiationCount;
        this.discardedCount = discardedCount;

        this.poolSize = poolSize;
        this.freePoolSize = freePoolSize;
        this.waitingThreadCount = waitingThreadCount;
        this.connectionUseTime = connectionUseTime;
        this.preparedStmtExecTime = preparedStmtExecTime;

        this.cacheHitRatio = cacheHitRatio;
    }

    public CountStatistic getCreateCount() {
        return createCount;
    }

    public CountStatistic getCloseCount() {
        return closeCount;
    }

    public CountStatistic getInstantiationCount() {
        return instantiationCount;
    }

    public CountStatistic getDiscardedCount() {
        return discardedCount;
    }

    public BoundedRangeStatistic getPoolSize() {
        return poolSize;
    }

    public BoundedRangeStatistic getFreePoolSize() {
        return freePoolSize;
    }

    public RangeStatistic getWaitingThreadCount() {
        return waitingThreadCount;
    }

    public TimeStatistic getConnectionUseTime() {
        return connectionUseTime;
    }

    /**
     * The constructor takes preparedStmtExecTime before cacheHitRatio; argument order, not getter
     * order, decides which object lands in which field.
     */
    public RatioStatistic getCacheHitRatio() {
        return cacheHitRatio;
    }

    public MultipleStatistic getPreparedStmtExecTime() {
        return preparedStmtExecTime;
    }

    /**
     * Fields are declared after the methods but are plain instance state set only by the
     * constructor; there are no setters.
     */
    private CountStatistic createCount;
    private CountStatistic closeCount;
    private CountStatistic instantiationCount;
    private CountStatistic discardedCount;

    private BoundedRangeStatistic poolSize;
    private BoundedRangeStatistic freePoolSize;
    private RangeStatistic waitingThreadCount;
    private TimeStatistic connectionUseTime;
    private MultipleStatistic preparedStmtExecTime;

    private RatioStatistic cacheHitRatio;
}
