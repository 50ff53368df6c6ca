package com.melnotec.services.admin.stat;

/**
 * Timing Statistics base class.
 * @see Statistic
 */
public class TimeStatistic extends Statistic {
  /**
   * Returned by getType() to tell this kind of statistic apart.
   */
  public static final String TYPE = "Time Statistic";
  /*
   * The total number of requests which were processed in the time interval given by start
   * and stop time
   **/
  private long count;

  // The maximum time taken to process a request(s)
  private long maxTime;

  // The minimum time taken to process a request(s)
  private long minTime;

  // The total time taken to process all the interesting requests
  // completed between start and stop times
  private long totalTime;

  /**
   * Creates a new TimeStatistic instance.
   * @param name the name of this statistics item.
   * @param unit the unit of this parameter.
   * @param description the description of this statistic.
   * @param startTime the measurement start time.
   * @param lastSampleTime the measurement end time.
   * @param count the total number of requests which were processed in the time interval given by start
   * and stop time.
   * @param maxTime the maximum time taken to process a request(s).
   * @param minTime the minimum time taken to process a request(s).
   * @param totalTime the total time taken to process all the interesting requests
   * completed between start and stop times.
   */
  public TimeStatistic(String name, String unit, String description, long startTime, long lastSampleTime,
                       long count, long maxTime, long minTime, long totalTime) {
    super(name, unit, description, startTime, lastSampleTime);
    this.count = count;
    this.maxTime = maxTime;
    this.minTime = minTime;
    this.totalTime = totalTime;
  }

  /**
  * Get the total number of calls that have invoked this method.
  * @return the count of the total number of calls that have invoked this
  * method
  */
 public long getCount() {
   return count;
 }

 /**
   * Get the maximum execution time taken by any single call.
  * @return the maximum execution time taken by any single call.
  */
 public long getMaxTime() {
   return maxTime;
 }


 /**
  * Get the minimum execution time taken by any single call.
  * @return the minimum execution time taken by any single call.
  */
 public long getMinTime() {
   return minTime;
 }

 /**
  * Get the total execution time taken by all calls.
  * @return the total execution time taken by all calls.
  */
 public long getTotalTime() {
   return totalTime;
 }

 /**
  * Get the average execution time taken by the invocations.
  * @return the average execution time taken by the invocations.
  */
 public double getAverageTime() {
   // Example: totalTime 300 and count 4 give 75.0. With count 0 the result is NaN, or Infinity
   // when totalTime is not 0.
   return ( (double) totalTime/count ) + 0.0 ;
 }

 public double getRequestRate(){
   // Adding 0.0 makes the division floating point; long division would truncate. Example: 50
   // requests between start 1000 and last sample 11000 give 0.005 per time unit. Equal start and
   // last sample times give Infinity or NaN.
   return (count/((getLastSampleTime() - getStartTime()) + 0.0));
 }

 public String getType() {
   return TYPE;
 }

 public String toString() {
   // The count is not printed; it is available through getCount().
   StringBuffer buf = new StringBuffer();
   buf.append("[").
       append(super.toString()).
       append(",").
       append(" MaxTime : ").
       append(maxTime).
       append(",").
       append(" MinTime : ").
       append(minTime).
       append(",").
       append(" TotalTime : ").
       append(totalTime).
       append(",").
       append(" AverageTime : ").
       append(getAverageTime()).
       append("]");

   return buf.toString();
 }

}
