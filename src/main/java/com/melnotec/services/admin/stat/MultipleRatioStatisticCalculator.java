/*
 * Tracks two counts per string key, firstUnitCount and secondUnitCount, held in RatioStatisticData
 * objects that callers increment, decrement or overwrite by key. Every mutator returns without
 * effect while state is OFF. Increment and decrement add a missing key, but setFirstValue and
 * setSecondValue only change keys already present. getStatistic wraps a copy of the key map in a
 * MultipleStatistic tagged TYPE_RATIO, and resetData empties the map.
 */
package com.melnotec.services.admin.stat;

import java.util.HashMap;
import java.util.Map;

public class MultipleRatioStatisticCalculator extends StatisticCalculator {

	// mapping between key and RatioStatisticData
	Map mapKeyVsRatioStatisticData = new HashMap();

	/**
	 * @param name
	 * @param unit
	 * @param description
	 */
	public MultipleRatioStatisticCalculator(String name, String unit, String description)
	{
		super(name, unit, description);
	}

	public synchronized void incrementFirstValue(String key) {
		// state 0: statistic is stopped
		if (state == OFF)
			return;
		// Lookup-or-create: an unknown key is added as a new RatioStatisticData(0, 0) and then
		// incremented, so the call that creates a key is still counted.
		RatioStatisticData data =
			(RatioStatisticData) mapKeyVsRatioStatisticData.get(key);
		if (data != null) {
			++data.firstUnitCount;
		} else {
			data = new RatioStatisticData(0, 0);
			++data.firstUnitCount;
			mapKeyVsRatioStatisticData.put(key, data);
		}
	}

	public synchronized void incrementSecondValue(String key) {
		if (state == OFF)
			return;
		RatioStatisticData data =
			(RatioStatisticData) mapKeyVsRatioStatisticData.get(key);
		if (data != null) {
			++data.secondUnitCount;
		} else {
			data = new RatioStatisticData(0, 0);
			++data.secondUnitCount;
			mapKeyVsRatioStatisticData.put(key, data);
		}
	}

	public synchronized void decrementFirstValue(String key) {
		if (state == OFF)
			return;
		RatioStatisticData data =
			(RatioStatisticData) mapKeyVsRatioStatisticData.get(key);
		if (data != null) {
			--data.firstUnitCount;
		} else {
			// Decrementing an unknown key still creates it, leaving its first count one below the
			// value it was built with.
			data = new RatioStatisticData(0, 0);
			--data.firstUnitCount;
			mapKeyVsRatioStatisticData.put(key, data);
		}
	}

	public synchronized void decrementSecondValue(String key) {
		if (state == OFF)
			return;
		RatioStatisticData data =
			(RatioStatisticData) mapKeyVsRatioStatisticData.get(key);
		if (data != null) {
			--data.secondUnitCount;
		} else {
			data = new RatioStatisticData(0, 0);
			--data.secondUnitCount;
			mapKeyVsRatioStatisticData.put(key, data);
		}
	}

	public synchronized void setFirstValue(String key, long firstValue) {
		if (state == OFF)
			return;
		RatioStatisticData data =
			(RatioStatisticData) mapKeyVsRatioStatisticData.get(key);
		// A set on an unknown key does nothing, so the entry must already exist through an
		// increment or decrement.
		if (data != null) {
			data.firstUnitCount = firstValue;
		}
	}

	public synchronized void setSecondValue(String key, long secondValue) {
		if (state == OFF)
			return;
		RatioStatisticData data =
			(RatioStatisticData) mapKeyVsRatioStatisticData.get(key);
		if (data != null) {
			data.secondUnitCount = secondValue;
		}
	}

	public synchronized MultipleStatistic getStatistic() {
		// Only the map is copied; the RatioStatisticData values are shared, so later changes to
		// existing keys still show through this snapshot.
		return new MultipleStatistic(name, unit, description,
				getStatStartTime(), getLastSampleTime(),
				new HashMap(mapKeyVsRatioStatisticData), MultipleStatistic.TYPE_RATIO);
	}

	/**
	 * reset all counter(s)
	 */
	protected synchronized void resetData() {
		mapKeyVsRatioStatisticData.clear();
	}

	public synchronized void stopStat() {
		// The early return keeps a second stop from reaching the parent's stopStat.
		if (state == OFF)
			return;
		super.stopStat();
	}
}
