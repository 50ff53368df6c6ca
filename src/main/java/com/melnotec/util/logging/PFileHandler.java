/*
 * Writes formatted log records into files under TraceManager.traceOutputDir, with one shared
 * handler per file name, and rotates a file once the size its CountingPrintWriter reports passes
 * FILE_SIZE. getHandler caches handlers in a static map. publish writes the record, then rotates:
 * it closes the writer, renames the live file to a numbered sibling and opens a fresh file under
 * the original name. The last deregistering object removes the handler from the map and closes it.
 */
package com.melnotec.util.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 
 * Handle for logging to a file. This takes care to change to other files
 * dynamically when the size of the file is beyond a particular value. This is
 * so designed to we can print large amounts of data without worrying abt file
 * size.
 * 
 * 
 */
public class PFileHandler extends PHandler {

	private static final char DEF_FILE_SEPARATOR = '/';

	private CountingPrintWriter myCPW = null;

	private String myName;

	private int rotateCount = 1;

	private File myFile;

	private Set myReferencees = new HashSet();

	/**
	 * Shared by all handlers and set through setRotateFileSize. The check runs after each write,
	 * so a file ends somewhat past this size, e.g. 1,000,000 plus the last record.
	 */
	private static long FILE_SIZE = 1*1000000;

	private PFileHandler(String name) throws Exception {

		if (name == null) {
			throw new IllegalArgumentException("Name can't be null for PFileHandler");
		}
		myName = name;
		myCPW = getNewPrintWriter(myName);
		myFile = new File(TraceManager.traceOutputDir, myName);
	}

	public synchronized void publish(PLogRecord record, Formatter f) {

		// Null after close or a failed rotation, and records are then dropped without notice.
		if (myCPW == null) {
			return;
		}
		f.publishMessage(record, myCPW);
		if (myCPW.getSize() > FILE_SIZE) {

			try {
				changeToNextPrintWriter();
			} catch (Exception e) {
				// No shown path reopens the writer, so this handler writes nothing more.
				myCPW = null;
				Debug.printErr("Unable to change the file Handler");
				Debug.print(e);
			}
		}

	}

	private void setPrintWriter(CountingPrintWriter cpw) {
		myCPW = cpw;
	}

	private PrintWriter getPrintWriter() {
		return myCPW;
	}

	private String getName() {
		return myName;
	}

	private void changeToNextPrintWriter() throws Exception {

		if (myCPW != null) {
			myCPW.flush();
			myCPW.close();
		}
		// With name app.log and rotateCount 3, the live file is renamed to app.log_3, and the
		// count only rises.
		String newName = new StringBuffer().append(myName).append("_").append(
				String.valueOf(rotateCount)).toString();
		File f = new File(TraceManager.traceOutputDir, newName);

		rotateCount++;
		// Delete earlier file
		if (f.exists()) {
			if (!f.delete()) {
				Debug.printErr("Unable to delete previously existing"
						+ " file when attempting to rotate File Handlers");
			}

		}
		if (!myFile.renameTo(f)) {
			throw new IOException("Unable to rename " + myFile + " to " + f);
		}
		myCPW = getNewPrintWriter(myName);

	}

	private synchronized void close() {
		if (myCPW != null) {
			myCPW.flush();
			myCPW.close();
		}
		myCPW = null;
	}

	public void registerReference(Object o) {
		synchronized (PFileHandler.class) {
			myReferencees.add(o);
		}
	}

	public void deRegister(Object o) {
		synchronized (PFileHandler.class) {
			myReferencees.remove(o);
			// A later getHandler for this name builds a new handler, and its writer deletes the
			// existing file.
			if (myReferencees.isEmpty()) {
				myMapToHandlers.remove(myName);
				close();
			}
		}
	}

	private static HashMap myMapToHandlers = new HashMap();

	public static synchronized void closeAll() {

		Iterator itr = myMapToHandlers.values().iterator();
		while (itr.hasNext()) {

			((PFileHandler) itr.next()).close();
			// Removing through the iterator avoids a ConcurrentModificationException during the
			// walk.
			itr.remove();
		}
	}

	/**
	 * 
	 * Keeps track of one handler for each name. (Thread safe)
	 * 
	 * @param name
	 * @return The handler to publish to
	 */
	public static synchronized PFileHandler getHandler(String name)
			throws Exception {
		String fileName = name.replace(DEF_FILE_SEPARATOR, File.separatorChar);
		PFileHandler handler = (PFileHandler) myMapToHandlers.get(fileName);
		if (handler == null) {
			handler = new PFileHandler(fileName);
			myMapToHandlers.put(fileName, handler);
		}
		return handler;
	}

	public static void setRotateFileSize(long size) {
		FILE_SIZE = size;
	}

	private static CountingPrintWriter getNewPrintWriter(String name)
			throws Exception {
		File f = new File(TraceManager.traceOutputDir, name);
		try {
			// An existing file is deleted, so each writer starts empty. Parent directories are
			// created only when the file is absent.
			if (f.exists()) {
				f.delete();
			} else {
				File pf = f.getParentFile();
				if (pf != null) {
					if (!pf.exists()) {
						pf.mkdirs();
					}
				}
			}
			return new CountingPrintWriter(new FileWriter(f));
		} catch (IOException e) {
			Debug.printErr(new StringBuffer().append("Error when attempting"
					+ " to open file :").append(name).append("for Writing")
					.toString());
			throw e;
		}

	}

}
