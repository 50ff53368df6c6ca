package com.melnotec.util.threadfunnel;

import com.melnotec.util.timing.TimerCalculator;
import com.melnotec.util.timing.TimingLocationRepository;

/**
 * A step of the work of a thread, such as accepting an RMI request. Activities are funnelled
 * through logical pools: a thread enters an activity through its GateKeeper and holds a slot of the
 * activity's pool until it moves to the next activity.
 */
public class Activity {

	private String name;
	private short level;
	private String description;
	private boolean timed;
	private LogicalPool logicalPool;
	private int waitingThreads = 0;

	/** Times how long threads take to get into this activity (the wait for a slot included). */
	public final TimerCalculator myActivitySwitchTimeCalculator;

	/** Times how long threads stay in this activity. */
	public final TimerCalculator myActivityTimeCalculator;

	/**
	 * @param name name of the activity
	 * @param level level of the activity
	 * @param description what the activity does
	 * @param timed whether the switch and processing times of the activity are measured
	 */
	public Activity(String name, short level, String description, boolean timed) {
		this.name = name;
		this.level = level;
		this.description = description;
		this.timed = timed;
		myActivitySwitchTimeCalculator = TimerCalculator.getCalculator(true, name,
				TimingLocationRepository.ActivitySwitchTime);
		myActivityTimeCalculator = TimerCalculator.getCalculator(false, name,
				TimingLocationRepository.ActivityProcessingTime);
	}

	public String getName() {
		return name;
	}

	/**
	 * Sets the pool whose slots threads of this activity hold. Without a pool, threads enter the
	 * activity without waiting.
	 */
	public synchronized void setLogicalPool(LogicalPool logicalPool) {
		this.logicalPool = logicalPool;
	}

	synchronized LogicalPool getLogicalPool() {
		return logicalPool;
	}

	/**
	 * @return the number of threads waiting to enter this activity
	 */
	public synchronized int getWaitingThreads() {
		return waitingThreads;
	}

	synchronized void addWaitingThread(int delta) {
		waitingThreads += delta;
	}

	boolean isTimed() {
		return timed;
	}

	public String toString() {
		return name + "[" + description + "]";
	}
}
