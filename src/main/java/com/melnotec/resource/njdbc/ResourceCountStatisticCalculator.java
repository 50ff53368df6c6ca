/*
 * Reports pool counters as a CountStatistic, reading them from the first PoolStatus of a
 * MelnotecDataSource and choosing the counter by the statistic's name. resetData stores the
 * current counter as a base, so a running statistic reports growth since then. stopStat freezes
 * that difference, and getStatistic returns the frozen value while stopped.
 */
package com.melnotec.resource.njdbc;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.CountStatisticCalculator;
import com.melnotec.util.pool.PoolStatus;

public class ResourceCountStatisticCalculator extends CountStatisticCalculator {
	private long counter = 0;
	private long lastValue = 0;
	private long baseValue = 0;

	private MelnotecDataSource pds;

	public ResourceCountStatisticCalculator(
			String name,
			String units,
			String descriptionText,
			MelnotecDataSource pds) {
		super(name, units, descriptionText);
		this.pds = pds;
	}

	public CountStatistic getStatistic() {
		// state 1: statistic is running
		long value = state == 1 ? getCounter() - baseValue : lastValue;
		return new CountStatistic(name, unit, description, getStatStartTime(), getLastSampleTime(), value);
	}

	public long getCounter() {
		// Only the first entry of the pool status list is read.
		PoolStatus ps = (PoolStatus) pds.getPoolStatus().get(0);
		if (name.equals("Create Count"))
			return ps.getTotalObjectsCreated();
		else if (name.equals("Discarded Count"))
			return ps.getTotalObjectsDestroyed();
		else if (name.equals("Waiting Thread Count"))
			return ps.getWaitingThreadCount();
		else if (name.equals("Instantiation Count"))
			return ps.getCumulativeGetRequests();
		
		
		
		// An unrecognised name yields 0, so such a statistic stays at zero.
		return 0;		
	}

	public void resetData() {
		baseValue = getCounter();

	}

	public synchronized void stopStat() {
		// state 0: statistic is off
		if (state == 0)
			return;
		super.stopStat();
		// Computed after the base stop so the frozen value is returned once state is no longer 1.
		lastValue = getCounter() - baseValue;
	}

}
