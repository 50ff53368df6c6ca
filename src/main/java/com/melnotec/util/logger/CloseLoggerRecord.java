/*
 * A log record with no message content that only carries a MsgReaderWriter reference, which the
 * constructor sets and the setter can replace.
 */
package com.melnotec.util.logger;

//--------------------------------------------------------------------------------------------
// CloseLoggerRecord
//--------------------------------------------------------------------------------------------
class CloseLoggerRecord implements LogRecord
{

  /**
   * Package-private, so classes in this package can read or replace it directly, and it may be
   * null because nothing here checks the argument.
   */
  MsgReaderWriter toClose;

  // ------------------------------------------------------------------------------------------
  public CloseLoggerRecord(MsgReaderWriter toClose)
  {
    this.toClose = toClose;
  }

  // ------------------------------------------------------------------------------------------
  public void setMsgReaderWriter(MsgReaderWriter writer)
  {
    toClose = writer;
  }

  // ------------------------------------------------------------------------------------------
  public MsgReaderWriter getMsgReaderWriter()
  {
    return toClose;
  }

}
