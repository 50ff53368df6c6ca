package com.melnotec.services.ejb.data;

import com.melnotec.services.admin.stat.TimeStatistic;

/**
 * This class represents the method statistics for a method in given EJB.
 *
 *
 */
public class EJBMethodStatistic {
	
	private String methodName;
	
	private String interfaceName;
	
	private String[] signature;
	
	private TimeStatistic timeStatistic;
	
	/**
	 * Constructs with the method name, its signature and the statistics.
	 * @param methodName the name of the method
	 * @param interfaceName the name of the FQCN of interface
	 * @param signature the signature of method
	 * @param timeStatistic the timeStat for it
	 */
	public EJBMethodStatistic(
		String methodName,
		String interfaceName,  
		String[] signature,
		TimeStatistic timeStatistic) {
		
		// Values are stored as given, with no null checks.
		this.methodName = methodName;
		this.interfaceName = interfaceName;
		// The array is kept by reference, and getSignature returns that same array. A change made
		// by the caller or by a reader shows through this object.
		this.signature = signature;
		this.timeStatistic = timeStatistic;
	}
	/**
	 * Returns the method name of this stat.
	 * @return the method name
	 */
	public String getMethodName() {
		return this.methodName;
	}
	
	/**
	 *  Returns the interface name.
	 * @return the interface name
	 */
	public String getInterfaceName() {
		return this.interfaceName;
	}
	
	/**
	 * Returns the method signature for this stat.
	 * @return the method signature
	 */
	public String[] getSignature() {
		return this.signature;
	}
	
	/**
	 * Return access (time) statistic for this method.
	 * @return the access Stat
	 */
	public TimeStatistic getTimeStatistic() {
		return this.timeStatistic;
	}
}
