/*
 * Accumulates count, total, minimum and maximum of recorded times plus an optional bucket
 * histogram, and merges one statistic into another. Min and max start at sentinel values so the
 * first update replaces both, and their getters return 0 while the count is zero.
 */
package com.melnotec.util.timing;

import java.io.Serializable;

public class TimeStatistic implements Serializable{

	private long count = 0;
	private long maxTime = -1;
	private long minTime = Long.MAX_VALUE;
	private double totalTime = 0;
	private Histogram histogram = null;

	public TimeStatistic() {
		
	}
	
	public TimeStatistic(boolean istatStatistic){
		if(istatStatistic){
		  // A 4000 ceiling over 20 buckets makes each bucket 200 wide; anything at or above 4000
		  // lands in the last.
		  histogram = new Histogram(4000,20);
		}
	}
	
	public TimeStatistic(int max, int numBuckets) {
		histogram = new Histogram(max, numBuckets);
	}
    
	public TimeStatistic(long count, long max, long min, double totalTime){
		this.count = count;
		this.maxTime = max;
		this.minTime = min;
		this.totalTime = totalTime;
	}
	
	public TimeStatistic(long count, long max, long min, double totalTime, Histogram histogram){
		this.count = count;
		this.maxTime = max;
		this.minTime = min;
		this.totalTime = totalTime;
		this.histogram = histogram;
	}
	
	/**
	 * copy constructor.
	 * @param other instance of timeStatistic.
	 */
	public TimeStatistic(TimeStatistic other){
		// The histogram is copied, not shared; a statistic without one gives a copy without one.
		this.count = other .getCount();
		this.maxTime = other.getMaxTime();
		// Reads the raw field so an empty source keeps its Long.MAX_VALUE sentinel instead of the
		// 0 the getter would give.
		this.minTime = other.minTime;
		this.totalTime = other.getTotalTime();
		this.histogram = (other.getHistogram() != null) ? new Histogram (other.getHistogram()) : null;
	}
	
	/**
	 * @return Returns the count.
	 */
	public long getCount() {
		return count;
	}

	/**
	 * @return Returns the maxTime.
	 */
	public long getMaxTime() {
       return (count!=0?maxTime:0);
	}

	/**
	 * @return Returns the minTime.
	 */
	public long getMinTime() {
		return (count!= 0?minTime:0);
	}

	/**
	 * @return Returns the totalTime (in msec)
	 */
	public double getTotalTime() {
		return totalTime;
	}

	/** Returns the Average time in milliseconds */

	public double getAverageTime() {

		// Floating-point division keeps fractions: a total of 10 over 4 calls gives 2.5.
		return ((count != 0L) ? (totalTime / count + 0.0) : (0.0));
	}

	public Histogram getHistogram() {
		return histogram;
	}

	/**
	 *  To reset the associate data 
	 */
	void resetData() {

		count = 0;
		totalTime = 0;
		// Restores the sentinels so the next update sets min and max afresh; the histogram keeps
		// its configuration.
		maxTime = -1;
		minTime = Long.MAX_VALUE;
		if (histogram != null)
			histogram.reset();
	}
	
	/**
	 * to update the data with given timeTkn
	 */
	void updateData(long timeTkn) {
		
		count = count + 1;
		totalTime = totalTime + timeTkn;

		if (timeTkn < minTime)
			minTime = timeTkn;
	
		if (timeTkn > maxTime)
			maxTime = timeTkn;
		
		if (histogram != null)
			histogram.log(timeTkn);
	}
	

	public void merge(TimeStatistic other) {
		if(other==null){
			return;
		}
 
		count += other.getCount();
		totalTime += other.getTotalTime();
		maxTime = (maxTime>other.getMaxTime())? maxTime : other.getMaxTime();
		// The raw minimum is used so an empty other, still at Long.MAX_VALUE, never lowers this
		// one to 0.
		minTime = (minTime<other.minTime)? minTime : other.minTime;
		// Histograms combine only when both sides have one; otherwise both this statistic and the
		// other lose theirs.
		if (other.getHistogram() != null && getHistogram() != null) {
			getHistogram().merge(other.getHistogram());
		} else {
			other.histogram = null;
			histogram = null;
		}
	}
	

	/**
	 *return the associated Information.
	 */
	public String toString() {
	
		// Prints the raw fields, so an empty statistic shows -1 and Long.MAX_VALUE rather than
		// zeros.
		StringBuffer buffer = new StringBuffer("[");
		buffer.append(" Count: ").append(count);
		buffer.append( "MaxTime: ").append( maxTime);
		buffer.append( "MinTime: ").append(minTime);
		buffer.append( "TotalTime: ").append( totalTime);
		buffer.append( "AverageTime: ").append( getAverageTime());
		buffer.append( "Histogram: ").append(histogram);
		buffer.append( "]");
		return buffer.toString();
	}
}
