/*
 * Holds one waiting-thread range snapshot for a hardware resource pool, together with the
 * statistic name and description that HWResourceManager matches against.
 */
package com.melnotec.services.framework.kernel.thread.stats;

import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.Stats;

public class HWResourceStats extends Stats {
  
  private RangeStatistic waitingThreadStat;
  
  public HWResourceStats(RangeStatistic waitingThreadStat) {
    super();
    this.waitingThreadStat = waitingThreadStat;
  }
  
  public RangeStatistic getWaitingThreadStat() {
    return waitingThreadStat;
  }

  /**
   * Used as the key compared with equals in HWResourceManager.
   */
  public final static String WAITING_THREADS = "waiting_threads";
  public final static String WAITING_THREADS_DESC = "Waiting threads";

}
