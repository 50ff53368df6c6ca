package com.melnotec.services.admin.stat;

import javax.management.ObjectName;

/**
 * Reports the attribute's rate of change per second rather than its value.
 */
public class MBeanAttROCRangeStatisticCalculator extends
		MBeanAttributeRangeStatisticCalculator
{

	private double lastValue;

	private double currentVal;

	/**
	 * Constructor
	 * 
	 * @param name
	 * @param unit
	 * @param description
	 * @param samplingTimeInterval
	 * @param objectName
	 * @param attributeName
	 */
	public MBeanAttROCRangeStatisticCalculator(String name, String unit,
			String description, long samplingTimeInterval,
			ObjectName objectName, String attributeName)
	{
		super(name, unit, description, samplingTimeInterval, objectName,
				attributeName);
	}

	/**
	 * Constructor
	 * 
	 * @param name
	 * @param unit
	 * @param description
	 * @param objectName
	 * @param attributeName
	 */
	public MBeanAttROCRangeStatisticCalculator(String name, String unit,
			String description, ObjectName objectName, String attributeName)
	{
		this(name, unit, description, RangeStatisticCalculator.DEFAULT_SAMPLING_INTERVAL, objectName,
				attributeName);
	}

	/**
	 * Rate of change of the attribute per second since the last sample.
	 */
	protected double getCurrentValue()
	{
		// Each call moves lastValue forward, so it must be called exactly once per sample. A
		// second call in the same tick measures only the change since the first.
		currentVal = super.getCurrentValue();
		// For example, 200 then 500 with a 60000 ms interval gives 300 / 60 = 5.0 per second.
		double rate = (currentVal - lastValue)
				/ (getSamplingTimeInterval() / 1000.0);
		lastValue = currentVal;
		return rate;
	}

	/**
	 * @see com.melnotec.services.admin.stat.RangeStatisticCalculator#resetData()
	 */
	protected void resetData()
	{
		lowWaterMark = 0;
		highWaterMark = 0;
		cummulativeValue = 0;
		currentValue = 0;
		// Takes the baseline at reset, so the first rate measures change since the reset rather
		// than since zero.
		currentVal = super.getCurrentValue();
		lastValue = currentVal;
		numberOfSamples = 0;
	}

	/**
	 * @see com.melnotec.services.admin.stat.RangeStatisticCalculator#updateData()
	 */
	protected synchronized void updateData()
	{
		if (numberOfSamples == 0)
		{
			// The first sample seeds both water marks and the total with its own value instead of
			// comparing it against the zeroed fields.
			double initialValue = getCurrentValue(); // We get zero for the
			// first time.
			highWaterMark = initialValue; // So, first have initialise and then
			// continue...
			lowWaterMark = initialValue;
			cummulativeValue = initialValue;
			currentValue = initialValue;
			numberOfSamples++;
		}
		else
		{
			super.updateData();
		}
	}

}
