package com.melnotec.services.j2ee;

import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.util.messages.PLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 *
 *  Controls the native implementation of all the functionality 
 *  related to reading the System Native Statistics for OS 
 *  Provider specific implementations are delegated to this class
 *  This class also refers to the stats related to the JVM process
 *
 */
public class JVMNativeStats extends Stats {

	public static boolean IS_INITIALIZED = false;

	/**
	 * Both flags must be declared above the static block. Static initializers run in textual
	 * order, so an "= false" placed after the block would overwrite its result.
	 */
	public static boolean CANNOT_LOAD = false;		

	static PLogger logger = PLogger.getLogger(JVMNativeStats.class.getName());

	static final String PDH_LIBRARY = "pdh";
	static final String JVM_MONITOR_LIBRARY = "jvmmonitor";
	
	public static final String CPU_USAGE_FOR_PID_STAT = "CPU usage for Java PID";
	public static final String CPU_USAGE_FOR_PID_DESC = 
									"CPU usage for Java PID";    

	public static final String TOTAL_MEMORY_FOR_PID_STAT = "Total memory utilization for Java PID";
	public static final String TOTAL_MEMORY_FOR_PID_DESC = 
									"Total memory utilization for Java PID";
	
	public static final String NUMBER_OF_THREADS_FOR_PID_STAT = "Number of threads for Java PID";
	public static final String NUMBER_OF_THREADS_FOR_PID_DESC = 
									"Number of threads for Java PID";
	
	
	RangeStatistic cpuUsageStat;
		  	  
	RangeStatistic memoryUtilizationStat;
	  
	RangeStatistic numberOfThreadsStat; 		  	  
	
	/*
	 * JNI Methods
	 */
	public native String helloWorld();
	
	public native long getCPUUsage(int pid);
	
	public native long getMemoryUtilization(int pid);
	
	public native int getNumberOfThreads(int pid);
	
	public native int getJVMPID();
	
	/*
	 * Load Shared Library 
	 */
	static 
	{	
		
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

		// Throwable is caught so that a missing library or a denied load never fails class
		// initialization. Callers must check CANNOT_LOAD before using the native methods.
		try
		{
			System.loadLibrary(PDH_LIBRARY);
			// If pdh loads and jvmmonitor fails, the result is still false and pdh stays loaded.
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
	 * Creates a new JVM Native Stats instance
	 * 
	 * @return JVMNativeStats	
	 */
	public static JVMNativeStats getNativeOSStatsImplementation(){				
		// Every call returns a new instance whose three statistics are null. Only its native
		// methods return data.
		return new JVMNativeStats(); 
	}
	
	private JVMNativeStats() {		
	}	
	
	public JVMNativeStats(RangeStatistic cpuUsageStat,
          					RangeStatistic memoryUtilizationStat,
          					RangeStatistic numberOfThreadsStat) {
	    
		
		this.cpuUsageStat = cpuUsageStat;
		
		this.memoryUtilizationStat = memoryUtilizationStat;
		
		this.numberOfThreadsStat = numberOfThreadsStat;
	  
	}
  
	public RangeStatistic getCPUUsageStatistic() {
		return this.cpuUsageStat;
	}
  
	public RangeStatistic getMemoryUtilizationStatistic() {
		return this.memoryUtilizationStat;
	}
  
	public RangeStatistic getNumberOfThreadsStatistic() {
		return this.numberOfThreadsStat;
	}
	
    public int _getJVMPID() {		
		System.out.println("Plz enter Java VM's PID : ");
		
		// Returns -1 when reading fails, input has ended or the line is not a number. Otherwise
		// the result is the number typed on one line.
		int ret = -1;
		
		try{
			
			String line = new BufferedReader(new InputStreamReader(System.in)).readLine();
			if (line != null)
				ret = Integer.parseInt(line.trim());
		}
		catch(IOException e){}
		catch(NumberFormatException e){}
		
		return ret;
	}
	
}
