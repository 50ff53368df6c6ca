/*
 * Keeps one CountStatisticData per string key, created the first time a key is incremented,
 * decremented or set, and ignores every update while state is OFF. getStatistic hands out a
 * MultipleStatistic tagged TYPE_COUNT over a copy of the key map, and resetData empties the map.
 */
package com.melnotec.services.admin.stat;

import java.util.HashMap;
import java.util.Map;

public class MultipleCountStatisticCalculator extends StatisticCalculator

{

	private Map counters = new HashMap();

	public MultipleCountStatisticCalculator(String name,

			String unit, String description)

	{

		super(name, unit, description);

	}

	public synchronized void incrementCounter(String key)

	{

		// state 0: statistic is stopped
		if (state == OFF)

			return;

		// Lookup-or-create: a key first seen here gets a new CountStatisticData, whose count
		// starts at 0, and ends at 1.
		CountStatisticData data = (CountStatisticData) counters.get(key);

		if (data != null)

			++data.count;

		else

		{

			data = new CountStatisticData();

			++data.count;

			counters.put(key, data);

		}

	}

	public synchronized void decrementCounter(String key)

	{

		if (state == OFF)

			return;

		CountStatisticData data = (CountStatisticData) counters.get(key);

		if (data != null)

			--data.count;

		else

		{

			// Decrementing an unknown key still creates it, so its count starts at -1.
			data = new CountStatisticData();

			--data.count;

			counters.put(key, data);

		}

	}

	public synchronized void setCounter(String key, long count)

	{

		if (state == OFF)

			return;

		CountStatisticData data = (CountStatisticData) counters.get(key);

		if (data != null)

		{

			data.count = count;

		}

		else

		{

			data = new CountStatisticData();

			data.count = count;

			counters.put(key, data);

		}

	}

	/**
	 * Only the map is copied, which shields the snapshot from keys added later; the
	 * CountStatisticData objects are shared, so updates to existing keys still show through it.
	 */
	public synchronized MultipleStatistic getStatistic()

	{

		return new MultipleStatistic(name, unit, description,

				getStatStartTime(), getLastSampleTime(), new HashMap(

						counters), MultipleStatistic.TYPE_COUNT);

	}

	protected synchronized void resetData()

	{

		counters.clear();

	}

	public synchronized void stopStat()

	{

		// A second stop while OFF returns here, before reaching the parent's stopStat.
		if (state == OFF)

			return;

		super.stopStat();

	}

}
