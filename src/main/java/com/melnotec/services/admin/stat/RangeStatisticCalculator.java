package com.melnotec.services.admin.stat;

import com.melnotec.services.admin.TimerNotification;

import java.util.Date;

import javax.management.InstanceNotFoundException;
import javax.management.ListenerNotFoundException;
import javax.management.Notification;
import javax.management.NotificationBroadcaster;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;

/**
 * This utility calculates the high water mark, low water mark and the 
 * average for the given values.
 * 
 */
public abstract class RangeStatisticCalculator extends StatisticCalculator {

	/** current value under consideration which will be factored out */
	protected double currentValue;
	
	/** high mark value */
	protected double highWaterMark;
	
	/** low mark value */
	protected double lowWaterMark;
	
	/** cumulated value */
	protected double cummulativeValue;
	
	/** number of samples */
	protected int numberOfSamples;

	/** default sampling interval, overwritten to one minute below */
	public static long DEFAULT_SAMPLING_INTERVAL = 2 * 60000;
	static {
		// The static block runs after the field initializer, so the effective default is 60000 ms,
		// not 120000.
		RangeStatisticCalculator.DEFAULT_SAMPLING_INTERVAL = 60 * 1000;
	}
	
	/** sampling interval in milliseconds */
	private long sampleInterval;

	/** timer identifier */
	private Integer alarmID;

	/** notification handler to handle alarm call back */
	private TimerNotificationHandler alarmHandler;

	/** alarm notification type constants */
	private final String NOTIFICATION_TYPE = "melnotec.j2ee.stat.samplingInterval.alarm";
	private final String NOTIFICATION_MESSAGE = "timer notification for collecting the stat";

	
	public RangeStatisticCalculator(
		String name, 
		String description, 
		String unit,
		long samplingTimeInterval
	) {
		super(name, description, unit);
		alarmHandler = new TimerNotificationHandler();

		//set sampling time interval
		sampleInterval = samplingTimeInterval;
	}
	
	public RangeStatisticCalculator(String name, String description, String unit) {
		this(name, description, unit, DEFAULT_SAMPLING_INTERVAL);
	}

	/**
	 * Returns the current value of the statistic.
	 */	
	protected abstract double getCurrentValue();
	public void setSamplingTimeInterval(long ms){
		if (ms > 0) { // Sanity check
			// A zero or negative interval is ignored and leaves the running alarm in place. The
			// old alarm is removed before the new one is added, so only one repeating alarm is
			// active.
			unregisterForAlarm();
			sampleInterval = ms;
			registerForAlarm(ms);
		}
	}
	
	public long getSamplingTimeInterval(){
		return sampleInterval;
	}
	/**
	 * Gets the statistic.
	 */	
	public RangeStatistic getStatistic() {
		// With no samples the average is reported as 0 instead of dividing by zero.
		double average = 0;
		if(numberOfSamples > 0) {
			// For example, a cumulative value of 30 over 4 samples gives 7.5.
			average = cummulativeValue / numberOfSamples;
		}
		return new RangeStatistic(
			name,
			unit,
			description,
			getStatStartTime(),
			getLastSampleTime(),
			highWaterMark,
			lowWaterMark,
			average,
			currentValue
		);
	}
	
	protected synchronized void updateData() {
		currentValue = getCurrentValue();
		cummulativeValue += currentValue;
		numberOfSamples++;
		if(currentValue > highWaterMark) {
			highWaterMark = currentValue;
		} else if(currentValue < lowWaterMark) {
			lowWaterMark = currentValue;
		}
	}

	/**
	 * Resets all the data values.
	 */
	protected synchronized void resetData() {
		// A reset seeds every mark with the value at reset time and counts it as the first sample,
		// so the marks start from a real value rather than 0.
		double value = getCurrentValue();
		lowWaterMark = value;
		highWaterMark = value;
		cummulativeValue = value;
		currentValue = value;
		numberOfSamples = 1;
	}

	public void startStat(long stopWatchInterval) {
		super.startStat(stopWatchInterval);
		// Sampling first fires one interval after start, then repeats every interval until
		// stopStat.
		registerForAlarm(sampleInterval);
	}
	public void stopStat() {
		// A second stop does nothing.
		if(state == OFF){
			return;
		}
  		super.stopStat();
		unregisterForAlarm();
	}

	private void registerForAlarm(long alarmTimeGap) {
		// The handler is replaced on each registration, and unregisterForAlarm removes only the
		// current one. An unregister must therefore come before a new register, as in
		// setSamplingTimeInterval.
		alarmHandler = new TimerNotificationHandler();
		Date when = new Date(System.currentTimeMillis() + alarmTimeGap);
		// The last argument is the repeat period, so the timer fires every alarmTimeGap ms,
		// starting one period from now.
		alarmID = stopWatch.addNotification(
			NOTIFICATION_TYPE,
			NOTIFICATION_MESSAGE,
			null,
			when,
			alarmTimeGap	//schedules repeatedly
		);

		//add notification alarm handler.
		NotificationFilter filter = 
			new NotificationFilter() {
				// Only notifications carrying this calculator's alarm id pass, so other entries on
				// the same timer are ignored.
				public boolean isNotificationEnabled(Notification notification) {
					return 
						((TimerNotification) notification).getNotificationID().equals(
							alarmID
						);
				}
			};

		((NotificationBroadcaster) stopWatch).addNotificationListener(
			alarmHandler,
			filter,
			null
		);
	
	}
		
	private void unregisterForAlarm() {
		// Nothing was registered, so there is nothing to remove.
		if (alarmID == null){
		  return;
		}
		try {
			// An alarm that is already gone from the timer is not treated as an error.
			stopWatch.removeNotification(alarmID);
		} catch (InstanceNotFoundException infe) {
		}
		
		try {
			((NotificationBroadcaster) stopWatch).removeNotificationListener(alarmHandler);
		} catch (ListenerNotFoundException lnfe) {
		}
	}
	
	/**
	 * This class is set as handler to the timer mbean and
	 * takes a new sample each time the alarm fires.
	 */
	private class TimerNotificationHandler implements NotificationListener {

		public void handleNotification(Notification notification, Object object) {
            // Each timer tick records exactly one sample.
            updateData();
		}
	}

}
