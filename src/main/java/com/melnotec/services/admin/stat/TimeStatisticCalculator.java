package com.melnotec.services.admin.stat;


/**
 * @see StatisticCalculator
 *
 */

public class TimeStatisticCalculator extends StatisticCalculator{

long maxTime;
long minTime;
long cumulativeTime;
long count;

  /**
   * Holds each thread's start time from executionStarted(), so the matching executionStopped()
   * must run on the same thread. The value is not cleared on stop.
   */
  ThreadLocal tl = new ThreadLocal();

  /**
   * Construct a new TimeStatisticCalculator.
   * @param name the name of this statistic.
   * @param description the description of this statistic.
   */
  public TimeStatisticCalculator(String name, String description) {
    // Times come from System.currentTimeMillis(), hence "msec".
    super(name, description, "msec");
  }

  /**
   * To be called just before the object with this statistic starts its particular task.
   */
  public void executionStarted() {

    // While state is 0 no start time is stored, so a later stop on this thread finds none, or an
    // older one.
    if (state == OFF){
      return;
    }

    long cTime = System.currentTimeMillis();
    tl.set(new Long(cTime));

  }

  /**
   * To be called just before the object with this statistic starts its particular task.
   */
  public void executionStarted(TimeStatisticStartTimeHolderIntf holder) {

    if (state == OFF){
      return;
    }

    long cTime = System.currentTimeMillis();
    if (holder != null) {
      holder.setStartTime(cTime);
    }
  }

  /**
  * To be called just after the object with this statistic has completed a task.
  * @param holder the {@link TimeStatisticStartTimeHolderIntf} object which has
  * recorded the start time.
  */
  public synchronized void executionStopped(TimeStatisticStartTimeHolderIntf holder) {

    if (state == OFF){
      return;
    }

    if ( holder != null) {
      long cTime = System.currentTimeMillis();
      long sTime = holder.getStartTime();
      // A start time of 0 or less means the holder was never started, and the sample is dropped.
      if (sTime > 0) {
        long execTime = cTime - sTime;
        updateData(execTime);
      }
    }
  }

  /**
   * To be invoked after the component with which this statistic is associated has completed an
   * execution.
   */
  public synchronized void executionStopped() {

    if (state == OFF){
      return;
    }

    long cTime = System.currentTimeMillis();
    Long sTime = (Long)tl.get();
    if ( sTime != null) {

      long execTime = cTime - sTime.longValue();
      updateData(execTime);
    }
  }

  public synchronized void addTime(long execTime) {

    if (state == OFF){
      return;
    }

      updateData(execTime);
  }

  private void updateData(long execTime) {
  //update the data variable here...

  //This method does no locking of its own; executionStopped()
  //and addTime() call it while holding the lock.

  count++;
  if (count == 1) minTime = execTime;
  cumulativeTime += execTime;
  if (execTime > maxTime) {
    maxTime = execTime;
    return;
  }
  if (execTime < minTime) {
    minTime = execTime;
  }
}

/**
 * This method returns this statistic.
 * @return a non <code>null</code> {@link TimeStatistic} object.
 */
 public TimeStatistic getStatistic() {

   TimeStatistic stat = new TimeStatistic(name, unit, description, getStatStartTime(),
                                          getLastSampleTime(), count, maxTime, minTime,
                                          cumulativeTime);
   return stat;
 }

 /**
  * Resets the statistics data.
  */
 protected synchronized void resetData() {
  maxTime = 0;
  minTime = 0;
  cumulativeTime = 0;
  // With count back at 0, getAverageTime() of the next TimeStatistic is NaN until a sample
  // arrives.
  count = 0;
 }


}
