/*
 * Presents a byte range of a file, optionally wrapped in a header and a footer string, as one
 * input stream, and carries that content across Java serialization. getStream chains the header
 * bytes, the bounded file range and the footer bytes. writeObject writes those same bytes after
 * the name and the message count. On the receiving side, readObject copies the content into a
 * temporary file and sets isSerialized. From then on getStream returns that file instead, and
 * finalize deletes it. The limits cover the whole file at construction and can be narrowed with
 * setTransferLimits or setTransferLimitStart before streaming.
 */
package com.melnotec.util.logger;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.PureTracer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.SequenceInputStream;
import java.io.Serializable;
import java.util.Vector;

public class TransferMsgFile implements Serializable
{
  private static PureTracer tracer = PureTracer.getLogger(TransferMsgFile.class.getName());
  /**
   * Size of the copy buffer used by the loops in writeObject and readObject.
   */
  private static int bufferSize = 1024;
  String myName;
  /**
   * Byte range to transfer: startLocation is the first byte and endLocation is one past the last,
   * so start 100 and end 300 send 200 bytes.
   */
  long startLocation;
  long endLocation;
  private String myHeader;
  private String myFooter;
  private int noOfMessages;
  File myFile;
  /**
   * Temporary file holding the content received by readObject; it is only used once isSerialized
   * is true.
   */
  File myPostSerFile;
  String myMsg;
  /**
   * Set by readObject after the temporary file is filled; it switches getStream to that file and
   * lets finalize delete it.
   */
  public boolean isSerialized;

  public TransferMsgFile(String fileName)
    throws IOException
  {
    this.myHeader = null;

    this.myFooter = null;

    this.noOfMessages = 0;

    this.isSerialized = false;

    this.myFile = new File(fileName);
    this.myName = this.myFile.getName();
    // The default range covers the file at the length it has when this constructor runs; bytes
    // appended later fall outside it unless the limits are reset.
    setTransferLimits(0L, this.myFile.length());
  }

  public TransferMsgFile(String fileName, long start)
    throws IOException
  {
    this(fileName);
    // The delegated constructor has already set the range to 0 through the file length; this
    // replaces only the start.
    setTransferLimits(start, this.myFile.length());
  }

  public TransferMsgFile(String fileName, long start, long end)
    throws IOException
  {
    this(fileName);
    // The end is not checked against the file. A larger end just yields fewer bytes, and an end at
    // or below start yields no file bytes, because limitStream then gets a limit of zero or less.
    setTransferLimits(start, end);
  }

  void setNoOfMessages(int noOfMessages)
  {
    if (tracer.isLoggable(Level.INFO)) {
      tracer.info("Number of messages in this transfer file are:" + noOfMessages);
    }

    this.noOfMessages = noOfMessages;
  }

  public int getNoOfMessages()
  {
    return this.noOfMessages;
  }

  synchronized void setTransferLimits(long startLocation, long endLocation)
  {
    this.startLocation = startLocation;
    this.endLocation = endLocation;
  }

  public String getName()
  {
    return this.myName;
  }

  void setHeader(String header)
  {
    if (tracer.isLoggable(Level.INFO)) {
      tracer.info("Setting header :" + header + ": for file Name :" + this.myName);
    }

    this.myHeader = header;
  }

  void setFooter(String footer)
  {
    if (tracer.isLoggable(Level.INFO)) {
      tracer.info("Setting footer:" + footer + ": for file Name :" + this.myName);
    }

    this.myFooter = footer;
  }

  synchronized void setTransferLimitStart(long start)
    throws IOException
  {
    // Keeps the current end, so moving the start from 0 to 100 on a 300-byte range leaves 200
    // bytes.
    setTransferLimits(start, this.endLocation);
  }

  public InputStream getStream() throws IOException {
    if (this.isSerialized) {
      if (tracer.isLoggable(Level.INFO)) {
        tracer.info("TransferMsgFile passing stream for:" + this.myPostSerFile.getName());
      }

      // The received content already has the header, footer and range applied, so those fields
      // play no part here.
      return new FileInputStream(this.myPostSerFile);
    }
    Vector streams = new Vector(3);
    if (this.myHeader != null) {
      streams.add(new ByteArrayInputStream(this.myHeader.getBytes()));
    }

    FileInputStream fileStream = new FileInputStream(this.myFile);
    // Moves to startLocation before the stream is bounded, so the limit counts bytes from the
    // range start.
    fileStream.skip(this.startLocation);
    streams.add(limitStream(fileStream, this.endLocation - this.startLocation));
    if (this.myFooter != null) {
      streams.add(new ByteArrayInputStream(this.myFooter.getBytes()));
    }

    if (tracer.isLoggable(Level.INFO)) {
      tracer.info("TransferMsgFile passing streams for :" + this.myFile.getName() + ": Number of streams" + " are:" + streams.size());
    }

    // SequenceInputStream reads the header, the file range and the footer in order and closes each
    // one as it runs out. A caller that stops early must close the returned stream to release the
    // file.
    return new SequenceInputStream(streams.elements());
  }

  /**
   * Wraps source so that at most limit bytes are read from it; once they are used up, both read
   * methods report end of stream even if the source has more.
   */
  private static InputStream limitStream(InputStream source, final long limit) {
    return new FilterInputStream(source) {
      private long left = limit;

      public int read() throws IOException {
        if (this.left <= 0L) {
          return -1;
        }
        int b = super.read();
        if (b != -1) {
          this.left--;
        }
        return b;
      }

      public int read(byte[] b, int off, int len) throws IOException {
        if (this.left <= 0L) {
          return -1;
        }
        // Clamps a bulk read to the bytes left so it cannot pass the limit; the cast stays in int
        // range because left is smaller than len here.
        if (len > this.left) {
          len = (int)this.left;
        }
        int n = super.read(b, off, len);
        // Only a positive count is subtracted, so an end-of-stream -1 does not raise the remaining
        // count.
        if (n > 0) {
          this.left -= n;
        }
        return n;
      }
    };
  }

  /**
   * The layout is name, message count, then raw content. readObject takes everything after the int
   * as content, so nothing may follow the footer. The range, path and header/footer fields are not
   * written separately. Header and footer use the same encoding as getStream.
   */
  private synchronized void writeObject(ObjectOutputStream out)
    throws IOException
  {
    out.writeObject(this.myName);
    out.writeInt(this.noOfMessages);
    if (this.myHeader != null) {
      out.write(this.myHeader.getBytes());
    }

    // The file is reopened for each serialization and closed in the finally block even if the copy
    // fails.
    FileInputStream fileStream = new FileInputStream(this.myFile);
    try {
      fileStream.skip(this.startLocation);
      // copy only the bytes between startLocation and endLocation, bounded as in getStream; if
      // the file is shorter than the range, copying stops early.
      InputStream range = limitStream(fileStream, this.endLocation - this.startLocation);
      byte[] buffer = new byte[bufferSize];
      int read = range.read(buffer);
      while (read != -1) {
        out.write(buffer, 0, read);
        read = range.read(buffer);
      }
    } finally {
      fileStream.close();
    }

    if (this.myFooter != null) {
      out.write(this.myFooter.getBytes());
    }

    out.flush();
  }

  private void readObject(ObjectInputStream in) throws IOException {
    try {
      // Fields are read in the order writeObject wrote them: name, then message count, then
      // content.
      this.myName = ((String)in.readObject());
    } catch (ClassNotFoundException e) {
      tracer.log(Level.SEVERE, "How can I not find String???", e);
    }

    this.noOfMessages = in.readInt();
    try {
      // The name is the temp-file prefix, padded to the three characters File.createTempFile needs.
      this.myPostSerFile = getUniqueTmpFile();
    } catch (IOException e) {
      tracer.log(Level.SEVERE, "Unable to create a temporary file to serialize the Message files ", e);
      throw e;
    }

    if (tracer.isLoggable(Level.INFO)) {
      tracer.info("The tmp msg file created is ;" + this.myPostSerFile);
    }
    // Everything left in this object's serialized data is copied, buffer by buffer, into the
    // temporary file.
    FileOutputStream tmpOut = new FileOutputStream(this.myPostSerFile);
    try {
      byte[] buffer = new byte[bufferSize];

      // the remaining serialized data is the message content
      int read = in.read(buffer);
      while (read != -1) {
        tmpOut.write(buffer, 0, read);
        read = in.read(buffer);
      }
      tmpOut.flush();
    } finally {
      tmpOut.close();
    }
    // Set only after the whole content has been copied and the file closed.
    this.isSerialized = true;
  }

  /**
   * Deletes the received temporary file when the object is collected; the deleteOnExit set at
   * creation also removes it at JVM exit if finalize has not run.
   */
  protected void finalize() {
    if (this.isSerialized) {
      if (this.myPostSerFile != null) {
        this.myPostSerFile.delete();
      }

      if (tracer.isLoggable(Level.INFO)) {
        tracer.info("finalize called. Hence deleting file:" + this.myPostSerFile);
      }
    }
  }

  private File getUniqueTmpFile()
    throws IOException
  {
    String prefix = this.myName;
    if (prefix.length() < 3) {
      // For example, the name "ab" becomes the prefix "ab___"; the null suffix makes
      // createTempFile use ".tmp".
      prefix = prefix + "___";
    }
    if (tracer.isLoggable(Level.INFO)) {
      tracer.info("Trying to create temporary msg file with prefix:" + prefix);
    }
    File tmpFile = File.createTempFile(prefix, null);
    tmpFile.deleteOnExit();
    return tmpFile;
  }
}
