package com.melnotec.services.admin.timing;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.timing.TaskNode;
import com.melnotec.util.timing.TimeStatistic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds timing statistics keyed by task, plus optional component data. Each key of data is either
 * a task name String or a List of task names whose last element is the task name. Any other key
 * type throws ClassCastException in the getters.
 */
public class TimingDiagnosisData implements Serializable{

  /**
   * This map contains the task key (a task name or a list of task names ending with it)
   * as key and TimeStatistic as its corresponding value.
   */
  private Map data = null;

  /**
   * TimingComponentsData contains the related J2EE Components Information
   * for this TimingDiagnosisData object.
   */
  private TimingComponentsData tcData = null;

  /**
   * The time at which the measurement is started.
   */
  long startTime;

  /**
   * The time at which the measurement is stopped.
   */
  long lastSampleTime;

  private static final char SEPARATOR = ':';
  private static final int SEPARATOR_LENGTH = 1;
  private static Tracer tracer = Tracer.getLogger(TimingDiagnosisData.class.getName());

  public TimingDiagnosisData(Map data, long startTime, long lastSampleTime) {
    // The map is kept by reference and must not be null. Every getter reads it while holding its
    // lock.
    this.data = data;
    this.startTime = startTime;
    this.lastSampleTime = lastSampleTime;

    // The whole map is turned into a string only when INFO is enabled.
    if (tracer.isLoggable(Level.INFO)) {
    StringBuffer sb = new StringBuffer();
    sb.append("-----------------------------------The data Map is----------------------------------------------");
    sb.append("\n\t");
    synchronized(data) {
      sb.append(this.data);
    }
    sb.append("\n");
    sb.append("-----------------------------------The data Map is----------------------------------------------");
    tracer.info(sb.toString());
    }

  }

  /**
   * Constructor for TimingDiagnosisData with the component inforamtion.
   * @param data the task keys mapped to their time statistics
   * @param startTime the time at which the measurement is started
   * @param lastSampleTime the time at which the measurement is stopped
   * @param componentData the related J2EE components information
   */
  public TimingDiagnosisData(Map data, long startTime, long lastSampleTime, TimingComponentsData componentData) {
    // Only this constructor sets tcData; with the other one getComponentsData() returns null.
    this.data = data;
    this.tcData = componentData;
    this.startTime = startTime;
    this.lastSampleTime = lastSampleTime;

    if (tracer.isLoggable(Level.INFO)) {
    StringBuffer sb = new StringBuffer();
    sb.append("-----------------------------------The data Map is----------------------------------------------");
    sb.append("\n\t");
    synchronized(data) {
      sb.append(this.data);
    }
    sb.append("\n");
    sb.append("-----------------------------------The data Map is----------------------------------------------");
    tracer.info(sb.toString());
    }
  }

  /**
   * Get the start time of measurement
   * @return the start time of measurement
   */
  public long getStartTime() {
    return startTime;
  }

  /**
   * Gets the last unsummarized time sample.
   * @return the last time sample used in calculating the statistic.
   */
  public long getLastSampleTime() {
    return lastSampleTime;
  }

  /**
   * Gets the statistics of all tasks, merged by task name.
   * @return the task names mapped to their merged statistics.
   */
  public Map getAllTasksData() {
    Map fullMap = new HashMap();

    Set keySet = data.keySet();

    // Iteration runs under the map's own lock, so writers that lock the same map cannot change it
    // mid-loop.
    synchronized(data) {
     Iterator keys = keySet.iterator();
     Object key = null;
     String newKey = null;
     while(keys.hasNext()) {
       key = keys.next();
       if(key instanceof String) {
         newKey = (String)key;
       }
       else {
         List keyList = (List)key;
         int listSize = keyList.size();
         // An empty List key would make this index -1 and throw IndexOutOfBoundsException.
         newKey = (String)keyList.get(listSize - 1);
       }
       TimeStatistic stat = (TimeStatistic)data.get(key);
       // Example: keys "b" and a List [a, b] both end in "b", so their statistics are merged under
       // "b".
       TimeStatistic newStat = (TimeStatistic)fullMap.get(newKey);
       if(newStat == null) {
         // The first match is copied into a new TimeStatistic, so later merges go into that
         // object, not into the entry held by data.
         newStat = new TimeStatistic(stat);
         fullMap.put(newKey, newStat);
       }
       else {
         newStat.merge(stat);
       }
     }

     return fullMap;
    }
  }

  /**
   * This method returns all the available taskNames in the TimingDiagnosisData
   * object.
   * @return all the available taskNames
   */
  public Set getAllTaskNames() {
    Set fullSet = new HashSet();

    Set keySet = data.keySet();

    synchronized(data) {
     Iterator keys = keySet.iterator();
     Object key = null;
     String newKey = null;
     while(keys.hasNext()) {
       key = keys.next();
       if(key instanceof String) {
         newKey = (String)key;
       }
       else {
         List keyList = (List)key;
         int listSize = keyList.size();
         newKey = (String)keyList.get(listSize - 1);
       }
       fullSet.add(newKey);
     }

     return fullSet;
    }
  }

  /**
   * Lookup by timing context is not supported.
   * @param timingContext
   * @return always <code>null</code>
   */
  public TaskNode getTaskNode(TimingCtx timingContext) {
    return null;
  }

  /**
   * Gets the aggregated task tree with this task name.. This name can be just
   * the method name and not the fully qualified signature as it any leaf matches the name
   * provided it collects all the disjoint trees.
   * @param nodeName the task name
   * @return the node
   */
  public TaskNode getTaskNode(String nodeName) {

    TimeStatistic statistic = null;
    statistic = new TimeStatistic(true);

    Set keySet = data.keySet();

    synchronized(data) {
      Iterator keys = keySet.iterator();
      Object key = null;
      while(keys.hasNext()) {
       key = keys.next();
       // A String key must equal nodeName. A List key matches when its last element does, so every
       // path ending in that task is summed.
       if(key.equals(nodeName)) {
         statistic.merge((TimeStatistic)data.get(key));
       }
       else if((key instanceof List) && ((List)key).get(((List)key).size() - 1).equals(nodeName)) {
         statistic.merge((TimeStatistic)data.get(key));
       }
      }
    }

    List nodeNames = new ArrayList();
    nodeNames.add(nodeName);

    // The node gets the full data map, not only the matching entries.
    TaskNode tn = new TaskNode(statistic, nodeNames, data);

    if (tracer.isLoggable(Level.INFO)) {
      StringBuffer sb = new StringBuffer();
      sb.append("---------------------------The data Map is------------------------------------");
      sb.append("\n\t");
      synchronized(data) {
        sb.append(data);
      }
      sb.append("\n");
      sb.append(" ------------------------The data Map is-----------------------------------------");
      tracer.info(sb.toString());
      tracer.info("returning taskNode " + tn);
    }

    return tn;
  }

  /**
   * Returns the associated TimingComponents information. It gives information
   * on all J2EE components available in the server where the data is collected from.
   * @return the associated J2EE components information.
   */
  public TimingComponentsData getComponentsData () {
    return tcData;
  }

}
