package com.melnotec.services.admin.stat;

/**
 * This is the calculator that calculates the interval cumulative, average, high and low marks based
 * on the difference of the last two samples per second of the sampling interval.
 */
public class SimpleROCRangeStatisticCalculator extends SimpleRangeStatisticCalculator {

	/** last raw value */
	private double lastValue;
	
	/** current value */
	private double currentVal;

	public SimpleROCRangeStatisticCalculator(
		String name, 
		String description, 
		String unit,
		long samplingTimeInterval
	) {
		super(name, description, unit, samplingTimeInterval);
	}

	public SimpleROCRangeStatisticCalculator(String name, String description, String unit) {
		this(name, description, unit, DEFAULT_SAMPLING_INTERVAL);
	}

	/**
	 * Returns the current value of the statistic.
	 */	
	protected double getCurrentValue() {
		currentVal = super.getCurrentValue();
		// This is the change per second between two samples. For example, going from 100 to 160
		// over 60000 ms gives 60 / 60 = 1.0. The interval is divided as a double, so 1500 ms counts
		// as 1.5 seconds.
		double difference = (currentVal - lastValue) / (getSamplingTimeInterval() / 1000.0);
		// Each call moves the baseline, so any call outside sampling changes the next rate.
		lastValue = currentVal;
		return difference;
	}

	protected synchronized void updateData() {
		// The first sample after a reset seeds the marks directly instead of comparing against the
		// zeros set in resetData.
		if(numberOfSamples == 0) {
			double value = getCurrentValue();
			highWaterMark = value;
			lowWaterMark = value;
			cummulativeValue = value;
			currentValue = value;
			numberOfSamples = 1;
		} else {
			super.updateData();
		}
	}
	/**
	 * Resets all the data values.
	 */
	protected void resetData() {
		lowWaterMark = 0;
		highWaterMark = 0;
		cummulativeValue = 0;
		currentValue = 0;
		// The baseline is the raw value at reset, so the first rate measures the change since
		// start.
		currentVal = lastValue = super.getCurrentValue();
		numberOfSamples = 0;
	}

}
