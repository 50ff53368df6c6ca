/*
 * Wraps one thread-funnel activity as a managed object with three statistics. The waiting-thread
 * count is sampled from the activity, while switch time and processing time come from the
 * activity's own time calculators through controllers. Each start, stop, query and lookup call
 * tests the given name against all three ActivityStats constants in turn. A name that matches none
 * is ignored or yields false or null. getStats bundles the current three statistics into one
 * ActivityStats.
 */
package com.melnotec.services.framework.kernel.thread;

import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.admin.stat.RangeStatisticCalculator;
import com.melnotec.services.admin.stat.Statistic;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.admin.stat.TimeStatisticController;
import com.melnotec.services.framework.kernel.thread.stats.ActivityStats;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.threadfunnel.Activity;

public class ThreadFunnelActivity extends J2EEManagedObjectImpl implements ThreadFunnelActivityMBean{
 
  private Activity myActivity;
  private static PLogger logger;
  private RangeStatisticCalculator waitingThrdCalc;
  private TimeStatisticController activitySwitchTimeControler;
  private TimeStatisticController activityProcTimeControler;
  
  static{
    logger=PLogger.getLogger(ThreadFunnelActivity.class.getName());
  }
  
  /**
   * Reads the activity's two calculator fields once here, so each controller stays bound to the
   * calculator object present at construction.
   */
  public ThreadFunnelActivity(Activity activity){
    this.myActivity=activity;
    
    waitingThrdCalc=new RangeStatisticCalculator(ActivityStats.WAITING_THREADS, 
        ActivityStats.WAITING_THREADS_DESC, 
        "units"){
      
      // Reads myActivity through the enclosing instance on every sample, giving the activity's
      // current waiting count.
      protected double getCurrentValue() {
            return myActivity.getWaitingThreads();
          }                                           
        };

    activitySwitchTimeControler=new TimeStatisticController(
        myActivity.myActivitySwitchTimeCalculator);

    activityProcTimeControler=new TimeStatisticController(
        myActivity.myActivityTimeCalculator);
   
  }
  
  /**
   * Argument order must match the ActivityStats constructor (waiting, switch, processing).
   * Swapping the two time statistics would mislabel them.
   */
  public Stats getStats() {
    return new ActivityStats(
        waitingThrdCalc.getStatistic(),
        activitySwitchTimeControler.getStatistic(),
        activityProcTimeControler.getStatistic()
    );
  }

  /**
   * Uses separate ifs rather than else-if, so each name is checked against all three constants.
   * Unknown names are skipped silently, and a null element throws NullPointerException.
   */
  public void startStats(String[] names, long interval) throws IllegalArgumentException {
    for(int i=0;i<names.length;i++) {
      String stat=names[i];
      
      if (stat.equals(ActivityStats.WAITING_THREADS)){
        waitingThrdCalc.startStat(interval);
      }

      if (stat.equals(ActivityStats.ACTIVITY_PROCESSING_TIME)) {
        activityProcTimeControler.startStat(interval);
      }

      if (stat.equals(ActivityStats.ACTIVITY_SWITCH_TIME)) {
        activitySwitchTimeControler.startStat(interval);
      }

    }
  }

  /**
   * Starts all three statistics with the same sampling interval.
   */
  public void startAllStats(long interval) {
    startStats(
        new String[]{
            ActivityStats.WAITING_THREADS,
            ActivityStats.ACTIVITY_PROCESSING_TIME,
            ActivityStats.ACTIVITY_SWITCH_TIME
        }, 
        interval);
  }

  public void stopStats(String[] names) throws IllegalArgumentException {
    for(int i=0;i<names.length;i++) {
      String stat=names[i];

      if (stat.equals(ActivityStats.WAITING_THREADS)){
        waitingThrdCalc.stopStat();
      }

      if (stat.equals(ActivityStats.ACTIVITY_PROCESSING_TIME)) {
        activityProcTimeControler.stopStat();
      }

      if (stat.equals(ActivityStats.ACTIVITY_SWITCH_TIME)) {
        activitySwitchTimeControler.stopStat();
      }
    }
  }

  public void stopAllStats() {
    stopStats(new String[]{
        ActivityStats.WAITING_THREADS,
        ActivityStats.ACTIVITY_PROCESSING_TIME,
        ActivityStats.ACTIVITY_SWITCH_TIME
    });
  }

  /**
   * A null name throws NullPointerException here, because equals is called on the name.
   */
  public boolean isStatOn(String name) {
    if (name.equals(ActivityStats.WAITING_THREADS)){
      return waitingThrdCalc.isStatOn();
    }

    if (name.equals(ActivityStats.ACTIVITY_PROCESSING_TIME)) {
      return activityProcTimeControler.isStatOn();
    }

    if (name.equals(ActivityStats.ACTIVITY_SWITCH_TIME)) {
      return activitySwitchTimeControler.isStatOn();
    }
    
    return false;
  }

  /**
   * Lists switch time before processing time, unlike startAllStats. Callers should match entries
   * by name, not by position.
   */
  public StatisticMetadata[] getStatisticMetadata() {
    StatisticMetadata[] stats={
        new StatisticMetadata(
            ActivityStats.WAITING_THREADS,
            ActivityStats.WAITING_THREADS_DESC
        ),
        new StatisticMetadata(
            ActivityStats.ACTIVITY_SWITCH_TIME,
            ActivityStats.ACTIVITY_SWITCH_TIME_DESC
        ),
        new StatisticMetadata(
            ActivityStats.ACTIVITY_PROCESSING_TIME,
            ActivityStats.ACTIVITY_PROCESSING_TIME_DESC
        )
    };
    return stats;
  }

  /**
   * Returns null when the name matches none of the three statistics.
   */
  public Statistic getStatistic(String name) {
    if(name.equals(ActivityStats.WAITING_THREADS))
      return waitingThrdCalc.getStatistic();
    
    if(name.equals(ActivityStats.ACTIVITY_PROCESSING_TIME))
      return activityProcTimeControler.getStatistic();

    if(name.equals(ActivityStats.ACTIVITY_SWITCH_TIME))
      return activitySwitchTimeControler.getStatistic();

    return null;
  }
  
  public int getWaitingThreads(){
    return myActivity.getWaitingThreads();
  }
  
  public String getName(){
    return myActivity.getName();
  }
  
}
