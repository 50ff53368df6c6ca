package com.melnotec.util.logger;

/**
 * RecordWriterEntry is the entry that is added into the record queue of the
 * WritingThread for each LogRecord that arrives into the
 * <i>writing</i> domain. It encapsulates the information about the log record
 * and the MsgReaderWriter. All these parameters are used by the WritingThread
 * to actually pull records out and write them into the various files.
 * 
 *  
 */
//------------------------------------------------------------------------------------------
class RecordWriterEntry
{
  /**
   * Both fields are fixed at construction and have no setters. An entry stays paired with the
   * writer of the logger that queued it, even if that logger later switches to another file.
   */
  private LogRecord       myRecord;

  private MsgReaderWriter myWriter;

  // ------------------------------------------------------------------------------------------
  RecordWriterEntry(LogRecord record, MsgReaderWriter writer)
  {
    myRecord = record;
    myWriter = writer;
  }

  // ------------------------------------------------------------------------------------------
  LogRecord getRecord()
  {
    return myRecord;
  }

  // ------------------------------------------------------------------------------------------
  MsgReaderWriter getReaderWriter()
  {
    return myWriter;
  }

}
