/*
 * Provides a reentrant read-write lock built on this object's monitor. Many threads may read at
 * once, while one writer excludes readers from other threads. The shared state is per-thread read
 * counts plus the writer thread and its nesting count, changed only in synchronized methods;
 * blocked callers wait, and releases wake them with notifyAll. Each get call must be balanced by a
 * release from the same thread. When the readWriteLocksDebug system property is true, each
 * instance logs waits to a temp file and keeps stack snapshots of current holders.
 */
package com.melnotec.util.misc;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReadWriteLockManager {

	/**
	 * Name of the boolean system property that turns on debug logging; it is read in the static
	 * block and again in each constructor.
	 */
	public static final String READ_WRITE_LOCKS_DEBUG = "readWriteLocksDebug"; 
	
	/**
	 * Thread holding the write lock, or null; always set or cleared together with writeLocks.
	 */
	private Thread currWriter;
	
	/**
	 * Maps each thread holding at least one read lock to its LockCount, so size() is the number of
	 * reading threads, not the number of locks.
	 */
	private Map readers = new HashMap(3);

	/**
	 * Nesting depth of the current writer's write locks; the lock is free again only when this
	 * returns to zero.
	 */
	private int writeLocks = 0;

	private String desc;
	
	/**
	 * Debug only: one Exception per held write lock, kept for its stack trace, added on acquire
	 * and removed on release.
	 */
	private List writerStacks;
	
	private PrintWriter writer;
	
	private static class LockCount {
		int lockCount = 0;
        
		/**
		 * Debug only: stack snapshots of this thread's held read locks, newest last.
		 */
		List creationStacks;
		
		public String toString() {
			return "lockCount : " + lockCount;
		}
	}
	
	public synchronized boolean testNoReadersWriters() {
		return (currWriter == null && readers.size() == 0);
	}
	
	public synchronized String toString() {
		return "currWriter : " + currWriter + " writeLocks : " +
		   writeLocks + " readers : " + readers;
	}
	
	public synchronized Thread getCurrentWriter() {
		return currWriter;
	}
	
	public synchronized int getWriteLockCount() {
		return writeLocks;
	}
	
	public synchronized int getReadLockCount(Thread thread) {
		LockCount lc = (LockCount)readers.get(thread);
		return (lc == null) ? 0 : lc.lockCount;
	}
	
	public synchronized int getAllThreadsReadLockCount() {
		int i = 0;
		Iterator iter = readers.values().iterator();
		while (iter.hasNext()) {
			LockCount lc = (LockCount)iter.next();
			i += lc.lockCount;
		}
		return i;
	}
	
	public static class CantAcquireLockException extends RuntimeException {}
	
	private static File tempDir;
	
	static {
	    if (Boolean.getBoolean(READ_WRITE_LOCKS_DEBUG)) {
            try {
    			tempDir = getTempDir();
    		}
    		catch (IOException e) {
    			e.printStackTrace();
    		}
	    }
	}

	/**
	 * The description of the Class that is using this ReadWrite Lock Manager.
	 * This attribute would be used for debugging purpose only.
	 * 
	 * @param desc
	 */
	public ReadWriteLockManager(String desc) {
	    this.desc=desc;
		initDebug();
	}

	public synchronized void getReadLock() {
		getReadLock(0);
	}
	
	/**
	 * A timeout of 0 waits with no limit, and -1 throws CantAcquireLockException instead of
	 * waiting. A positive value only bounds each single wait, since the loop rechecks and waits
	 * again.
	 */
	public synchronized void getReadLock(long timeout) {
		printGetReadLock();
		try {
			while (currWriter != null) {
				// The writing thread may also take read locks, so its reads nest inside its write.
				if (currWriter == Thread.currentThread()) break;
				if (timeout == -1) throw new CantAcquireLockException();
				printGoingToWaitForReadLock();
				wait(timeout);
			}
			addReader();
			printAcquiredReadLock();
		} catch (InterruptedException ignored) {
			// Interruption is turned into an Error, so callers never see InterruptedException.
			throw new Error("Interrupted attempt to aquire read lock");
		}
	}

	private void addReader() {
		LockCount lockCount = (LockCount)readers.get(Thread.currentThread());
		if (lockCount == null) {
			lockCount = new LockCount( );
			// Entries are created lazily on a thread's first read and removed in releaseReadLock
			// when the count returns to zero.
			readers.put(Thread.currentThread(), lockCount);
		}
		lockCount.lockCount++;
	}

	public synchronized void getWriteLock() {
		getWriteLock(0);
	}

	public synchronized void getWriteLock(long timeout) {
		printGetWriteLock();
		try {
			while (needToWaitForWriteLock()) {
				if (timeout == -1) throw new CantAcquireLockException();
				printGoingToWaitForWriteLock();
				wait(timeout);
			}
			addWriter();
			printAcquiredWriteLock();
		} catch (InterruptedException ignored) {
			throw new Error("Interrupted attempt to aquire write lock");
		}
	}

	/**
	 * A write lock is granted in three cases: nobody holds locks, the caller is the only reader
	 * (an upgrade), or the caller already writes (reentry). For example, if threads A and B both
	 * read, A waits for the write lock until B releases.
	 */
	private boolean needToWaitForWriteLock() {
		if (currWriter == null) {
			if (readers.size() == 0) return false;
			if ((readers.size() == 1)
					&& (readers.get(Thread.currentThread()) != null))
				return false;
			return true;
		}
		// There is a currWriter
		return (Thread.currentThread() != currWriter);
	}

	private void addWriter() {
		writeLocks++;
		currWriter = Thread.currentThread();
	}

	public final synchronized void releaseReadLock() {
		printReleaseReadLock();
		// A read release while another thread holds the write lock cannot match a read this thread
		// holds, so it is refused.
		if (currWriter != null && currWriter != Thread.currentThread())
			throw new IllegalThreadStateException();
        LockCount lockCount = (LockCount)readers.get(Thread.currentThread());
		if ((lockCount == null) || (lockCount.lockCount <= 0))
			throw new IllegalThreadStateException();
		lockCount.lockCount--;
		// Removing the entry keeps readers.size() equal to the number of reading threads, which
		// needToWaitForWriteLock relies on.
		if (lockCount.lockCount == 0) readers.remove(Thread.currentThread());
		printReleasedReadLock();
		// At most one reader left: wake the waiting writers
		if (readers.size() <= 1) notifyAll();
	}

	public final synchronized void releaseWriteLock() {
		printReleaseWriteLock();
		if (currWriter == null)
			throw new IllegalThreadStateException("Release write lock called when no write lock was taken.");
		if (currWriter != Thread.currentThread())
			throw new IllegalThreadStateException("Release write lock can be called only in the same thread in which write lock was taken.");
		if (writeLocks <= 0)
			throw new IllegalThreadStateException("No more write locks to be released.");
		writeLocks--;
		printReleasedWriteLock();
		// Only the outermost release frees the lock and wakes waiters; nested releases just
		// decrement.
		if (writeLocks == 0) {
			currWriter = null;
			notifyAll();
		}
	}

	/**
	 * Sets up a per-instance log file in the shared temp directory. On IOException the writer
	 * stays null, and every debug method then does nothing.
	 */
	private void initDebug() {
		if (Boolean.getBoolean(READ_WRITE_LOCKS_DEBUG)) {
			try {
				writerStacks = new ArrayList();
				File f = File.createTempFile("ReadWriteLocksDebug", ".log", getTempDir());
				f.createNewFile();
				writer = new PrintWriter(new FileWriter(f), true) {
					public void write(String str) {
						// Each write call starts a new line stamped with the current time.
						str = "\n[" + (new Date(System.currentTimeMillis())).toString() + "] " + str;
						super.write(str);
					}
				};
				writer.write("------------------ Read Write Log for " + hashCode() + " Desc : " + desc + " ------------------------");
				writer.flush();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Makes one directory per JVM: it takes a unique temp file name, deletes the file and creates
	 * a directory at that path. Later calls reuse the same directory.
	 */
	private static synchronized File getTempDir() throws IOException {
		if (tempDir == null) {
			tempDir =  File.createTempFile("ReadWriteDebug", "." + System.currentTimeMillis());
			tempDir.delete();
			tempDir.mkdirs();
		}
		return tempDir;
	}
	
	/**
	 * Before a reader blocks, logs the lock state and the acquisition stacks of the current
	 * writer.
	 */
	private void printGoingToWaitForReadLock() {
	    if (writer != null) {
		    try {
			    writer.write(Thread.currentThread() + " Going to Wait for Read Lock. Status : " + this.toString()); 
			    writer.write("Creation Stack Traces of Thread holding Write Lock : ");
			    for (Iterator i = writerStacks.iterator(); i.hasNext(); ) {
			    	Exception e = (Exception)i.next();
					e.printStackTrace(writer);
			    }
		        writer.flush();
		    }
		    catch (Exception e) {
		        e.printStackTrace(); 
		    }
	    }    
	}
	
	private void printGetReadLock() {
	    
	}
	
	private void printAcquiredReadLock() {
	    if (writer != null) {
		    try {
		    	// The entry exists because addReader ran just before this.
		    	LockCount lockCount = (LockCount)readers.get(Thread.currentThread());
		    	lockCount.creationStacks = lockCount.creationStacks == null ? new ArrayList() : lockCount.creationStacks;
		    	lockCount.creationStacks.add(new Exception());
		    }
		    catch (Exception e) {
		        e.printStackTrace(); 
		    }
	    }
	}
	
	/**
	 * Before a writer blocks, logs the state plus the stacks of the writer and of every reader.
	 */
	private void printGoingToWaitForWriteLock()  {
		if (writer != null) {
			try {
				writer.write(Thread.currentThread() + " going to Wait for Write Lock. Status : " + this.toString());
				writer.write("Creation Stack Traces of Threads holding locks : ");
			    
				writer.write("Writer : ");
				for (Iterator i = writerStacks.iterator(); i.hasNext(); ) {
					Exception e = (Exception)i.next();
					e.printStackTrace(writer);
				}
				
				writer.write("Readers : ");
				for (Iterator i = readers.values().iterator(); i.hasNext(); ) {
					LockCount lck = (LockCount)i.next();
					for (Iterator j = lck.creationStacks.iterator(); j.hasNext(); ) {
					    Exception e = (Exception)j.next();
						e.printStackTrace(writer);
					}
				}
				writer.flush();
			}
			catch (Exception e) {
				e.printStackTrace(); 
			}
		}
	}
	
	private void printGetWriteLock() {
	    
	}
	
	private void printAcquiredWriteLock() {
		if (writer != null) {
			try {
				// Matched by printReleasedWriteLock, which removes the newest snapshot.
				writerStacks.add(new Exception());
			}
			catch (Exception e) {
				e.printStackTrace(); 
			}
		}
	}
	
	private void printReleasedReadLock() {
		if (writer != null) {
			try {
				// Runs after the decrement; if that was the thread's last read, the entry is
				// already gone and nothing is removed.
				LockCount lockCount = (LockCount)readers.get(Thread.currentThread());
				if (lockCount != null && lockCount.creationStacks != null && lockCount.creationStacks.size() > 0) {
					lockCount.creationStacks.remove(lockCount.creationStacks.size() - 1);
				}
			}    
			catch (Exception e) {
				e.printStackTrace(); 
			}
		}
	}
	
	private void printReleaseReadLock() {
	    
	}
	
	private void printReleasedWriteLock() {
	    if (writer != null) {
		    try {
				// Removes the newest snapshot, so nested writes unwind in reverse order.
				writerStacks.remove(writerStacks.size() - 1);
		    }   
		    catch (Exception e) {
		        e.printStackTrace(); 
		    }
	    }
	}
	
	private void printReleaseWriteLock() {
	    
	}
	
}
