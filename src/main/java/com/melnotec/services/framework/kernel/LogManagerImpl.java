/*
 * Sets up node logging in two phases: init takes the node root, derives a "logs" directory under
 * it, passes file size, rotation, deletion and request tracing settings to PLogger, and then
 * starts the server message and admin audit logs. Later, register builds the LogManager and
 * TraceAdmin MBeans, registers them with the agent's MBean server and keeps their ObjectNames.
 * stopLogging and setVerbose go through the LogManager that only register creates, and
 * reDirectStreams writes into the directory that init sets, so calls must come in that order.
 */
package com.melnotec.services.framework.kernel;

import com.melnotec.services.admin.spi.MBeanServerAgent;
import com.melnotec.services.admin.spi.admin.LogManagerMBean;
import com.melnotec.services.admin.spi.admin.TraceAdminMBean;
import com.melnotec.services.framework.LogInfo;
import com.melnotec.services.framework.LogManager;
import com.melnotec.services.framework.NodeInfo;
import com.melnotec.services.framework.RequestSniffingInfo;
import com.melnotec.services.framework.kernel.log.TraceAdmin;
import com.melnotec.util.logger.adminauditlogger.AdminAuditLogger;
import com.melnotec.util.logging.TraceContexts;
import com.melnotec.util.logging.TraceManager;
import com.melnotec.util.messages.PLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.Properties;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

/**
 * This is the implementation of {@link LogManager} for the application
 * server. {@link #init(String, LogInfo, Properties)} should be called before
 * any other method calls. <BR>
 * <BR>
 *
 */

public class LogManagerImpl implements com.melnotec.services.framework.LogManager {

  public static final String LOGGING_CONFIG_FILE = "logging-config.xml";


  LogInfo logInfo;
  private Properties props;
  private LogManagerMBean logManager;
  private TraceAdminMBean traceAdmin;

  private ObjectName logManagerObjName;
  private ObjectName traceAdminObjName;
  private String logsDir;

  /**
   * initLogsDir has to run first, because both later steps read logsDir.
   */
  public void init(String nodeRoot, LogInfo logInfo, Properties props) throws IOException {
    this.logInfo = logInfo;
    this.props = props;

    initLogsDir(nodeRoot);
    initLoggingSettings();
    initializeLogging( nodeRoot);
  }

  private void initLoggingSettings() {
    PLogger.setLogsDir(logsDir);
    // Converts configured units into the ones PLogger takes: a maxFileSizeKB of 512 becomes 524288
    // bytes, and a rotation time of 24 hours becomes 1440 minutes.
    PLogger.setLogFileSize(1024L * logInfo.getMaxFileSizeKB());
    PLogger.setRotationTimeMinutes(60 * logInfo.getFileRotationTimeHours());
    PLogger.setRotationType(logInfo.getRotationType());
    PLogger.setLogsDeletionDurationInDays(logInfo.getLogsDeletionDurationInDays());


    RequestSniffingInfo sniffingInfo = logInfo.getRequestSniffingInfo();
    // A failure here is printed and swallowed, so init still goes on to start the message and
    // audit logs.
    try {
      PLogger.initRequestTracing(
          sniffingInfo.isRequestSniffingEnabled(),
          sniffingInfo.isRequestTracingEnabled(),
          sniffingInfo.getDefaultOutputFileName());
    } catch (IOException e) {
      System.out.println("Unable to load request sniffing for file : " +
          sniffingInfo.getDefaultOutputFileName());
      e.printStackTrace();
    }
  }

  /**
   * Must follow init, since TraceAdmin gets the logs directory from logsDir; calling it a second
   * time against the same MBean server tries to register the same names again, which JMX rejects
   * with InstanceAlreadyExistsException.
   */
  public void register(NodeInfo nodeInfo, MBeanServerAgent mBeanServerAgent) throws MalformedObjectNameException, InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException {
    logManager = new com.melnotec.services.framework.kernel.log.LogManager(logInfo, nodeInfo);
    traceAdmin = new TraceAdmin();
    traceAdmin.setTraceOutputDir(logsDir);

    //Register the LogManager and TraceAdmin mbeans
    String mbName;
    // Builds the JMX name "MELNOTEC:type=LogManager"; "MELNOTEC:type=TraceAdmin" follows the same
    // pattern below.
    mbName = "MELNOTEC" + ":type=" + "LogManager";
    logManagerObjName = new ObjectName(mbName);

    mBeanServerAgent.getMBeanServer().registerMBean(logManager, logManagerObjName);

    mbName = "MELNOTEC" + ":type=" + "TraceAdmin";
    traceAdminObjName = new ObjectName(mbName);

    mBeanServerAgent.getMBeanServer().registerMBean(traceAdmin, traceAdminObjName);

  }

  /**
   * For a node root of "/opt/node" this gives "/opt/node/logs"; the boolean that mkdirs returns is
   * not checked, and any Throwable is rethrown as an IOException that keeps only the message text.
   */
  private void initLogsDir(String nodeRoot) throws IOException {
    try {
      logsDir = nodeRoot + File.separator + "logs";
      new File(logsDir).mkdirs();
    } catch (Throwable t) {
      throw new IOException(t.getMessage());
    }
  }

  /**
   * Returns a new empty Properties on each call, not the props given to init.
   */
  public Properties getLoggingProperties() {
    return new Properties();
  }

  private void initializeLogging(String nodeRoot) {

    String logsDirectory =
        nodeRoot + File.separator + "logs";

    String prefixForMsgLogFile = logsDirectory + File.separator + "servermsg";

    // Message logging starts under the base name "servermsg" in the same logs directory; debug and
    // event modes are applied only after it has started.
    PLogger.startLogging(
        "servermsg",
        nodeRoot + File.separator + "logs");

    PLogger.setDebugLoggingMode(logInfo.getDebugLoggingMode());
    PLogger.setEventLoggingMode(logInfo.getEventLoggingMode());


    AdminAuditLogger.startLogging(nodeRoot + File.separator + "logs" + File.separator + "adminauditlog");


    // Spaces become underscores and colons become dashes, so a time part such as "10:15:30" turns
    // into "10-15-30" and the timestamp can be used inside a file name.
    String fileName = new Date(System.currentTimeMillis()).toString();
    fileName = fileName.replace(' ', '_');
    fileName = fileName.replace(':', '-');

    // The com.melnotec.message.log system property, when set, replaces the default path.
    String msgLogFilePath =
        System.getProperty(
            "com.melnotec.message.log", prefixForMsgLogFile + File.separator + "servermsg" + fileName + ".log");

    int numberOfFiles = 1;

  }

  /**
   * When verbose, a file handler is added if a path is given, plus a console handler, and both are
   * tied to the XMsgLog context. Otherwise a console handler is tied to the XMsgLogConsole
   * context, plus a file handler on XMsgLog if a path is given. Each handler uses its own name,
   * from 1 to 4, with "all" as its level.
   */
  private static void initializeFriendlyLog(boolean writeLogsVerbose, String msgLogFilePath) {
    Properties props = new Properties();
    String ctxMsgLog = TraceContexts.XMsgLog.getName();
    String ctxMsgLogConsole = TraceContexts.XMsgLogConsole.getName();
    String severity = "all";
    if (writeLogsVerbose) {
      if (msgLogFilePath != null) {
        props.put("handler.melnotec_msglog_1.type", "file");
        props.put("handler.melnotec_msglog_1.details", msgLogFilePath);
        props.put("handler.melnotec_msglog_1.format", "plain");
        props.put("handler.melnotec_msglog_1.loglevel", severity);
        props.put("handler.melnotec_msglog_1.contexttype.default", ".,false;" + ctxMsgLog + ",true");
        TraceManager.addMandatoryHandler("melnotec_msglog_1", props);
      }

      Properties consoleProps = new Properties();
      consoleProps.put("handler.melnotec_msglog_2.type", "console");
      consoleProps.put("handler.melnotec_msglog_2.format", "plain:nostacktrace");
      consoleProps.put("handler.melnotec_msglog_2.loglevel", severity);
      consoleProps.put("handler.melnotec_msglog_2.contexttype.default", ".,false;" + ctxMsgLog + ",true");
      TraceManager.addMandatoryHandler("melnotec_msglog_2", consoleProps);
    } else {
      Properties consoleProps = new Properties();
      consoleProps.put("handler.melnotec_msglog_3.type", "console");
      consoleProps.put("handler.melnotec_msglog_3.format", "plain:nostacktrace");
      consoleProps.put("handler.melnotec_msglog_3.loglevel", severity);
      consoleProps.put("handler.melnotec_msglog_3.contexttype.default", ".,false;" + ctxMsgLogConsole + ",true");
      TraceManager.addMandatoryHandler("melnotec_msglog_3", consoleProps);

      if (msgLogFilePath != null) {
        Properties fileProps = new Properties();
        fileProps.put("handler.melnotec_msglog_4.type", "file");
        fileProps.put("handler.melnotec_msglog_4.details", msgLogFilePath);
        fileProps.put("handler.melnotec_msglog_4.format", "plain");
        fileProps.put("handler.melnotec_msglog_4.loglevel", severity);
        fileProps.put("handler.melnotec_msglog_4.contexttype.default", ".,false;" + ctxMsgLog + ",true");
        TraceManager.addMandatoryHandler("melnotec_msglog_4", fileProps);
      }
    }
  }


  public ObjectName getLogManagerObjectName() {
    return logManagerObjName;
  }

  public ObjectName getTraceAdminObjectName() {
    return traceAdminObjName;
  }

  /**
   * logManager is set only by register, so this relies on register having run first.
   */
  public void stopLogging() {
    AdminAuditLogger.stopLogging();
    logManager.stopLogging();
  }

  public void setVerbose(boolean verbose) {
    logManager.setVerbose(verbose);
  }

  /**
   * Needs logsDir from init. createNewFile does nothing if a file already exists, but
   * FileOutputStream opens without append, so any earlier content of stdOut.log and stdErr.log is
   * replaced.
   */
  public void reDirectStreams() throws IOException {
    File logDirectory = new File(this.logsDir);

    File stdOutFile = new File(logDirectory, "stdOut.log");
    File stdErrFile = new File(logDirectory, "stdErr.log");

    PrintStream outStream = null;
    PrintStream errStream = null;
    try {
      stdOutFile.createNewFile();
      stdErrFile.createNewFile();
      outStream = new PrintStream(new FileOutputStream(stdOutFile));
      errStream = new PrintStream(new FileOutputStream(stdErrFile));
    } catch (IOException e) {
      throw e;
    }

    // Each file begins with a timestamp line before System.out and System.err are switched over to
    // the files.
    outStream.println(new Date());
    errStream.println(new Date());

    System.setOut(outStream);
    System.setErr(errStream);
  }
}
