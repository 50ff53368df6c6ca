package com.melnotec.services.resource;

import com.melnotec.services.admin.stat.BoundedRangeStatistic;
import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.admin.stat.TimeStatistic;

/**
 * Holds eight pool statistics. Each key string equals the name of its field below; for example,
 * CREATE_COUNT is "createCount". The description constants pair with the keys by name.
 */
public class ConnectorResourceStats extends Stats {
  //Defines keys to get connector resource statistics
  //uses key-value pairs
  /**
   * Specifies that this key is required to get number of connections created.
   */
  public static final String CREATE_COUNT = "createCount";

  /**
   * Specifies that this key is required to get number of connections closed.
   */
  public static final String CLOSE_COUNT = "closeCount";

  /**
   * Specifies that this key is required to get number of connections
   * discarded.
   */
  public static final String DISCARDED_COUNT = "discardedCount";

  /**
   * Specifies that this key is required to get the pool size.
   */
  public static final String POOL_SIZE = "poolSize";

  /**
   * Specifies that this key is required to get number of free connections in
   * the pool.
   */
  public static final String FREE_POOL_SIZE = "freePoolSize";

  /**
   * Specifies that this key is required to get the number of waiting threads
   * count.
   */
  public static final String WAITING_THREAD_COUNT = "waitingThreadCount";


  /**
   * Specifies that this key is required to get the waiting thread time.
   */
  public static final String WAITING_THREAD_TIME = "waitingThreadTime";

  /**
   * Specifies that this key is required to get how long connections are
   * held by applications.
   */
  public static final String CONNECTION_USE_TIME = "connectionUseTime";

  /**
   * Description for CREATE_COUNT.
   */
  public static final String CREATE_COUNT_DESCRIPTION = "Number of connections created";
  /**
   * Description for CLOSE_COUNT.
   */
  public static final String CLOSE_COUNT_DESCRIPTION = "Number of connections closed";

  /**
   * Description for DISCARDED_COUNT.
   */
  public static final String DISCARDED_COUNT_DESCRIPTION = "Number of connections discarded";

  /**
   * Description for POOL_SIZE
   */
  public static final String POOL_SIZE_DESCRIPTION = "Number of connections in pool";

  /**
   * Description for FREE_POOL_SIZE
   */
  public static final String FREE_POOL_SIZE_DESCRIPTION = "Number of free connections in pool";
  /**
   * Description for WAITING_THREAD_COUNT
   */
  public static final String WAITING_THREAD_COUNT_DESCRIPTION = "Number of threads waiting for a connection from pool";

  /**
   * Description for WAITING_THREAD_TIME
   */
  public static final String WAITING_THREAD_TIME_DESCRIPTION = "How long thread waits for a connection to become available";

  /**
   * Description for CONNECTION_USE_TIME
   */
  public static final String CONNECTION_USE_TIME_DESCRIPTION  = "How long connection is held by applications";

  /**
   * Three count, two bounded-range, one range and two time statistics, in the same order as the
   * constructor's arguments.
   */
  private CountStatistic createCount;
  private CountStatistic closeCount;
  private CountStatistic discardedCount;
  private BoundedRangeStatistic poolSize;
  private BoundedRangeStatistic freePoolSize;
  private RangeStatistic waitingThreadCount;
  private TimeStatistic waitingThreadTime;
  private TimeStatistic connectionUseTime;



  /**
   * Stores each reference as given, with no null check. Neighbouring arguments share a type:
   * poolSize and freePoolSize are both BoundedRangeStatistic, and waitingThreadTime and
   * connectionUseTime are both TimeStatistic. Swapping either pair still compiles but mislabels
   * the figures.
   */
  public ConnectorResourceStats(CountStatistic createCount,
                               CountStatistic closeCount,
                               CountStatistic discardedCount,
                               BoundedRangeStatistic poolSize,
                               BoundedRangeStatistic freePoolSize,
                               RangeStatistic waitingThreadCount,
                               TimeStatistic waitingThreadTime,
                               TimeStatistic connectionUseTime) {

    this.createCount = createCount;
    this.closeCount = closeCount;
    this.discardedCount = discardedCount;
    this.poolSize = poolSize;
    this.freePoolSize = freePoolSize;
    this.waitingThreadCount = waitingThreadCount;
    this.waitingThreadTime = waitingThreadTime;
    this.connectionUseTime = connectionUseTime;
  }

  public CountStatistic getCreateCount()
  {
    return createCount;
  }

  public CountStatistic getCloseCount()
  {
    return closeCount;
  }

  public CountStatistic getDiscardedCount()
  {
    return discardedCount;
  }

  public BoundedRangeStatistic getPoolSize()
  {
    return poolSize;
  }

  public BoundedRangeStatistic getFreePoolSize()
  {
    return freePoolSize;
  }

  public RangeStatistic getWaitingThreadCount()
  {
    return waitingThreadCount;
  }

  public TimeStatistic getWaitingThreadTime()
  {
    return waitingThreadTime;
  }
}
