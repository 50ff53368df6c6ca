package com.melnotec.services.admin.stat;

/**
 * The ratio statistic calculator is usually used to compute the ratio between two statistics.
 * This will be done by getting the values of the first and second and then calculating them
 * at the statistic creation time.  The formulae for calculating the ratio is:
 *
 * 1) ratio between first and second = firstValue / secondValue
 * 2) ratio between second and first = secondValue / firstValue
 *
 */
public class RatioStatisticCalculator extends StatisticCalculator {

	/** first */
	private long firstValue;

	/** second */
	private long secondValue;

	/** first value when the statistic was last stopped */
	private long lastFirstValue;

	/** second value when the statistic was last stopped */
	private long lastSecondValue;

	/** synchronization objects */
	private Object firstLock = new Object();
	/**
	 * Each counter has its own lock, so updates to the first and second counters do not wait on
	 * each other.
	 */
	private Object secondLock = new Object();


	public RatioStatisticCalculator(String name, String description, String unit) {
		super(name, description, unit);
	}

	/**
	 * Increments the value for the first statistic by one.
	 */
	public void incrementFirstValue() {
        synchronized(firstLock) {
		     firstValue++;
        }
	}

	/**
	 * Increments the value for the second statistic by one.
	 */
	public void incrementSecondValue() {
        synchronized(secondLock) {
		     secondValue++;
        }
	}
	/**
	 * Decrement the value for the first statistic by one.
	 */	
	public void decrementFirstValue(){
        synchronized(firstLock) {
		     firstValue--;
        }
		
	}		
	/**
	 * Decrement the value for the second statistic by one.
	 */
	public void decrementSecondValue(){
        synchronized(secondLock) {
		     secondValue--;
        }
	}


	/**
	 * Sets the first statistic to the given value.
	 */
	public void setFirstValue(long value) {
        synchronized(firstLock) {
		    firstValue = value;
        }
	}

	/**
	 * Sets the second statistic to the given value.
	 */
	public void setSecondValue(long value) {
        synchronized(secondLock) {
		     secondValue = value;
        }
	}

	/**
	 * Gets the statistic.
	 */
	public RatioStatistic getStatistic() {
		
		long first;
		long second;
	
		// While on, the live counters are reported. Once stopped, the values saved at stop are
		// reported, so any counting after the stop does not show.
		synchronized(firstLock) {
			synchronized(secondLock) {
				if(state == ON) {
					first = firstValue;
					second = secondValue;
				} else {
					first = lastFirstValue;
					second = lastSecondValue;
				}
			}
		}
			
		return new RatioStatistic(
			name,
			unit,
			description,
			getStatStartTime(),
			getLastSampleTime(),
			first,
			second
		);
	}

	/**
	 * This is called from startStat. It clears the live counters but keeps the values saved at the
	 * last stop.
	 */
	protected void resetData() {
        // Both locks are always taken in the order first, then second, here and in stopStat.
        // Keeping that order stops the two from deadlocking each other.
        synchronized(firstLock) {
            synchronized(secondLock) {
        	    secondValue = 0;
	        	firstValue = 0;
            }
        }
	}
	
	public synchronized void stopStat() {
		if(state == OFF){
			return;
		}
	
        // These saved values are what getStatistic reports until the next start.
        synchronized(firstLock) {
            synchronized(secondLock) {
        		super.stopStat();
        		lastFirstValue = firstValue;
	        	lastSecondValue = secondValue;
            }
        }
	}	

}
