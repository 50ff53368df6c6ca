package com.melnotec.services.admin.stat;

import com.melnotec.services.admin.TimerNotification;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.management.InstanceNotFoundException;
import javax.management.ListenerNotFoundException;
import javax.management.Notification;
import javax.management.NotificationBroadcaster;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;

/**
 * On each timer tick, reads getCurrentValue for every registered key and adds it to that key's
 * range data.
 */
public abstract class MultipleRangeStatisticCalculator extends
		StatisticCalculator
{
	// array of ranges
	Map ranges;

	// sampling interval
	protected long DEFAULT_SAMPLING_INTERVAL = 60 * 1000; // 1
														  // min

	private long sampleInterval;

	private Integer alarmID;

	private TimerNotificationHandler alarmHandler;

	private final String NOTIFICATION_TYPE = "melnotec.j2ee.stat.samplingInterval.alarm";

	private final String NOTIFICATION_MESSAGE = "timer notification for collecting the stat";

	/**
	 * @param name
	 * @param unit
	 * @param description
	 * @param sampleIntervalInMilliSeconds
	 */
	public MultipleRangeStatisticCalculator(String name, String unit,
			String description, long sampleIntervalInMilliSeconds)
	{
		super(name, unit, description);
		// init
		ranges = new HashMap();
		alarmHandler = new TimerNotificationHandler();
		// if no sample interval is set, use default
		if (sampleIntervalInMilliSeconds > 0)
		{
			sampleInterval = sampleIntervalInMilliSeconds;
		}
		else
		{
			sampleInterval = DEFAULT_SAMPLING_INTERVAL;
		}
	}

	/**
	 * @param name
	 * @param unit
	 * @param description
	 */
	public MultipleRangeStatisticCalculator(String name, String unit,
			String description)
	{
		// Passes RangeStatisticCalculator's default, not the field above.
		this(name, unit, description, RangeStatisticCalculator.DEFAULT_SAMPLING_INTERVAL);
	}

	// abstract method to get current value of the range
	protected abstract long getCurrentValue(String key);

	// public method to set time interval of data sampling
	public void setSamplingTimeInterval(long millis)
	{
		// Non-positive values are ignored, and the current alarm stays registered.
		if (millis > 0)
		{
			// stop sampling
			unregisterForAlarm();
			// register for new sampling time
			registerForAlarm(millis);
		}
	}

	// get statistic
	public synchronized MultipleStatistic getStatistic()
	{
		return new MultipleStatistic(name, unit, description,
				getStatStartTime(), getLastSampleTime(),
				new HashMap(ranges), MultipleStatistic.TYPE_RANGE);
	}

	// create an entry
	public synchronized void createEntry(String key)
	{
		// Replaces any existing entry for the key, discarding its accumulated data.
		ranges.put(key, new RangeStatisticData());
	}

	public synchronized void createEntries(String[] keys)
	{
		for (int i = 0; i < keys.length; i++)
		{
			ranges.put(keys[i], new RangeStatisticData());
		}
	}

	// updatedata
	private synchronized void updateData()
	{
		// Only keys added through createEntry or createEntries are sampled, with one sample per
		// key per tick.
		for (Iterator itr = ranges.keySet().iterator(); itr.hasNext();)
		{
			String key = (String) itr.next();
			long data = getCurrentValue(key);
			RangeStatisticData rangeData = (RangeStatisticData) ranges.get(key);
			rangeData.cumulative += data;
			rangeData.numberOfSamples++;

			if (data > rangeData.highWaterMark)
			{
				rangeData.highWaterMark = data;
			}
			if (rangeData.numberOfSamples == 1 || data < rangeData.lowWaterMark)
			{
				rangeData.lowWaterMark = data;
			}
		}
	}

	/**
	 * reset all counter(s)
	 */
	protected synchronized void resetData()
	{
		// Clears the keys too, so nothing is sampled until entries are created again.
		ranges.clear();
	}

	// start the statistic
	public void startStat(long startStatTime)
	{
		super.startStat(startStatTime);
		// The first sample comes one interval after start, not immediately.
		registerForAlarm(sampleInterval);
	}

	// stop statistic
	public void stopStat()
	{
		// state 0: statistic is stopped
		if (state == OFF)
			return;
		super.stopStat();
		unregisterForAlarm();
	}

	private void registerForAlarm(long interval)
	{
		alarmHandler = new TimerNotificationHandler();

		// The first tick is at now + interval, and it then repeats every interval.
		Date date = new Date(System.currentTimeMillis() + interval);
		this.alarmID = stopWatch.addNotification(NOTIFICATION_TYPE,
				NOTIFICATION_MESSAGE, null, date, interval);

		// create notification filter
		NotificationFilter filter = new NotificationFilter()
		{
			public boolean isNotificationEnabled(Notification notification)
			{
				// Passes only this calculator's own alarm, so other notifications from stopWatch
				// do not trigger sampling.
				TimerNotification tn = (TimerNotification) notification;
				// add check against matching notification id
				if (tn.getNotificationID().equals(alarmID))
				{
					return true;
				}
				return false;
			}
		};
		// add notification listener for the timer
		((NotificationBroadcaster) stopWatch).addNotificationListener(alarmHandler, filter, null);
	}

	private void unregisterForAlarm()
	{
		if (alarmID == null)
		{
			return;
		}
		try
		{
			// A missing timer notification is tolerated, so the listener below is still removed.
			stopWatch.removeNotification(alarmID);
		}
		catch (InstanceNotFoundException e)
		{
			// already removed
		}
		try
		{
			((NotificationBroadcaster) stopWatch).removeNotificationListener(alarmHandler);
		}
		catch (ListenerNotFoundException e)
		{
			// do nothing
		}
	}

	private class TimerNotificationHandler implements NotificationListener
	{
		public void handleNotification(Notification notification, Object handback)
		{
			MultipleRangeStatisticCalculator.this.updateData();
		}
	}
}
