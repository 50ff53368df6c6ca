/*
 * Management interface for the server log: it lists categories and contexts, configures rotation
 * by type, file size or minutes along with deletion after a number of days, and reads
 * ServerLogRecords filtered by time, context, priority and category. It also switches verbose,
 * debug and event logging, and starts or stops request sniffing.
 */
package com.melnotec.services.admin.spi.admin;

import com.melnotec.util.messages.ServerLogRecord;

import java.io.IOException;

public interface LogManagerMBean {

    public String[] getAllCategories ();
  
    public String[] getAllContexts();
  
    public String[] getAvailableRotationTypes();
    
    public void setRotationType(String type);
    
    public String getRotationType();
    
    public long getMaxFileSize();
    
	public void setMaxFileSize(long size);
	
	public int getRotationTimeMinutes();
	
	public void setRotationTimeMinutes(int minutes);
	
    public int getLogsDeletionDurationInDays();
    
    public void setLogsDeletionDurationInDays(int time);
	
    public int getNumberOfMessages(String context) throws IOException;
    
    public String[] getServerStartTimeStamps() throws IOException;
  
    /**
     * This is the only overload with six parameters: an int of hours, a record number, a start
     * time, a priority, a sort order and categories.
     */
    public ServerLogRecord[] readLogs(int noOfhrs, long record, long startTime, int priority, String sortOrder, String[] categories) throws IOException;

    public ServerLogRecord[] readLogs(long startTime, long endTime, String context, String[] categories) throws IOException;
    
    /**
     * This overload and the days overload below both take three parameters, so readLogs(3, ctx,
     * cats) with an int literal resolves to the days overload; reaching this one needs a short
     * argument such as (short) 3.
     */
    public ServerLogRecord[] readLogs(short priority, String context, String[] categories) throws IOException;

    public ServerLogRecord[] readLogs(int noOfDays, String context, String[] categories) throws IOException;

    public ServerLogRecord[] readAllLogs() throws IOException;
 
    public void stopLogging();
    
    public void setVerbose(boolean val);
    
    public void setDebugLoggingMode(boolean val);
    
    public boolean getDebugLoggingMode();
    
    public void setEventLoggingMode(boolean val);
    
    /**
     * Both sniffing calls declare IOException; start takes a flag for whether to begin from the
     * client, plus an IIOP URL string.
     */
    public void startRequestSniffing(boolean startFromClient, String iiopUrl ) throws IOException ;
    
    public void stopRequestSniffing() throws IOException;

}
