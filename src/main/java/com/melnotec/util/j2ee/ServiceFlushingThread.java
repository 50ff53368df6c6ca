/*
 * Keeps registered child processes' stdout and stderr drained by reading and discarding whatever
 * bytes are available. addProcess adds a process to a shared static Vector and starts one
 * background thread whenever none is alive. That thread polls every process about every 200 ms and
 * drops those that have ended. It quits once the list is empty. The thread field and the quit
 * decision are guarded by the class lock, which is the same lock the synchronized addProcess
 * holds.
 */
package com.melnotec.util.j2ee;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

public class ServiceFlushingThread extends Thread {
	private static Vector flushProcesses = new Vector();
	private static ServiceFlushingThread thread = null;

	private static Tracer tracer = Tracer.getLogger(ServiceFlushingThread.class.getName());
	
	
	private ServiceFlushingThread() {
	}

	/**
	 * Holding the class lock means a process added here cannot be missed after run has seen an
	 * empty list, because run sets thread to null under the same lock, and the next call starts a
	 * new thread.
	 */
	public static synchronized void addProcess(Process process) {
		if (thread != null && thread.isAlive()) {
			flushProcesses.add(process);
		} else {
			thread = new ServiceFlushingThread();
			flushProcesses.add(process);
			thread.start();
		}
	}

	public void run() {
		if (tracer.isLoggable(Level.INFO) ) { tracer.info("Flushing thread has resumed action"); }
		
		Collection toBeRemoved = new ArrayList();
	outer :
		while (true) {
			for (int i = 0; i < flushProcesses.size(); i++) {
				flush((Process) flushProcesses.get(i), toBeRemoved);
			}
			// Removing after the loop keeps indexes from shifting during iteration.
			flushProcesses.removeAll(toBeRemoved);
			toBeRemoved.clear();
			synchronized (this.getClass()) {
				if (flushProcesses.isEmpty()) {
					if (tracer.isLoggable(Level.INFO) ) { tracer.info("Flushing thread quitting as no active processes"); }
					thread = null;
					break outer;
				}
			}
			try {
				// An interrupt is ignored and polling continues.
				Thread.sleep(200);
			} catch (Exception e) {
			}
		}
	}

	private void flush(Process process, Collection toBeRemoved) {
		try {
			// throws while the process is still running
			process.exitValue();
			toBeRemoved.add(process);
			if (tracer.isLoggable(Level.INFO) ) { tracer.info("Another junk process discovered"); }
			return;
		} catch (IllegalThreadStateException exc) {
		}

		InputStream input = process.getInputStream();
		InputStream error = process.getErrorStream();
		OutputStream output = process.getOutputStream();

		try {
			int av1 = input.available();
			int av2 = error.available();
			// Buffers are sized to what is available, so read does not block; a zero-length read
			// returns at once. For example, 512 buffered bytes on stdout are read and discarded.
			byte[] bb1 = new byte[av1];
			byte[] bb2 = new byte[av2];
			input.read(bb1);
			error.read(bb2);
			output.flush();
		} catch (IOException ioExc) {
			//exception occurred probably beacause 'output' closed
			if ( tracer.isLoggable(Level.INFO) ) { tracer.info("\nFlushing Thread : Exception while flushing "); }
		}
	}

}
