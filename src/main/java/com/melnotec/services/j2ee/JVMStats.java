package com.melnotec.services.j2ee;

import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.Stats;

/**
 * This class is a collection of the common stats associated with the 
 * JVM.
 */
public class JVMStats extends Stats {
	/**
	 * String that represents the JVM used in memory
	 */
	public static final String JVM_MEMORY_STAT = "Current heap size";
	
	/**
	 * String that describes about the used memory of JVM
	 */
	public static final String JVM_MEMORY_DESC = "Gives current heap size of the JVM";	

	/**
	 * String that represents the total memory available with JVM
	 */
	public static final String JVM_TOTAL_MEMORY_STAT = "Total memory available";
	
	/**
	 * String that represents total memory of JVM
	 */
	public static final String JVM_TOTAL_MEMORY_DESC = "Gives total memory available with the JVM";
	
	/**
	 * RangeStatistic that contains the used memeory informaton of JVM
	 */
	private RangeStatistic memoryStat;

	/**
	 * RangeStatistic that contains the total memory information of JVM
	 */
	private RangeStatistic totalMemoryStat;
	
	  /**
	   * RangeStatistic that contains the CPU Usage Stats Collection
	   */				
	private RangeStatistic cpuUsageStat; 
      	
	/**
	 * RangeStatistic that contains the Memory Utilization Stats Collection
	 */	
	private RangeStatistic memoryUtilizationStat;

	/**
	 * RangeStatistic that contains the Total Number of Threads Stats Collection
	 */	
	private RangeStatistic numberOfThreadsStat;
	
	/**
	 * Instance of JVMNativeStatistics
	 */
	private JVMNativeStats myJVMNativeStats;
	
	
	/**
	 * Constructor for the JVMStats
	 * 
	 * @param memoryStat Memory consumed statistic
	 * @param totalMemoryStat Total memory available to the jvm
	 */
	public JVMStats(RangeStatistic memoryStat, RangeStatistic totalMemoryStat,
						RangeStatistic cpuUsageStat,
						RangeStatistic memoryUtilizationStat,
						RangeStatistic numberOfThreadsStat,
						JVMNativeStats myJVMNativeStats) 
	{	
		this(memoryStat, totalMemoryStat);
		this.cpuUsageStat = cpuUsageStat;
		this.memoryUtilizationStat = memoryUtilizationStat;
		this.numberOfThreadsStat = numberOfThreadsStat;
		this.myJVMNativeStats = myJVMNativeStats;
	}

	/**
	 * Constructor for the JVMStats
	 * 
	 * @param memoryStat Memory consumed statistic
	 * @param totalMemoryStat Total memory available to the jvm
	 */
	public JVMStats(RangeStatistic memoryStat, RangeStatistic totalMemoryStat) {
		// Leaves the CPU, memory-utilization and thread statistics null, so their getters return
		// null for objects built this way.
		this.memoryStat = memoryStat;
		this.totalMemoryStat = totalMemoryStat;
	}
	
	/**
	 * Get the totalmemory statistic information
	 * 
	 * @return the total memory statistic
	 */
	public RangeStatistic getTotalMemory() {
		return this.totalMemoryStat;
	}
	
	/**
	 * Get the used memory statistic information
	 * 
	 * @return the used memory statistic
	 */
	public RangeStatistic getInUseMemory() {
		return this.memoryStat;
	}	

	  /**
	   * Get the cpuUsage statistic information
	   * 
	   * @return the cpu usage statistic 
	   */				
	  public RangeStatistic getCpuUsage()
	  {
		  // Null when the object was built with the two-argument constructor.
		  return this.cpuUsageStat;		    
	  }
      	
	  /**
	   * Get the memoryUtilization statistic information
	   * 
	   * @return the  memory utilization statistic 
	   */	
	  public RangeStatistic getMemoryUtilization() 
	  {	  	 
		  return this.memoryUtilizationStat;	  							 
	  }
	  
	  /**
	   * Get the numberOfThreads statistic information
	   * 
	   * @return the  number of threads statistic 
	   */	
	  public RangeStatistic getNumberOfThreads() 
	  {	  	 
		  return this.numberOfThreadsStat;	  							 
		  
	  }	  
	

}
