package com.melnotec.services.admin.stat;

public class CountStatisticCalculator extends StatisticCalculator {

	private long counter;
	private long lastValue;

	/**
	 * @param name
	 *            String name
	 * @param unit
	 *            measurement unit
	 * @param description
	 */
	public CountStatisticCalculator(String name, String unit, String description) {
		super(name, unit, description);
	}

	/**
	 * Not gated by state. The counter keeps moving while stopped, but getStatistic then reports
	 * lastValue instead.
	 */
	public synchronized void incrementCounter() {
		++counter;
	}

	public synchronized void decrementCounter() {
		--counter;
	}

	public synchronized void setCounter(long value) {
		counter = value;
	}

	public synchronized long getCounter() {
		return counter;
	}

	// while started (state 1) report the live counter, otherwise the value at stop
	public CountStatistic getStatistic() {
		return new CountStatistic(name, unit, description, this
				.getStatStartTime(), this.getLastSampleTime(),
				state == ON ? counter : lastValue);
	}

	/**
	 * reset all counter(s)
	 */
	protected synchronized void resetData() {
		counter = 0;
	}

	public synchronized void stopStat() {
		// A repeated stop returns here, so lastValue keeps the value captured by the first stop.
		if (state == OFF)
			return;
		super.stopStat();
		lastValue = counter;
	}

}
