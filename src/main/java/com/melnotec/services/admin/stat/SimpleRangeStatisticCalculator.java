package com.melnotec.services.admin.stat;

/**
 * This utility calculates the high water mark, low water mark and the 
 * average for the given values.
 * 
 */
public class SimpleRangeStatisticCalculator extends RangeStatisticCalculator {

	/** value that is sampled */
	private double sampledValue;


	public SimpleRangeStatisticCalculator(
		String name, 
		String description, 
		String unit,
		long samplingTimeInterval
	) {
		super(name, description, unit, samplingTimeInterval);
	}

	public SimpleRangeStatisticCalculator(String name, String description, String unit) {
		this(name, description, unit, DEFAULT_SAMPLING_INTERVAL);
	}

	/**
	 * Returns the current value of the statistic.
	 */	
	protected double getCurrentValue() {
		// Each sample reads this live value as it stands at alarm time.
		return sampledValue;
	}

	/**
	 * Increments the value of the current range statistic by one.
	 */
	public synchronized void incrementCurrentValue() {
		// This locks the same object as updateData, so the value cannot change while a sample is
		// taken.
		sampledValue = sampledValue + 1;
	}
	/**
	 * Decrement the value of the current range statistic by one.
	 */	
	public synchronized void decrementCurrentValue(){
		sampledValue = sampledValue - 1;
	}		
	/**
	 * Sets the current value of the range statistic to the given value.
	 */
	public synchronized void setCurrentValue(long value) {
		// The long is widened to double.
		sampledValue = value;
	}
}
