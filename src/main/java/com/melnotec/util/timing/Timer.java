/*
 * Timer contract: start returns a counter that the matching stop receives.
 */
package com.melnotec.util.timing;

public interface Timer {

	public short start();
	public void stop(short counter,long time);

	public void clearData();
	
	public TimeStatistic getTimeStatistic();

}
