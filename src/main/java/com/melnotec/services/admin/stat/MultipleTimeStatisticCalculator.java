package com.melnotec.services.admin.stat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This is the statistic calculator for keeping track of the execution time statistics
 * for different scenarios of a particular target
 */
public class MultipleTimeStatisticCalculator extends StatisticCalculator {

	/** storage for times */
	private Map times;
	
	/** keeps the current threads start times */
	private ThreadLocal tl;
		
	/**
	 * Constructs the calculator
	 */
	public MultipleTimeStatisticCalculator(String name, String description) {
		super(name, description, "msec");
		
		times = new HashMap();
		this.tl = new ThreadLocal();
	}
	
	/**
     * Sets the start parameters for "scenario" being used to start the entry.
     *
     * @param scenario scenario name used to identify the execution time.
     */
	public synchronized void executionStarted(String scenario) {
	
		//if the statistic is off dont do anything
		if(state == OFF){
			return;
		}
		//get the start time and set it to current threads storage
		long startTime = System.currentTimeMillis();
		// The start time is kept per thread, so a stop on the same thread pairs with its own start
		// even when several threads time one scenario at once.
		tl.set(new Long(startTime));
			
		//get the time statistic data
		TimeStatisticData tsd = (TimeStatisticData) times.get(scenario);
			
		//if null create a new time statistic data
		if(tsd == null) {
			// Only the first start of a scenario creates its entry; later starts reuse it and keep
			// adding to the same totals.
			tsd = new TimeStatisticData();
			times.put(scenario, tsd);
		}
		
		return;
	}	
	
    /**
     * Sets the stop parameters for "scenario" being used to stop the entry.
     *
     * @param scenario identifies the execution time.
     */
	public synchronized void executionStopped(String scenario) {

		if(state == OFF){
			return;
		}
		
		long stopTime = System.currentTimeMillis();
		// A thread that never called executionStarted gets null here, and its stop is ignored.
		Long startObj = (Long) tl.get();
		
		if(startObj != null) {
			long startTime = startObj.longValue();
			// Elapsed wall-clock milliseconds. For example, a start at 1000 and a stop at 1250
			// give 250.
			long time = stopTime - startTime;
			
			//Increment the no of invocations
			
			TimeStatisticData tsd = (TimeStatisticData) times.get(scenario);
			if(tsd == null) {
				return;
			}
			tsd.count = tsd.count + 1;

			//Compute the total time and if time calculated is max or min
			tsd.totalTime += time;
			if(time > tsd.maxTime) {
				tsd.maxTime = time;
			}
			if(tsd.count == 1 || time < tsd.minTime) {
				tsd.minTime = time;
			}
		}

	}
	
	/**
	 * Removes the scenario specified.  This is used when special 
	 * conditions in time makes the current scenario invalid.
	 */
	public synchronized void discardEntry(String scenario) {
		if(state == OFF) {
			return;
		}
		
		Long startObj = (Long) tl.get();	//no action has occured in the
		if(startObj == null) {				//turn and time is null
			return;
		}
		
		times.remove(scenario); 	//remove entry from data
	}
		
	public synchronized MultipleStatistic getStatistic() {
		// The copied map has new keys, but it holds the same TimeStatisticData objects. The loop
		// below points each of them back at this new statistic.
		MultipleStatistic ms = new MultipleStatistic(
			name,
			unit,
			description,
			getStatStartTime(),
			getLastSampleTime(),
			new HashMap(times),
			"Average Statistic"
		);
		Iterator iter = times.values().iterator();
		while(iter.hasNext()) {
			TimeStatisticData tsd = (TimeStatisticData) iter.next();
			tsd.stat = ms;
		}
		
		return ms;
	}
	
	protected synchronized void resetData() {
		times.clear();
	}
    /**
     * Removes all the scenarios whose key starts with the given scenario
     * followed by ":".  This is used when special conditions in time
     * makes the current scenario invalid.
     */
    public synchronized void discardEntriesLike(String scenario) {
        if(state == OFF) {
            return;
        }
        
        Long startObj = (Long) tl.get();
 
        // Entries are removed through the iterator so the map can change while it is walked.
        Iterator iter = this.times.keySet().iterator();
        while(iter.hasNext()){
            String currentKey = (String)iter.next();
            // Only keys that begin with the scenario plus ":" are removed, and the bare key stays.
            // For example, "login" removes "login:fail" but not "login" or "loginX".
            if(currentKey.startsWith(scenario+":")){
                iter.remove();      //remove entry from data
            }
        } 
    }

}
