/*
 * Times nested tasks on each thread and records durations under the chain of enclosing task names.
 * start pushes the task onto a per-thread TimingStack and returns its counter. stop takes that
 * counter with an externally measured time and pops the stack. It then keys the result by the
 * tasks still on the stack followed by this task, and updates the matching TimeStatistic in the
 * shared task map.
 */
package com.melnotec.util.timing;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.TraceContexts;
import com.melnotec.util.logging.Tracer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CallTracingTimer extends SimpleTimer {
	/**
	 * One TimingStack per thread, created lazily in getTimerStack, so nesting on different threads
	 * never mixes.
	 */
	static ThreadLocal timerStack = new ThreadLocal();
	static char SEPARATOR = ':';

	private static Tracer tracer = Tracer.getLogger(CallTracingTimer.class.getName());
    
	/**
	 * Constructor requires "task" name as well as map for records of tasks.
	 */
	public CallTracingTimer(boolean istatTask, Map map, String task) {
		super(istatTask, map, task);
	}

	public CallTracingTimer(Map map, String task) {
		super(map, task);
	}

	public short start() {

		short counter = getTimerStack().pushStartTime(task);
		
		if (tracer.isLoggable(Level.INFO, TraceContexts.XTimingDebugStack)) {
			tracer.log(Level.INFO, TraceContexts.XTimingDebugStack,"starting for: "+task+" with counter: " + counter);
			logTimingStack();

		}
		return counter;
	}

	public void stop(short counter, long time) {

		try {
			//popping out all timings untill counter is same. and logging them in this block.

			TimingStack stack = getTimerStack();

			//first logging..logging all topmost elements whose iteration is not equal to this stop call.
			
			if(tracer.isLoggable(Level.WARNING,TraceContexts.XTimingDebugUser)){
				StringBuffer newMessage=new StringBuffer();
				TimeObject timeObj=null;
				// Walks down from the top while entries have a higher counter than this stop,
				// listing tasks started later that are still open; with counters 1, 2, 3 stacked,
				// stopping 1 lists 3 and 2.
				int index=stack.size()-1;
				if(index>=0){
					timeObj = (TimeObject)(stack.get(index));
					tracer.log(Level.INFO,"Timing Object is: "+timeObj+" and ID is: "+task);
					if(timeObj.iteration>counter){
						tracer.log(Level.INFO,"inside if condition");
						newMessage.append("following stop calls shd come before stop of --->");
						newMessage.append(task).append(System.getProperty("line.separator"));
						newMessage.append("\t");
					
						while(timeObj.iteration>counter){
							newMessage.append(timeObj).append(System.getProperty("line.separator"));
							newMessage.append("\t");
							if(index==0) break;
							timeObj = (TimeObject)(stack.get(--index));
						}
					
					}
				}
				else{
					newMessage.append("Stack is already empty......size is: "+stack.size());
				}
				
				if(newMessage.length()>0)
					tracer.log(Level.WARNING, TraceContexts.XTimingDebugUser,newMessage.toString());
			}
			
			stack.popStartTimeObject(counter);

			long timeTaken = time;
            
			// Outermost task first: if outer remains after the pop, stopping inner yields [outer,
			// inner]; List equality is by content, so a fresh list finds the existing entry.
			List taskPathList = new ArrayList(stack.size());

			for (int i = 0; i < stack.size(); i++) {

				TimeObject timeObject = (TimeObject) stack.get(i);
				taskPathList.add(timeObject.task);

			}
			taskPathList.add(task);

			TimeStatistic timestat = (TimeStatistic) taskMap.get(taskPathList);
			if (timestat == null) {
				// Rechecked under the map lock so two threads recording a new path at once create
				// one statistic.
				synchronized (taskMap) { 
					timestat = (TimeStatistic) taskMap.get(taskPathList); 
					if (timestat == null) { 
						timestat = new TimeStatistic(histogramEnabled);
						taskMap.put(taskPathList, timestat); 
					} 
				} 
			}
			if(tracer.isLoggable(Level.INFO))
			  tracer.info("updating data into map: ----TaskPathList: "+taskPathList+" and timestat: "+timeTaken);
			synchronized(timestat){
			 timestat.updateData(timeTaken);
			}
		 } catch (Exception e) {
			 // Failures while recording are logged and swallowed, so callers never see them and
			 // the logging below still runs.
			 tracer.throwing(Level.WARNING, e);
		 }
		 
		if (tracer.isLoggable(Level.INFO, TraceContexts.XTimingDebugStack)) {
			tracer
					.log(Level.INFO, TraceContexts.XTimingDebugStack,"stopping for: " + task + " with counter: " + counter
							+ ". Time taken is :" + time);
			logTimingStack();
		}

	}

	public void clearData() {
        // Later stops record into the map returned by TimerCalculator.getDataMap.
        taskMap = TimerCalculator.getDataMap();
	}

	private void logTimingStack() {
		TimingStack stack = getTimerStack();
		tracer.log(Level.FINER, TraceContexts.XTimingDebugStack,stack);
	}

	private TimingStack getTimerStack() {
		TimingStack stack = (TimingStack) timerStack.get();
		if (stack == null) {
			stack = new TimingStack();
			timerStack.set(stack);
		}
		return stack;
	}
	
}
