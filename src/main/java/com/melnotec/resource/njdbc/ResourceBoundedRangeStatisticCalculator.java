package com.melnotec.resource.njdbc;

import com.melnotec.services.admin.stat.BoundedRangeStatisticCalculator;

public class ResourceBoundedRangeStatisticCalculator extends BoundedRangeStatisticCalculator {
	/**
	 * Both bounds are 0 until set. They are kept here, apart from the boundValue handed to the
	 * superclass.
	 */
	private long upperBound;
	private long lowerBound;

	public ResourceBoundedRangeStatisticCalculator(String name, String units, String descriptionText, long boundValue) {
		super(name, units, descriptionText, boundValue);
	}



	/**
	 * @param upperBound The upperBound to set.
	 */
	public void setUpperBound(long upperBound) {
		this.upperBound = upperBound;
	}
	
	public double getCurrentValue() {
		return 0;
	}


	/**
	 * @return Returns the upperBound.
	 */
	public double getUpperBound() {
		
		return upperBound;
	}


	/** 
	 * @param lowerBound The lowerBound to set.
	 */
	public void setLowerBound(long lowerBound) {
		this.lowerBound = lowerBound;
	}

	
	
	/**
	 * @return Returns the lowerBound.
	 */
	public double getLowerBound() {
		
		
		return lowerBound;
	}
}
