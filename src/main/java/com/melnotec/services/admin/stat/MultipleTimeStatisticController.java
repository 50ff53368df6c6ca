/*
 * Presents a group of TimerCalculators as one time statistic with many scenarios, keyed by the
 * method name that each calculator's task info yields. startStat resets and then starts every
 * calculator. When the map is an ObservableHashMap, it also subscribes so that calculators put
 * into the map later are started too. stopStat unsubscribes and stops them all. getStatistic
 * builds a fresh TimeStatisticData from each calculator's current TimeStatistic, so the returned
 * map holds copied numbers rather than live calculators.
 */
package com.melnotec.services.admin.stat;

import com.melnotec.util.collections.Listener;
import com.melnotec.util.collections.MapModifiedEvent;
import com.melnotec.util.collections.ObservableHashMap;
import com.melnotec.util.timing.TaskInfo;
import com.melnotec.util.timing.TimerCalculator;
import com.melnotec.util.timing.TimingKeyDecoder;
import com.melnotec.util.timing.TimingLocation;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This controls the statistic collection by different
 * TimerCalculators linked to the key.
 *
 */
public class MultipleTimeStatisticController extends StatisticCalculator
  implements Listener{

	private Map keyVsTimerCalculators;
	
	public MultipleTimeStatisticController(List calculatorKeys) {
		// Name and description come from the first calculator's timing location, so the list must
		// not be empty: get(0) on an empty list throws.
		super(
				((TimerCalculator)calculatorKeys.get(0)).getTimingLocation().getKey(), 
				((TimerCalculator)calculatorKeys.get(0)).getTimingLocation().getDescription(),
				"msec");
		
		keyVsTimerCalculators = new HashMap();
		
		for (int i=0; i< calculatorKeys.size(); i++){
		  TimerCalculator tc = (TimerCalculator) calculatorKeys.get(i);
		  TaskInfo taskInfo = TimingKeyDecoder.getTaskInfo(tc);
		  // Calculators that share a method name collide, and the later one in the list replaces
		  // the earlier.
		  keyVsTimerCalculators.put(taskInfo.getMethodName(), tc);
		}
	}

	public MultipleTimeStatisticController(List calculatorKeys, 
			TimingLocation timingLocation) {
		super(
				timingLocation.getKey(), 
				timingLocation.getDescription(),
				"msec");
		
		keyVsTimerCalculators = new HashMap();
		
		for (int i=0; i< calculatorKeys.size(); i++){
		  TimerCalculator tc = (TimerCalculator) calculatorKeys.get(i);
		  TaskInfo taskInfo = TimingKeyDecoder.getTaskInfo(tc);
		  keyVsTimerCalculators.put(taskInfo.getMethodName(), tc);
		}
	}

    public MultipleTimeStatisticController(Map keyVsTimerCalculator, 
            TimingLocation timingLocation) {
        super(
                timingLocation.getKey(), 
                timingLocation.getDescription(),
                "msec");
        
        // The map is kept as passed, not copied, so its owner's later puts reach handleEvent when
        // it is observable.
        this.keyVsTimerCalculators = keyVsTimerCalculator;
    }
	public void startStat(long stopWatchInterval) {
		// The base startStat calls resetData, which resets every calculator before the loop below
		// starts them.
		super.startStat(stopWatchInterval);
		Iterator iter = keyVsTimerCalculators.values().iterator();
        if(keyVsTimerCalculators instanceof ObservableHashMap)
		  ((ObservableHashMap)keyVsTimerCalculators).addListener(this);
		
		while(iter.hasNext()) {
			TimerCalculator tc = (TimerCalculator) iter.next();
			tc.startStat();
		}
	}
	
	public void stopStat() {
        // Once unsubscribed, calculators put into the map after stopping are no longer started.
        if(keyVsTimerCalculators instanceof ObservableHashMap)
		   ((ObservableHashMap)keyVsTimerCalculators).removeListener(this);
		super.stopStat();
		
        for (Iterator it = keyVsTimerCalculators.values().iterator(); it.hasNext(); ){
            TimerCalculator tc = (TimerCalculator) it.next();
            tc.stopStat();
        }
		
	}
	
	public MultipleStatistic getStatistic() {
		Map tempMap = new HashMap();
		Object[] keys = keyVsTimerCalculators.keySet().toArray();

		for (int i=0; i<keys.length; i++){
			com.melnotec.util.timing.TimeStatistic timeStatistic = ((TimerCalculator) keyVsTimerCalculators.get(keys[i])).getTimeStatistic();
	
			// A calculator with no statistic yet is left out of the result rather than shown with
			// zeros.
			if(timeStatistic != null) {
				String scenarioTitle = keys[i].toString();
				TimeStatisticData tsd = new TimeStatisticData();
				
				tsd.count = timeStatistic.getCount();
				tsd.maxTime = timeStatistic.getMaxTime();
				tsd.minTime = timeStatistic.getMinTime();
				// The cast drops any fractional part of the total time.
				tsd.totalTime =(long) timeStatistic.getTotalTime();
					
				tempMap.put(scenarioTitle, tsd);
			}
		}
		
		MultipleStatistic ms = new MultipleStatistic(
			name,
			unit,
			description,
			getStatStartTime(), 
			getLastSampleTime(),
			tempMap,
			"Average Statistic"
		);
		
		return ms;
	}

	protected synchronized void resetData() {
		Iterator iter = keyVsTimerCalculators.values().iterator();
		while(iter.hasNext()) {
			TimerCalculator tc = (TimerCalculator) iter.next();
			tc.resetStat();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.collections.Listener#handleEvent(java.util.EventObject)
	 */
	public void handleEvent(EventObject object) {
	  // Every event is cast to MapModifiedEvent. Only keyPut events act, and a key that now maps
	  // to nothing is skipped.
	  MapModifiedEvent mme = (MapModifiedEvent) object;
      //start collecting on calculators newly put into the map
      if("keyPut".equals(mme.getType())){
        Object key = mme.getKey();
        TimerCalculator tc = (TimerCalculator) this.keyVsTimerCalculators.get(key);
        if (tc != null)
          tc.startStat();
      }
	}
}
