package com.melnotec.util.logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;

/**
 * MsgMakerBreaker is responsible for creating message from an object implementing the 
 * LogRecord interface or vice versa. 
 * @see MsgLogger
 * @see LogRecord
 * 
 */
public interface MsgMakerBreaker extends Serializable
{
  /**
   * MsgWriter writes the header only into an empty file and the footer only on close().
   */
  public String getHeader();
  public String getFooter();
  public String getString(LogRecord record);
  /**
   * MsgWriter passes itself as writer and flushes after every call.
   */
  public void printMessage(LogRecord record, Writer writer) throws IOException ;
  	public List getLogRecords(String logFileName);
  	public List getLogRecords(InputStream in);
  	public int getNumberOfMessages(InputStream in);
  public String getPreferredFileExtension();
}
