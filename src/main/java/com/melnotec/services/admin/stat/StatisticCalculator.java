package com.melnotec.services.admin.stat;

import com.melnotec.services.admin.TimerNotification;
import com.melnotec.services.admin.spi.MBeanServerAgent;
import com.melnotec.services.framework.kernel.ServerKernelImpl;

import java.util.Date;

import javax.management.InstanceNotFoundException;
import javax.management.ListenerNotFoundException;
import javax.management.Notification;
import javax.management.NotificationBroadcaster;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.timer.TimerMBean;

/**
 * This class acts as a base class to other calculator classes. This class is the abstraction for
 * all types of statistics and is graced with the capability of time bound statistic. The calculator
 * can also be used repeatedly after stopping it. The stopwatch capability is added using a
 * listener, alarm handler and the timer mbean.
 *
 */
public abstract class StatisticCalculator {

	/** statistic name */
	protected String name;
	
	/** statistic description */
	protected String description;
	
	/** statistic unit */
	protected String unit;

	/** time when the statistic is started */
	protected long statStartTime;

	/** time when the sample is last taken */
	protected long lastSampleTime;

	/** state of the statistic */
	protected int state;

	/** state's meaning */
	protected static final int OFF = 0, ON = 1;
	
	/** time bound calculation stuff */
	private Integer stopWatchID;
	
	/** timer mbean */
	protected TimerMBean stopWatch;

	/** state of the stop watch */
	private int stopWatchState;

	/** alarm handler of the timer */
	private TimerNotificationHandler stopWatchHandler;
	
	/** alarm notification type constants */
	private final String NOTIFICATION_TYPE = "melnotec.j2ee.stat.timer";
	private final String NOTIFICATION_MESSAGE = "timer notification for stoping the stat";
		
	/** Agent. */
	protected static final MBeanServerAgent agent = 
		ServerKernelImpl.getDefaultKernel().getMBeanServerAgent();
	

	/**
	 * Creates an instance of this calculator. 
	 */	
	public StatisticCalculator(String name, String description, String unit) {
		this.name = name;
		this.description = description;
		this.unit = unit;
		state = OFF;
		stopWatchState = OFF;

		try {
			// If the timer lookup fails, stopWatch stays null. Every later use of the timer
			// depends on it being set.
			stopWatch =(TimerMBean) agent.getProxy("TIMER");
		} catch(IllegalArgumentException e){		
		} catch (ClassNotFoundException e) {
		} catch (InstanceNotFoundException e) {
		}
		stopWatchHandler = new TimerNotificationHandler();
	}

	/**
	 * Starts gathering the latest statistic. Resets the data if it was called before.
	 * Initiates stop watch. The parameter is in milli seconds and if zero or less then
	 * it will be skipped to set up a stop watch.
	 */	
	public synchronized void startStat(long stopWatchInterval){
		
		// Restarting a running, time-bound statistic first drops the old stop watch listener, so
		// the previous deadline does not end the new run.
		if(state == ON && stopWatchState == ON) {	//is active and time bound??
			destroyStopWatch();	//destroy it
		}
		
		// Zero or less means no time limit, and the statistic runs until stopStat. For example,
		// 30000 started at time T stops at T + 30000.
		if(stopWatchInterval > 0){	//if stop watch is specified register the same.
			initStopWatch(stopWatchInterval);
			stopWatchState = ON;
		}
		statStartTime = System.currentTimeMillis();
		lastSampleTime = statStartTime;
		// Data is reset before the state turns ON, all under this lock.
		resetData();
		state = ON;
	}

	/**
	 * Stops the statistic calculator from taking samples.
	 */	
	public synchronized void stopStat() {
		
		if(state == OFF) {	//if already out-of-service
			return;			//nothing to do
		}
		
		if(stopWatchState == ON){
			// The listener is removed so a later timer firing cannot stop a restarted run.
			destroyStopWatch();
			stopWatchState = OFF;
		}
		
		// Freezing the time here makes getLastSampleTime report the stop time once the statistic
		// is off.
		lastSampleTime = System.currentTimeMillis();
		state = OFF;
	}
								   
	/**
	 * Gets the time the statistic was started.
	 */	
	public long getStatStartTime() {
		return statStartTime;
	}

	/**
	 * Gets the time the last sample was taken.
	 */	
	public long getLastSampleTime() {
		if(state == ON) {
			// While on, the last sample time is always "now".
			return System.currentTimeMillis();
		} else {
			return lastSampleTime;
		}
	}

	/**
	 * Returns true if the statistic is ON
	 */
	public boolean isStatOn() {
		return state == ON;
	}

	protected abstract void resetData();

	/**
	 * Initiates the life of this statistic calculator
	 * for at most ms milli seconds.
	 */
	private void initStopWatch(long ms) {
		Date when = new Date(System.currentTimeMillis() + ms);
		// No period is given, so this is a one-shot notification and the stop fires once.
		stopWatchID = stopWatch.addNotification(
			NOTIFICATION_TYPE,
			NOTIFICATION_MESSAGE,
			null,
			when
		);

		//add notification alarm handler.
		NotificationFilter filter = 
			new NotificationFilter() {
				// Only the notification with this calculator's stop watch id passes, so other
				// timer entries do not stop it.
				public boolean isNotificationEnabled(Notification notification) {
					return 
						((TimerNotification) notification).getNotificationID().equals(
							stopWatchID
						);
				}
			};

		((NotificationBroadcaster) stopWatch).addNotificationListener(
			stopWatchHandler,
			filter,
			null
		);
	}

	/**
	 * Removes the listener tied to the stop watch.
	 */
	private void destroyStopWatch() {
		try {
			((NotificationBroadcaster) stopWatch).removeNotificationListener(stopWatchHandler);
		} catch (ListenerNotFoundException lnfe) {
		}
	}

	/**
	 * This is the call back of the stop watch after the given amount of time, the init is done in
	 * the initStopWatch method. It stops the statistic.
	 */
	private class TimerNotificationHandler implements NotificationListener {		
		public void handleNotification(Notification notification, Object object) {
			// Overriding stopStat methods are called here, so subclass cleanup also runs when the
			// stop watch fires.
			stopStat();
		}
	}
}
