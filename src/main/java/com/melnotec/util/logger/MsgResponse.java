package com.melnotec.util.logger;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.PureTracer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <code>MsgResponse</code>  stores the Array of TransferMessageFiles that it receives.
 * TransferMessageFiles generally are streams. 
 * This class is  generally used by the logging
 *  system its own internal classes
 * to send messages across devices where streams cannot be sent. 
 * 
 */
public class MsgResponse implements Serializable
{

  private static PureTracer tracer = PureTracer
      .getLogger(MsgResponse.class.getName());

  TransferMsgFile[] allMsgFiles;

  MsgMakerBreaker   msgMakerBreaker;

  ResponseObject    respId;

  /**
   * Cached sum for getTotalMessages. It is valid only once msgsComputed is true.
   */
  int               noOfMsgs     = 0;

  boolean           msgsComputed = false;

  private transient LogRecord[] allMessages = null;

  private static int       k            = 0;

  // ------------------------------------------------------------------------------------------
  /**
   * The arguments are ignored; all fields are left unset.
   */
  public MsgResponse(TransferMsgFile[] rsi, ResponseObject respId)
  {
  }

  // ------------------------------------------------------------------------------------------
  /**
   * Constructor of <code>MsgResponse</CODE>. 
   * 
   * @param rsi          Its the array of Transfer files
   * @param respId       the <CODE>ResponseObject</CODE> of this response
   * @param msgMB        MsgMakerBreaker is needed to get messages from the stream inside a TransferMsgFile
   */
  public MsgResponse(TransferMsgFile[] rsi, ResponseObject respId,
      MsgMakerBreaker msgMB)
  {
    // The array is stored as given, and getMessageFiles returns this same array.
    allMsgFiles = rsi;
    this.respId = respId;
    msgMakerBreaker = msgMB;
  }

  // ------------------------------------------------------------------------------------------
  /**
   * This method goes through each of the TransferMsgFiles and gets the total number of Messages
   * contained in them.
   * @return  the total number of messages (as available in the streams)
   */
  public int getTotalMessages()
  {

    // The sum is computed once and cached, so later changes to the files are not seen. For files
    // holding 3 and 5 messages, every call returns 8.
    if (msgsComputed)
    {
      return noOfMsgs;
    } else
    {
      // Needs allMsgFiles, which the two-argument constructor leaves null.
      for (int i = 0; i < allMsgFiles.length; i++)
      {
        noOfMsgs += allMsgFiles[i].getNoOfMessages();
      }
      msgsComputed = true;
      return noOfMsgs;

    }
  }

  // ------------------------------------------------------------------------------------------
  /**
   * This method goes through each of the TransferMsgFiles and 
   * gets all the questioned objects from the stream 
   * and sends them back in a list.
   * @return  all the questioned objects in a List 
   */
  public List getMessages()
  {
    // A file whose stream fails is logged and skipped. The list may then hold fewer messages than
    // getTotalMessages reports.
    List list = new ArrayList();
    // TransferMsgFile.getStream returns an InputStream
    for (int i = 0; i < allMsgFiles.length; i++)
    {
      try
      {
        // send allMsgFiles in the direct order as extracted
        // out from the MsgReaderWriter
        // send them in the order that they were extracted
        list.addAll(msgMakerBreaker.getLogRecords(allMsgFiles[i].getStream()));
      } catch (IOException e)
      {
        tracer.log(Level.SEVERE, "Unable to get Stream for Msg File :"
            + allMsgFiles[i].getName(), e);
      }
    }

    if (tracer.isLoggable(Level.INFO))
    {
      tracer.info("Total number of message files passed are:"
          + allMsgFiles.length);
    }

    if (tracer.isLoggable(Level.INFO))
    {
      tracer.info("The number of messages present are :" + list.size());
    }
    return list;
  }

  // ------------------------------------------------------------------------------------------
  /**
   * This method goes through the list of the TransferMsgFiles  
   * and gets only the noOfMessages questioned objects from the stream.
   * The messages are for search for the messages moving last to the first.
   *  
   * @param noOfMessages Number of messages that are to be extracted from the streams.
   * @return  extracted objects in a List
   */
  public List getMessages(int noOfMessages)
  {
    List list = new ArrayList();

    // do not send all the messages that you found
    // send only the requested number of messages
    // . We search for the messages moving last to the first.
    int noOfMsgsYetToGo = noOfMessages - 0;
    int start = 0;
    int i;
    // Walks the files from last to first and stops once enough messages are taken, so earlier
    // files are never read. For files with 4 and 6 messages and a request for 8, all 6 come from
    // the last file, then the last 2 of the first. The newest file's block comes first in the
    // list. A request of zero or less returns an empty list.
    for (i = allMsgFiles.length - 1; i >= start && noOfMsgsYetToGo > 0; i--)
    {
      try
      {
        List msgsInStream = msgMakerBreaker.getLogRecords(allMsgFiles[i]
            .getStream());
        int msgNosInStream = msgsInStream.size();
        // A file holding no more than the remaining count is taken whole.
        if (msgNosInStream <= noOfMsgsYetToGo)
        {
          // add all the messages in the Vector
          list.addAll(msgsInStream);
          noOfMsgsYetToGo -= msgNosInStream;
        } else
        {
          // add only the last noOfMsgsYetToGo messages.
          list.addAll(msgsInStream.subList(msgNosInStream - noOfMsgsYetToGo,
              msgNosInStream));
          // Zero ends the loop at the next condition check.
          noOfMsgsYetToGo = 0;
          // all the messages desired are covered.. with 0 noOfMsgsYetToGo
          // the for should
          // get terminated next time if it comes.
        }
      } catch (IOException e)
      {
        // A failing file is skipped, and its share is then taken from earlier files.
        tracer.log(Level.SEVERE, "Unable to get Stream for Msg File :"
            + allMsgFiles[i].getName(), e);
      }
    }

    if (tracer.isLoggable(Level.INFO))
    {
      tracer.info("Number of messages requested:" + noOfMessages
          + ". No of messages" + " actually being sent:" + list.size());
    }
    return list;
  }
  
  // ------------------------------------------------------------------------------------------
  /**
   * Returns the Message Files themselves (in the form of stream)
   * @return Array of all the <CODE>TransferMsgFile</CODE>
   *
   */
  public TransferMsgFile[] getMessageFiles()
  {
    return allMsgFiles;
  }

  // ------------------------------------------------------------------------------------------
  /**
   * @return the <CODE>ResponseObject</CODE>
   *
   */

  public ResponseObject getResponseObject()
  {
    return respId;
  }

  // ------------------------------------------------------------------------------------------
  /**
   * @return the <CODE>MsgMakerBreaker</CODE> used to print messages. may return
   *         null.
   *
   */

  public MsgMakerBreaker getMsgMakerBreaker()
  {
    return msgMakerBreaker;
  }

  // ------------------------------------------------------------------------------------------
  private void testStreamContents(InputStream stream) throws IOException
  {
    FileOutputStream foput = new FileOutputStream("streamdump" + k++);
    byte[] bytes = new byte[1024];
    int len;

    len = stream.read(bytes);
    while (len != -1)
    {
      foput.write(bytes, 0, len);
      len = stream.read(bytes);
    }
  }
  
}
