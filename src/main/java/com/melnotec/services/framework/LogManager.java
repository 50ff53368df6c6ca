package com.melnotec.services.framework;

import java.io.IOException;
import java.util.Properties;

import javax.management.ObjectName;

/**
 * The domain level interface to force the monitoring of the ability to monitor log 
 * creation during the activation of the server/services.
 * <p>
  * The contract represented by the interface has been modeled
 * to  starts the LogManager resources on different application 
 * nodes sets.
 */
public interface LogManager {

  /**
   * LOG is a file suffix, so a name such as SERVER_MESSAGE plus LOG gives "servermsg.log".
   */
  public static final String LOGS_DIR = "logs";
  public static final String SERVER_MESSAGE = "servermsg";
  public static final String ADMIN_AUDIT_LOG = "adminauditlog";
  public static final String LOG = ".log";
  public static final String ALL = "all"; 
  /**
   * A two-letter language code; keep it in the same form as any other locale values read alongside
   * MESSAGE_LOCALE.
   */
  public static final String DEFAULT_LOCALE = "en";
  public static final String MESSAGE_LOCALE = "com.melnotec.message";
  public static final String MESSAGES_DIR = "messages";
  /**
   * stdOutLog and stdErrLog are full file names that already carry ".log", so LOG must not be
   * appended again.
   */
  public static final String stdOutLog = "stdOut.log";
  public static final String stdErrLog = "stdErr.log";

  /**
   * Method which used the underlying log resources and configure properties provided 
   * as part of the logger creation
   * @param messagesDir
   * @param logInfo
   * @param props
   * @throws IOException
   */
  public void init(
    String messagesDir,
    LogInfo logInfo,
    Properties props)
    throws IOException;

  public Properties getLoggingProperties();

  public ObjectName getLogManagerObjectName();

  public ObjectName getTraceAdminObjectName();

  /**
   * Stopping is separate from init and returns nothing, so a failure to stop is not reported to
   * the caller.
   */
  public void stopLogging();

  /**
   * Method used to configure the activation of the log manager in 
   * case for the creation of the server logs configured
   * @param verbose
   */
  public void setVerbose(boolean verbose);
 
}
