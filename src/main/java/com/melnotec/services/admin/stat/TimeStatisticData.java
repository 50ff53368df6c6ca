package com.melnotec.services.admin.stat;

import java.io.Serializable;

/**
 * Timing Statistics for Monitoring purpose
 * @see com.melnotec.services.admin.stat.Statistic
 */
public class TimeStatisticData implements Serializable {
  public static final String TYPE = "Average Statistic";

  /*The total number of requests which were processed*/
  long count;

  // The maximum time taken to process a request(s)
  long maxTime;

  // The minimum time taken to process a request(s)
  long minTime;

  // The total time taken to process all the interesting requests
  long totalTime;

  /**
   * The statistic this data belongs to. It supplies information such as the
   * start time and last sample time of the measurement.
   * @see com.melnotec.services.admin.stat.Statistic
   */
  Statistic stat;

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
   return ( (double) totalTime/count ) + 0.0 ;
 }

 public double getRequestRate(){
   // stat must be set before this is called, otherwise this throws NullPointerException.
   return (count/((stat.getLastSampleTime() - stat.getStartTime()) + 0.0));
 }

 public String getType() {
   return TYPE;
 }

 /**
  * @param statData the TimeStatisticData to sum
  * @return the summed data, or <code>null</code> if <code>statData</code> is <code>null</code>
  */
 public static TimeStatisticData addAll(TimeStatisticData[] statData){
   // Example: inputs with counts 3 and 5 and max times 40 and 70 sum to count 8 and max time 70.
   // An empty array gives all-zero data with a null stat. A null element throws
   // NullPointerException.
   TimeStatisticData sumData = new TimeStatisticData();
   if(statData ==null){
     return null;
   }

   for(int i=0; i < statData.length; i++){
     sumData.count += statData[i].getCount();
     sumData.totalTime += statData[i].getTotalTime();
     if(sumData.stat == null){
       // Start and sample times are taken from the first element that has a stat.
       sumData.stat = statData[i].stat;
     }
     if(sumData.maxTime < statData[i].getMaxTime()){
       sumData.maxTime = statData[i].getMaxTime();
     }
     if(i == 0 || sumData.minTime > statData[i].getMinTime()){
       sumData.minTime = statData[i].getMinTime();
     }
   }
   return sumData;
 }
}
