package com.melnotec.util.logger;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.PureTracer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Logger that hands log records to the shared WritingThread, which writes them
 * into the log file through a MsgReaderWriter, and that reads logged messages
 * back.
 * 
 * Records are only written after startLogging has been called.
 * 
 *  
 */
public class MsgLogger {

  public static final String ROTATION_TYPE_FILE_SIZE = "By File Size";
  public static final String ROTATION_TYPE_TIME = "By Time";
  public static final String ROTATION_TYPE_BOTH = "By Time and FileSize";
  
  public static final String CATEGORY_SEVERE = "severe";
  public static final String CATEGORY_WARNING = "warning";
  public static final String CATEGORY_INFO = "info";
  public static final String CATEGORY_DEBUG = "debug";

  public static final String CONTEXT_CLUSTER = "CLUSTER";
  public static final String CONTEXT_WEB = "WEB";
  public static final String CONTEXT_ADMIN = "ADMIN";
  public static final String CONTEXT_NAMING = "NAMING";
  public static final String CONTEXT_EJB = "EJB";
  public static final String CONTEXT_SECURITY = "SECURITY";
  public static final String CONTEXT_CONSOLE = "CONSOLE";
  public static final String CONTEXT_ALL = "ALL";
  public static final String CONTEXT_J2EE = "J2EE";
  public static final String CONTEXT_JMS = "JMS";
  public static final String CONTEXT_JTA = "TRANSACTION";
  public static final String CONTEXT_RESOURCE = "RESOURCE";

  private static PureTracer tracer = PureTracer.getLogger(MsgLogger.class
    .getName());

  /**
   * This is true only between startLogging and stopLogging. While it is false, myWritingThread may
   * still be null.
   */
  boolean logging = false;
  WritingThread myWritingThread;
  MsgReaderWriter myMsgRW;
  MsgMakerBreaker myMsgMB;
  String myLogFile;
  
  // ------------------------------------------------------------------------------------------
  public MsgLogger(MsgMakerBreaker MsgMB, String logFile) 
  {
    // The writer for logFile is built at once. setLogFileName can replace both the file name and
    // the writer later.
    myMsgMB = MsgMB;
    myLogFile = logFile;
    myMsgRW = new MsgReaderWriter(myLogFile, myMsgMB);
  }

  // ------------------------------------------------------------------------------------------
  public MsgLogger(MsgMakerBreaker MsgMB)
  {
    myMsgMB = MsgMB;
    myMsgRW = new MsgReaderWriter(myMsgMB);
  }

  // ------------------------------------------------------------------------------------------
  /**
   * @param logFileName the file to log into; a new MsgReaderWriter is created for it
   */
  public void setLogFileName(String logFileName)
  {
    // Change the file only while not logging. startLogging registers the writer present at that
    // time, and stopLogging releases whatever myMsgRW holds when it runs. Rotation settings made
    // earlier stay on the old MsgReaderWriter and do not carry over.
    myLogFile = logFileName;
    myMsgRW = new MsgReaderWriter(myLogFile, myMsgMB);
  }

  // ------------------------------------------------------------------------------------------
  public void logRecord(LogRecord record)
  {
    // Records that arrive before startLogging or after stopLogging are dropped, not buffered.
    if (!logging)
      return;
    // The write happens on the shared WritingThread. The entry pairs the record with this logger's
    // writer, so the thread knows which file it goes to.
    myWritingThread.updateRecordQueue(new RecordWriterEntry(record, myMsgRW));
  }

  // ------------------------------------------------------------------------------------------
  public LogRecord readMessage()
  {
    // This always returns null.
    return null;
  }

  // ------------------------------------------------------------------------------------------
  public boolean startLogging()
  {
    // Repeated calls do nothing more. The writer is registered once per start/stop cycle.
    if (!logging)
    {
      myWritingThread = WritingThread.getWritingThread();
      myWritingThread.registerWriter(myMsgRW);
      logging = true;
    }
    return logging;
  }

  // ------------------------------------------------------------------------------------------
  public void stopLogging()
  {
    // Stopping a logger that is not logging is a no-op, which finalize relies on.
    if (!logging)
    {
      return;
    }
    myWritingThread.releaseWriter(myMsgRW);
    logging = false;
  }

  // ------------------------------------------------------------------------------------------
  public void finalize()
  {
    // Releases the writer from the shared thread if the logger is collected without stopLogging.
    stopLogging();
  }

  // ------------------------------------------------------------------------------------------
  public List readAllServerLogRecords(InputStream in)
  {
    return myMsgMB.getLogRecords(in);
  }

  // ------------------------------------------------------------------------------------------
  public List readAllServerLogRecords(String input)
  {
    // getBytes uses the platform default charset.
    return myMsgMB.getLogRecords(new ByteArrayInputStream(input.getBytes()));
  }
  // ------------------------------------------------------------------------------------------
  public List readAllServerLogRecords() throws IOException
  {
    // Unlike the other read methods, this one lets IOException escape and does no null check on
    // myMsgRW.
    return myMsgRW.readAllMessages().getMessages();
  }
  /**
   * Read failures are logged and turned into an empty response instead of being thrown.
   */
  public MsgResponse readAllMessages()
  {
    try
    {
      if (myMsgRW != null)
      {
        return myMsgRW.readAllMessages();
      }
      tracer.severe("MsgLogger probably not initialized with file");
    } catch (IOException e)
    {
      tracer.log(Level.SEVERE, "IOException when reading log file", e);
    }
    // Also reached when myMsgRW is null.
    return getDummyResponse();
  }

  // ------------------------------------------------------------------------------------------
  public MsgResponse readAllMessages(int noOfMessages)
  {
    try
    {
      if (myMsgRW != null)
      {
        return myMsgRW.readAllMessages(noOfMessages);
      }
      tracer.severe("MsgLogger probably not initialized with file");
    } catch (IOException e)
    {
      tracer.log(Level.SEVERE, "IOException when reading log file", e);
    }
    return getDummyResponse();
  }

  // ------------------------------------------------------------------------------------------
  public MsgResponse readMessagesFrom(Object response)
  {
    try
    {
      if (myMsgRW != null)
      {
        // response is handed on unchanged to MsgReaderWriter as the marker of where to continue.
        return myMsgRW.readMessagesFrom(response);
      }
      tracer.severe("MsgLogger probably not initialized with file");
    } catch (IOException e)
    {
      tracer.log(Level.SEVERE, "IOException when reading log file", e);
    }
    return getDummyResponse();
  }

  // ------------------------------------------------------------------------------------------
  public MsgResponse readMessagesFrom(Object response, int noOfMessages)
  {
    try
    {
      if (myMsgRW != null)
      {
        return myMsgRW.readMessagesFrom(response, noOfMessages);
      }
      tracer.severe("MsgLogger probably not initialized with file");
    } catch (IOException e)
    {
      tracer.log(Level.SEVERE, "IOException when reading log file", e);
    }
    return getDummyResponse();
  }

  // ------------------------------------------------------------------------------------------
  private MsgResponse getDummyResponse()
  {
    //  Dummy response object.. so that the calling process can use it.
    return new MsgResponse(new TransferMsgFile[0], null);
  }

  // ------------------------------------------------------------------------------------------
  /**
   * Sets the maximum size of a file upto which a log file is allowed to be.
   * This is a global VALUE i.e. the method affects behavior of all the
   * MsgLogger
   */
  public void setLogFileSize(long size)
  {
    MsgReaderWriter.setLogFileSize(size);
  }

  // ------------------------------------------------------------------------------------------
  /**
   * @return the GLOBAL log file size i.e. maximum size limit for log file
   */
  public long getLogFileSize()
  {
    return MsgReaderWriter.getLogFileSize();
  }

  // ------------------------------------------------------------------------------------------
  /**
   * @return the rotation time (in minutes) LOCAL to MsgReaderWriter Instance
   */
  public int getRotationTimeMinutes()
  {
    // These per-writer settings live in the current myMsgRW. A new MsgReaderWriter made by
    // setLogFileName does not carry them over.
    return myMsgRW.getRotationTimeMinutes();
  }

  // ------------------------------------------------------------------------------------------
  /**
   * @param timeMins set the LOCAL rotation time i.e. Local to only this
   *                 MsgLogger instance.
   */
  public void setRotationTimeMinutes(int timeMins)
  {
    myMsgRW.setRotationTimeMinutes(timeMins);
  }

  // ------------------------------------------------------------------------------------------
  /**
   * @param type set the rotation type LOCAL to MsgReaderWriter Instance.
   *        It can have one of the folowing three VALUES ROTATION_TYPE_TIME,
   *        ROTATION_TYPE_FILE_SIZE or ROTATION_TYPE_BOTH
   */
  public void setRotationType(String type)
  {
    // type is not checked here against the three ROTATION_TYPE constants.
    myMsgRW.setRotationType(type);
  }

  // ------------------------------------------------------------------------------------------
  /**
   * @return return the VALUE for rotation type for this local MsgLogger
   *         instance
   */
  public String getRotationType()
  {
    return myMsgRW.getRotationType();
  }

  // ------------------------------------------------------------------------------------------
  /**
   * @return the logs deletion duration (in days) LOCAL to MsgReaderWriter
   *         Instance
   */
  public int getLogsDeletionDurationInDays()
  {
    return myMsgRW.getLogsDeletionDurationInDays();
  }

  // ------------------------------------------------------------------------------------------
  /**
   * @param logsDays set the logs deletion duration (in days) LOCAL to its
   *        MsgReaderWriter
   */
  public void setLogsDeletionDurationInDays(int logsDays)
  {
    myMsgRW.setLogsDeletionDurationInDays(logsDays);
  }

  // ------------------------------------------------------------------------------------------
  /**
   * Set the maximum number of log files that are tracked for the current log
   * file.
   * 
   * @param totalFiles maximum number of files tracked for reporting.
   */
  public void setTrackedFiles(short totalFiles)
  {
    // Being a short, the limit cannot exceed 32767.
    myMsgRW.setTrackedFiles(totalFiles);
  }

  // ------------------------------------------------------------------------------------------
  /**
   * Sets the maximum number of rotated log files that are tracked for the
   * previous server instances. This is a global value.
   * 
   * @param totalServerFiles maximum number of files tracked for previous
   *        server instances
   */
  public void setNoOfOldServersLogTracked(short totalServerFiles)
  {
    MsgReaderWriter.setNoOfOldServersLogTracked(totalServerFiles);
  }

}
