/*
 * Exposes log settings and log reading as a management bean. Each setter pushes the new value to
 * PLogger's static settings first and then to the LogInfo configuration, and most of them log a
 * ConfigException through the tracer instead of throwing, so the live logger can change even when
 * saving the configuration fails. The file size and rotation time getters prefer a nonzero
 * configured value over PLogger's current one, converting units. Reads, counts and request
 * sniffing pass straight through to PLogger, and NodeInfo only decides which list of contexts is
 * offered.
 */
package com.melnotec.services.framework.kernel.log;

import com.melnotec.services.framework.LogInfo;
import com.melnotec.services.framework.NodeInfo;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.messages.ServerLogRecord;

import java.io.IOException;

public class LogManager implements LogManagerMBean {
	
	/**
	 * Consulted only to choose between the JMS and J2EE context lists.
	 */
	NodeInfo info;
	LogInfo logConfig;					
	/**
	 * Debug mode is seeded from configuration in the constructor; event mode starts false, is
	 * changed only by setEventLoggingMode, and has no getter here.
	 */
	private boolean myDebugLoggingMode;
	private boolean myEventLoggingMode;

	private static Tracer tracer = Tracer.getLogger(LogManager.class.getName());
		
	private static final String[] categories = {"severe","warning","info"};
	
	/**
	 * The JMS list below holds a subset of these names.
	 */
	private static final String[] j2eecontexts = {"CLUSTER","WEB","NAMING","EJB","SECURITY","ALL","J2EE","JMS","TRANSACTION", "RESOURCE"};	
	private static final String[] jmscontexts = {"JMS","NAMING","SECURITY","RESOURCE", "ALL"};
	/**
	 * setRotationType passes its argument through without comparing it to this list.
	 */
	public static final String[] rotationTypes = {"By File Size", "By Time", "By Time and FileSize"};

	/**
	 * @param lInfo
	 * @param nInfo
	 */
	public LogManager(LogInfo lInfo, NodeInfo nInfo) {
		info = nInfo;
		logConfig = lInfo;
		// Only debug mode is read at construction; size, rotation time and rotation type are read
		// from LogInfo on each getter call.
		myDebugLoggingMode = lInfo.getDebugLoggingMode();
	}
	
	/** 
	 * @see com.melnotec.services.admin.spi.admin.LogManagerMBean#getAllCategories()
	 */
	public String[] getAllCategories() {
		return categories;
	}
	
	/** 
	 * @see com.melnotec.services.admin.spi.admin.LogManagerMBean#getAllContexts()
	 */
	public String[] getAllContexts() {
		if(info.isJMS()) {
			return jmscontexts;
		} else {
			return j2eecontexts;	
		}
		
	}
	
	/** 
	 * @see com.melnotec.services.admin.spi.admin.LogManagerMBean#getAvailableRotationTypes()
	 */
	public String[] getAvailableRotationTypes() {
		return rotationTypes;
	}
	
	/** 
	 * @see com.melnotec.services.admin.spi.admin.LogManagerMBean#getMaxFileSize()
	 */
	public long getMaxFileSize() {
		// Example: a configured 2048 KB gives 2048 * 1024 = 2,097,152 bytes; a configured 0 counts
		// as unset, so PLogger's current size is returned. The 1024L keeps the product in long
		// arithmetic.
		long val = PLogger.getLogFileSize();
		//Config File has higher priority, so try that value first
		if(logConfig.getMaxFileSizeKB() != 0) {
			val = logConfig.getMaxFileSizeKB() * 1024L;
		}
		return val;
	}
	
	/** 
	 * @see com.melnotec.services.admin.spi.admin.LogManagerMBean#setMaxFileSize(long)
	 */
	public void setMaxFileSize(long maxFileSize) {
		PLogger.setLogFileSize(maxFileSize);
		
		try {
			// Bytes are saved as whole kilobytes, so remainders are dropped: 1,500 bytes saves 1
			// KB, and anything under 1024 saves 0, which getMaxFileSize then treats as unset.
			logConfig.setMaxFileSizeKB((int)(maxFileSize/1024));
		} catch (ConfigException e) {
			tracer.throwing(Level.SEVERE, e); 
		}
	}
	
	/**
	 * @see com.melnotec.services.admin.spi.admin.LogManagerMBean#getRotationTimeMinutes()
	 */ 
	public int getRotationTimeMinutes() {
		int val = PLogger.getRotationTimeMinutes();
		
		//Config File has higher priority, so try that value first
		if(logConfig.getFileRotationTimeHours() != 0) {
			// Hours become minutes: 3 configured hours yields 180.
			val = logConfig.getFileRotationTimeHours() * 60;
		}
		
		return val;
	}
	
	/** 
	 * @see com.melnotec.services.admin.spi.admin.LogManagerMBean#setRotationTimeMinutes(int)
	 */
	public void setRotationTimeMinutes(int rTimeMin) {
		PLogger.setRotationTimeMinutes(rTimeMin);
		
		try {
			// Integer division drops partial hours: 90 minutes saves 1 hour, and anything under 60
			// saves 0, which the getter treats as unset.
			logConfig.setFileRotationTimeHours(rTimeMin/60);
		} catch (ConfigException e) {
			tracer.throwing(Level.SEVERE, e);
		}
	}
	
	/** 
	 * @see com.melnotec.services.admin.spi.admin.LogManagerMBean#getLogsDeletionDurationInDays()
	 */
	public int getLogsDeletionDurationInDays() {
		// Reads the configuration only, not PLogger.
		return logConfig.getLogsDeletionDurationInDays();
	}

	/** 
	 * @see com.melnotec.services.admin.spi.admin.LogManagerMBean#setLogsDeletionDurationInDays(int)
	 */
	public void setLogsDeletionDurationInDays(int iDays) {
	
		// Unlike the other setters, no ConfigException is caught here.
		PLogger.setLogsDeletionDurationInDays(iDays);
		logConfig.setLogsDeletionDurationInDays(iDays);

	}
	
	/** 
	 * @see com.melnotec.services.admin.spi.admin.LogManagerMBean#setRotationType(String)
	 */
	public void setRotationType(String rotType) {
		PLogger.setRotationType(rotType);
		
		try {
			logConfig.setRotationType(rotType);
		} catch (ConfigException e) {
			tracer.throwing(Level.SEVERE, e);
		}
	}
			
	/** 
	 * @see com.melnotec.services.admin.spi.admin.LogManagerMBean#setDebugLoggingMode(boolean)
	 */
	public void setDebugLoggingMode(boolean myDebugLoggingMode) {
		// The field backs getDebugLoggingMode, so that getter reports the last value set here.
		this.myDebugLoggingMode = myDebugLoggingMode;

		//Set only on PLogger, not stored in the log configuration
		PLogger.setDebugLoggingMode(myDebugLoggingMode);
	}
	
	/** 
	 * @see com.melnotec.services.admin.spi.admin.LogManagerMBean#setEventLoggingMode(boolean)
	 */
	public void setEventLoggingMode(boolean myEventLoggingMode) {
		this.myEventLoggingMode = myEventLoggingMode;

		PLogger.setEventLoggingMode(myEventLoggingMode);
		
		try {
			logConfig.setEventLoggingMode(myEventLoggingMode);
		} catch (ConfigException e) {			
			tracer.throwing(Level.SEVERE, e);
		}
		
	}
		
	/**
	 * @see com.melnotec.services.admin.spi.admin.LogManagerMBean#startRequestSniffing(boolean,String)
	 */
	public void startRequestSniffing(boolean isRequestTracingEnabled, String contextName) throws IOException {
		// The first argument is always true; the caller's flag and context name go second and
		// third.
		PLogger.initRequestTracing(true,isRequestTracingEnabled,contextName);
		
	}
	
	/**
	 * @see com.melnotec.services.admin.spi.admin.LogManagerMBean#stopRequestSniffing()
	 */
	public void stopRequestSniffing() throws IOException {
		PLogger.stopRequestSniffing();
	}

		
	/** 
	 * @see com.melnotec.services.admin.spi.admin.LogManagerMBean#getRotationType()
	 */
	public String getRotationType() {		
		// Reads the configuration, so if saving failed in setRotationType this can differ from
		// what PLogger is using.
		return logConfig.getRotationType();
	}
	
	/** 
	 * @see com.melnotec.services.admin.spi.admin.LogManagerMBean#getNumberOfMessages(String)
	 */
	public int getNumberOfMessages(String contextName) throws IOException {
		return PLogger.getNumberOfMessages(contextName);
	}
	
	/** 
	 * @see com.melnotec.services.admin.spi.admin.LogManagerMBean#getServerStartTimeStamps()
	 */
	public String[] getServerStartTimeStamps() throws IOException {
		return PLogger.getServerStartTimeStamps();
	}
	

	/** 
	 * @see com.melnotec.services.admin.spi.admin.LogManagerMBean#readLogs(int,long,long,int,String,String[])
	 */
	public ServerLogRecord[] readLogs(	int logLevel,
										long startTime,
										long endTime,
										int noOfRecordsToBeReturned,
										String context,
					 					String[] serverStartTimes ) throws IOException {

		// Each readLogs overload hands its arguments unchanged to the PLogger overload with the
		// same parameter types; the short severity variant relies on its parameter type to pick
		// its overload.
		return PLogger.readLogs(logLevel,startTime,endTime,noOfRecordsToBeReturned,context,serverStartTimes);
	}

	/** 
	 * @see com.melnotec.services.admin.spi.admin.LogManagerMBean#readLogs(long,long,String,String[])
	 */
	
	public ServerLogRecord[] readLogs(	long sequenceNoStart,
										long noOfRecordsToBeReturned,
										String context,
										String[] serverStartTimeStamps) throws IOException { 
										
		return PLogger.readLogs(sequenceNoStart,noOfRecordsToBeReturned,context,serverStartTimeStamps);
	
	}
	
	/** 
	 * @see com.melnotec.services.admin.spi.admin.LogManagerMBean#readLogs(short,String,String[])
	 */
	public ServerLogRecord[] readLogs(	short severity,
	 									String context,
					 					String[] serverStartTimes) throws IOException {
	 					
	 	return PLogger.readLogs(severity,context,serverStartTimes);
	}

	/** 
	 * @see com.melnotec.services.admin.spi.admin.LogManagerMBean#readLogs(int,String,String[])
	 */
	public ServerLogRecord[] readLogs(int noOfRecordsToBeReturned, String context, 
			 				String[] serverStartTimeStamps) throws IOException {
							
		return PLogger.readLogs(noOfRecordsToBeReturned,context,serverStartTimeStamps); 
	}
	
	
	/** 
	 * @see com.melnotec.services.admin.spi.admin.LogManagerMBean#readAllLogs()
	 */
	public ServerLogRecord[] readAllLogs() throws IOException {
	 	return PLogger.readAllServerLogRecords();
	}
	
	/**
	 * A static call, so it acts on the logger shared by the whole process, not on anything this
	 * bean holds.
	 */
	public void stopLogging() {
		PLogger.stopLogging();
	}
	
	
	public void setVerbose(boolean isVerbose) {
		PLogger.setVerbose(isVerbose);
	}
	

	/** 
	 * @see com.melnotec.services.admin.spi.admin.LogManagerMBean#getDebugLoggingMode()
	 */
	public boolean getDebugLoggingMode() {
		// Returns the field, not a value read back from PLogger.
		return myDebugLoggingMode;
	}

}
