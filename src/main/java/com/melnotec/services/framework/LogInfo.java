package com.melnotec.services.framework;

import com.melnotec.services.framework.exception.ConfigException;

/**
 * The domain interface which represent the set of the attributes
 * and the configuration attributes used  to save for the building 
 * the LogManager  configuration details.
 * <P>
 * The contract represented by the interface has been modeled
 * to  starts the LogManager resources on different application 
 * nodes sets.
 */
public interface LogInfo {

  public String getRotationType();

  public boolean getDebugLoggingMode();

  /**
   * Setters that declare ConfigException may reject a value. setLogsDeletionDurationInDays and
   * setRequestSniffingInfo declare none, so they cannot report a rejected value this way.
   */
  public void setDebugLoggingMode(boolean enabled) throws ConfigException;

  public boolean getEventLoggingMode();

  public void setEventLoggingMode(boolean enabled) throws ConfigException;

  /**
   * The size limit is in kilobytes, as the name states; convert before comparing with byte counts.
   */
  public int getMaxFileSizeKB();

  /**
   * Used part of rotationType is to be FILE_ROTATION_TIME
   */
  public int getFileRotationTimeHours();

  public void setRotationType(String theRotationType) throws ConfigException;

  public void setMaxFileSizeKB(int kb) throws ConfigException;

  public void setFileRotationTimeHours(int hours) throws ConfigException;

  public int getLogsDeletionDurationInDays();

  public void setLogsDeletionDurationInDays(int durationInDays);

  public RequestSniffingInfo getRequestSniffingInfo();
  public void setRequestSniffingInfo(RequestSniffingInfo sniffingInfo);

}
