package com.melnotec.services.web.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.web.ConfigModificationException;

/**
 * Provides web logs related operations on MBean.
 */
public interface WebLogsMBean extends J2EEManagedObject {
    /**
     * Represents days
     */
    public static final String DAYS = "days";

    /**
     * Represents months
     */    
    public static final String MONTHS = "months";

    /**
     * Represents hours
     */    
    public static final String HOURS = "hours";


    /**
     *
     * @return path of web logs directory
     */
    String getPath();

    /**
     * Modifies path of web logs.
     * 
     * @param iLogsDir
     * @throws ConfigModificationException
     */
    void setPath(String iLogsDir) throws ConfigModificationException;

    /**
     * Set the duration of time for which the log files are kept intact
     *
     * @param durUnit unit of the duration
     * @param duration strictly a +VE integer
     * @throws ConfigModificationException if a log manager config modification exception is obtained.
     *
     */
    public void keepLogsForDuration(String durUnit, int duration) throws ConfigModificationException;

    /**
     * @return unit of duration for retention of log files.
     */
    String getUnitOfDuration();

    /**
     * @return Duration.
     */
    int getDuration();

    /**
     * 
     * @return true if web logs turned on, false otherwise.
     */
    boolean isWebLogsOn();

    /**
     * Starts web logs.
     * @throws ConfigModificationException
     */
    void startWebLogs() throws ConfigModificationException;

    /**
     * Stops web logs.
     * @throws ConfigModificationException
     */
    void stopWebLogs() throws ConfigModificationException;

    /**
     * Sets new buffer size of web logs.
     *
     * @param iBufferSize
     * @throws ConfigModificationException
     */
    void setBufferSizeInBytes(int iBufferSize) throws ConfigModificationException;

    /**
     *
     * @return buffer size of web logs.
     */
    int getBufferSizeInBytes();

    /**
     *
     * @return true if batched updates enabled.
     */
    boolean isBatchedUpdateEnabled();

    /**
     *
     * @return Batch size
     */
    int getBatchSize();

    /**
     * Returns the time interval after which a batch must be flushed
     *
     * @return duration in minutes
     */

    int getBatchFlushDuration();

    /**
     *
     * @param iEnableFlag
     */
    void setBatchedUpdateEnabled(boolean iEnableFlag);

    /**
     *
     * @param iBatchSize
     */
    void setBatchSize(int iBatchSize);

    /**
     * Sets the time interval to for batch updates
     *
     * @param iDuration in minutes
     */

    void setBatchFlushDuration(int iDuration);

}
