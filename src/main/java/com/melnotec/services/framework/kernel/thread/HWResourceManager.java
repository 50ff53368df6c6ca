/*
 * Exposes one logical pool as a managed object that can report and resize the pool and track a
 * single statistic, the number of threads waiting on it. The statistic comes from a range
 * calculator that reads the pool's current waiting count whenever it samples. Start, stop, query
 * and lookup calls compare the given name with HWResourceStats.WAITING_THREADS and ignore any
 * other name.
 */
package com.melnotec.services.framework.kernel.thread;

import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.admin.stat.RangeStatisticCalculator;
import com.melnotec.services.admin.stat.Statistic;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.framework.kernel.thread.stats.HWResourceStats;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.threadfunnel.LogicalPool;

import javax.management.ObjectName;

public class HWResourceManager extends J2EEManagedObjectImpl implements HWResourceManagerMBean{

  
  private LogicalPool myLogicalPool;
  private ObjectName objectName;
  
  private static PLogger logger;
  
  static{
    logger=PLogger.getLogger(ThreadFunnelActivity.class.getName());
  }
  
  RangeStatisticCalculator waitingThrdCount;
  
  public HWResourceManager(LogicalPool lPool){
    this.myLogicalPool=lPool;
    // Anonymous classes here can capture only final locals, so the pool is copied into a final
    // variable for getCurrentValue to read.
    final LogicalPool pool = myLogicalPool;
    
    waitingThrdCount=new RangeStatisticCalculator(HWResourceStats.WAITING_THREADS, 
        HWResourceStats.WAITING_THREADS_DESC, 
        "units"
        ){
          
          // Called by the calculator on each sample and returns the pool's live waiting-thread
          // count as a double.
          protected double getCurrentValue() {
            return pool.getWaitingThreads();
          }
    };
  }
  
  public Stats getStats() {
    return new HWResourceStats(waitingThrdCount.getStatistic());
  }

  /**
   * Names that do not match are skipped without error. A null element throws NullPointerException,
   * and a repeated name calls startStat once for each repeat.
   */
  public void startStats(String[] names, long interval) throws IllegalArgumentException {
    for(int i=0;i<names.length;i++) {
      if (names[i].equals(HWResourceStats.WAITING_THREADS)){
        waitingThrdCount.startStat(interval);
      }
    }
  }

  public void startAllStats(long interval) {
    startStats(new String[]{HWResourceStats.WAITING_THREADS}, interval);
  }

  public void stopStats(String[] names) throws IllegalArgumentException {
    for(int i=0;i<names.length;i++) {
      if (names[i].equals(HWResourceStats.WAITING_THREADS)){
        waitingThrdCount.stopStat();
      }
    }
  }

  public void stopAllStats() {
    stopStats(new String[]{HWResourceStats.WAITING_THREADS});
  }

  /**
   * The constant is the receiver of equals, so a null name gives false and does not throw.
   */
  public boolean isStatOn(String name) {
    return HWResourceStats.WAITING_THREADS.equals(name) && waitingThrdCount.isStatOn();
  }

  public StatisticMetadata[] getStatisticMetadata() {
    StatisticMetadata[] stats={
        new StatisticMetadata(
            HWResourceStats.WAITING_THREADS,
            HWResourceStats.WAITING_THREADS_DESC
            )};
    return stats;
  }

  /**
   * Returns null for any unknown name. A null name throws NullPointerException because equals is
   * called on it.
   */
  public Statistic getStatistic(String name) {
    if(name.equals(HWResourceStats.WAITING_THREADS))
      return waitingThrdCount.getStatistic();
    return null;
  }

  public String getType() {
    return myLogicalPool.getType();
  }
  
  public int getWaitingThreads(){
    return myLogicalPool.getWaitingThreads();
  }

  public int getSize() {
    return myLogicalPool.getSize();
  }
 
  /**
   * Resizes the underlying pool directly, with no checks here.
   */
  public void setSize(int size){
    myLogicalPool.setSize(size);
  }

  /**
   * Joins the pool type and the decimal hashCode value, so type "cpu" with hash 4711 gives
   * "cpu4711".
   */
  public String getObjName() {
    return this.getType()+String.valueOf(this.hashCode());
  }
}
