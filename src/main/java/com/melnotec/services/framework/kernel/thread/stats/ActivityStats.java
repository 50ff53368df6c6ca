/*
 * Immutable holder for one activity's three statistic snapshots. It also defines the names and
 * descriptions that ThreadFunnelActivity matches with equals when starting, stopping and looking
 * up statistics.
 */
package com.melnotec.services.framework.kernel.thread.stats;

import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.admin.stat.TimeStatistic;

public class ActivityStats extends Stats{
  
  public static final String ACTIVITY_SWITCH_TIME="activity_switch_time";
  public static final String ACTIVITY_SWITCH_TIME_DESC="Activity switch Time";
  
  public static final String ACTIVITY_PROCESSING_TIME="activity_proc_time";
  public static final String ACTIVITY_PROCESSING_TIME_DESC="Activiy Processing Time";
  
  /**
   * Contains a space, unlike HWResourceStats.WAITING_THREADS which uses an underscore. The two
   * keys are different strings and are not interchangeable.
   */
  public static final String WAITING_THREADS="waiting threads";
  public static final String WAITING_THREADS_DESC="Waiting threads per activity";
  
  private RangeStatistic waitingThrdStat;
  private TimeStatistic activitySwitchTimeStat;
  private TimeStatistic activityProcTimeStat;
  
  
  /**
   * Parameter order is waiting, switch, processing. Both time parameters share one type, so the
   * compiler cannot catch an order mix-up.
   */
  public ActivityStats(RangeStatistic waitingThreadStat,
      TimeStatistic activitySwitchTimeStat,
      TimeStatistic activityProcTimeStat) {
    super();
    this.waitingThrdStat = waitingThreadStat;
    this.activitySwitchTimeStat = activitySwitchTimeStat;
    this.activityProcTimeStat = activityProcTimeStat;
  }

  public TimeStatistic getActivitySwitchTimeStat() {
    return activitySwitchTimeStat;
  }


  public TimeStatistic getActivityProcTimeStat() {
    return activityProcTimeStat;
  }


  public RangeStatistic getWaitingThrdStat() {
    return waitingThrdStat;
  }
  
}
