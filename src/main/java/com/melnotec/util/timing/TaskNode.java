/*
 * Navigates timing data stored in a map keyed by lists of task names, outermost first, each mapped
 * to a TimeStatistic. A node holds a path and its statistic. getChildrenTasks scans the whole map
 * for keys that end in this path plus one more task, and merges their statistics per child path.
 * It returns new nodes sharing the same map, optionally sorted by total time. Nodes compare and
 * hash by path alone.
 */
package com.melnotec.util.timing;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents a node in a tree of tasks. It holds the time statistic for the
 * branch from the root task down to this task.
 */

public class TaskNode implements Serializable {

	 /**
	  * Read once at class load from the com.melnotec.diagnostics.sort system property, default
	  * true; any value other than true, ignoring case, disables sorting.
	  */
	 public static boolean shdSort_default = new Boolean(System.getProperty(
	 "com.melnotec.diagnostics.sort",
	 "true"));
	
	//assuming that map has key-> List<String> tasks, value -> timeStatistic

	private TimeStatistic timeStat;
	private List taskPath; 
	byte navigationState;
	private Map taskMap= null; 

	 
	private static final char SEPARATOR = '~';
	private static final int SEPARATOR_LENGTH = 1;
	
	private static final byte CONTEXT = 0;
	private static final byte UP = 1;
	private static final byte DOWN = 2;


	public TaskNode(TimeStatistic ts, List taskPath, Map taskMap) {
		this.timeStat= ts;
		this.taskPath= taskPath;
		this.taskMap= taskMap;
	}
 
    public TimeStatistic getTimeStat() {
        return timeStat;
    }
  
   
    /**
     * getChildrenTasks
     * 
     * @return Array, sorted on total time taken if shdSort_default is set
     */
    public TaskNode[] getChildrenTasks() {
        return getChildrenTasks(shdSort_default);
     }
     

	/**
	 * getChildrenTasks
	 * 
	 * @return Array
	 *          
	 */
	public TaskNode[] getChildrenTasks(boolean shdSort) {
		 
		Map descendentTasksMap = new HashMap();
 
		// The map is read under its own lock, the same lock CallTracingTimer takes when adding new
		// paths.
		synchronized (taskMap) { 
			for (Iterator it = taskMap.keySet().iterator(); it.hasNext();) {
				Object obj = it.next();
				// Entries whose key is not a List, such as those stored under a plain task name,
				// are skipped.
				if (!(obj instanceof List))
					continue;
				List key = (List) obj;
				// check if tasks from TaskPath are just before last elements of
				// key
				if (key.size() > taskPath.size()) {
					
					// Takes the part of the key just before its last task; for path [A], keys [A,
					// B] and [X, A, B] both match and both fold into child [A, B], while [A, X, B]
					// does not.
					List possibleTasksPath= key.subList(key.size()-taskPath.size()-1, key.size()-1);
					
					if (possibleTasksPath.equals(taskPath)) {
						List tlist = key.subList(key.size()-taskPath.size()-1, key.size());
						TimeStatistic ldata = (TimeStatistic) taskMap.get(key);
						TimeStatistic otherldata = (TimeStatistic) descendentTasksMap.get(tlist);
						if (otherldata == null) {
							// The first match is copied, so later merges add into the copy instead
							// of the map's own entry.
							descendentTasksMap.put(tlist, new TimeStatistic(ldata));
						} else {
							otherldata.merge(ldata);
							descendentTasksMap.put(tlist, otherldata);
						}

					}
				}
			}
		}

		TaskNode[] children = new TaskNode[descendentTasksMap.size()];
		int counter = 0;
		TaskNode tmpNode=null;
		for (Iterator it3 = descendentTasksMap.keySet().iterator(); it3.hasNext();) {
			List key = (List) it3.next();
			tmpNode = new TaskNode((TimeStatistic) descendentTasksMap.get(key),key, taskMap);
			tmpNode.navigationState = DOWN;
			children[counter ++] = tmpNode;
		}
		return (shdSort? toSort(children):children); 
	}
	
	/**
	 * Sorts in place, largest total time first.
	 */
	private TaskNode[] toSort(TaskNode[] input){
		
		Arrays.sort(input,
			 new Comparator(){
				 public int compare(Object obj1, Object obj2){
					 if (!(obj1 instanceof TaskNode) && !(obj2 instanceof TaskNode))
					 		throw new IllegalArgumentException("Components of Task node Array must be instances of TaskNode");
					 TaskNode tn1 = (TaskNode)obj1;
					 TaskNode tn2 = (TaskNode)obj2;
					 return tn1.getTimeStat().getTotalTime() > tn2.getTimeStat().getTotalTime() ? -1 : (tn1.getTimeStat().getTotalTime() < tn2.getTimeStat().getTotalTime() ? 1 : 0);
				 }
			 }
		);
		return input;
	}
	
	
	public String getTaskPath(){
		StringBuffer path = new StringBuffer();
		for (int i=0; i< taskPath.size(); i++){
			path.append(taskPath.get(i));
			path.append(SEPARATOR);
		}
		// Drops the trailing separator, so [A, B] reads A~B; an empty path leaves nothing to drop
		// and setLength fails.
		path.setLength(path.length() - SEPARATOR_LENGTH);  
		return path.toString();  
	}
	
	public String getTaskName(){
		return (String)taskPath.get(taskPath.size() -1);  
	}
	
	public TaskInfo getTaskInfo(){
		return TimingKeyDecoder.getTaskInfo(getTaskName());
	}

	// nodes are identified by their task path
	public int hashCode() {
		 
		return taskPath.hashCode();
	}
    
	public boolean equals(Object obj) {
		if (!(obj instanceof TaskNode)) return false;
		return taskPath.equals(((TaskNode)obj).taskPath);
	} 

	public String toString(){
		return ("TaskPath: "+taskPath+" AND TimeStat: "+timeStat);
	}
}
