package com.melnotec.util.logger;

import com.melnotec.util.logging.CountingPrintWriter;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.PureTracer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * This is the class that writes the records into a file. It extends the
 * CountingPrintWriter and uses a MsgMakerBreaker to turn the records into
 * strings of the desired format. A header is written into a new (empty) file
 * and a footer is written when the writer is closed.
 *
 *
 */
public class MsgWriter extends CountingPrintWriter
{


  private static PureTracer tracer = PureTracer.getLogger(MsgWriter.class
      .getName());

  private String myName;

  private MsgMakerBreaker myMsgMB;

  private int noOfMsgs = 0;

  // ------------------------------------------------------------------------------------------
  /**
   * @param fileName the fileName into which messages are being recorded
   * @param msgMB the MsgMakerBreaker that is used to create messages
   * @throws IOException If there is any problem while opening fileName
   */
  public MsgWriter(String fileName, MsgMakerBreaker msgMB) throws IOException
  {
    // The file is opened for appending before its length is read. An existing file keeps its
    // content, and a missing one is created empty.
    super(getFileWriter(fileName));
    long fSize = (new File(fileName)).length();
    // Seeds the writer's size with the bytes already in the file.
    setSize(fSize);

    myName = fileName;
    myMsgMB = msgMB;

    // The header goes only into an empty file, so reopening an existing log does not add a second
    // header.
    if (fSize == 0)
    {
      print(myMsgMB.getHeader());
      flush();
      tracer.info("Initializing new writer for new file (name: " + fileName
          + " )");
    }
  }

  // ------------------------------------------------------------------------------------------
  /**
   * Takes a log record and writes it into the file.
   *
   * @param record Log Record that is to be written into file
   */
  public synchronized void write(LogRecord record)
  {
    try
    {
      // Flushing after each record puts it into the file at once. noOfMsgs counts only records
      // that printed without IOException; failed ones are logged and dropped.
      myMsgMB.printMessage(record, this);
      flush();
      noOfMsgs++;

    } catch (IOException e)
    {
      if (tracer.isLoggable(Level.SEVERE))
      {
        tracer.log(Level.SEVERE, "Unalbe to print messages into file:"
            + myName, e);
      }

    }
  }

  // ------------------------------------------------------------------------------------------
  /**
   * Terminates the writing of into the file.. after writes the FOOTER and then
   * closes the stream.
   */
  public void close()
  {
    // close adds the footer first. finish alone leaves the file without one.
    print(myMsgMB.getFooter());
    finish();
  }

  // ------------------------------------------------------------------------------------------
  /**
   * Terminates the writing of into the file. After flushing all the messages ..
   * closes the stream that leads to the file. No FOOTER is written into the
   * stream.
   */
  public void finish()
  {
    flush();
    super.close();

  }

  // ------------------------------------------------------------------------------------------
  /**
   * @return the FileName of this MsgWRiter
   */
  public String getFileName()
  {
    return myName;
  }

  // ------------------------------------------------------------------------------------------
  /**
   * @return the number of messages written so far into the file
   */
  public int getNoOfMessages()
  {
    return noOfMsgs;
  }

  // ------------------------------------------------------------------------------------------
  // Opens the file for appending, creating missing parent directories first.
  static FileWriter getFileWriter(String fileName) throws IOException 
  {
    File f1 = new File(fileName);
    try
    {
      File myParent = f1.getParentFile();
      if( myParent != null && !myParent.exists() ) {
    	  	// The result of mkdirs is not checked. If the directories are still missing, the
    	  	// FileWriter constructor throws.
    	  	myParent.mkdirs();
      }
      return new FileWriter(f1.getAbsolutePath(), true);
    }
    catch (IOException e)
    {
      throw e;
    }
  }

}
