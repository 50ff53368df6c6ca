package com.melnotec.util.logger;

import java.io.Serializable;

/**
 * For each one question you would get an answer. And each answer will be a package
 * of the messages in streams. To track each such conversation you need some kind of 
 * marker. ResponseObject is that marker. Each message package that is sent out is
 * associated with a <code>ResponseObject</code> that is containing a file Name and a 
 * location in that file.   
 * The way a question is asked should be by starting with a fileName following a seqId 
 * from which on you need to find all the logs. 
 * 
 * This gets used for communicating with the logging system.
 * 
 *  
 */

public class ResponseObject implements Serializable {

  String lastReadFileName;

  /**
   * Position in lastReadFileName from which the next read continues.
   */
  long seqId;

  /**
   * Stays 0 when the two-argument constructor is used.
   */
  int messagesInLastFile;

  // ------------------------------------------------------------------------------------------
  /**
   * Constructor for the ResponseObject. 
   * 
   * @param fileName is the the first file that is being tracked
   * @param seqId is the first starting position in the file that needs to be considered
   * @param msgsInLastFile the number of messages that are to be sent in the last packet. 
   */
  public ResponseObject(String fileName, long seqId, int msgsInLastFile) {
    lastReadFileName = fileName;
    this.seqId = seqId;
    messagesInLastFile = msgsInLastFile;
  }

  // ------------------------------------------------------------------------------------------
  /**
   * A short constructor of the ResponseObject. 
   */
  public ResponseObject(String fileName, long seqId) {
    this(fileName, seqId, 0);
  }

  // ------------------------------------------------------------------------------------------
  /**
   * @return the tracking position.
   */
  long getLocation() {
    return seqId;
  }

  // ------------------------------------------------------------------------------------------
  /**
   * @return the Last read File Name according to the ResponseObject
   */
  String getFileName() {
    return lastReadFileName;
  }

  // ------------------------------------------------------------------------------------------
  /**
   * @return the number of messages actually read in the last file. 
   */
  public int getMessagesReadInLastFile() {
    return messagesInLastFile;
  }

  // ------------------------------------------------------------------------------------------
  /**
   * Returns the last read file name followed by the sequence id.
   */
  public String toString() {
    // There is no separator between the two parts. "log1" with seqId 23 gives "log123", the same
    // as "log12" with 3, so this string is not a unique key and cannot be split back.
    return lastReadFileName + String.valueOf(seqId);
  }

}
