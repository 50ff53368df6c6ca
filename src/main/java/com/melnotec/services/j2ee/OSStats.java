/*
 * Holds machine-wide CPU and memory range statistics and declares native methods that read those
 * values from the operating system. Loading the two native libraries happens once, in the static
 * initializer, and CANNOT_LOAD records whether it failed. getNativeOSStatsImplementation returns
 * one lazily created shared instance with no statistics set, meant for the native calls. The
 * public constructor instead builds a holder of five statistics, which the underscore getters
 * return unchanged.
 */
package com.melnotec.services.j2ee;

import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.util.messages.PLogger;

/**
 *
 *  Controls the native implementation of all the functionality 
 *  related to reading the System Native Statistics for OS 
 *  Provider specific implementations are delegated to this class
 *
 */
public class OSStats extends Stats {

	/**
	 * Stays null until the first call of getNativeOSStatsImplementation, which then reuses it.
	 */
	private static OSStats myOSStats = null;
	
	/**
	 * Set only after both libraries load, so a repeat call of initNativeLibraries returns early
	 * without loading again.
	 */
	public static boolean IS_INITIALIZED = false;

	/**
	 * True when loading either library threw during class initialization.
	 */
	public static boolean CANNOT_LOAD = false;		
	
	static final String PDH_LIBRARY = "pdh";
	static final String JVM_MONITOR_LIBRARY = "jvmmonitor";

	static PLogger logger = PLogger.getLogger(OSStats.class.getName());

	/**
	 * Name, description and unit for each statistic; every unit is percent except available
	 * memory, which is megabytes.
	 */
	public static final String CPU_USAGE_SYSTEM_MODE_STAT = "CPU Usage in System mode";
	public static final String CPU_USAGE_SYSTEM_MODE_DESC = 
									"CPU Usage in System mode for the machine in Percentage";    
	public static final String CPU_USAGE_SYSTEM_MODE_UNIT = "%";	
	
	public static final String CPU_USAGE_USER_MODE_STAT = "CPU Usage in User mode";
	public static final String CPU_USAGE_USER_MODE_DESC = 
									"CPU Usage in User mode for the machine in Percentage";
	public static final String CPU_USAGE_USER_MODE_UNIT = "%";		
	
	public static final String CPU_TOTAL_USAGE_STAT = "Total CPU Usage";
	public static final String CPU_TOTAL_USAGE_DESC = 
									"Total CPU Usage for the machine in Percentage";
	public static final String CPU_TOTAL_USAGE_MODE_UNIT = "%";	    
	
	public static final String MEMORY_UTILIZATION_STAT = "Total Memory Utilization";
	public static final String MEMORY_UTILIZATION_DESC = 
									"Total Memory Utilization on the machine";
	public static final String MEMORY_UTILIZATION_UNIT = "%";	    
	
	public static final String MEMORY_AVAILABLE_STAT = "Memory Available";
	public static final String MEMORY_AVAILABLE_DESC = "Memory Available on the machine";
	public static final String MEMORY_AVAILABLE_UNIT = "MB";	    
	  
	
	/**
	 * Set only by the five-argument constructor; on the shared instance these stay null.
	 */
	private RangeStatistic CPUUsageSystemMode;
	  
	private RangeStatistic CPUUsageUserMode;
	
	private RangeStatistic totalCPUUsage;
	
	private RangeStatistic memoryUtilization;
	
	private RangeStatistic availableMemory;
	  	 
	/*
	 * JNI Methods	
	 */	
	public native long getCPUSytemModeUsage();
	
	/**
	 * These natives resolve against the loaded libraries; when CANNOT_LOAD is true a call throws
	 * UnsatisfiedLinkError.
	 */
	public native long getCPUUserModeUsage();
	
	public native long getCPUTotalUsage();
	
	public native long getMemoryUtilization();
	
	public native long getAvailableMemory();	
	
	/*
	 * Load Shared Library
	 */ 
	static
	{
		// The outcome is stored rather than thrown, so the class still initializes when the
		// libraries are absent.
		if (initNativeLibraries()){
			CANNOT_LOAD = false;
		}else{
			CANNOT_LOAD = true;
		}
	}

	/*
	 * Load Shared Libraries 
	 */
	private static boolean initNativeLibraries(){
		
		if(IS_INITIALIZED)
			return IS_INITIALIZED;

		try
		{
			// If pdh fails, jvmmonitor is never tried; catching Throwable turns
			// UnsatisfiedLinkError or SecurityException into false.
			System.loadLibrary(PDH_LIBRARY);
			System.loadLibrary(JVM_MONITOR_LIBRARY);
		}
		catch (Throwable t)
		{			
			return false;
		}	

		IS_INITIALIZED = true;
		
		return true;	
	}

    /**
	 * Singleton implementation of Native OS Stats
	 * 
	 * @return OSStats 	
	 */
	public static OSStats getNativeOSStatsImplementation(){
				
		if (myOSStats == null){
			myOSStats = new OSStats();
		}
		return myOSStats; 
	}
	
	private OSStats() {		
	}	
	
	public OSStats(RangeStatistic cpuUsageSystemMode,
          			RangeStatistic cpuUsageUserMode,
          			RangeStatistic totalCPUUsage,
          			RangeStatistic memoryUtilization,
          			RangeStatistic availableMemory) {
	    
		
		this.CPUUsageSystemMode = cpuUsageSystemMode;
		
		this.CPUUsageUserMode = cpuUsageUserMode;
		
		this.totalCPUUsage = totalCPUUsage;
		
		this.memoryUtilization = memoryUtilization;
		
		this.availableMemory = availableMemory;
		
	  
	}
  
	/**
	 * Returns the stored statistic, not a fresh native reading.
	 */
	public RangeStatistic _getCPUSytemModeUsage() {		
		
		return this.CPUUsageSystemMode;
	}
  
	public RangeStatistic _getCPUUserModeUsage() {
		
		return this.CPUUsageUserMode;
	}
	
	public RangeStatistic _getCPUTotalUsage() {
		
		return this.totalCPUUsage;
	}	
	
	public RangeStatistic _getMemoryUtilization() {
		
		return this.memoryUtilization;
	}

	public RangeStatistic _getAvailableMemory() {
		
		return this.availableMemory;
	}
	
		
}
