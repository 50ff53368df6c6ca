/*
 * A single daemon thread, obtained through getWritingThread, drains a queue of RecordWriterEntry
 * objects and hands each record to its MsgReaderWriter. Producers add entries with
 * updateRecordQueue, which wakes the thread. run writes everything queued, waits while the queue
 * is empty, and drains once more after an interrupt before ending. Writers join with
 * registerWriter. releaseWriter queues a close record so that the writer's finish runs after its
 * pending messages. When the last writer leaves, releaseWriter interrupts and joins the thread and
 * resets the singleton, so the next getWritingThread call builds a new thread.
 */
package com.melnotec.util.logger;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.PureTracer;

import java.io.IOException;
import java.util.LinkedList;

class WritingThread extends Thread
{
  PureTracer tracer = PureTracer.getLogger(WritingThread.class.getName());

  /**
   * Pending entries; add and removeFirst lock on the list itself, while waiting and waking use
   * this thread's monitor.
   */
  private LinkedList myLogRecordQueue = new LinkedList();

  private LinkedList myMsgRWList = new LinkedList();

  /**
   * isCreated and returnableWritingThread are read and written under the class lock, both in
   * getWritingThread and in finalize.
   */
  private static boolean isCreated = false;

  private static WritingThread returnableWritingThread;

  public static synchronized WritingThread getWritingThread()
  {
    if (!isCreated) {
      isCreated = true;
      returnableWritingThread = new WritingThread();
    }
    return returnableWritingThread;
  }

  private WritingThread()
  {
    super("com.melnotec.util.logging.WritingThread");
    // As a daemon the thread does not keep the JVM alive; it is already started when
    // getWritingThread returns it.
    setDaemon(true);
    start();
  }

  public void finalize() {
    synchronized (WritingThread.class) {
      if (returnableWritingThread == this) {
        isCreated = false;
      }
    }
    this.myLogRecordQueue = null;
    this.myMsgRWList = null;
  }

  public synchronized void updateRecordQueue(Object entry)
  {
    synchronized (this.myLogRecordQueue) {
      this.myLogRecordQueue.add(entry);
    }
    // This method is synchronized on this thread, which notify requires; the call wakes run if it
    // is waiting on an empty queue.
    notify();
  }

  public synchronized void registerWriter(MsgReaderWriter writer)
  {
    this.myMsgRWList.add(writer);
  }

  public synchronized void releaseWriter(MsgReaderWriter writer)
  {
    this.myMsgRWList.remove(writer);

    // The close record goes into the queue behind the writer's earlier messages, so finish runs
    // after they are written.
    updateRecordQueue(new RecordWriterEntry(new CloseLoggerRecord(writer), writer));
    // stop the thread once no writer is registered any more
    if (this.myMsgRWList.isEmpty())
      try {
        interrupt();
        // run drains the queue once more after the interrupt, so this join returns only after the
        // close record has been handled.
        join();
      }
      catch (InterruptedException e) {
        // Wait until run() has ended before the queues are cleared, then restore the caller's status.
        while (isAlive()) {
          try {
            join();
          }
          catch (InterruptedException ignored) {
          }
        }
        Thread.currentThread().interrupt();
        return;
      }
      finally {
        // Runs on both paths: it resets the singleton flag so getWritingThread creates a new
        // thread, and it drops the queues.
        finalize();
      }
  }

  public String toString()
  {
    return "Writing Thread: " + getName() + " is Alive?" + isAlive();
  }

  public void run()
  {
    try {
      while (!isInterrupted()) {
        writeExistingMessages();
        try {
          synchronized (this) {
            // The check and the wait happen under this thread's monitor, the same one
            // updateRecordQueue holds while adding and notifying, so an entry added between the
            // check and the wait cannot be missed.
            if (this.myLogRecordQueue.isEmpty()) {
              wait();
            }
          }
        }
        catch (InterruptedException e) {
          // Catching the exception clears the interrupt status; setting it again makes the loop
          // condition end the loop.
          interrupt();
        }

      }

      // Final drain, so that entries queued before the interrupt, such as a close record, are
      // still processed.
      writeExistingMessages();
    } catch (Throwable e) {
      this.tracer.log(Level.SEVERE, "FATAL::Throwable cauth in Writing Thread run()", e);
    }
  }

  private void writeExistingMessages() throws IOException {
    while (true) {
      RecordWriterEntry entry = null;
      synchronized (this.myLogRecordQueue) {
        if (this.myLogRecordQueue.isEmpty()) {
          return;
        }

        // The entry is taken under the queue lock but handled outside it, so producers can keep
        // adding during a slow write.
        entry = (RecordWriterEntry)this.myLogRecordQueue.removeFirst();
      }
      LogRecord record = entry.getRecord();
      // A close record calls finish instead of writing. Exceptions from finish are logged and
      // draining continues.
      if ((record instanceof CloseLoggerRecord)) {
        try {
          entry.getReaderWriter().finish();
        }
        catch (Exception e) {
          this.tracer.log(Level.SEVERE, "Unable to finish a MsgReaderWriter", e);
        }
      }
      else {
        try {
          entry.getReaderWriter().writeMessage(record);
        }
        catch (Exception e) {
          this.tracer.log(Level.SEVERE, new StringBuffer().append("Unable to log a message for LogRecord :").append(record).toString(), e);
        }
      }
    }
  }
}
